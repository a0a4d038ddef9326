/*
 * Serves an HTTP JSON API on the loopback address from a bundled data.json, with each "{base}" in
 * it replaced by the server's own base URL when the server is built. Every request goes through
 * handle: paths under static/ return bundled files and are not counted, while each other request
 * first bumps a counter that, with the unavailable flag and goDownAfter's threshold, decides a 503
 * before any parsing. Parameters from the query string and, for POST, a form body are merged, with
 * body values winning on duplicate names. The merged parameters pass the timestamp check and are
 * then dispatched by answer, where an unknown path gives null and so a 404. Feedback and GPS
 * uploads build up in synchronized lists that tests read back as copies.
 */
package cn.briletia.stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import static cn.briletia.tickets.network.ApiRequests.PATH_CITIES;
import static cn.briletia.tickets.network.ApiRequests.PATH_FEEDBACK;
import static cn.briletia.tickets.network.ApiRequests.PATH_GPS_POINTS;
import static cn.briletia.tickets.network.ApiRequests.PATH_ILLEGAL_PARKING;
import static cn.briletia.tickets.network.ApiRequests.PATH_ILLEGAL_PARKING_RANK;
import static cn.briletia.tickets.network.ApiRequests.PATH_INITIALIZATION;
import static cn.briletia.tickets.network.ApiRequests.PATH_MESSAGES;

/**
 * Stand-in for the app's API server, on 127.0.0.1 only, answering from apiserver/data.json (the
 * paths are ApiRequests'). Every API request must carry the client's time ("timestamp", seconds);
 * one more than 5 minutes off the server's clock gets 403 {"code":1003}. A missing or bad parameter
 * gets 400 {"code":1002}; an unknown path 404 {"code":1004}. Files under apiserver/static are served at /static/.
 * Run: mvn -q test-compile exec:java -Dexec.mainClass=cn.briletia.stub.server.ApiServer
 *      -Dexec.classpathScope=test [-Dexec.args=PORT]
 */
public class ApiServer {

    public static final int DEFAULT_PORT = 8765;
    public static final int CODE_UNAVAILABLE = 1000;
    public static final int CODE_BAD_PARAMETER = 1002;
    public static final int CODE_CLOCK_OFF = 1003;
    public static final int CODE_NOT_FOUND = 1004;

    private static final long MAX_CLOCK_OFF_SECONDS = 5 * 60;
    private static final String RESOURCES = "/apiserver/";

    private final HttpServer server;
    private final JSONObject data;
    private final List<JSONObject> feedbacks = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final List<JSONObject> gpsPoints = Collections.synchronizedList(new ArrayList<JSONObject>());
    private volatile boolean unavailable;
    private final AtomicInteger apiRequests = new AtomicInteger();
    private volatile int lastServed = Integer.MAX_VALUE;

    /**
     * Binds 127.0.0.1:port (0 takes a free port); start() begins serving.
     */
    public ApiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        try {
            data = new JSONObject(new String(readResource("data.json"), StandardCharsets.UTF_8)
                    .replace("{base}", getBaseUrl()));
        } catch (JSONException e) {
            throw new IOException("bad data.json", e);
        }
        server.createContext("/", this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** E.g. "http://127.0.0.1:8765/", what the app's api_base_url names. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort() + "/";
    }

    /** While set, every API request gets 503 {"code":1000}, as from a server that is down. */
    public void setUnavailable(boolean unavailable) {
        this.unavailable = unavailable;
    }

    /** The next n API requests are answered; the later ones get 503 as from a server gone down. */
    public void goDownAfter(int n) {
        lastServed = apiRequests.get() + n;
    }

    /** The feedbacks received, each {content, contact, time}. */
    public List<JSONObject> getFeedbacks() {
        return new ArrayList<JSONObject>(feedbacks);
    }

    /** How many API requests (not static files) came in. */
    public int getApiRequestCount() {
        return apiRequests.get();
    }

    /** The GPS points received, each as the client sent it. */
    public List<JSONObject> getGpsPoints() {
        return new ArrayList<JSONObject>(gpsPoints);
    }

    public static void main(String[] args) throws IOException {
        ApiServer s = new ApiServer(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        s.start();
        System.out.println("API stand-in serving " + s.getBaseUrl());
    }

    private static class BadParameter extends Exception {
        BadParameter(String name) {
            super("bad parameter: " + name);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().substring(1);
            if (path.startsWith("static/") && !path.contains("..")) {
                byte[] file = readResource(path);
                if (file == null) {
                    sendError(ex, 404, CODE_NOT_FOUND, "not found");
                } else {
                    send(ex, 200, contentType(path), file);
                }
                return;
            }
            if (apiRequests.incrementAndGet() > lastServed || unavailable) {
                sendError(ex, 503, CODE_UNAVAILABLE, "service unavailable");
                return;
            }
            Map<String, String> params = readParams(ex);
            Object body;
            try {
                long clientTime = longParam(params, "timestamp");
                if (Math.abs(clientTime - System.currentTimeMillis() / 1000) > MAX_CLOCK_OFF_SECONDS) {
                    sendError(ex, 403, CODE_CLOCK_OFF, "client time is off");
                    return;
                }
                body = answer(path, params);
            } catch (BadParameter e) {
                sendError(ex, 400, CODE_BAD_PARAMETER, e.getMessage());
                return;
            }
            if (body == null) {
                sendError(ex, 404, CODE_NOT_FOUND, "not found");
                return;
            }
            send(ex, 200, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            sendError(ex, 500, CODE_UNAVAILABLE, "server error");
        } finally {
            ex.close();
        }
    }

    private Object answer(String path, Map<String, String> params) throws BadParameter, JSONException {
        switch (path) {
            case PATH_INITIALIZATION:
                return data.getJSONObject("initialization");
            case PATH_CITIES:
                return data.getJSONArray("cities");
            case PATH_MESSAGES:
                return messages(longParam(params, "last_id"), (int) longParam(params, "count"));
            case PATH_ILLEGAL_PARKING:
                return nearby(doubleParam(params, "latitude"), doubleParam(params, "longitude"));
            case PATH_ILLEGAL_PARKING_RANK:
                return rank((int) longParam(params, "city_id"));
            case PATH_FEEDBACK:
                return feedback(params);
            case PATH_GPS_POINTS:
                return uploadGpsPoints(params);
            default:
                return null;
        }
    }

    /** Messages with an id above lastId, in id order, at most count. */
    private JSONArray messages(long lastId, int count) throws JSONException, BadParameter {
        if (count <= 0) {
            throw new BadParameter("count");
        }
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray all = data.getJSONArray("messages");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getLong("id") > lastId) {
                found.add(all.getJSONObject(i));
            }
        }
        found.sort((a, b) -> Long.compare(a.optLong("id"), b.optLong("id")));
        return new JSONArray(found.subList(0, Math.min(count, found.size())));
    }

