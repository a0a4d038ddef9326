/*
 * Copies an Apache HttpClient response into plain fields: the status code, a header map and the
 * body read as a string after undoing gzip or deflate content encoding. Everything is read in the
 * constructor; a null response leaves status 0, an empty header map and a null body.
 */
package cn.briletia.common.network;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.DeflateDecompressingEntity;
import org.apache.http.client.entity.GzipDecompressingEntity;
import org.apache.http.util.EntityUtils;

public class HttpResult {
	public int statusCode;
	public String body;
	public Map headers;
	
	public HttpResult(HttpResponse response) {
		headers = new HashMap();
		
		if (response != null) {
			statusCode = response.getStatusLine().getStatusCode();
			
			Header[] hs = response.getAllHeaders();
			if (hs != null) {
				for (Header h : hs) {
					if (h != null && h.getName() != null && h.getValue() != null) {
						// Repeated Set-Cookie headers are joined with a space and a comma; for any
						// other repeated name, only the last value is kept.
						if (headers.containsKey(h.getName()) && "Set-Cookie".equals(h.getName())) {
							headers.put(h.getName(), headers.get(h.getName()) + " ," + h.getValue());
						} else {
							headers.put(h.getName(), h.getValue());
						}
					}
				}
			}
            
            try {
                // Read failures are printed and leave body null, while the status and headers stay
                // set.
                body = readBody(response);
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
		}
	}
	
    private static String readBody(HttpResponse response) throws IOException {
        // A response with no entity (a no-content reply, a HEAD request) has no body.
        return response.getEntity() == null ? null : EntityUtils.toString(decodeEntity(response.getEntity()));
    }
    
    private static HttpEntity decodeEntity(HttpEntity entity) {
        Header header = entity.getContentEncoding();
        if (header != null) {
            HeaderElement[] codecs = header.getElements();
            // The first gzip, x-gzip or deflate element picks the wrapper; names are compared
            // case-insensitively, and other encodings leave the entity as it is.
            for (HeaderElement codec : codecs) {
                String codecname = codec.getName().toLowerCase(Locale.US);
                if ("gzip".equals(codecname)
                        || "x-gzip".equals(codecname)) {
                    return new GzipDecompressingEntity(entity);
                } else if ("deflate".equals(codecname)) {
                    return new DeflateDecompressingEntity(entity);
                }
            }

            return entity;
        } else {
            return entity;
        }
    }

	public String getHeader(String key) {
		if (key == null || headers == null) {
			return null;
		}
		
		// Lookup uses the exact, case-sensitive name as stored.
		return (String)headers.get(key);
	}
	
	/**
	 * Gives the body, or an empty string when there is none.
	 */
	public String toString() {
		return body != null ? body : "";
	}
}
