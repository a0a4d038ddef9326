// Stand-in for the Weibo SDK's obfuscated send-message request `com.sina.weibo.sdk.api.a.k`: a transaction, b the message.
package com.sina.weibo.sdk.api.a;

public class k {
	public String a;
	public com.sina.weibo.sdk.api.h b;
}
