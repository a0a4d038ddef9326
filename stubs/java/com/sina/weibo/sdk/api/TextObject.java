// Stand-in for the Weibo SDK's TextObject: g the text (text by its plain name, which the share API copies to g).
package com.sina.weibo.sdk.api;

public class TextObject {
	public String g;
	public String text;
}
