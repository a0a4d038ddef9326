// Stand-in for the Weixin SDK's WXMediaMessage: title, description, media object and thumbnail.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public class WXMediaMessage {
	/** A media object a message carries. */
	public interface IMediaObject {
	}

	public IMediaObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public void setThumbImage(Bitmap bitmap) {
		thumbData = toBytes(bitmap);
	}

	static byte[] toBytes(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
