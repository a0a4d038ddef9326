package cn.briletia.share;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds listeners waiting for a share result, one list per channel in registration order.
 * FRIEND_CIRCLE is folded into WEIXIN on both register and notify.
 */
public class ShareController {
	private static ShareController instance;
	private Context appContext;

	Map pendingCallbacks;
	Handler handler;

	private ShareController(Context context) {
		pendingCallbacks = new HashMap();
		appContext = context.getApplicationContext();
		// Timeouts are posted on the main looper, so TimeoutTask runs on the main thread.
		handler = new Handler(appContext.getMainLooper());
	}

	public static ShareController getInstance(Context context) {
		if (instance == null) {
			instance = new ShareController(context);
		}
		return instance;
	}

	public void registerCallback(ShareChannel channel, ShareListener cbk, String callBackPrivateParams) {
		do {
			if (channel == null) {
				break;
			}

			// Must match the folding in notifyResult, or friend-circle callbacks would never be
			// found.
			if (channel == ShareChannel.FRIEND_CIRCLE) {
				channel = ShareChannel.WEIXIN;
			}

			List list = (List) pendingCallbacks.get(channel);
			if (list == null) {
				list = new ArrayList();
				pendingCallbacks.put(channel, list);
			}

			Log.v("ShareController", "regist share cbk for " + channel.label);
			// Building the PendingCallback already schedules its 30-second timeout.
			list.add(new PendingCallback(this, channel, cbk, callBackPrivateParams));
		} while (false);
	}

	public void notifyResult(ShareChannel channel, ShareResult result) {

		do {
			// Callbacks for the friend circle are registered under WEIXIN.
			if (channel == ShareChannel.FRIEND_CIRCLE) {
				channel = ShareChannel.WEIXIN;
			}

			List list = (List) pendingCallbacks.get(channel);
			// A null channel or result, or no waiting callback, makes this call do nothing.
			if (channel == null || result == null || list == null || list.isEmpty()) {
				break;
			}

			// Only the oldest waiting callback receives the result. Later ones stay queued until
			// their own result or timeout.
			PendingCallback callback = (PendingCallback) list.get(0);
			// For a callback with a listener, this also removes it from the list and stops its
			// timer, so it is notified once.
			callback.cancelTimeout();
			Log.v("ShareController", "notify share result for " + channel.label);

			if (callback.listener != null) {
				String callbackPrivateParams = callback.text;

				switch (result) {
				case SUCCESS:
					callback.listener.onSuccess(channel, callbackPrivateParams);
					break;
				// FAILED is reported through onFailed (onError means the app is missing), and
				// OVERTIME through onTimeout.
				case FAILED:
					callback.listener.onFailed(channel, callbackPrivateParams);
					break;
				case CANCELED:
					callback.listener.onCanceled(channel, callbackPrivateParams);
					break;
				case OVERTIME:
					callback.listener.onTimeout(channel, callbackPrivateParams);
					break;
				default:
					break;
				}
			}
		} while (false);
	}
}
