/*
 * Holds the app's directory paths and thin wrappers for reading and writing the default
 * SharedPreferences. Each put uses commit, so the value is written before the method returns. Each
 * get supplies its own default when the key is absent.
 */
package cn.briletia.tickets.util;

import android.content.Context;
import android.preference.PreferenceManager;

import cn.briletia.common.global.GlobalConfigs;

public class PrefsUtil {
	public static final String ROOT_DIR = GlobalConfigs.PATH_SD;
	/**
	 * AppInstaller.APP_DIR and ApkDownloader.RECOMMEND_DIR each add a subfolder to this base.
	 */
	public static final String APP_DIR = ROOT_DIR + "/cn.briletia.ticket";
	public static final String LOG_DIR = APP_DIR + "/log";

	/**
	 * Returns -1 when the key is missing, so a stored -1 cannot be told apart from no value.
	 */
	public static long getLongPref(Context context, String key) {

		return PreferenceManager.getDefaultSharedPreferences(context).getLong(
				key, -1);
	}

	public static void putLongPref(Context context, String key, long value) {

		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putLong(key, value).commit();
	}

	public static void putStringPref(Context context, String key, String value) {

		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString(key, value).commit();
	}

	public static boolean getBooleanPref(Context context, String key,
			boolean defaultValue) {

		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(key, defaultValue);
	}

	/**
	 * A missing key reads as an empty string rather than null, which PushManager.getRegId's blank
	 * check then treats as no id.
	 */
	public static String getStringPref(Context context, String key) {

		return PreferenceManager.getDefaultSharedPreferences(context)
				.getString(key, "");
	}

	public static void putBooleanPref(Context context, String key,
			boolean value) {

		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(key, value).commit();
	}
}
