// Stand-in for the Weibo SDK's IWeiboShareAPI: hands each call to the obfuscated API com.sina.weibo.sdk.api.a.i,
// which checks Weibo is installed, keeps the request sent and starts the app's activity with the result.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.a.i;
import com.sina.weibo.sdk.api.a.k;
import com.sina.weibo.sdk.api.h;

public class IWeiboShareAPI {
	private final i api;

	IWeiboShareAPI(i api) {
		this.api = api;
	}

	public boolean registerApp() {
		return api.b();
	}

	public boolean isWeiboAppInstalled() {
		return api.a();
	}

	/** The stand-in's Weibo supports every call once installed. */
	public boolean isWeiboAppSupportAPI() {
		return api.a();
	}

	public void registerWeiboDownloadListener(IWeiboDownloadListener listener) {
		api.a(listener);
	}

	public void checkEnvironment(boolean offerDownload) {
		api.a(offerDownload);
	}

	public boolean sendRequest(SendMultiMessageToWeiboRequest request) {
		WeiboMultiMessage message = request.multiMessage;
		if (message.textObject != null)
			message.textObject.g = message.textObject.text;
		h sent = new h();
		sent.a = message.textObject;
		sent.b = message.imageObject;
		sent.c = message.mediaObject;
		k req = new k();
		req.a = request.transaction;
		req.b = sent;
		return api.a(req);
	}

	public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
		return api.a(intent, handler);
	}
}
