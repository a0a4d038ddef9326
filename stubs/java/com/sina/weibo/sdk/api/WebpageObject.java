// Stand-in for the Weibo SDK's WebpageObject: a the link, c the identifier, d title, e description;
// a(Bitmap) sets the thumbnail. By their plain names: actionUrl, identify, title, description, setThumbImage(Bitmap).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
	public String a;
	public String c;
	public String d;
	public String e;
	public byte[] thumbData;
	public String actionUrl;
	public String identify;
	public String title;
	public String description;

	public void a(Bitmap bitmap) {
		thumbData = ImageObject.toBytes(bitmap);
	}

	public void setThumbImage(Bitmap bitmap) {
		a(bitmap);
	}
}
