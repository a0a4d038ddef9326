// Stand-in for the QQ SDK's Tencent: created for an app id through the obfuscated entry com.tencent.tauth.c,
// getQQToken() gives the token the share API is built with.
package com.tencent.tauth;

import android.content.Context;

public class Tencent {
	private final c entry;

	private Tencent(c entry) {
		this.entry = entry;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(c.a(appId, context));
	}

	public String getQQToken() {
		return entry.b();
	}
}
