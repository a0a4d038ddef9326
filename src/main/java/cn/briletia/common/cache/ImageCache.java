package cn.briletia.common.cache;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * Decoded images in memory, by url (or file path), bounded by their byte size.
 */
public class ImageCache {
	private static ImageCache instance;
	private final LruCache<String, Bitmap> bitmaps;

	private ImageCache(int maxBytes) {
		bitmaps = new LruCache<String, Bitmap>(maxBytes) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getByteCount();
			}
		};
	}

	/**
	 * Until ImageDiskCache.init sets the size, the cache holds 4 MiB.
	 */
	public static synchronized ImageCache getInstance() {
		if (instance == null) {
			instance = new ImageCache(4 * 1024 * 1024);
		}
		return instance;
	}

	void resize(int maxBytes) {
		bitmaps.resize(maxBytes);
	}

	/**
	 * The image in memory, or null.
	 */
	public Bitmap get(String url) {
		return url == null ? null : bitmaps.get(url);
	}

	public void put(String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			bitmaps.put(url, bitmap);
		}
	}
}
