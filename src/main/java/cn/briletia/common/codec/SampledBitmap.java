/*
 * Holds a decoded bitmap together with the inSampleSize factor that was used to decode it.
 */
package cn.briletia.common.codec;

import android.graphics.Bitmap;

public class SampledBitmap {
	private Bitmap bitmap;
	private int sampleSize;
	
	public SampledBitmap(Bitmap bitmap, int sample) {
		this.bitmap = bitmap;
		sampleSize = sample;
	}
	
	public Bitmap getBitmap() {
		return bitmap;
	}
}
