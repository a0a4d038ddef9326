// Stand-in for the Weixin SDK's BaseReq: a request Weixin hands to the app.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
