// Stand-in for the Weixin SDK's obfuscated API `com.tencent.mm.sdk.f.a` (register, install check, send a message,
// hand a result intent to the handler). Sending keeps the message and starts the app's <package>.wxapi.WXEntryActivity
// with the result, as the Weixin app does: 0 (success) unless the message is empty, then -4 (failed).
package com.tencent.mm.sdk.f;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelmsg.h;

public class a_2 {
	public static final String PACKAGE = "com.tencent.mm";
	/** Result code extra of the result intent (0 success, -2 cancelled, -4 failed). */
	public static final String EXTRA_ERR_CODE = "wx_stub_err_code";

	/** The last request sent, for tests. */
	public static h lastSent;

	private final Context context;

	a_2(Context context, String appId) {
		this.context = context;
	}

	/** Registers the app id. */
	public boolean a(String appId) {
		return true;
	}

	/** Whether Weixin is installed. */
	public boolean b() {
		try {
			return context.getPackageManager().getPackageInfo(PACKAGE, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The installed Weixin's API level, 0 when absent. */
	public int c() {
		return b() ? 553779201 : 0;
	}

	/** Sends the request to Weixin; false when Weixin is absent. */
	public boolean a(h req) {
		if (!b())
			return false;
		lastSent = req;
		boolean empty = req == null || req.c == null || req.c.mediaObject == null;
		String pkg = context.getPackageName();
		Intent result = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
				.putExtra(EXTRA_ERR_CODE, empty ? -4 : 0);
		if (!(context instanceof Activity))
			result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(result);
		return true;
	}

	/** Detaches from the app. */
	public void a() {
	}

	/** Hands a result intent to the handler; false when the intent carries no result. */
	public boolean a(Intent intent, b_2 handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE))
			return false;
		com.tencent.mm.sdk.d.b_2 resp = new com.tencent.mm.sdk.d.b_2();
		resp.a = intent.getIntExtra(EXTRA_ERR_CODE, 0);
		handler.a(resp);
		return true;
	}
}
