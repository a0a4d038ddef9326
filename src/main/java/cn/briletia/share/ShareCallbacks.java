package cn.briletia.share;

/**
 * Each method receives the channel and the token that were given when the wait was registered.
 * As a ShareListener, ShareController's onError, onCanceled and onTimeout reach onChannelUnavaliable,
 * onCancel and onFeedbackTimeout.
 */
public interface ShareCallbacks extends ShareListener {
	public void onSuccess(ShareChannel channel, String token);
	public void onFailed(ShareChannel channel, String token);
	public void onCancel(ShareChannel channel, String token);
	public void onChannelUnavaliable(ShareChannel channel, String token);
	public void onFeedbackTimeout(ShareChannel channel, String token);

	public default void onError(ShareChannel channel, String token) {
		onChannelUnavaliable(channel, token);
	}

	public default void onCanceled(ShareChannel channel, String token) {
		onCancel(channel, token);
	}

	public default void onTimeout(ShareChannel channel, String token) {
		onFeedbackTimeout(channel, token);
	}
}
