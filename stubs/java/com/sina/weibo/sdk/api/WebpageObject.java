// Stand-in for the Weibo SDK's WebpageObject: a the link, c the identifier, d title, e description;
// a(Bitmap) sets the thumbnail.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
	public String a;
	public String c;
	public String d;
	public String e;
	public byte[] thumbData;

	public void a(Bitmap bitmap) {
		thumbData = ImageObject.toBytes(bitmap);
	}
}
