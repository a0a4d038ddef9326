/*
 * Bridges the app and the Weibo client in both directions. An intent whose action is the host
 * package name plus ".ACTION_SEND_WEIBO_MSG" must carry a ShareEntity in EXTRA_DATA, which is
 * passed to WeiboShareImpl.sendMessageCore. An intent with the SDK callback action is passed to
 * handleWeiboResponse, which calls back into onResponse, and onResponse reports a ShareResult
 * under WEIBO. The activity finishes once the intent has been dispatched.
 */
package cn.briletia.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.briletia.common.codec.Logger;
import cn.briletia.common.codec.PackageUtils;
import cn.briletia.share.IShareAPI;
import cn.briletia.share.ShareAPIFactory;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareController;
import cn.briletia.share.ShareResult;
import cn.briletia.share.ShareEntity;
import cn.briletia.share.apis.WeiboShareImpl;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.constant.WBConstants;

import java.io.Serializable;

/**
 * 处理微博的回包，同时连接ShareEntity
 * 
 */
public class WeiboTransferActivity extends Activity implements
		IWeiboHandler.Response {
	private static final String TAG = "WeiboTransferActivity";

	public static final String ACTION_MSG_CBK = "com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY";

	public static final String EXTRA_DATA = "extra.weibo.data";

	/**
	 * A static field that onCreate overwrites with the package-prefixed action. The value is
	 * always rebuilt from the literal suffix, so repeated creates do not stack prefixes.
	 */
	private static String ACTION_SEND_WEIBO_MSG = ".ACTION_SEND_WEIBO_MSG";

	private IWeiboShareAPI mApi;

	private WeiboShareImpl mWeiboAPI;

	private ShareEntity mContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = this.getIntent();
		Logger.debug("WEIBO oncreate");

		IShareAPI api = ShareAPIFactory.getIns(this).getAPI(this,
				ShareChannel.WEIBO);

		// Both checks below close the activity without reporting a result if the WEIBO share
		// object or its core API has an unexpected type.
		if (api instanceof WeiboShareImpl) {
			mWeiboAPI = (WeiboShareImpl) api;
		} else {
			finish();
			return;
		}

		if (mWeiboAPI.getCoreAPI() instanceof IWeiboShareAPI) {
			mApi = (IWeiboShareAPI) mWeiboAPI.getCoreAPI();
		} else {
			finish();
			return;
		}

		// For an app whose package name is P, the action becomes "P.ACTION_SEND_WEIBO_MSG", so
		// this activity only accepts send requests addressed to its own package.
		ACTION_SEND_WEIBO_MSG = PackageUtils.getPackageName(this)
				+ ".ACTION_SEND_WEIBO_MSG";

		// 接收微客户端博请求
		if (ACTION_SEND_WEIBO_MSG.equals(intent.getAction())) {
			Serializable objData = intent.getSerializableExtra(EXTRA_DATA);
			// The instanceof test also covers a missing extra (null), which is reported as FAILED
			// before the activity closes.
			if (!(objData instanceof ShareEntity)) {
				notifyShareResult(ShareResult.FAILED);
				Log.d(TAG, "weibo data illegal. send failed.");
				finish();
				return;
			}

			mContent = (ShareEntity) objData;
			// The app is registered with the Weibo API before every send.
			mApi.registerApp();
			mWeiboAPI.sendMessageCore(mContent);
		} else if (ACTION_MSG_CBK.equals(intent.getAction())) {
			// 接收微客户端博请求的响应
			mApi.handleWeiboResponse(intent, this);
		}
		// Reached for the send branch, the callback branch and any other action, so the activity
		// never stays on screen.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// 从第三方回调微博
		mApi.handleWeiboResponse(intent, this);
	}

	@Override
	public void onResponse(BaseResponse baseResp) {
		// Error codes other than these three report nothing, so a callback registered for WEIBO
		// receives no result for them.
		switch (baseResp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			notifyShareResult(ShareResult.SUCCESS);
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			notifyShareResult(ShareResult.CANCELED);
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			notifyShareResult(ShareResult.FAILED);
			Log.e(TAG, "weibo share failed :" + baseResp.errMsg + " " + baseResp.toString());
			break;
		}
	}

	/**
	 * Every Weibo outcome goes through this one method, so all of them are keyed by the WEIBO
	 * channel.
	 */
	private void notifyShareResult(ShareResult result) {
		ShareController.getInstance(this)
				.notifyResult(ShareChannel.WEIBO, result);
	}
}
