package cn.briletia.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import cn.briletia.common.codec.Logger;
import cn.briletia.share.impl.QQShareImpl;
import cn.briletia.share.impl.ShareBase;
import cn.briletia.share.impl.WeiboShareImpl;
import cn.briletia.share.impl.WeixinShareImpl;

import java.util.HashMap;
import java.util.Map;

/**
 * Caches share implementations per activity class and channel. The key is the activity simple
 * name, "$", and the channel package name.
 */
public class ShareApiManager {
	private static Context appContext;
	private static Handler mainHandler;
	private static ShareApiManager instance;

	static Map apiCache;

	static {
		apiCache = new HashMap();
	}

	private ShareApiManager(Context context) {
		// Keeps the application context rather than the given one, so the singleton does not hold
		// on to an activity.
		ShareApiManager.appContext = context.getApplicationContext();
		mainHandler = new Handler(appContext.getMainLooper());
	}

	public static ShareApiManager getInstance(Context context) {
		if (instance == null) {
			instance = new ShareApiManager(context);
		}
		return instance;
	}

	public ShareApi getApi(Activity activity, ShareChannel channel) {
		ShareBase api = null;
		do {
			if (activity == null || channel == null) {
				break;
			}

			// Cancels the pending delayed cleanup of this activity class, so a getApi call within 5
			// seconds of scheduleCacheClear keeps its cache entries.
			mainHandler.removeCallbacksAndMessages(activity.getClass());

			// WEIXIN and FRIEND_CIRCLE share a package name, so both map to one cache entry.
			String key = activity.getClass().getSimpleName() + "$" + channel.packageName;
			api = (ShareBase) apiCache.get(key);
			Logger.info("Choose API. channel=" + channel.label + ", cached=" + api);

			if (channel == ShareChannel.QQ) {
				// A cached entry is reused only if it has the right type and was built for this
				// same activity instance. Another instance of the same class replaces it.
				if (api instanceof QQShareImpl && api.getActivity() == activity) {
					break;
				}
				Logger.info("Create New QQ\u3000API");
				api = new QQShareImpl(activity);
				apiCache.put(key, api);
			} else if (channel == ShareChannel.WEIXIN || channel == ShareChannel.FRIEND_CIRCLE) {
				// Timeline mode is set again on every call because WEIXIN and FRIEND_CIRCLE reuse
				// one cached object.
				if (!(api instanceof WeixinShareImpl) || api.getActivity() != activity) {
					api = new WeixinShareImpl(activity);
					apiCache.put(key, api);
				}
				((WeixinShareImpl) api).setTimeline(channel == ShareChannel.FRIEND_CIRCLE);
			} else if (channel == ShareChannel.WEIBO) {
				if (!(api instanceof WeiboShareImpl) || api.getActivity() != activity) {
					api = new WeiboShareImpl(activity);
					apiCache.put(key, api);
				}
			} else {
				// Channels other than the four handled here yield null and leave the cache
				// unchanged.
				api = null;
			}
		} while (false);
		return api;
	}

	public void scheduleCacheClear(Activity activity) {
		do {
			if (activity == null || ShareChannel.ALL == null) {
				break;
			}
			String simpleName = activity.getClass().getSimpleName();
			// Cleanup is keyed by class simple name, so it clears entries for every instance of
			// that activity class.
			mainHandler.postAtTime(new CacheCleanupTask(this, simpleName), activity.getClass(),
					SystemClock.uptimeMillis() + 5000L);
		} while (false);
	}
}