    /** The spots, and the roads with a point, within the data's radius of the point. */
    private JSONObject nearby(double lat, double lng) throws JSONException, BadParameter {
        if (lat < -90 || lat > 90 || lng < -180 || lng > 180) {
            throw new BadParameter("latitude/longitude");
        }
        double radius = data.getDouble("nearby_radius_meters");
        JSONArray spots = new JSONArray();
        JSONArray all = data.getJSONArray("illegal_parking_addresses");
        for (int i = 0; i < all.length(); i++) {
            JSONObject spot = all.getJSONObject(i);
            if (distance(lat, lng, spot.getDouble("latitude"), spot.getDouble("longitude")) <= radius) {
                spots.put(spot);
            }
        }
        JSONArray roads = new JSONArray();
        JSONArray allRoads = data.getJSONArray("roads");
        for (int i = 0; i < allRoads.length(); i++) {
            JSONArray points = allRoads.getJSONObject(i).getJSONArray("road_points");
            for (int j = 0; j < points.length(); j++) {
                JSONObject p = points.getJSONObject(j);
                if (distance(lat, lng, p.getDouble("latitude"), p.getDouble("longitude")) <= radius) {
                    roads.put(allRoads.getJSONObject(i));
                    break;
                }
            }
        }
        return new JSONObject().put("illegal_parking_addresses", spots).put("roads", roads);
    }

    /** The city's spots, most tickets recently (recent_violation_count) first. */
    private JSONArray rank(int cityId) throws JSONException {
        List<JSONObject> found = new ArrayList<JSONObject>();
        JSONArray all = data.getJSONArray("illegal_parking_addresses");
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getInt("city_id") == cityId) {
                found.add(all.getJSONObject(i));
            }
        }
        found.sort((a, b) -> Integer.compare(b.optInt("recent_violation_count"), a.optInt("recent_violation_count")));
        return new JSONArray(found);
    }

    private JSONObject feedback(Map<String, String> params) throws JSONException, BadParameter {
        String content = params.get("content");
        if (content == null || content.trim().isEmpty()) {
            throw new BadParameter("content");
        }
        String contact = params.get("contact");
        feedbacks.add(new JSONObject().put("content", content).put("contact", contact == null ? "" : contact)
                .put("time", System.currentTimeMillis() / 1000));
        return new JSONObject().put("id", feedbacks.size());
    }

    private JSONObject uploadGpsPoints(Map<String, String> params) throws JSONException, BadParameter {
        JSONArray points;
        try {
            points = new JSONArray(params.get("points"));
        } catch (Exception e) {
            throw new BadParameter("points");
        }
        for (int i = 0; i < points.length(); i++) {
            gpsPoints.add(points.getJSONObject(i));
        }
        return new JSONObject().put("count", points.length());
    }

    /** Great-circle distance in metres. */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private static long longParam(Map<String, String> params, String name) throws BadParameter {
        try {
            return Long.parseLong(params.get(name));
        } catch (Exception e) {
            throw new BadParameter(name);
        }
    }

    private static double doubleParam(Map<String, String> params, String name) throws BadParameter {
        try {
            return Double.parseDouble(params.get(name));
        } catch (Exception e) {
            throw new BadParameter(name);
        }
    }

    private static Map<String, String> readParams(HttpExchange ex) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        parseQuery(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equals(ex.getRequestMethod())) {
            parseQuery(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseQuery(String query, Map<String, String> params) {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void sendError(HttpExchange ex, int status, int code, String message) throws IOException {
        String body;
        try {
            body = new JSONObject().put("code", code).put("message", message).toString();
        } catch (JSONException e) {
            body = "{\"code\":" + code + "}";
        }
        send(ex, status, "application/json; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** Gzips the body when the client accepts it; the JDK adds the Date header. */
    private static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        String accept = ex.getRequestHeaders().getFirst("Accept-Encoding");
        if (accept != null && accept.contains("gzip")) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
                gz.write(body);
            }
            body = out.toByteArray();
            ex.getResponseHeaders().set("Content-Encoding", "gzip");
        }
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private static byte[] readResource(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream(RESOURCES + name)) {
            return in == null ? null : readAll(in);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
