// Stand-in for the Weixin SDK's obfuscated send-message request `com.tencent.mm.sdk.modelmsg.h`:
// a transaction, c the message, d the scene (0 chat, 1 timeline).
package com.tencent.mm.sdk.modelmsg;

public class h {
	public String a;
	public WXMediaMessage c;
	public int d;
}
