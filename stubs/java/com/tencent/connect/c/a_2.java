// Stand-in for the QQ SDK's obfuscated share API `com.tencent.connect.c.a`: a(activity, params, listener) keeps the
// params and answers through the listener, complete unless the params carry no title, summary, link or image.
package com.tencent.connect.c;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.b_2;
import com.tencent.tauth.d;

public class a_2 {
	/** The last share params sent, for tests. */
	public static Bundle lastSent;

	public a_2(Activity activity, String token) {
	}

	public void a(Activity activity, Bundle params, b_2 listener) {
		lastSent = params;
		String[] keys = { "title", "summary", "targetUrl", "imageUrl", "imageLocalUrl" };
		for (String key : keys) {
			if (params.getString(key) != null) {
				listener.onComplete(params);
				return;
			}
		}
		listener.onError(new d());
	}
}
