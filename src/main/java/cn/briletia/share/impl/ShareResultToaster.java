/*
 * Default ShareListener that shows a toast, using ShareBase's application context, for success,
 * failure and cancellation, and for a target app that is missing or too old. A timeout shows
 * nothing.
 */
package cn.briletia.share.impl;

import cn.briletia.common.widget.ToastUtils;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareListener;

class ShareResultToaster implements ShareListener {

	final ShareBase base;

	ShareResultToaster(ShareBase base) {
		this.base = base;
	}

	@Override
	public void onSuccess(ShareChannel channel, String text) {
		ToastUtils.makeText(ShareBase.getAppContext(), "分享成功").show();
	}

	@Override
	public void onFailed(ShareChannel channel, String text) {
		ToastUtils.makeText(ShareBase.getAppContext(), "分享失败").show();
	}

	@Override
	public void onCanceled(ShareChannel channel, String text) {
		ToastUtils.makeText(ShareBase.getAppContext(), "分享已取消").show();
	}

	@Override
	public void onError(ShareChannel channel, String text) {
		ToastUtils.makeText(ShareBase.getAppContext(), "应用不存在或版本低，请下载最新版应用")
				.show();
	}

	@Override
	public void onTimeout(ShareChannel channel, String text) {
	}
}
