/*
 * Sends named analytics events through MobclickAgent, optionally with string arguments, and
 * swallows any Throwable so that a tracking failure never reaches the caller.
 */
package cn.briletia.tickets.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class EventUtil {

	public static void trackEvent(Context context, String event) {
		try {
			MobclickAgent.onEvent(context, event);
		} catch (Throwable e) {
			// do nothing
		}
	}

	public static void trackEvent(Context context, String event,
			Map<String, String> args) {
		try {
			MobclickAgent.onEvent(context, event, args);
		} catch (Throwable e) {
			// do nothing
		}
	}
}
