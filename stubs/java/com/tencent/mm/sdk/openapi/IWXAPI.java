// Stand-in for the Weixin SDK's IWXAPI: hands each call to the obfuscated API com.tencent.mm.sdk.f.a, which checks
// Weixin is installed, keeps the request sent and starts the app's WXEntryActivity with the result.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.f.a_2;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.h;

public class IWXAPI {
	private final a_2 api;

	IWXAPI(a_2 api) {
		this.api = api;
	}

	public boolean registerApp(String appId) {
		return api.a(appId);
	}

	public boolean isWXAppInstalled() {
		return api.b();
	}

	public int getWXAppSupportAPI() {
		return api.c();
	}

	public boolean sendReq(SendMessageToWX.Req req) {
		h sent = new h();
		sent.a = req.transaction;
		sent.c = req.message;
		sent.d = req.scene;
		return api.a(sent);
	}

	public void unregisterApp() {
		api.a();
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		return api.a(intent, handler);
	}
}
