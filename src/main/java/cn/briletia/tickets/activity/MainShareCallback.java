/*
 * Handles the screenshot result for a share started from MainActivity. When capture succeeds, the
 * first screenshot is shared as an image to the chosen channel. The analytics event depends on
 * whether the main screen is in nearby mode. When there is a result, onResult only shows an error
 * toast, and only if getErrorMessage returns one.
 */
package cn.briletia.tickets.activity;

import android.widget.Toast;

import cn.briletia.common.widget.ToastUtils;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareApi;
import cn.briletia.share.ShareApiManager;
import cn.briletia.share.ShareRequest;
import cn.briletia.share.ShareType;
import cn.briletia.tickets.request.ScreenshotResult;
import cn.briletia.tickets.request.ScreenshotResultListener;
import cn.briletia.tickets.util.ShareText;
import cn.briletia.tickets.util.screenshot.ScreenshotConfig;

class MainShareCallback extends ScreenshotResultListener {
	final MainActivity activity;
	final ShareChannel shareChannel;

	MainShareCallback(MainActivity activity, ShareChannel shareChannel) {
		this.activity = activity;
		this.shareChannel = shareChannel;
	}
	
	@Override public void onResult(ScreenshotResult result) {
		if (result != null) {
			String toast = getErrorMessage(result);
			if (toast != null)
				ToastUtils.makeText(activity.context, toast, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Only the first config is used; an empty array, a null first entry or a null title ends the
	 * call with nothing shared.
	 */
	@Override public void onSuccess(ScreenshotConfig options[]) {
		if (options == null || options.length <= 0) {
			return;
		}
		ScreenshotConfig screenshot = options[0];
		if (screenshot == null || screenshot.title == null) {
			return;
		}

		ShareApi session = ShareApiManager.getInstance(activity).getApi(activity,
				shareChannel);

		ShareRequest request = new ShareRequest(ShareType.IMAGE);

		// Any mode other than MODE_NEARBY is counted as the rank event.
		if (activity.mode == TabMode.MODE_NEARBY) {
			request.setStatEvent("SHARE_NEARBY_TICKET_MAIN");
		} else {
			request.setStatEvent("SHARE_RANK_TICKET_MAIN");
		}

		// The screenshot config's title field is what is passed as the image path.
		request.setContent(ShareText.getShareText()).setImagePath(
				screenshot.title);
		session.share(request);
	}
}
