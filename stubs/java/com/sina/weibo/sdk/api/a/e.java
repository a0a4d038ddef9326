// Stand-in for the Weibo SDK's obfuscated response `com.sina.weibo.sdk.api.a.e`: b the code (0 ok, 1 cancelled,
// 2 failed), c the error message.
package com.sina.weibo.sdk.api.a;

public class e {
	public int b;
	public String c;
}
