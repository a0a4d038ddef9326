/*
 * Builds one bitmap from a screenshot config and saves it. captureShot has ShotPart split the
 * target view into parts, and composeShot stacks those parts vertically below an optional top
 * banner and centered text lines. It then adds the background, bottom banner, overlay and type
 * stamp. The result is saved under the title and recycled. The shared instance keeps only the
 * application context, which is used to decode resources.
 */
package cn.briletia.tickets.util.screenshot;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Debug;

import cn.briletia.common.codec.DisplayUtils;
import cn.briletia.common.codec.Logger;
import cn.briletia.tickets.util.MarkerBitmaps;
import cn.briletia.tickets.util.PrefsUtil;

import java.io.File;
import java.util.Iterator;

public class ScreenshotManager {

	private Context appContext;
	private static ScreenshotManager instance;
	private static String logTag = "ScreenShot";

	/**
	 * Shot files go in a shots folder under the app directory; getShotPath only builds the path.
	 */
	private final static String shotsDir = PrefsUtil.APP_DIR + "/shots";

	private ScreenshotManager(Context context) {
		appContext = context.getApplicationContext();
	}

	public static ScreenshotManager getInstance(Context context) {
		if (instance == null) {
			instance = new ScreenshotManager(context);
		}

		return instance;
	}

	public static String getShotPath(String fileName) {
		return new File(shotsDir, fileName).getAbsolutePath();
	}
	
	private void drawStamp(Canvas canvas, ScreenshotConfig config) {
		// only shot types 0, 1 and 2 get a stamp
		if(config.shotType == 1 
				|| config.shotType == 0
				|| config.shotType == 2) {
			// Any bitmap the helper returns is recycled at once, so it must not be kept elsewhere.
			Bitmap stamp = MarkerBitmaps.drawStamp(appContext, canvas, config);
			if(stamp != null && !stamp.isRecycled())
				stamp.recycle();
		}
	}
	

	public static int computeMaxHeight(Context context, int width) {

		Runtime r = Runtime.getRuntime();
		long free = 0;
		if (r != null) {
			// Free memory is estimated as the VM heap limit minus the native heap in use; the 4
			// below is bytes per ARGB_8888 pixel.
			free = r.maxMemory() - Debug.getNativeHeapAllocatedSize();
		}
		Logger.info(logTag, "availMem : " + (free >> 20));

		// keep a long screenshot under 30% of the available memory
		int maxHeight = Math.min(
				(int) ((float) free * 0.3f / (width * 4)),
				DisplayUtils.getScreenWidth(context) * 3);
		// Example: 200 MiB free and a width of 1080 give 62,914,560 / 4,320 ≈ 14,563 rows, so on a
		// 1080-wide screen the cap of 3 × 1080 = 3,240 wins.
		Logger.info(logTag, "maxHeight: " + maxHeight);
		return maxHeight;
	}
	
	private int measureTextWidth(Paint paint, String str) {
		return (int) paint.measureText(str);
	}

	private int getTextHeight(Paint paint) {
		Paint.FontMetrics fm = paint.getFontMetrics();
		// Ascent is negative, so descent minus ascent gives the full positive line height.
		return (int) (fm.descent - fm.ascent);
	}

	public boolean captureShot(ScreenshotConfig config) {
		boolean result = false;

		// Without a view or title nothing is captured. A null split result also returns false,
		// because composeShot then returns null.
		if (config != null && config.view != null && config.title != null) {

			// split shot
			ShotPart[] shotParts = ShotPart.splitShot(config);
			// compose shot
			Bitmap bitmap = composeShot(config, shotParts);

			// save shot
			if (bitmap != null) {
				MarkerBitmaps.saveBitmap(config.title, bitmap,
						config.quality);
				// The full-size bitmap is freed right after saving; callers get only the boolean.
				bitmap.recycle();
				result = true;
			}
		}

		return result;
	}

