// Stand-in for the QQ SDK's Tencent: created for an app id, getQQToken() gives the token the share API is
// built with.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public String getQQToken() {
		return appId;
	}
}
