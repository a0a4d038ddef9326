/*
 * Shows the image at a url in three tiers: the shared memory cache, then a disk-cached file
 * decoded down to a fraction of the screen, then a download on a background thread whose bitmap is
 * posted back to the main thread. The url field records the latest request, and a posted result is
 * applied only if it still matches, so a reused view never shows an older url's image. Each bitmap
 * shown through show is put in the memory cache, so the next request for that url returns at once.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import cn.briletia.common.cache.ImageDiskCache;
import cn.briletia.common.cache.ImageCache;
import cn.briletia.common.codec.BitmapUtils;
import cn.briletia.common.codec.DisplayUtils;
import cn.briletia.tickets.Styleable;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * An ImageView that shows the image at a url, through the image cache: from memory, else from
 * the disk cache, else downloaded on a background thread.
 */
public class AsyncImageView extends ImageView {
	/**
	 * Shared by every instance: at most two downloads run at once, and the rest wait in the queue.
	 */
	private static final ExecutorService LOADER = Executors.newFixedThreadPool(2);
	/**
	 * Download results come back through this, since the view may only be changed on the main
	 * thread.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * Resource ids, 0 when the attribute is absent; the loading image is skipped when 0, but for a
	 * null url the failure id is set even when 0.
	 */
	private int loadingImageResource;
	private int loadFailedImageResource;
	/** The url this view shows now; a late download for another url is dropped. */
	private String url;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.AsyncImageView, defStyle, 0);
		loadingImageResource = a.getResourceId(Styleable.AsyncImageView_loadingImageResource, 0);
		loadFailedImageResource = a.getResourceId(Styleable.AsyncImageView_loadFailedImageResource, 0);
		// -1 means the attribute is absent; any other value indexes ScaleType.values() in
		// declaration order, so 0 is MATRIX.
		int scaleType = a.getInt(Styleable.AsyncImageView_scaleType, -1);
		if (scaleType >= 0)
			setScaleType(ScaleType.values()[scaleType]);
		String imageUrl = a.getString(Styleable.AsyncImageView_imageUrl);
		// Recycled before loading, since the url has already been read out.
		a.recycle();
		if (imageUrl != null)
			setImageUrlAndLoad(imageUrl);
	}

	public void setImageUrlAndLoad(String url) {
		loadImage(url, 1.0f);
	}

	/**
	 * @param screenFraction the image is decoded no larger than the screen divided by this (2 is
	 *            half the screen's width and height; callers pass 3 in lists, 2 in details)
	 */
	public void loadImage(final String url, float screenFraction) {
		// Set before either early return, so a download still pending for an earlier url is
		// dropped even when this call ends on the null or cache path.
		this.url = url;
		if (url == null) {
			setImageResource(loadFailedImageResource);
			return;
		}
		Bitmap cached = ImageCache.getInstance().get(url);
		if (cached != null) {
			setImageBitmap(cached);
			return;
		}
		// The bound the decoder samples down to; e.g. a 1080x1920 screen with fraction 3 gives
		// 360x640.
		final int width = (int) (DisplayUtils.getScreenWidth(getContext()) / screenFraction);
		final int height = (int) (DisplayUtils.getScreenHeight(getContext()) / screenFraction);
		final ImageDiskCache cache = ImageDiskCache.getInstance();
		File file = cache.getCachedFile(url);
		// A disk hit is decoded on the main thread; a failed decode returns null, and show then
		// falls through to a fresh download.
		if (file != null && show(url, BitmapUtils.loadSampledBitmap(file.getPath(), width, height)))
			return;
		if (loadingImageResource != 0)
			setImageResource(loadingImageResource);
		LOADER.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					// Any exception from the download or decode leaves bitmap null, which the
					// posted task treats as a failure.
					File file = cache.download(url);
					bitmap = BitmapUtils.loadSampledBitmap(file.getPath(), width, height);
				} catch (Exception e) {
					Log.w("AsyncImageView", "load failed: " + url, e);
				}
				final Bitmap result = bitmap;
				MAIN.post(new Runnable() {
					@Override
					public void run() {
						// If the view has moved to another url, nothing happens; otherwise a
						// bitmap is cached and shown, and null shows the failure image if one is
						// set, leaving the loading image in place if not.
						if (url.equals(AsyncImageView.this.url) && !show(url, result)
								&& loadFailedImageResource != 0)
							setImageResource(loadFailedImageResource);
					}
				});
			}
		});
	}

	/**
	 * Returns false without touching the view on null; on success the cache is filled before
	 * display.
	 */
	private boolean show(String url, Bitmap bitmap) {
		if (bitmap == null)
			return false;
		ImageCache.getInstance().put(url, bitmap);
		setImageBitmap(bitmap);
		return true;
	}
}
