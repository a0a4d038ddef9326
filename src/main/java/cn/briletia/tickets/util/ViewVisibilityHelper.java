/*
 * Shows or hides views from boolean preferences in which true means hidden. The lazily created
 * shared instance keeps only the application context.
 */
package cn.briletia.tickets.util;

import android.content.Context;
import android.view.View;

public class ViewVisibilityHelper {

	private static ViewVisibilityHelper instance;
	private Context appContext;

	public ViewVisibilityHelper(Context context) {
		appContext = context.getApplicationContext();
	}

	public static ViewVisibilityHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ViewVisibilityHelper(context);
		}

		return instance;
	}

	// the stored preference marks the view as hidden
	public void applyVisibility(View v, String prefKey) {
		boolean isShown = true;
		// A missing key defaults to true, so the view stays hidden until saveVisibility stores
		// false for its key.
		if (PrefsUtil.getBooleanPref(appContext, prefKey, true)) {
			isShown = false;
		}

		if (v != null) {
			v.setVisibility(isShown ? View.VISIBLE : View.GONE);
		}
	}

	public void saveVisibility(View v, String prefKey, boolean checked) {
		if (v != null) {
			v.setVisibility(checked ? View.VISIBLE : View.GONE);
			// Stores the inverse of checked so that applyVisibility reads it back under the same
			// true-means-hidden rule.
			PrefsUtil.putBooleanPref(appContext, prefKey, !checked);
		}
	}

}
