// Stand-in for the analytics SDK's obfuscated agent class `com.b.a.f` (page pause/resume, events).
package com.b.a;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class f {
	private static final String TAG = "Analytics";

	/** Every event and page call received, in order, as "id" or "id {values}". */
	public static final List<String> events = new ArrayList<String>();

	public static boolean enabled = true;

	private static void record(String entry) {
		synchronized (events) {
			events.add(entry);
		}
		Log.i(TAG, entry);
	}

	/** Page paused. */
	public static void a(Context context) {
		record("onPause " + context.getClass().getName());
	}

	/** Page resumed. */
	public static void b(Context context) {
		record("onResume " + context.getClass().getName());
	}

	/** Turns the SDK's own switch (as the app calls it at start-up). */
	public static void a(boolean value) {
		enabled = value;
		Log.i(TAG, "a(" + value + ")");
	}

	public static void a(Context context, String event) {
		record(event);
	}

	public static void a(Context context, String event, Map<String, String> values) {
		record(event + " " + values);
	}
}
