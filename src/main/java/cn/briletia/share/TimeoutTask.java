package cn.briletia.share;

class TimeoutTask implements Runnable {

	final PendingCallback callback;
	final ShareController controller;
	final String text;
	final ShareChannel channel;

	TimeoutTask(PendingCallback callback, ShareController controller, ShareChannel channel, String text) {
		this.callback = callback;
		this.controller = controller;
		this.channel = channel;
		this.text = text;
	}

	@Override
	public void run() {
		// Removed before notifying, so a result that arrives later goes to the next waiting
		// callback, if any.
		callback.cancelTimeout();
		if (callback.listener != null) {
			callback.listener.onTimeout(channel, text);
		}
	}
}
