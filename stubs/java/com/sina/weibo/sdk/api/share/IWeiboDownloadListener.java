// Stand-in for the Weibo SDK's IWeiboDownloadListener: onCancel() when the Weibo download is cancelled or fails;
// as the obfuscated listener com.sina.weibo.sdk.api.a.f it hears that from the obfuscated API.
package com.sina.weibo.sdk.api.share;

import com.sina.weibo.sdk.api.a.f;

public interface IWeiboDownloadListener extends f {
	void onCancel();

	default void a() {
		onCancel();
	}
}
