// Stand-in for the Weibo SDK's WebpageObject: the link (actionUrl), identifier, title, description and
// thumbnail (setThumbImage).
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

public class WebpageObject {
	public String actionUrl;
	public String identify;
	public String title;
	public String description;
	public byte[] thumbData;

	public void setThumbImage(Bitmap bitmap) {
		thumbData = ImageObject.toBytes(bitmap);
	}
}
