// Stand-in for the Weixin SDK's IWXAPIEventHandler (receives requests and responses); as the obfuscated
// handler com.tencent.mm.sdk.f.b it hands what the obfuscated API delivers on under the plain names.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.f.b_2;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler extends b_2 {
	void onReq(BaseReq req);

	void onResp(BaseResp resp);

	default void a(com.tencent.mm.sdk.d.a_2 req) {
		onReq(new BaseReq());
	}

	default void a(com.tencent.mm.sdk.d.b_2 resp) {
		BaseResp plain = new BaseResp();
		plain.errCode = resp.a;
		onResp(plain);
	}
}
