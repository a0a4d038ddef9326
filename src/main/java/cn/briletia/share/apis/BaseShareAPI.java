/*
 * Holds the state shared by the per-channel share implementations: a weak reference to the host
 * activity, a static application context, and a set of default callbacks that show toasts.
 * Subclasses supply getChannel and the two-argument sendMessage. After a successful send they call
 * registShareCallback, so ShareController can route the later result back to the caller's
 * callbacks.
 */
package cn.briletia.share.apis;

import android.app.Activity;
import android.content.Context;

import cn.briletia.common.widget.ToastUtils;
import cn.briletia.share.IShareAPI;
import cn.briletia.share.ShareCallbacks;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareConfig;
import cn.briletia.share.ShareController;
import cn.briletia.share.ShareEntity;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class BaseShareAPI implements IShareAPI {

	/**
	 * Static, so every instance shares one context, and the most recently constructed object's
	 * application context replaces the previous one.
	 */
	private static Context mAppContext;

	public BaseShareAPI(Activity activity) {
		if(mActivityRef == null) {
			mActivityRef = new WeakReference<Activity>(activity);
		}
		
		mAppContext = activity.getApplicationContext();
	}

	/**
	 * A weak reference, so this object does not keep the activity alive. getHostActivity returns
	 * null once the activity has been collected.
	 */
	protected Reference<Activity> mActivityRef;

	public Activity getHostActivity() {
		return mActivityRef == null ? null : mActivityRef.get();
	}

	protected static Context getAppContext() {
		return mAppContext;
	}

	/**
	 * Subclasses fall back to these callbacks when the caller passes null. Each outcome shows a
	 * toast except a timeout, which shows nothing.
	 */
	protected ShareCallbacks mDefaultShareCallback = new ShareCallbacks() {

		@Override
		public void onSuccess(ShareChannel channel, String token) {
			ToastUtils.makeText(getAppContext(), "分享成功").show();
		}

		@Override
		public void onFeedbackTimeout(ShareChannel channel, String token) {
		}

		@Override
		public void onFailed(ShareChannel channel, String token) {
			ToastUtils.makeText(getAppContext(), "分享失败").show();
		}

		@Override
		public void onChannelUnavaliable(ShareChannel channel, String token) {
			ToastUtils.makeText(getAppContext(), "应用不存在或版本低，请下载最新版应用")
					.show();
		}

		@Override
		public void onCancel(ShareChannel channel, String token) {
			ToastUtils.makeText(getAppContext(), "分享已取消").show();
		}
	};

	/**
	 * The one-argument overload uses the callback from ShareConfig, not mDefaultShareCallback.
	 * That fallback only applies when the two-argument form receives null.
	 */
	@Override
	public final boolean sendMessage(ShareEntity content) {
		return sendMessage(content, ShareConfig.getConfig()
				.getDefaultShareCallback());
	}

	protected void registShareCallback(ShareCallbacks callbacks, String token) {
		ShareChannel channel = getChannel() == ShareChannel.FRIEND_CIRCLE ? ShareChannel.WEIXIN
				: getChannel();
		// The controller waits for a result keyed by this object's channel (the friend circle's under
		// WEIXIN, the channel its result comes back on) and the content token.
		ShareController.getInstance(getAppContext()).registerCallback(channel,
				callbacks, token);
	}

	/**
	 * Decides both the channel passed to callbacks and the channel under which results are
	 * registered.
	 */
	abstract protected ShareChannel getChannel();
}
