/*
 * Runnable that QQUiListener posts to the UI thread; it reports a QQ share outcome to
 * ShareController under the QQ channel using ShareBase's application context, so the listener
 * registered by QQShareImpl is called on the main thread.
 */
package cn.briletia.share.impl;

import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareController;
import cn.briletia.share.ShareResult;

class QQResultTask implements Runnable {
	final QQUiListener listener;
	final ShareResult result;

	QQResultTask(QQUiListener listener, ShareResult result) {
		this.listener = listener;
		this.result = result;
	}

	@Override
	public void run() {
		ShareController.getInstance(ShareBase.getAppContext()).notifyResult(ShareChannel.QQ, result);
	}
}
