/*
 * Builds each API request as a NetworkRequest at the base url plus a path, stamps requests with
 * the client's time, and sends them with Apache HttpClient, turning every failure into a
 * RequestException. init must run first: it stores the application context and reads the base url
 * that create, illegalParkingRankRequest and loadTrustStore depend on. The cookie and trust store
 * are static and shared by every later execute, while each execute builds and closes its own
 * client. updateTimeFromHeaders passes the reply's Date header to TimeUtils.setServerTime.
 */
package cn.briletia.tickets.network;

import android.content.Context;
import android.util.Log;

import cn.briletia.common.codec.StringUtils;
import cn.briletia.common.codec.TimeUtils;
import cn.briletia.common.exception.RequestException;
import cn.briletia.common.network.HttpResult;
import cn.briletia.common.network.NetworkRequest;
import cn.briletia.tickets.R;
import cn.briletia.tickets.global.CityHolder;
import cn.briletia.tickets.model.json.GpsPoint;

import org.apache.http.NameValuePair;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.DateUtils;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.conn.ssl.SSLConnectionSocketFactory;
import org.apache.http.impl.client.HttpClientBuilder;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.ssl.SSLContexts;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The API: the request builders, signing, and sending a request. The server's address is the
 * string resource api_base_url; the paths below are the server's.
 */
public class ApiRequests {

    public static final String PATH_INITIALIZATION = "api/initialization";
    public static final String PATH_MESSAGES = "api/messages";
    public static final String PATH_CITIES = "api/cities";
    public static final String PATH_ILLEGAL_PARKING = "api/illegal_parking";
    public static final String PATH_ILLEGAL_PARKING_RANK = "api/illegal_parking/rank";
    public static final String PATH_FEEDBACK = "api/feedback";
    public static final String PATH_GPS_POINTS = "api/gps_points";

    /**
     * Milliseconds: up to 10 s to connect, then up to 15 s of silence while reading.
     */
    private static final int CONNECT_TIMEOUT = 10000;
    private static final int SOCKET_TIMEOUT = 15000;

