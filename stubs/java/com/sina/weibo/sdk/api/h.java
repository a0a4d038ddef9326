// Stand-in for the Weibo SDK's obfuscated message `com.sina.weibo.sdk.api.h`: a text, b image, c web page.
package com.sina.weibo.sdk.api;

public class h {
	public TextObject a;
	public ImageObject b;
	public WebpageObject c;
}
