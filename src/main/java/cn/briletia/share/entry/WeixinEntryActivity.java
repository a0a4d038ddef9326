package cn.briletia.share.entry;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.briletia.share.ShareApi;
import cn.briletia.share.ShareApiManager;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareController;
import cn.briletia.share.ShareResult;

/**
 * Weixin callback entry; every path through onCreate calls finish(), so this activity never stays
 * on screen.
 */
public class WeixinEntryActivity extends Activity implements com.tencent.mm.sdk.f.b_2 {

	private ShareApi impl;
	private com.tencent.mm.sdk.f.a_2 wxApi;

	@Override
	public void a(com.tencent.mm.sdk.d.a_2 req) {
	}

	@Override
	public void a(com.tencent.mm.sdk.d.b_2 resp) {
		// Any value of resp.a other than -2, -4 or 0 is reported as OVERTIME.
		ShareResult result = ShareResult.OVERTIME;
		switch (resp.a) {
		case -2:
			result = ShareResult.CANCELED;
			break;
		case -4:
			result = ShareResult.FAILED;
			break;
		case 0:
			result = ShareResult.SUCCESS;
			break;
		}
		ShareController.getInstance(this).notifyResult(ShareChannel.WEIXIN,
				result);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		impl = ShareApiManager.getInstance(this).getApi(this,
				ShareChannel.WEIXIN);
		// Without a Weixin native API of the expected type there is nothing to hand the intent to,
		// so the activity just closes.
		if (impl == null || !(impl.getNativeApi() instanceof com.tencent.mm.sdk.f.a_2)) {
			finish();
		} else {
			wxApi = (com.tencent.mm.sdk.f.a_2) impl.getNativeApi();
			wxApi.a(getIntent(), this);
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		wxApi.a(intent, this);
		finish();
	}

}
