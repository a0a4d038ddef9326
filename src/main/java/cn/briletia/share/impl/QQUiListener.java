package cn.briletia.share.impl;

import cn.briletia.share.ShareResult;

/**
 * Maps QQ callbacks to a ShareResult and posts it to the task's activity on the UI thread.
 */
class QQUiListener implements com.tencent.tauth.b_2 {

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
	public void onError(com.tencent.tauth.d error) {
		postResult(ShareResult.FAILED);
	}
}
