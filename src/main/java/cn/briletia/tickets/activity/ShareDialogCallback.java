package cn.briletia.tickets.activity;

import android.content.Context;
import android.widget.Toast;

import cn.briletia.common.widget.ToastMaker;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareManager;
import cn.briletia.share.ShareRequest;
import cn.briletia.share.ShareSession;
import cn.briletia.share.ShareType;
import cn.briletia.tickets.model.ShareScene;
import cn.briletia.tickets.task.ShareTaskCallback;
import cn.briletia.tickets.task.ShareTaskResult;
import cn.briletia.tickets.util.ShareText;
import cn.briletia.tickets.util.screenshot.ScreenshotOptions;

class ShareDialogCallback extends ShareTaskCallback {
	final ShareDialogActivity activity;
	final ShareChannel shareChannel;

	ShareDialogCallback(ShareDialogActivity activity, ShareChannel shareChannel) {
		this.activity = activity;
		this.shareChannel = shareChannel;
	}
	
	/**
	 * The dialog activity finishes on every result, null or not. A toast shows only when a result
	 * message exists.
	 */
	@Override public void onShareResult(ShareTaskResult result) {
		if (result == null) {
			activity.finish();
		} else {
			String toast = getResultMessage(result);
			if (toast != null)
				ToastMaker.makeText(activity, toast, Toast.LENGTH_SHORT).show();
			activity.finish();
		}
	}

	@Override public void onScreenshotReady(ScreenshotOptions options[]) {
		// With no screenshot or no image path, this returns without finishing the activity.
		if (options == null || options.length <= 0) {
			return;
		}
		ScreenshotOptions screenshot = options[0];
		if (screenshot == null || screenshot.imagePath == null) {
			return;
		}

		ShareSession session = ShareManager.getInstance((Context) activity).createSession(activity,
				shareChannel);

		ShareRequest request = new ShareRequest(ShareType.IMAGE);

		// Only the nearby-details scene has its own stat event. Every other scene is counted as a
		// rank detail share.
		if (activity.scene == ShareScene.NEARBY_ILLEGAL_PARKING_DETAILS) {
			request.setStatEvent("SHARE_NEARBY_TICKET_DETAIL");
		} else {
			request.setStatEvent("SHARE_RANK_TICKET_DETAIL");
		}

		request.setContent(ShareText.getShareText()).setImagePath(
				screenshot.imagePath);
		session.share(request);

		// The dialog closes right after the request is handed to the session.
		activity.finish();
	}
}
