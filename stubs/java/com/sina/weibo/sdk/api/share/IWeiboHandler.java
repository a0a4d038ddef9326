// Stand-in for the Weibo SDK's IWeiboHandler.Response; as the obfuscated handler com.sina.weibo.sdk.api.a.h it
// hands the obfuscated API's response on as a BaseResponse.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.a.e;
import com.sina.weibo.sdk.api.a.h;

public interface IWeiboHandler {
	interface Response extends h {
		void onResponse(BaseResponse response);

		default void a(e resp) {
			BaseResponse plain = new BaseResponse();
			plain.errCode = resp.b;
			plain.errMsg = resp.c;
			onResponse(plain);
		}
	}
}
