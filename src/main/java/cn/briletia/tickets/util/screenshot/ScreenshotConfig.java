/*
 * Holds one screenshot request as public fields with chainable setters. ScreenshotManager reads
 * these fields to size, decorate and save the composed image.
 */
package cn.briletia.tickets.util.screenshot;

import android.view.View;

import java.util.ArrayList;

public class ScreenshotConfig {

	public View view = null;
	public String title = null;
	/**
	 * Passed to MarkerBitmaps.saveBitmap when the shot is stored.
	 */
	public int quality = 60;
	/**
	 * A nonzero resource id takes precedence; backgroundColor is painted only when this is 0.
	 */
	public int backgroundResId;
	public int backgroundColor;

	public int topPadding = 0;
	public int horizontalPadding = 0;
	/**
	 * Each entry is one centered text line drawn above the content, and the number of entries sets
	 * the height of the text area.
	 */
	public ArrayList lines = new ArrayList();

	public int topBannerResId = 0;
	public int bottomBannerResId = 0;

	public ShotOverlay overlay = null;
	/**
	 * Only types 0, 1 and 2 make ScreenshotManager draw a stamp, so the default of -1 draws none.
	 */
	public int shotType = -1; 

	public ScreenshotConfig(View view, String title) {
		this.view = view;
		this.title = title;
	}

	public ScreenshotConfig setBackgroundResId(int id) {
		backgroundResId = id;
		return this;
	}

	public ScreenshotConfig setOverlay(ShotOverlay overlay) {
		this.overlay = overlay;
		return this;
	}

	/**
	 * Returned as a float because composeShot multiplies it with pixel heights; a null list counts
	 * as 0 lines.
	 */
	public float getLineCount() {
		return lines == null ? 0 : lines.size();
	}

	public ScreenshotConfig setQuality(int q) {
		quality = q;
		return this;
	}

	public ScreenshotConfig setHorizontalPadding(int horizontalPadding) {
		this.horizontalPadding = horizontalPadding;
		return this;
	}

	public ScreenshotConfig setTopPadding(int topPadding) {
		this.topPadding = topPadding;
		return this;
	}

	public ScreenshotConfig setShotType(int type) {
		this.shotType = type;
		return this;
	}
	
	public ScreenshotConfig setTopBannerResId(int id) {
		this.topBannerResId = id;
		return this;
	}
	
	public ScreenshotConfig setBottomBannerResId(int id) {
		this.bottomBannerResId = id;
		return this;
	}
}
