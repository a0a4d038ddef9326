// Stand-in for the Weixin SDK's BaseResp: errCode, the result of a request (0 success, -2 cancelled,
// -4 failed).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
		int ERR_AUTH_DENIED = -4;
	}

	public int errCode;
}
