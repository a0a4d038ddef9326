/*
 * Handles the screenshot result for a share started from ShareDialogActivity. When capture
 * succeeds, the first screenshot is shared as an image to the chosen channel, and the analytics
 * event depends on the activity's page type. Every onResult call finishes the activity, after
 * showing an error toast if getErrorMessage returns one.
 */
package cn.briletia.tickets.activity;

import android.widget.Toast;

import cn.briletia.common.widget.ToastUtils;
import cn.briletia.share.ShareApi;
import cn.briletia.share.ShareApiManager;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareRequest;
import cn.briletia.share.ShareType;
import cn.briletia.tickets.model.ShareScene;
import cn.briletia.tickets.request.ScreenshotResult;
import cn.briletia.tickets.request.ScreenshotResultListener;
import cn.briletia.tickets.util.ShareText;
import cn.briletia.tickets.util.screenshot.ScreenshotConfig;

class ShareDialogCallback extends ScreenshotResultListener {
	final ShareDialogActivity activity;
	final ShareChannel shareChannel;

	ShareDialogCallback(ShareDialogActivity activity, ShareChannel shareChannel) {
		this.activity = activity;
		this.shareChannel = shareChannel;
	}
	
	@Override public void onResult(ScreenshotResult result) {
		if (result == null) {
			activity.finish();
		} else {
			String toast = getErrorMessage(result);
			if (toast != null)
				ToastUtils.makeText(activity, toast, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}

	@Override public void onSuccess(ScreenshotConfig options[]) {
		// These early returns leave the activity open; only a completed share request reaches
		// finish below.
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

		// Any page type other than the nearby details scene is counted as the rank event.
		if (activity.pageType == ShareScene.NEARBY_ILLEGAL_PARKING_DETAILS) {
			request.setStatEvent("SHARE_NEARBY_TICKET_DETAIL");
		} else {
			request.setStatEvent("SHARE_RANK_TICKET_DETAIL");
		}

		// The screenshot config's title field is what is passed as the image path.
		request.setContent(ShareText.getShareText()).setImagePath(
				screenshot.title);
		session.share(request);

		activity.finish();
	}
}
