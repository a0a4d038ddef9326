package cn.briletia.share;

import java.util.List;

/**
 * One waiting listener. A result or its own timeout, whichever comes first, takes it off the
 * controller's list.
 */
class PendingCallback {
	protected long timestamp;
	protected ShareChannel channel;
	protected ShareListener listener;
	protected String text;
	protected Runnable timeoutTask;
	final ShareController controller;

	public PendingCallback(ShareController controller, ShareChannel channel, ShareListener cbk, String text) {
		this.controller = controller;
		PendingCallback.this.channel = channel;
		PendingCallback.this.listener = cbk;
		PendingCallback.this.text = text;
		this.timestamp = System.currentTimeMillis();
		PendingCallback.this.timeoutTask = new TimeoutTask(this, controller, channel, text);

		// The timer starts at construction and fires 30000 ms (30 seconds) after registration.
		this.controller.handler.postDelayed(timeoutTask, 30000L);
	}

	public void cancelTimeout() {
		do {
			if (channel == null || listener == null) {
				break;
			}
			try {
				List list = (List) controller.pendingCallbacks.get(channel);

				if (list != null) {
					// PendingCallback does not override equals, so remove matches by identity and
					// takes out only this exact callback.
					list.remove(this);
				}

				if (timeoutTask != null) {
					controller.handler.removeCallbacks(timeoutTask);
				}
			} catch (Exception e) {
			}
		} while (false);
	}
}
