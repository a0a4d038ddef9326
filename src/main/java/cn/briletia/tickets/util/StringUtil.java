/*
 * String helpers on top of a shared StringUtils base. One substitutes device identifiers for
 * placeholder tokens, one tests for non-blank text, and one keeps only the characters allowed in a
 * name.
 */
package cn.briletia.tickets.util;

import android.content.Context;

import cn.briletia.common.codec.DeviceUtil;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil extends cn.briletia.common.codec.StringUtils {

	/**
	 * The order matches the values array built in replacePlaceholders, so index i of one pairs
	 * with index i of the other.
	 */
	public static String[] placeholders = new String[] { "__session_id__",
			"__device_token__", "__imei__", "__imsi__", "__mac__" };

	public static String replacePlaceholders(Context context, String src) {
		if (src != null) {
			try {
				String deviceToken = PushHelper.getInstance(context).getRegId();
				if (deviceToken == null)
					deviceToken = "";
				String[] values = new String[] { deviceToken,
						DeviceUtil.getDeviceToken(context),
						DeviceUtil.getImei(context), DeviceUtil.getImsi(context),
						DeviceUtil.getMacAddress(context) };
				
				for (int i = 0; i < placeholders.length; i++) {
					if (src.contains(placeholders[i])) {
						// Each value is URL-encoded before it is inserted, so the result can be
						// placed in a query string.
						src = src.replace(placeholders[i],
								URLEncoder.encode(values[i]));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure while reading identifiers or encoding yields null rather than a
				// partly substituted string.
				src = null;
			}
		}

		return src;
	}
	
	public static boolean isNotBlank(String s) {
		return s != null && s.trim().length() > 0;
	}
	
	public static String stripNonNameChars(String src) {
		// Keeps CJK ideographs in the range shown, underscores and ASCII letters; for example
		// "ab_c 9!" becomes "ab_c".
		Pattern p = Pattern.compile("[^\u4e00-\u9fa5_a-zA-Z]");
		Matcher m = p.matcher(src);
		return m.replaceAll("");
	}
}
