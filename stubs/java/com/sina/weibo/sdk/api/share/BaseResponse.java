// Stand-in for the Weibo SDK's BaseResponse: errCode (WBConstants.ErrorCode) and errMsg.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