	public Bitmap composeShot(ScreenshotConfig config, ShotPart[] shotParts) {
		Bitmap bitmap = null;
		if (config != null && config.title != null && shotParts != null && shotParts.length > 0) {
			Paint p = null;
			float density = DisplayUtils.getDensity(appContext);
			// All spacing is scaled by density; at density 3 this gives a 60 px border, a 30 px
			// stamp gap, a 6 px line gap and 45 px text.
			float borderSpace = 20 * density;
			float stampSpace = 10 * density;
			float textSpace = 2 * density;
			p = new Paint();
			p.setAntiAlias(true);
			p.setColor(Color.WHITE);
			p.setTextSize(15 * density);
			int totalHeight = 0;
			int maxWidth = 0;

			// Parts are stacked vertically, so their heights add up while the width is that of the
			// widest part.
			for (ShotPart part : shotParts) {
				totalHeight += part.getHeight();
				maxWidth = Math.max(maxWidth, part.getWidth());
			}

			// Parts with zero size, such as views that have not been laid out, leave the bitmap
			// null.
			if (totalHeight > 0 && maxWidth > 0) {

				if (config.horizontalPadding > 0) {
					maxWidth += config.horizontalPadding * 2;
				}

				int contentAreaHeight = totalHeight;

				if (config.topPadding > 0) {
					// topPadding is counted twice, once above and once below the content.
					contentAreaHeight += config.topPadding * 2;
				}

				int textHeight = getTextHeight(p);
				float textAreaHeight = (textHeight + textSpace)
						* config.getLineCount();
				// Example: parts totalling 1000 px, topPadding 20 and 2 lines of 20 px text with a
				// 2 px gap give 1000 + 40 + 44 = 1084 before banners.
				totalHeight = (int) (contentAreaHeight + textAreaHeight);

				Bitmap stamp = null;
				Bitmap topbarStamp = null;
				if (config.bottomBannerResId != 0) {
					stamp = BitmapFactory.decodeResource(appContext
							.getResources(), config.bottomBannerResId);
				}

				if (config.topBannerResId != 0) {
					topbarStamp = BitmapFactory.decodeResource(appContext
							.getResources(), config.topBannerResId);
				}

				if (stamp != null) {
					// The bottom banner reserves its own height plus stampSpace at the bottom
					// edge.
					totalHeight += stamp.getHeight() + stampSpace;
				}

				if (topbarStamp != null) {
					totalHeight += topbarStamp.getHeight();
				}

				bitmap = Bitmap.createBitmap(maxWidth, totalHeight,
						Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bitmap);
				
				// The background image is stretched over the whole canvas, banners included.
				if (config.backgroundResId != 0) {
					Bitmap bmp = BitmapFactory.decodeResource(appContext
							.getResources(), config.backgroundResId);
					if (bmp != null) {
						Rect src = new Rect(0, 0, bmp.getWidth(), bmp.getHeight());
						Rect dst = new Rect(0, 0, maxWidth, totalHeight);
						canvas.drawBitmap(bmp, src, dst, p);
					}
				} else {
					canvas.drawColor(config.backgroundColor);
				}
				
				if (stamp != null) {
					int stampWidth = stamp.getWidth();
					int stampHeight = stamp.getHeight();
					// The bottom banner sits borderSpace from the right edge and stampSpace above
					// the bottom.
					canvas
							.drawBitmap(stamp, maxWidth - stampWidth
									- borderSpace, totalHeight - stampHeight
									- stampSpace, p);
					stamp.recycle();
				}

				int topbarStampHeight = 0;
				if (topbarStamp != null) {
					Logger.info("draw top banner");
					topbarStampHeight = topbarStamp.getHeight();
					Rect src = new Rect(0, 0, topbarStamp.getWidth(), topbarStamp.getHeight());
					// The top banner is stretched to the full canvas width but keeps its own
					// height.
					Rect dst = new Rect(0, 0, maxWidth, topbarStamp.getHeight());
					Logger.info("top banner height = " + topbarStamp.getHeight());
					canvas.drawBitmap(topbarStamp, src, dst, p);
					topbarStamp.recycle();
				}
				
				float currentHeight;
				if (config.getLineCount() > 0) {
					// text baselines are counted from the top edge, not below the top banner
					float textBaseline = config.topPadding + textSpace;
					Iterator<String> it = config.lines.iterator();
					while (it.hasNext()) {
						String str = it.next();
						int x = (maxWidth - measureTextWidth(p, str)) / 2;
						textBaseline += (textHeight + textSpace);
						canvas.drawText(str, x, textBaseline, p);
					}
					// The parts start at the last baseline, shifted down by the height of the top
					// banner.
					currentHeight = topbarStampHeight + textBaseline;
				} else {
					currentHeight = config.topPadding + topbarStampHeight;
				}

				for (ShotPart part : shotParts) {
					int partHeight = part.getHeight();
					// Each part is centered horizontally within the padded width.
					part.draw(canvas,
							(maxWidth - part.getWidth()) / 2,
							currentHeight, p);
					currentHeight += partHeight;
				}

				if (config.overlay != null) {
					// The overlay is placed at the content's top-left corner, past the padding,
					// top banner and text area, plus its own offsets.
					config.overlay.draw(canvas, config.horizontalPadding + config.overlay.offsetX,
							topbarStampHeight + config.topPadding + textAreaHeight
									+ config.overlay.offsetY, p);
				}
				
				// Drawn last, so the stamp sits above every other layer.
				drawStamp(canvas, config);
			}
		}

		return bitmap;
	}
}
