package cn.briletia.share.impl;

import android.widget.Toast;

import cn.briletia.common.widget.ToastUtils;

/**
 * Attached when Weibo is unavailable; its single callback shows a download-failed toast.
 */
class WeiboDownloadListener implements com.sina.weibo.sdk.api.a.f {

	final WeiboShareImpl shareImpl;

	WeiboDownloadListener(WeiboShareImpl shareImpl) {
		this.shareImpl = shareImpl;
	}

	@Override
	public void a() {
		ToastUtils.makeText(ShareBase.getAppContext(), "下载微博失败！",
				Toast.LENGTH_SHORT).show();
	}
}
