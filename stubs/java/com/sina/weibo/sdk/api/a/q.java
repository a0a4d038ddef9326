// Stand-in for the Weibo SDK's obfuscated API factory `com.sina.weibo.sdk.api.a.q` (creates the API for an app key).
package com.sina.weibo.sdk.api.a;

import android.content.Context;

public class q {
	public static i a(Context context, String appKey) {
		return new i(context, appKey);
	}
}
