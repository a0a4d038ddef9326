package cn.briletia.common.codec;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BrowserUtils {

	/**
	 * Opens the url in the browser, as a new task (an Activity or the application context).
	 */
	public static void openUrl(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