    /**
     * Both are set by init; until then sBaseUrl is null, and concatenation would give urls
     * beginning with "null".
     */
    private static Context sContext;
    private static String sBaseUrl;
    /**
     * The joined name=value pairs from setCookie, sent as the Cookie header by every execute; null
     * or empty sends none.
     */
    private static String sCookie;
    /**
     * execute registers https only while this is non-null.
     */
    private static KeyStore sTrustStore;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
        sBaseUrl = sContext.getString(R.string.api_base_url);
    }

    /**
     * Points the requests at another server, e.g. a test server on another port.
     */
    public static void setBaseUrl(String baseUrl) {
        // Affects only requests created afterwards, since create copies the base url into each
        // request as it is built.
        sBaseUrl = baseUrl;
    }

    /**
     * No separator is added, so the base url must end in "/": the paths have none, e.g. a base
     * ending in "/" followed by "api/cities".
     */
    private static NetworkRequest create(String method, String path) {
        return new NetworkRequest(method, sBaseUrl + path);
    }

    public static NetworkRequest initializationRequest() {
        return create(NetworkRequest.GET, PATH_INITIALIZATION);
    }

    /**
     * Up to count messages newer than lastId.
     */
    public static NetworkRequest messagesRequest(int lastId, int count) {
        // Each put returns the request, so the parameters are added in one expression.
        return create(NetworkRequest.GET, PATH_MESSAGES).put("last_id", lastId).put("count", count);
    }

    public static NetworkRequest citiesRequest() {
        return create(NetworkRequest.GET, PATH_CITIES);
    }

    /**
     * The ticket spots and roads around the point.
     */
    public static NetworkRequest illegalParkingRequest(double longitude, double latitude) {
        // Longitude comes before latitude in this signature; swapping the arguments sends a
        // different point.
        return create(NetworkRequest.GET, PATH_ILLEGAL_PARKING).put("longitude", longitude)
                .put("latitude", latitude);
    }

    /**
     * The current city's spots, most ticketed first.
     */
    public static NetworkRequest illegalParkingRankRequest() {
        // The city id is read from CityHolder when the request is built, so a later change of city
        // leaves a built request unchanged; it needs init's context.
        return create(NetworkRequest.GET, PATH_ILLEGAL_PARKING_RANK)
                .put("city_id", CityHolder.getIns(sContext).getCurrentCityId());
    }

    public static NetworkRequest createFeedbackRequest(String content, String contact) {
        return create(NetworkRequest.POST, PATH_FEEDBACK).put("content", content).put("contact", contact);
    }

    /**
     * The points go as a JSON array of {time, latitude, longitude, accuracy, speed}.
     */
    public static NetworkRequest uploadGpsPointsRequest(List<GpsPoint> points) {
        // Each point becomes one JSON object, and the whole array goes as text in the single form
        // field "points", e.g. [{"time":…,"latitude":…}].
        JSONArray array = new JSONArray();
        try {
            for (GpsPoint p : points) {
                array.put(new JSONObject().put("time", p.time).put("latitude", p.latitude)
                        .put("longitude", p.longitude).put("accuracy", p.accuracy)
                        .put("speed", p.speed));
            }
        } catch (JSONException e) {
            Log.w("ApiRequests", "gps point skipped", e);
        }
        return create(NetworkRequest.POST, PATH_GPS_POINTS).put("points", array.toString());
    }

    /**
     * Stamps the request with the client's time in seconds, which the server checks against its
     * own clock.
     */
    public static void signRequest(NetworkRequest request) {
        // Truncating division: 12345678 ms becomes 12345 s.
        request.put(NetworkRequest.Params.TIMESTAMP, TimeUtils.currentTimeMillis() / 1000);
    }

    /**
     * The CA key store from the assets, or null when there is none.
     */
    public static KeyStore loadTrustStore(String asset) {
        // Needs init to have run for sContext. A missing asset, an unknown store type or a bad
        // file all end in the catch and return null.
        InputStream in = null;
        try {
            in = sContext.getAssets().open(asset);
            KeyStore keyStore = KeyStore.getInstance("BKS");
            keyStore.load(in, null);
            return keyStore;
        } catch (Exception e) {
            Log.d("ApiRequests", "no trust store " + asset);
            return null;
        } finally {
            // The stream is closed whether loading succeeded or failed; a close error is dropped,
            // since the store has already been read.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * The CAs https requests trust; null leaves the platform's.
     */
    public static void setTrustStore(KeyStore trustStore) {
        // Read by each later execute; passing null again stops https being registered.
        sTrustStore = trustStore;
    }

    /**
     * Keeps the name=value part of each cookie for the next requests.
     */
    public static void setCookie(String setCookie) {
        // Splits on " " followed by "," and keeps each piece's text before its first ';', joined
        // with "; ": "a=1; Path=/ ,b=2; HttpOnly" gives "a=1; b=2". Empty pieces are skipped, and
        // the result replaces the earlier cookie rather than merging with it; a null argument
        // throws.
        StringBuilder sb = new StringBuilder();
        for (String cookie : setCookie.split(" ,")) {
            String pair = cookie.split(";")[0].trim();
            if (pair.length() > 0) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(pair);
            }
        }
        sCookie = sb.toString();
    }

    /**
     * Builds a POST whose values form a UTF-8 form body, or a GET whose url comes from
     * params.getKey(true). It then sends the request on its own client and returns the HttpResult
     * built before the response is closed, so HttpResult must take what it needs in its
     * constructor.
     */
    public static HttpResult execute(NetworkRequest.Params params) throws RequestException {
        HttpRequestBase request;
        try {
            if (NetworkRequest.POST.equals(params.method)) {
                HttpPost post = new HttpPost(params.url);
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                for (Map.Entry<String, String> e : params.getValues().entrySet()) {
                    pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
                }
                post.setEntity(new UrlEncodedFormEntity(pairs, "UTF-8"));
                request = post;
            } else {
                request = new HttpGet(params.getKey(true));
            }
        } catch (Exception e) {
            // A bad url or encoding fails here, before any connection is opened.
            throw new RequestException("bad request " + params.url, e);
        }
        // Compression is requested here, while disableContentCompression below stops the client
        // from decoding it, so a compressed body reaches HttpResult as it was sent.
        request.setHeader("Accept-Encoding", "gzip, deflate");
        // Set by hand because the client's own cookie management is disabled.
        if (!StringUtils.isEmpty(sCookie)) {
            request.setHeader("Cookie", sCookie);
        }

        CloseableHttpClient client = null;
        try {
            // The sockets are named here, so the default https factory is built only when a trust
            // store asks for https (its class clashes with the platform's legacy http classes).
            RegistryBuilder<ConnectionSocketFactory> sockets = RegistryBuilder.<ConnectionSocketFactory>create()
                    .register("http", PlainConnectionSocketFactory.getSocketFactory());
            // With a null trust strategy, only certificates that chain to the store's CAs are
            // accepted.
            if (sTrustStore != null) {
                sockets.register("https", new SSLConnectionSocketFactory(
                        SSLContexts.custom().loadTrustMaterial(sTrustStore, null).build()));
            }
            // A fresh client with a single-connection manager on each call: no connection is
            // reused between requests, and the finally below closes it.
            client = HttpClientBuilder.create().disableContentCompression().disableCookieManagement()
                    .setConnectionManager(new BasicHttpClientConnectionManager(sockets.build()))
                    .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(CONNECT_TIMEOUT)
                            .setSocketTimeout(SOCKET_TIMEOUT).build())
                    .build();
            // The response is closed in the inner finally and the client in the outer one; any
            // exception on the way, timeouts included, becomes a RequestException naming the url.
            CloseableHttpResponse response = client.execute(request);
            try {
                return new HttpResult(response);
            } finally {
                response.close();
            }
        } catch (Exception e) {
            throw new RequestException("request failed " + params.url, e);
        } finally {
            if (client != null) {
                try {
                    client.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
    }

    /**
     * Takes the reply's Date header as the server's time (see TimeUtils); false when it has none.
     */
    public static boolean updateTimeFromHeaders(HttpResult result) {
        // Both spellings are tried, so the lookup works whether or not getHeader ignores case.
        String date = result.getHeader("Date");
        if (StringUtils.isEmpty(date)) {
            date = result.getHeader("date");
        }
        if (StringUtils.isEmpty(date)) {
            return false;
        }
        // parseDate returns null for text in none of the HTTP date formats instead of throwing, so
        // the check below returns false.
        Date serverDate = DateUtils.parseDate(date);
        if (serverDate == null) {
            return false;
        }
        // Passes milliseconds since the epoch.
        TimeUtils.setServerTime(serverDate.getTime());
        return true;
    }
}
