/*
 * Common base for the channel share implementations. It holds the starting activity weakly, keeps
 * the application context in a static field for helpers that have no instance, supplies the
 * default toast listener, and files each share's listener with ShareController before the result
 * comes back.
 */
package cn.briletia.share.impl;

import android.app.Activity;
import android.content.Context;

import cn.briletia.share.AppConfig;
import cn.briletia.share.ShareApi;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareController;
import cn.briletia.share.ShareListener;
import cn.briletia.share.ShareRequest;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public abstract class ShareBase implements ShareApi {

	protected ShareListener callback = new ShareResultToaster(this);

	/**
	 * Static, so each new instance overwrites it with its activity's application context;
	 * QQResultTask, the toaster and the Weibo download listener read it from here.
	 */
	private static Context appContext;
	protected Reference<Activity> activityRef;

	public ShareBase(Activity activity) {
		this.activityRef = new WeakReference<Activity>(activity);
		appContext = activity.getApplicationContext();
	}

	protected static Context getAppContext() {
		return appContext;
	}

	protected void registerCallback(ShareListener listener, String text) {
		ShareChannel channel = getChannel();
		// Timeline shares are filed under WEIXIN because WeixinEntryActivity reports every WeChat
		// result on that channel.
		if (channel == ShareChannel.FRIEND_CIRCLE)
			channel = ShareChannel.WEIXIN;
		ShareController.getInstance(getAppContext()).registerCallback(
				channel, listener, text);
	}

	@Override
	public final boolean share(ShareRequest share) {
		// Always passes the configured default listener; if that is null, each subclass
		// substitutes the toaster.
		return shareWithListener(share,
				AppConfig.getInstance().getDefaultListener());
	}

	protected abstract ShareChannel getChannel();

	public Activity getActivity() {
		// Null once the activity has been garbage-collected.
		return activityRef == null ? null : activityRef.get();
	}
}
