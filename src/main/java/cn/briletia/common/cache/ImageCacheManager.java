package cn.briletia.common.cache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Images read from local files, kept in the memory cache by path.
 */
public class ImageCacheManager {
	private static ImageCacheManager instance;

	public static synchronized ImageCacheManager getInstance() {
		if (instance == null) {
			instance = new ImageCacheManager();
		}
		return instance;
	}

	/**
	 * The file's bitmap, or null when it cannot be read.
	 */
	public Bitmap getBitmap(String path) {
		Bitmap bitmap = ImageCache.getInstance().get(path);
		if (bitmap == null && path != null) {
			bitmap = BitmapFactory.decodeFile(path);
			ImageCache.getInstance().put(path, bitmap);
		}
		return bitmap;
	}
}
