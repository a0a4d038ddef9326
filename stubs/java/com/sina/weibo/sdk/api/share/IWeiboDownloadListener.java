// Stand-in for the Weibo SDK's IWeiboDownloadListener: onCancel() when the Weibo download is cancelled or fails.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
