/*
 * Receives the intent WeChat sends back after a share and hands it to the WeChat API held by the
 * factory's WEIXIN share object. It turns the response code into a ShareResult and reports it to
 * ShareController under WEIXIN. The activity finishes right after dispatching, so it stays open
 * only while the response is handled.
 */
package cn.briletia.share.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.briletia.share.IShareAPI;
import cn.briletia.share.ShareAPIFactory;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareController;
import cn.briletia.share.ShareResult;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * 从微信中间跳转回应用
 * 
 * 此类名称必须为WXEntryActivity
 * 
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private IShareAPI mApi;
	private IWXAPI mCoreApi;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mApi = ShareAPIFactory.getIns(this).getAPI(this, ShareChannel.WEIXIN);
		// If the factory has no WEIXIN object, or its core API is not an IWXAPI, the activity just
		// closes and no result is reported.
		if (mApi != null && mApi.getCoreAPI() instanceof IWXAPI) {
			mCoreApi = (IWXAPI) mApi.getCoreAPI();
			// 从微信返回后调用，处理微信发过来的消息。
			mCoreApi.handleIntent(getIntent(), this);
			finish();
		} else {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// Keeps getIntent() pointing at the newest intent from WeChat instead of the one that
		// first created the activity.
		setIntent(intent);
		mCoreApi.handleIntent(intent, this);
		finish();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// OVERTIME is the fallback for any errCode other than the three handled below, so unlisted
		// codes still report a result.
		ShareResult res = ShareResult.OVERTIME;
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			res = ShareResult.SUCCESS;
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			res = ShareResult.CANCELED;
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			res = ShareResult.FAILED;
			break;
		}

		// Always reported under WEIXIN, including friend-circle shares, which registered their
		// callback under that channel.
		ShareController.getInstance(this).notifyResult(ShareChannel.WEIXIN,
				res);
	}
}
