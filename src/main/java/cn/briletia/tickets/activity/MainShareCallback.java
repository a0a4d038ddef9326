package cn.briletia.tickets.activity;

import android.content.Context;
import android.widget.Toast;

import cn.briletia.common.widget.ToastMaker;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareManager;
import cn.briletia.share.ShareRequest;
import cn.briletia.share.ShareSession;
import cn.briletia.share.ShareType;
import cn.briletia.tickets.task.ShareTaskCallback;
import cn.briletia.tickets.task.ShareTaskResult;
import cn.briletia.tickets.util.ShareText;
import cn.briletia.tickets.util.screenshot.ScreenshotOptions;

/**
 * Unlike ShareDialogCallback, this callback never finishes the activity. Toasts use
 * activity.context.
 */
class MainShareCallback extends ShareTaskCallback {
	final MainActivity activity;
	final ShareChannel shareChannel;

	MainShareCallback(MainActivity activity, ShareChannel shareChannel) {
		this.activity = activity;
		this.shareChannel = shareChannel;
	}
	
	@Override public void onShareResult(ShareTaskResult result) {
		if (result != null) {
			String toast = getResultMessage(result);
			if (toast != null)
				ToastMaker.makeText(activity.context, toast, Toast.LENGTH_SHORT).show();
		}
	}

	@Override public void onScreenshotReady(ScreenshotOptions options[]) {
		// With no screenshot or no image path, nothing is shared and no message is shown.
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

		// Any mode other than MODE_NEARBY is counted as a rank share.
		if (activity.mode == MapMode.MODE_NEARBY) {
			request.setStatEvent("SHARE_NEARBY_TICKET_MAIN");
		} else {
			request.setStatEvent("SHARE_RANK_TICKET_MAIN");
		}

		request.setContent(ShareText.getShareText()).setImagePath(
				screenshot.imagePath);
		session.share(request);
	}
}
