// Stand-in for the Umeng analytics SDK's `com.umeng.analytics.MobclickAgent` (page resume/pause,
// events; called by activity/BaseActivity, AppInitializer, util/EventUtil, util/StatHelper and
// util/UmengHelper).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	/** Every event and page call received, in order, as "id" or "id {values}". */
	public static final List<String> events = new ArrayList<String>();

	/** Whether the SDK catches uncaught exceptions itself (the app turns this off at start-up). */
	public static boolean catchUncaughtExceptions = true;

	private static void record(String entry) {
		synchronized (events) {
			events.add(entry);
		}
		Log.i(TAG, entry);
	}

	public static void onResume(Context context) {
		record("onResume " + context.getClass().getName());
	}

	public static void onPause(Context context) {
		record("onPause " + context.getClass().getName());
	}

	public static void setCatchUncaughtExceptions(boolean enabled) {
		catchUncaughtExceptions = enabled;
		Log.i(TAG, "setCatchUncaughtExceptions(" + enabled + ")");
	}

	public static void onEvent(Context context, String eventId) {
		record(eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
		record(eventId + " " + values);
	}
}
