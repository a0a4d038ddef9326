/*
 * Wraps Umeng analytics reporting: callers pass a Context and one of the event ID strings defined
 * below, optionally with string key/value attributes, to addEvent. Any Throwable raised by
 * MobclickAgent is caught and dropped, so a reporting failure does not reach the calling code.
 */
package cn.briletia.tickets.util;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public class UmengHelper {
	// rank ticket page
	public static final String CLICK_RANK_TICKETS = "CLICK_RANK_TICKETS";
	
	/**
	 * MAIN and DETAIL variants let a share from the list page be counted apart from a share from
	 * the detail page.
	 */
	public static final String SHARE_RANK_TICKET_MAIN = "SHARE_RANK_TICKET_MAIN";
	public static final String SHARE_RANK_TICKET_DETAIL = "SHARE_RANK_TICKET_DETAIL";
	
	public static final String CLICK_RANK_TICKETS_POPUP = "CLICK_RANK_TICKETS_POPUP";
	
	// nearby ticket page
	public static final String CLICK_NEARY_TICKETS = "CLICK_NEARY_TICKETS";
	
	public static final String SHARE_NEARBY_TICKET_MAIN = "SHARE_NEARBY_TICKET_MAIN";
	public static final String SHARE_NEARBY_TICKET_DETAIL = "SHARE_NEARBY_TICKET_DETAIL";
	
	// main ad button
	public static final String CLICK_MAIN_AD = "CLICK_MAIN_AD";
	

	// msg page
	public static final String PAGE_MESSAGE_BOX = "PAGE_MESSAGE_BOX";
	
	// 切换城市
	public static final String CLICK_SWITCH_CITY = "CLICK_SWITCH_CITY";
	// 升级版本
	public static final String CLICK_UPGRADE_TO_PRO = "CLICK_UPGRADE_TO_PRO";
	// 分享渠道
	public static final String SHARE_CHANNEL_WEIXIN = "SHARE_CHANNEL_WEIXIN";
	public static final String SHARE_CHANNEL_FRIENDCYCLE = "SHARE_CHANNEL_FRIENDCYCLE";
	public static final String SHARE_CHANNEL_SINA = "SHARE_CHANNEL_SINA";
	public static final String SHARE_CHANNEL_QQ = "SHARE_CHANNEL_QQ";
	public static final String SHARE_APP_TO_FRIEND = "SHARE_APP_TO_FRIEND";
	
	/**
	 * Reports one event with no attributes; catching Throwable rather than Exception also absorbs
	 * Errors, and a failure is neither logged nor returned.
	 */
	public static void addEvent(Context context, String eventId) {
		try {
			MobclickAgent.onEvent(context, eventId);
		} catch (Throwable e) {
		}
	}

	/**
	 * Same as the single-argument form, but the map is handed to the SDK as the event's
	 * attributes.
	 */
	public static void addEvent(Context context, String eventId,
			Map<String, String> eventArgus) {
		try {
			MobclickAgent.onEvent(context, eventId, eventArgus);
		} catch (Throwable e) {
		}
	}
}
