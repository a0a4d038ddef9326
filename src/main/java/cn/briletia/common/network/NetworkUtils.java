/*
 * Network helpers. openConnection opens an HttpURLConnection with 20-second connect and read
 * timeouts, routed through the system default HTTP proxy whenever isWapProxy matches. isWapProxy
 * uses isWifi and the active network's extra info. The class also gzips and gunzips byte arrays in
 * memory and reads the Wi-Fi MAC address.
 */
package cn.briletia.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class NetworkUtils {
	/**
	 * Synchronized on the class, so concurrent callers open connections one at a time; the proxy
	 * host and port are read again on each call.
	 */
	public static synchronized HttpURLConnection openConnection(Context context, URL url) throws IOException {
		HttpURLConnection connection = null;
        if (isWapProxy(context)) {
            connection = (HttpURLConnection) url.openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(android.net.Proxy.getDefaultHost(), android.net.Proxy.getDefaultPort())));
        } else {
            connection = (HttpURLConnection) url.openConnection();
        }
        
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(20000);
        
        return connection;
	}

   public static boolean isWapProxy(Context context) {
        try {
            // True only when a default proxy host exists, the active network is not Wi-Fi, and its
            // trimmed, lower-cased extra info is one of the four listed names; any exception gives
            // false.
            if (android.net.Proxy.getDefaultHost() != null) {
                if (!isWifi(context)) {
                    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connectivity.getActiveNetworkInfo();
                    String extra = info != null ? info.getExtraInfo() : null;
                    if (extra != null) {
                        extra = extra.trim().toLowerCase();
                        return extra.equals("cmwap") || extra.equals("uniwap") || extra.equals("ctnet") || extra.equals("ctwap");
                    }
                }
            }
        } catch (Exception e) {
        }

        return false;
    }
   
   public static boolean isWifi(Context context) {
       boolean isWifi = false;
       // A null context or no active network counts as not Wi-Fi.
       if (context != null) {
           ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
           NetworkInfo nai = connectivity.getActiveNetworkInfo();
           isWifi = (nai != null && nai.getType() == ConnectivityManager.TYPE_WIFI);
       }
       
       return isWifi;
   }
   
   public static byte[] gzip(byte[] data) throws IOException {
       ByteArrayOutputStream baos = new ByteArrayOutputStream();
       GZIPOutputStream gos = null;
       try {
           gos = new GZIPOutputStream(baos);
           gos.write(data);
           // finish writes the gzip trailer, so the bytes are taken only after it.
           gos.finish();
           return baos.toByteArray();
       } finally {
           baos.close();
           if (gos != null) {
               gos.close();
           }
       }
   }

   public static byte[] gunzip(byte[] data) throws IOException {
       ByteArrayInputStream bais = new ByteArrayInputStream(data);
       GZIPInputStream gis = null;
       try {
           // Reads until end of stream in 1024-byte chunks; input that is not valid gzip raises an
           // IOException.
           gis = new GZIPInputStream(bais, 1024);
           byte[] buf = new byte[1024];
           
           ByteArrayOutputStream output = new ByteArrayOutputStream();
           int read;
           while ((read = gis.read(buf)) != -1) {
               output.write(buf, 0, read);
           }
           
           return output.toByteArray();
       } finally {
           bais.close();
           if (gis != null) {
               gis.close();
           }
       }
   }
   
   public static String getMacAddress(Context context) {
       WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
       WifiInfo info = wm.getConnectionInfo();
       
       // A null or empty address is reported as null.
       if (info != null && info.getMacAddress() != null && info.getMacAddress().length() > 0) {
           return info.getMacAddress();
       }

       return null;
   }
}
