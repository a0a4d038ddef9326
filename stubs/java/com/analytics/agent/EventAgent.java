// Stand-in for the analytics SDK's event agent `com.analytics.agent.EventAgent` (called by util/StatHelper).
package com.analytics.agent;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class EventAgent {
	/** Every event received, in order, as "id" or "id {values}". */
	public static final List<String> events = new ArrayList<String>();

	public static void onEvent(Context context, String event) {
		record(event);
	}

	public static void onEvent(Context context, String event, Map values) {
		record(event + " " + values);
	}

	private static void record(String entry) {
		synchronized (events) {
			events.add(entry);
		}
		Log.i("EventAgent", entry);
	}
}
