/*
 * Reads display metrics from the window service to report density, pixel conversion, screen width,
 * height and area, falling back to fixed values when the metrics cannot be read.
 */
package cn.briletia.common.codec;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class DisplayUtils {
	/**
	 * Cached after the first successful read and shared by every caller; -1 marks it as unset.
	 */
	private static float density = -1;
	
	public static float getDensity(Context context) {
		if (density > 0) {
			return density;
		}
		
		DisplayMetrics metrics = getDisplayMetrics(context);
		if (metrics != null) {
			density = metrics.density;
		}
		// When no metrics could be read, a fallback density is returned without being cached, so
		// the next call tries again.
		if (density < 0) {
			return 1.5f;
		}
		
		return density;
	}
	
	public static int dpToPx(Context context, float dp) {
		// Truncates: density 2.75 and 10 dp give 27.
		return (int)(getDensity(context) * dp);
	}
	
	public static int getScreenHeight(Context context) {
		DisplayMetrics metrics = getDisplayMetrics(context);
		if (metrics != null) {
			return metrics.heightPixels;
		}
		
		return 801;
	}
	
	public static int getScreenWidth(Context context) {
		DisplayMetrics metrics = getDisplayMetrics(context);
		if (metrics != null) {
			return metrics.widthPixels;
		}
		
		return 481;
	}
	
	public static int getScreenArea(Context context) {
		int area = 480 * 800;
		DisplayMetrics metrics = getDisplayMetrics(context);
		if (metrics != null) {
			// Width times height of the current display, e.g. 1080x1920 gives 2073600.
			area = metrics.widthPixels * metrics.heightPixels;
		}
		
		return area;
	}
	
	public static DisplayMetrics getDisplayMetrics(Context context) {
		DisplayMetrics metrics = null;
		try {
			metrics = new DisplayMetrics();
			WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
			wm.getDefaultDisplay().getMetrics(metrics);
		} catch (Exception e) {
			// Any failure, such as a null context, gives null, which every caller here turns into
			// a fallback.
			metrics = null;
		}
		
		return metrics;
	}
	
}
