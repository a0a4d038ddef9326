// Stand-in for the Weixin SDK's WXAPIFactory: creates the API for an app id through the obfuscated factory.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.f.c;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI(c.a(context, appId));
	}
}
