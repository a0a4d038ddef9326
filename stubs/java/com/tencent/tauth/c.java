// Stand-in for the QQ SDK's obfuscated entry `com.tencent.tauth.c`: created for an app id, b() gives the token
// the share API is built with.
package com.tencent.tauth;

import android.content.Context;

public class c {
	private final String appId;

	private c(String appId) {
		this.appId = appId;
	}

	public static c a(String appId, Context context) {
		return new c(appId);
	}

	public String b() {
		return appId;
	}
}
