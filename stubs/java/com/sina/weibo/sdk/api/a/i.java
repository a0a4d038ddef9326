// Stand-in for the Weibo SDK's obfuscated share API `com.sina.weibo.sdk.api.a.i` (register, availability, download
// offer, send a message, hand a result intent to the handler). Sending keeps the message and starts the app's activity
// for ACTION_SDK_REQ_ACTIVITY with the result, as the Weibo app does: 0 (ok) unless the message is empty, then 2 (fail).
package com.sina.weibo.sdk.api.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.h;

public class i {
	public static final String PACKAGE = "com.sina.weibo";
	public static final String ACTION_RESULT = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
	/** Result code extra of the result intent (0 ok, 1 cancelled, 2 failed). */
	public static final String EXTRA_ERR_CODE = "weibo_stub_err_code";

	/** The last request sent, for tests. */
	public static k lastSent;

	private final Context context;
	private f downloadListener;

	i(Context context, String appKey) {
		this.context = context;
	}

	/** Registers the app key. */
	public boolean b() {
		return true;
	}

	/** Whether Weibo is installed. */
	public boolean a() {
		try {
			return context.getPackageManager().getPackageInfo(PACKAGE, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void a(f listener) {
		downloadListener = listener;
	}

	/** Offers to download Weibo when it is absent; no download is possible here, so the listener hears it failed. */
	public void a(boolean offerDownload) {
		if (offerDownload && !a() && downloadListener != null)
			downloadListener.a();
	}

	/** Sends the request to Weibo; false when Weibo is absent. */
	public boolean a(k req) {
		if (!a())
			return false;
		lastSent = req;
		h msg = req == null ? null : req.b;
		boolean empty = msg == null || ((msg.a == null || msg.a.g == null || msg.a.g.length() == 0)
				&& msg.b == null && msg.c == null);
		Intent result = new Intent(ACTION_RESULT).setPackage(context.getPackageName())
				.putExtra(EXTRA_ERR_CODE, empty ? 2 : 0);
		if (!(context instanceof Activity))
			result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(result);
		return true;
	}

	/** Hands a result intent to the handler; false when the intent carries no result. */
	public boolean a(Intent intent, com.sina.weibo.sdk.api.a.h handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE))
			return false;
		e resp = new e();
		resp.b = intent.getIntExtra(EXTRA_ERR_CODE, 0);
		resp.c = resp.b == 0 ? null : "share failed";
		handler.a(resp);
		return true;
	}
}
