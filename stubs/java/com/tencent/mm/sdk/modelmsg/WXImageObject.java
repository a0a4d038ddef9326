// Stand-in for the Weixin SDK's WXImageObject: an image given as bitmap data or a file path.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;
	public String imagePath;

	public WXImageObject() {
	}

	public WXImageObject(Bitmap bitmap) {
		imageData = WXMediaMessage.toBytes(bitmap);
	}

	public void setImagePath(String path) {
		imagePath = path;
	}
}
