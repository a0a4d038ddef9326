/*
 * Creates toasts without showing them, leaving show to the caller.
 */
package cn.briletia.common.widget;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes the toast; the caller shows it.
 */
public class ToastUtils {

	/**
	 * Uses the short duration.
	 */
	public static Toast makeText(Context context, String text) {
		return makeText(context, text, Toast.LENGTH_SHORT);
	}

	public static Toast makeText(Context context, String text, int duration) {
		return Toast.makeText(context, text, duration);
	}
}
