/*
 * Maps the Tencent SDK's cancel, complete and error callbacks to CANCELED, SUCCESS and FAILED.
 * Each result is posted to the UI thread of the task's activity as a QQResultTask, which forwards
 * it to ShareController.
 */
package cn.briletia.share.impl;

import cn.briletia.share.ShareResult;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class QQUiListener implements IUiListener {

	final QQShareTask task;

	QQUiListener(QQShareTask task) {
		this.task = task;
	}

	private void postResult(ShareResult result) {
		task.activity.runOnUiThread(new QQResultTask(this, result));
	}

	@Override
	public void onCancel() {
		postResult(ShareResult.CANCELED);
	}

	@Override
	public void onComplete(Object response) {
		postResult(ShareResult.SUCCESS);
	}

	@Override
	public void onError(UiError error) {
		postResult(ShareResult.FAILED);
	}
}
