/*
 * Hands out one share implementation per host activity class and channel, cached in a static map
 * under the key activity simple name plus "$" plus channel package name. getIns builds a single
 * factory holding the application context and a main-looper Handler. getAPI reuses a cached
 * instance only when its type fits the channel and it was built for the same activity object;
 * otherwise it builds and stores a new one. clearShareAPIs posts a delayed removal tagged with the
 * activity class, and getAPI cancels any such pending removal for the class it is given.
 */
package cn.briletia.share;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;

import cn.briletia.common.codec.Logger;
import cn.briletia.share.apis.BaseShareAPI;
import cn.briletia.share.apis.QQShareImpl;
import cn.briletia.share.apis.WEIXINShareImpl;
import cn.briletia.share.apis.WeiboShareImpl;

import java.util.HashMap;
import java.util.Map;

public class ShareAPIFactory {
	private static Context mContext;
	private static Handler mHandler;
	private static ShareAPIFactory mIns;
	private static Map<String, BaseShareAPI> mCachedAPIs
			= new HashMap<String, BaseShareAPI>();

	/**
	 * Only the first call's context is used; later calls ignore their argument and return the same
	 * instance.
	 */
	public static ShareAPIFactory getIns(Context context) {
		if (mIns == null) {
			mIns = new ShareAPIFactory(context);
		}
		return mIns;
	}

	private ShareAPIFactory(Context context) {
		// Keeps the application context rather than the given one, so the static field never holds
		// an activity passed in here.
		mContext = context.getApplicationContext();
		// Bound to the main looper, so the delayed cleanups posted by clearShareAPIs run on the
		// main thread.
		mHandler = new Handler(mContext.getMainLooper());
	}

	/**
	 * Returns null when either argument is null or the channel is none of QQ, WEIXIN,
	 * FRIEND_CIRCLE or WEIBO.
	 */
	public IShareAPI getAPI(Activity hostAcitity, ShareChannel channel) {
		BaseShareAPI result = null;
		if (hostAcitity != null && channel != null) {
			// Cancels the cleanup still pending from clearShareAPIs for this activity class, so it
			// cannot remove an entry that is being reused now.
			mHandler.removeCallbacksAndMessages(hostAcitity.getClass());
			// For an activity class MainActivity and a channel whose packageName is p, the key is
			// MainActivity$p, so two instances of one class share a key and the newer activity
			// replaces the older entry.
			String key = hostAcitity.getClass().getSimpleName() + "$" + channel.packageName;
			result = mCachedAPIs.get(key);
			Logger.debug("Choose API. channel=" + channel.label + ", cached=" + result);
			if (channel == ShareChannel.QQ) {
				// A cached entry is replaced when it is another implementation type or was built
				// for a different activity object, for example after the activity is recreated.
				if (!(result instanceof QQShareImpl)
						|| result.getHostActivity() != hostAcitity) {
					Logger.debug("Create New QQ　API");
					result = new QQShareImpl(hostAcitity);
					mCachedAPIs.put(key, result);
				}

			} else if (channel == ShareChannel.WEIXIN
					|| channel == ShareChannel.FRIEND_CIRCLE) {
				// WEIXIN and FRIEND_CIRCLE both use WEIXINShareImpl; the channel flag is set on
				// every call, cached or new, so the instance follows the channel asked for last.
				if (!(result instanceof WEIXINShareImpl)
						|| result.getHostActivity() != hostAcitity) {
					result = new WEIXINShareImpl(hostAcitity);
					mCachedAPIs.put(key, result);
				}
				((WEIXINShareImpl)result).setShareChannel(
						channel == ShareChannel.FRIEND_CIRCLE);

			} else if (channel == ShareChannel.WEIBO) {
				if (!(result instanceof WeiboShareImpl)
						|| result.getHostActivity() != hostAcitity) {
					result = new WeiboShareImpl(hostAcitity);
					mCachedAPIs.put(key, result);
				}

			} else {
				// An unknown channel yields null even if something is cached under its key.
				result = null;
			}
		}
		return result;
	}

	/**
	 * 延迟5秒才开始执行
	 * @param activity 处理的Activity
	 */
	public void clearShareAPIs(Activity activity) {
		// After 5 seconds, removes every channel's entry for this activity class. A getAPI call
		// from the same class before then cancels the removal.
		if (activity != null) {
			if (ShareChannel.ALL != null) {
				final String activityName = activity.getClass().getSimpleName();
				// The activity class is the token that lets getAPI's removeCallbacksAndMessages
				// cancel this runnable; the time uses uptimeMillis, the clock postAtTime schedules
				// by.
				mHandler.postAtTime(new Runnable() {
					@Override
					public void run() {
						// Exceptions during removal are caught and dropped, so the runnable never
						// throws on the main thread.
						try {
							for (ShareChannel channel : ShareChannel.ALL) {
								String key = activityName + "$" + channel.packageName;
								mCachedAPIs.remove(key);
							}
						} catch (Exception e) {
						}
					}
				}, activity.getClass(), SystemClock.uptimeMillis() + 5000);
			}
		}
	}
	
}
