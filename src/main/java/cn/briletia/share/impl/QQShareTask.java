/*
 * Runnable that calls QQShare.shareToQQ with the prepared parameters on the thread QQShareImpl
 * starts. It attaches a QQUiListener that refers back to this task to reach its activity.
 */
package cn.briletia.share.impl;

import android.app.Activity;
import android.os.Bundle;

class QQShareTask implements Runnable {

	final QQShareImpl shareImpl;
	final Activity activity;
	final Bundle params;

	QQShareTask(QQShareImpl shareImpl, Activity activity, Bundle params) {
		this.shareImpl = shareImpl;
		this.activity = activity;
		this.params = params;
	}

	@Override
	public void run() {
		shareImpl.qqShare.shareToQQ(activity, params, new QQUiListener(this));
	}
}
