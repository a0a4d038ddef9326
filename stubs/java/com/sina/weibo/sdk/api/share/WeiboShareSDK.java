// Stand-in for the Weibo SDK's WeiboShareSDK: creates the share API for an app key through the obfuscated factory.
package com.sina.weibo.sdk.api.share;

import android.content.Context;

import com.sina.weibo.sdk.api.a.q;

public class WeiboShareSDK {
	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new IWeiboShareAPI(q.a(context, appKey));
	}
}
