// Stand-in for the Weixin SDK's obfuscated API factory `com.tencent.mm.sdk.f.c` (creates the API for an app id).
package com.tencent.mm.sdk.f;

import android.content.Context;

public class c {
	public static a_2 a(Context context, String appId) {
		return new a_2(context, appId);
	}
}
