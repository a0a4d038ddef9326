// Stand-in for the Weibo SDK's WeiboMultiMessage: the text, image and media (web page) objects of a message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {
	public TextObject textObject;
	public ImageObject imageObject;
	public WebpageObject mediaObject;
}
