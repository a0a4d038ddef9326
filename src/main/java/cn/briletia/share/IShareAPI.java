/*
 * Contract for a share channel: send a ShareEntity, with or without callbacks, and check
 * availability.
 */
package cn.briletia.share;

import android.content.Context;

public interface IShareAPI {
	public Object getCoreAPI();
	public boolean sendMessage(ShareEntity shareIns);
	public boolean sendMessage(ShareEntity shareIns, ShareCallbacks callback);
	public boolean checkShareAvaliable(Context context);
}
