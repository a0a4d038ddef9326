/*
 * Bridges a Weibo share between the app and the Weibo SDK. It is started with the app's own send
 * action carrying a ShareRequest, which it hands to the WEIBO channel's WeiboShareImpl, or with
 * the SDK's request action, whose response it decodes in onResponse. Both routes need the
 * channel's ShareApi from ShareApiManager to be a WeiboShareImpl whose native API is an
 * IWeiboShareAPI; otherwise the activity just closes. Outcomes go to ShareController under the
 * WEIBO channel, where WeiboShareImpl.shareWithListener registered the listener beforehand.
 */
package cn.briletia.share.entry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.briletia.common.codec.Logger;
import cn.briletia.common.codec.PackageUtils;
import cn.briletia.share.ShareApi;
import cn.briletia.share.ShareApiManager;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareController;
import cn.briletia.share.ShareRequest;
import cn.briletia.share.ShareResult;
import cn.briletia.share.impl.WeiboShareImpl;

import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.constant.WBConstants;

import java.io.Serializable;

public class WeiboTransferActivity extends Activity implements IWeiboHandler.Response {

	/**
	 * onCreate rebuilds this as the package name plus the suffix, so it matches the action that
	 * WeiboShareImpl.shareWithListener puts on its Intent; being static, it is shared by every
	 * instance.
	 */
	private static String actionSendWeiboMsg = ".ACTION_SEND_WEIBO_MSG";

	private WeiboShareImpl shareImpl;
	private IWeiboShareAPI weiboApi;
	private ShareRequest shareData;

	private void sendResult(ShareResult result) {
		ShareController.getInstance(this).notifyResult(ShareChannel.WEIBO,
				result);
	}

	@Override
	public void onResponse(BaseResponse resp) {
		// Error codes other than OK, cancel and fail send no result, so the registered listener is
		// not called for them.
		switch (resp.errCode) {
		case WBConstants.ErrorCode.ERR_OK:
			sendResult(ShareResult.SUCCESS);
			break;
		case WBConstants.ErrorCode.ERR_CANCEL:
			sendResult(ShareResult.CANCELED);
			break;
		case WBConstants.ErrorCode.ERR_FAIL:
			sendResult(ShareResult.FAILED);
			Log.e("WeiboTransferActivity", "weibo share failed :" + resp.errMsg
					+ " " + resp.toString());
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		Logger.debug("WEIBO oncreate. action=" + intent.getAction());

		ShareApi impl = ShareApiManager.getInstance(this).getApi(this,
				ShareChannel.WEIBO);
		if (!(impl instanceof WeiboShareImpl)) {
			finish();
			return;
		} else {
			shareImpl = (WeiboShareImpl) impl;
			if (!(shareImpl.getNativeApi() instanceof IWeiboShareAPI)) {
				finish();
				return;
			}
			weiboApi = (IWeiboShareAPI) shareImpl.getNativeApi();
		}

		actionSendWeiboMsg = PackageUtils.getPackageName(this)
				+ ".ACTION_SEND_WEIBO_MSG";

		if (actionSendWeiboMsg.equals(intent.getAction())) {
			Serializable data = intent
					.getSerializableExtra("extra.weibo.data");
			// A missing or wrong-typed extra is reported as FAILED at once, because no send
			// happens that could produce a later response.
			if (!(data instanceof ShareRequest)) {
				sendResult(ShareResult.FAILED);
				Log.d("WeiboTransferActivity",
						"weibo data illegal. send failed.");
				finish();
				return;
			}
			shareData = (ShareRequest) data;
			weiboApi.registerApp();
			shareImpl.shareToWeibo(shareData);
		} else if ("com.sina.weibo.sdk.action.ACTION_SDK_REQ_ACTIVITY"
				.equals(intent.getAction())) {
			weiboApi.handleWeiboResponse(intent, this);
		}
		// The activity closes right after dispatching, on the send path and on the response path
		// alike.
		finish();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Relies on weiboApi having been set by an earlier onCreate that passed the type checks.
		weiboApi.handleWeiboResponse(intent, this);
	}
}
