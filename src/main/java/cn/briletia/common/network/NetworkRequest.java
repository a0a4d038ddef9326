package cn.briletia.common.network;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.TreeMap;

/**
 * One API request: method, URL and parameters. The parameters object is what gets executed and
 * what names the request in the cache.
 */
public class NetworkRequest {

    public static final String GET = "GET";
    public static final String POST = "POST";

    private final Params params;

    public NetworkRequest(String method, String url) {
        params = new Params(method, url);
    }

    public NetworkRequest put(String name, Object value) {
        params.put(name, value);
        return this;
    }

    public Params getParams() {
        return params;
    }

    public static class Params {
        /** Parameters that change on every send; the cache key leaves them out. */
        public static final String TIMESTAMP = "timestamp";

        public final String method;
        public final String url;
        private final Map<String, String> values = new TreeMap<String, String>();

        Params(String method, String url) {
            this.method = method;
            this.url = url;
        }

        public void put(String name, Object value) {
            if (value != null) {
                values.put(name, String.valueOf(value));
            }
        }

        public Map<String, String> getValues() {
            return values;
        }

        /**
         * The URL with its parameters in name order, e.g. "http://h/api/messages?count=10&last_id=3".
         * With withTimestamp false the time stamp is left out, so the key stays the same between
         * sends.
         */
        public String getKey(boolean withTimestamp) {
            String query = toQuery(withTimestamp);
            return query.length() == 0 ? url : url + "?" + query;
        }

        public String toQuery(boolean withTimestamp) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> e : values.entrySet()) {
                if (!withTimestamp && TIMESTAMP.equals(e.getKey())) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append('&');
                }
                try {
                    sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                            .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                } catch (UnsupportedEncodingException ex) {
                    throw new IllegalStateException(ex);
                }
            }
            return sb.toString();
        }
    }
}
