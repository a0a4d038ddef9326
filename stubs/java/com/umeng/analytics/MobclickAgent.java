// Stand-in for the Umeng analytics SDK's `com.umeng.analytics.MobclickAgent` (called by util/UmengHelper).
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MobclickAgent {
	/** Every event received, in order, as "id" or "id {values}". */
	public static final List<String> events = new ArrayList<String>();

	public static void onEvent(Context context, String eventId) {
		record(eventId);
	}

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
		record(eventId + " " + values);
	}

	private static void record(String entry) {
		synchronized (events) {
			events.add(entry);
		}
		Log.i("MobclickAgent", entry);
	}
}
