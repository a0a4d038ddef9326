package cn.briletia.tickets.util;

import android.content.Context;

import java.util.Map;

/**
 * Tracking must never break the caller, so every Throwable is swallowed.
 */
public class EventUtil {

	public static void trackEvent(Context context, String event) {
		try {
			com.b.a.f.a(context, event);
		} catch (Throwable e) {
			// do nothing
		}
	}

	public static void trackEvent(Context context, String event,
			Map<String, String> args) {
		try {
			com.b.a.f.a(context, event, args);
		} catch (Throwable e) {
			// do nothing
		}
	}
}
