// Stand-in for the QQ SDK's QQShare: the share params' keys and types, and shareToQQ, which keeps the params
// and answers through the listener, complete unless the params carry no title, summary, link or image.
package com.tencent.connect.share;

import android.app.Activity;
import android.os.Bundle;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

public class QQShare {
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

	/** The last share params sent, for tests. */
	public static Bundle lastSent;

	public QQShare(Activity activity, String token) {
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		lastSent = params;
		String[] keys = { SHARE_TO_QQ_TITLE, SHARE_TO_QQ_SUMMARY, SHARE_TO_QQ_TARGET_URL, SHARE_TO_QQ_IMAGE_URL,
				SHARE_TO_QQ_IMAGE_LOCAL_URL };
		for (String key : keys) {
			if (params.getString(key) != null) {
				listener.onComplete(params);
				return;
			}
		}
		listener.onError(new UiError());
	}
}
