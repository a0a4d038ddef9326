// Stand-in for the Weixin SDK's IWXAPI (register, install check, send a message, hand a result intent to the
// handler). Sending keeps the message and starts the app's <package>.wxapi.WXEntryActivity with the result, as
// the Weixin app does: 0 (success) unless the message is empty, then -4 (failed).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public class IWXAPI {
	public static final String PACKAGE = "com.tencent.mm";
	/** Result code extra of the result intent (BaseResp.ErrCode). */
	public static final String EXTRA_ERR_CODE = "wx_stub_err_code";

	/** The last request sent, for tests. */
	public static SendMessageToWX.Req lastSent;

	private final Context context;

	IWXAPI(Context context, String appId) {
		this.context = context;
	}

	public boolean registerApp(String appId) {
		return true;
	}

	public boolean isWXAppInstalled() {
		try {
			return context.getPackageManager().getPackageInfo(PACKAGE, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The installed Weixin's API level, 0 when absent. */
	public int getWXAppSupportAPI() {
		return isWXAppInstalled() ? 553779201 : 0;
	}

	/** Sends the request to Weixin; false when Weixin is absent. */
	public boolean sendReq(SendMessageToWX.Req req) {
		if (!isWXAppInstalled())
			return false;
		lastSent = req;
		boolean empty = req == null || req.message == null || req.message.mediaObject == null;
		String pkg = context.getPackageName();
		Intent result = new Intent().setClassName(pkg, pkg + ".wxapi.WXEntryActivity")
				.putExtra(EXTRA_ERR_CODE, empty ? BaseResp.ErrCode.ERR_AUTH_DENIED : BaseResp.ErrCode.ERR_OK);
		if (!(context instanceof Activity))
			result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(result);
		return true;
	}

	public void unregisterApp() {
	}

	/** Hands a result intent to the handler; false when the intent carries no result. */
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE))
			return false;
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_OK);
		handler.onResp(resp);
		return true;
	}
}
