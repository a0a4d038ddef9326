package cn.briletia.share;

/**
 * Result callbacks for each channel. The string passed back is the one given when the callback was
 * registered.
 */
public interface ShareListener {
	public void onSuccess(ShareChannel channel, String CallBackPrivateParams);

	public void onError(ShareChannel channel, String CallBackPrivateParams);

	public void onCanceled(ShareChannel channel, String CallBackPrivateParams);

	public void onFailed(ShareChannel channel, String CallBackPrivateParams);

	public void onTimeout(ShareChannel channel, String CallBackPrivateParams);
}
