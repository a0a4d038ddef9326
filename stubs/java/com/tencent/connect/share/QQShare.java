// Stand-in for the QQ SDK's QQShare: the share params' keys and types, and shareToQQ, which is the obfuscated
// share API com.tencent.connect.c.a (keeps the params and answers through the listener).
package com.tencent.connect.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.connect.c.a_2;
import com.tencent.tauth.IUiListener;

public class QQShare extends a_2 {
	public static final int SHARE_TO_QQ_TYPE_DEFAULT = 1;
	public static final int SHARE_TO_QQ_TYPE_IMAGE = 5;
	public static final String SHARE_TO_QQ_KEY_TYPE = "req_type";
	public static final String SHARE_TO_QQ_APP_NAME = "appName";
	public static final String SHARE_TO_QQ_EXT_INT = "cflag";
	public static final String SHARE_TO_QQ_TITLE = "title";
	public static final String SHARE_TO_QQ_SUMMARY = "summary";
	public static final String SHARE_TO_QQ_TARGET_URL = "targetUrl";
	public static final String SHARE_TO_QQ_IMAGE_URL = "imageUrl";
	public static final String SHARE_TO_QQ_IMAGE_LOCAL_URL = "imageLocalUrl";

	public QQShare(Activity activity, String token) {
		super(activity, token);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		a(activity, params, listener);
	}
}
