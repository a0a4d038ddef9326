// Stand-in for the Weibo SDK's obfuscated download listener `com.sina.weibo.sdk.api.a.f`: a() when the Weibo
// download is cancelled or fails.
package com.sina.weibo.sdk.api.a;

public interface f {
	void a();
}
