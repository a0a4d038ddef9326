package cn.briletia.common.cache;

import android.content.Context;
import android.util.Log;

import cn.briletia.common.codec.DigestUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The image cache: downloaded files on disk (the app's cache folder) and decoded bitmaps in memory
 * (ImageCache).
 */
public class ImageDiskCache {
	private static ImageDiskCache instance;
	private final File dir;

	private ImageDiskCache(Context context) {
		dir = new File(context.getCacheDir(), "images");
	}

	/**
	 * @param memoryBytes how many bytes of decoded images the memory cache keeps
	 */
	public static synchronized void init(Context context, int memoryBytes) {
		instance = new ImageDiskCache(context.getApplicationContext());
		ImageCache.getInstance().resize(memoryBytes);
	}

	/**
	 * Null until init.
	 */
	public static ImageDiskCache getInstance() {
		return instance;
	}

	private File fileFor(String url) {
		return new File(dir, DigestUtils.md5(url));
	}

	/**
	 * The downloaded file of the url, or null when it is not on disk.
	 */
	public File getCachedFile(String url) {
		File file = fileFor(url);
		return file.isFile() ? file : null;
	}

	/**
	 * Downloads the url into the disk cache unless it is there already (blocking: call it off the
	 * main thread).
	 */
	public File download(String url) throws IOException {
		File file = fileFor(url);
		if (file.isFile())
			return file;
		dir.mkdirs();
		File part = new File(dir, file.getName() + ".part");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(part);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
			} finally {
				out.close();
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		if (!part.renameTo(file))
			throw new IOException("cannot store " + file);
		Log.d("ImageDiskCache", "cached " + url);
		return file;
	}
}
