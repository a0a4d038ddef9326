/*
 * One drawable slice of a screenshot, backed by a laid-out view or a bitmap; when both are set,
 * the view is used. splitShot turns a config into parts: a single part for a plain view, or one
 * part per list row for a ListViewConfig. ScreenshotManager sizes the parts through the getters
 * and places them with draw.
 */
package cn.briletia.tickets.util.screenshot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ShotPart {
	
	protected View view = null;
	protected Bitmap bitmap = null;

	public static ShotPart fromView(View v) {
		ShotPart p = new ShotPart();
		p.view = v;
		return p;
	}

	public static ShotPart[] splitShot(ScreenshotConfig config) {
		ShotPart[] result = null;

		if (config != null && config.view != null) {
			if (config instanceof ListViewConfig) {
				View[] listItemViews = ((ListViewConfig) config)
						.getListItemViews();
				// An empty row list leaves the result null, which composeShot treats as nothing to
				// draw.
				if (listItemViews != null && listItemViews.length > 0) {
					int viewWidth = 0;
					int maxBlockHeight = 0;
					for (View v : listItemViews) {
						viewWidth = Math.max(viewWidth, v.getWidth());
					}

					// Rows are kept from the top until one more would pass the memory-based height
					// limit, and later rows are dropped. With a limit of 3000 and 800 px rows,
					// three rows (2400 px) are kept, since a fourth would reach 3200.
					if (viewWidth > 0) {
						maxBlockHeight = ScreenshotManager.computeMaxHeight(
								config.view.getContext(), viewWidth);
						int sumHeight = 0;
						int count = 0;

						for (View v : listItemViews) {
							if (sumHeight + v.getHeight() > maxBlockHeight) {
								break;
							}
							sumHeight += v.getHeight();
							count++;
						}

						if (count > 0 && sumHeight > 0) {

							result = new ShotPart[count];
							for (int i = 0; i < count; i++) {
								result[i] = ShotPart.fromView(listItemViews[i]);
							}
						}

					}
				}
			} else {
				result = new ShotPart[] { ShotPart.fromView(config.view) };
			}
		}

		return result;
	}

	public int getHeight() {
		int h = 0;
		if (view != null) {
			h = view.getHeight();
		} else if (bitmap != null) {
			h = bitmap.getHeight();
		}
		return h;
	}

	public void draw(Canvas canvas, float left, float top, Paint p) {
		if (canvas != null) {
			if (view != null) {
				// The canvas is translated so the view draws from its own origin, then restored so
				// that later drawing is not shifted.
				canvas.save();
				canvas.translate(left, top);
				view.draw(canvas);
				canvas.restore();
			} else if (bitmap != null) {
				canvas.drawBitmap(bitmap, left, top, p);
			}
		}
	}

	public int getWidth() {
		int w = 0;
		if (view != null) {
			w = view.getWidth();
		} else if (bitmap != null) {
			w = bitmap.getWidth();
		}
		return w;
	}
}
