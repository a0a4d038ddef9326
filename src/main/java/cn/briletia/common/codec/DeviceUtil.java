/*
 * Reads device identifiers from platform services (the Android id from secure settings, the
 * telephony device and subscriber ids, and the Wi-Fi MAC address), looking each service up anew
 * per call and storing nothing.
 */
package cn.briletia.common.codec;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Device values for url placeholders. Each read may throw where the app lacks the permission.
 */
public class DeviceUtil {

	public static String getDeviceToken(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getImei(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
	}

	public static String getImsi(Context context) {
		return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
	}

	/**
	 * The Wi-Fi service is looked up on the application context, not on the context passed in.
	 */
	public static String getMacAddress(Context context) {
		return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE))
				.getConnectionInfo().getMacAddress();
	}
}
