/*
 * Registered by WeiboShareImpl just before the SDK's environment check when Weibo is not
 * available. When the SDK reports that the download was cancelled, it shows a short
 * download-failed toast.
 */
package cn.briletia.share.impl;

import android.widget.Toast;

import cn.briletia.common.widget.ToastUtils;

import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;

class WeiboDownloadListener implements IWeiboDownloadListener {

	final WeiboShareImpl shareImpl;

	WeiboDownloadListener(WeiboShareImpl shareImpl) {
		this.shareImpl = shareImpl;
	}

	@Override
	public void onCancel() {
		ToastUtils.makeText(ShareBase.getAppContext(), "下载微博失败！",
				Toast.LENGTH_SHORT).show();
	}
}
