// Stand-in for the Weibo SDK's IWeiboShareAPI (register, availability, download offer, send a message, hand a
// result intent to the handler). Sending keeps the request and starts the app's activity for
// ACTION_SDK_REQ_ACTIVITY with the result, as the Weibo app does: ERR_OK unless the message is empty, then ERR_FAIL.
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.constant.WBConstants;

public class IWeiboShareAPI {
	public static final String PACKAGE = "com.sina.weibo";
	public static final String ACTION_RESULT = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";
	/** Result code extra of the result intent (WBConstants.ErrorCode). */
	public static final String EXTRA_ERR_CODE = "weibo_stub_err_code";

	/** The last request sent, for tests. */
	public static SendMultiMessageToWeiboRequest lastSent;

	private final Context context;
	private IWeiboDownloadListener downloadListener;

	IWeiboShareAPI(Context context, String appKey) {
		this.context = context;
	}

	public boolean registerApp() {
		return true;
	}

	public boolean isWeiboAppInstalled() {
		try {
			return context.getPackageManager().getPackageInfo(PACKAGE, 0) != null;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The stand-in's Weibo supports every call once installed. */
	public boolean isWeiboAppSupportAPI() {
		return isWeiboAppInstalled();
	}

	public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
		downloadListener = listener;
	}

	/** Offers to download Weibo when it is absent; no download is possible here, so the listener hears it failed. */
	public void checkEnvironment(boolean offerDownload) {
		if (offerDownload && !isWeiboAppInstalled() && downloadListener != null)
			downloadListener.onCancel();
	}

	/** Sends the request to Weibo; false when Weibo is absent. */
	public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
		if (!isWeiboAppInstalled())
			return false;
		lastSent = request;
		WeiboMultiMessage msg = request == null ? null : request.multiMessage;
		boolean empty = msg == null || ((msg.textObject == null || msg.textObject.text == null
				|| msg.textObject.text.length() == 0) && msg.imageObject == null && msg.mediaObject == null);
		Intent result = new Intent(ACTION_RESULT).setPackage(context.getPackageName())
				.putExtra(EXTRA_ERR_CODE, empty ? WBConstants.ErrorCode.ERR_FAIL : WBConstants.ErrorCode.ERR_OK);
		if (!(context instanceof Activity))
			result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(result);
		return true;
	}

	/** Hands a result intent to the handler; false when the intent carries no result. */
	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE))
			return false;
		BaseResponse resp = new BaseResponse();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, WBConstants.ErrorCode.ERR_OK);
		resp.errMsg = resp.errCode == WBConstants.ErrorCode.ERR_OK ? null : "share failed";
		handler.onResponse(resp);
		return true;
	}
}
