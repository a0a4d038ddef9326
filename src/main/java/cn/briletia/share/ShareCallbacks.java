package cn.briletia.share;

/**
 * Each method receives the channel and the token that were given when the wait was registered.
 */
public interface ShareCallbacks {
	public void onSuccess(ShareChannel channel, String token);
	public void onFailed(ShareChannel channel, String token);
	public void onCancel(ShareChannel channel, String token);
	public void onChannelUnavaliable(ShareChannel channel, String token);
	public void onFeedbackTimeout(ShareChannel channel, String token);
}
