// Stand-in for the Weibo SDK's ImageObject: b(Bitmap), or setImageObject(Bitmap) by its plain name, sets the image data.
package com.sina.weibo.sdk.api;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class ImageObject {
	public byte[] imageData;

	public void b(Bitmap bitmap) {
		imageData = toBytes(bitmap);
	}

	public void setImageObject(Bitmap bitmap) {
		b(bitmap);
	}

	static byte[] toBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
