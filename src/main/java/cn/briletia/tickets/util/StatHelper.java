/*
 * Forwards analytics events to MobclickAgent and catches every Throwable, Errors included, so a
 * failing analytics call never reaches the caller.
 */
package cn.briletia.tickets.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class StatHelper {

    public static void sendEvent(Context context, String event) {
        try {
            MobclickAgent.onEvent(context, event);
        } catch (Throwable e) {
        }
    }

    public static void sendEvent(Context context, String event, Map map) {
        try {
            MobclickAgent.onEvent(context, event, map);
        } catch (Throwable e) {
        }
    }
}
