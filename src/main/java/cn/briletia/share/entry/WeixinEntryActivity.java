/*
 * Receives the WeChat SDK's callback Intents, passes them to the WEIXIN channel's IWXAPI through
 * handleIntent, and turns the response's error code into a ShareResult for ShareController under
 * the WEIXIN channel. It finishes right after each dispatch. If the channel's ShareApi is missing
 * or its native API is not an IWXAPI, it closes without handling anything.
 */
package cn.briletia.share.entry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.briletia.share.ShareApi;
import cn.briletia.share.ShareApiManager;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareController;
import cn.briletia.share.ShareResult;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

public class WeixinEntryActivity extends Activity implements IWXAPIEventHandler {

	private ShareApi impl;
	private IWXAPI wxApi;

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any value of resp.errCode other than -2, -4 or 0 is reported as OVERTIME.
		ShareResult result = ShareResult.OVERTIME;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = ShareResult.CANCELED;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			result = ShareResult.FAILED;
			break;
		case BaseResp.ErrCode.ERR_OK:
			result = ShareResult.SUCCESS;
			break;
		}
		// Always reported as WEIXIN, timeline shares included; this matches
		// ShareBase.registerCallback, which files FRIEND_CIRCLE callbacks under WEIXIN.
		ShareController.getInstance(this).notifyResult(ShareChannel.WEIXIN,
				result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		impl = ShareApiManager.getInstance(this).getApi(this,
				ShareChannel.WEIXIN);
		if (impl == null || !(impl.getNativeApi() instanceof IWXAPI)) {
			finish();
		} else {
			wxApi = (IWXAPI) impl.getNativeApi();
			wxApi.handleIntent(getIntent(), this);
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stored so that later getIntent calls return the newest Intent.
		setIntent(intent);
		// Assumes onCreate has already set wxApi.
		wxApi.handleIntent(intent, this);
		finish();
	}

}
