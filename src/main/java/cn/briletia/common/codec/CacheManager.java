package cn.briletia.common.codec;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

/**
 * Reply bodies kept by key, each with the time it was saved (TimeUtils clock).
 */
public class CacheManager {

	private static final String PREFS_NAME = "request_cache";
	private static final String DATE_SUFFIX = "_date";

	private final SharedPreferences prefs;

	private CacheManager(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * The preferences behind it are shared by the platform, so each call may wrap them anew.
	 */
	public static CacheManager getInstance(Context context) {
		return new CacheManager(context);
	}

	/**
	 * Returns the saved body, or null; when found, its save time is set into outSaveDate.
	 */
	public String load(String key, Date outSaveDate) {
		String body = prefs.getString(key, null);
		if (body != null && outSaveDate != null) {
			outSaveDate.setTime(prefs.getLong(key + DATE_SUFFIX, 0L));
		}
		return body;
	}

	public void save(String key, String body) {
		prefs.edit().putString(key, body).putLong(key + DATE_SUFFIX, TimeUtils.currentTimeMillis()).commit();
	}
}
