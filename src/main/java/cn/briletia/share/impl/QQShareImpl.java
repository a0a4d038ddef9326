/*
 * Shares a ShareRequest to QQ through the Tencent SDK. The constructor creates the Tencent
 * instance and QQShare. shareWithListener checks that QQ is installed, maps the request into the
 * SDK's parameter Bundle and starts a QQShareTask on a new thread. The SDK's answer flows from
 * QQUiListener through QQResultTask on the UI thread to ShareController, which calls the listener
 * registered here. Failures before the send call the listener directly and return false.
 */
package cn.briletia.share.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.briletia.common.codec.PackageUtils;
import cn.briletia.common.codec.StringUtils;
import cn.briletia.share.AppConfig;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareImage;
import cn.briletia.share.ShareListener;
import cn.briletia.share.ShareRequest;
import cn.briletia.share.ShareType;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.Tencent;

public class QQShareImpl extends ShareBase {

	private Tencent tencentApi;
	QQShare qqShare;

	public QQShareImpl(Activity activity) {
		super(activity);
		initApi();
	}

	/**
	 * Needs a live activity. Any SDK exception leaves tencentApi or qqShare null, and
	 * shareWithListener retries this once before it fails.
	 */
	private void initApi() {
		Activity activity = getActivity();

		if (activity != null) {
			try {
				tencentApi = Tencent.createInstance(AppConfig.getInstance().getQqAppId(),
						activity.getApplicationContext());
				if (tencentApi != null)
					qqShare = new QQShare(activity,
							tencentApi.getQQToken());
			} catch (Exception e) {
				Log.e("QQShareImpl", "Init Failed", e);
			}
		}
	}

	@Override
	public Object getNativeApi() {
		return tencentApi;
	}

	public boolean isQqInstalled(Context context) {
		return PackageUtils.isInstalled(context, ShareChannel.QQ.packageName);
	}

	@Override
	public boolean shareWithListener(ShareRequest shareRequest,
			ShareListener listener) {
		// A null listener falls back to the toast listener from ShareBase.
		if (listener == null)
			listener = callback;
		// The request's stat event is the tracking id passed to listeners; it is null when there is
		// no request.
		String trackingId = shareRequest==null?null:shareRequest.getStatEvent();
		// This check runs first, so a missing QQ app reports onError even when the request is
		// null.
		if (!isQqInstalled(getAppContext())) {
			listener.onError(getChannel(), trackingId);
			Log.d("QQShareImpl", "qq not installed or version too old. ");
			return false;
		}

		Activity activity = getActivity();
		if (shareRequest == null || activity == null) {
			listener.onFailed(getChannel(), trackingId);
			Log.d("QQShareImpl", "qq get activity ref failed.");
			return false;
		}

		Bundle params = new Bundle();
		ShareChannel channel = getChannel();
		String title = shareRequest.getTextFor(channel);
		String summary = shareRequest.getContentFor(channel);
		String targetUrl = shareRequest.getUrlFor(channel);
		ShareImage image = shareRequest.getImageFor(channel);

		ShareType shareType = shareRequest.getTypeFor(channel);

		// request type: 5 for an image share, 1 otherwise
		int reqType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
		// Types other than IMAGE and WEBVIEW keep the default request type.
		if (shareType != null) {
			switch (shareType) {
			case IMAGE:
				reqType = QQShare.SHARE_TO_QQ_TYPE_IMAGE;
				break;
			case WEBVIEW:
				reqType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
				break;
			}
		}

		params.putInt("req_type", reqType);
		params.putString("appName", AppConfig.getInstance().getAppName());
		params.putInt("cflag", 0);

		if (StringUtils.isNotEmpty(title))
			params.putString("title", title);

		if (StringUtils.isNotEmpty(summary))
			params.putString("summary", summary);

		if (StringUtils.isNotEmpty(targetUrl))
			params.putString("targetUrl", targetUrl);

		// For an image share, a local path goes in as imageLocalUrl. Otherwise a path takes
		// priority over a URL for imageUrl, and an image with neither adds nothing.
		if (image != null) {
			if (reqType == QQShare.SHARE_TO_QQ_TYPE_IMAGE
					&& StringUtils.isNotEmpty(image.path)) {
				params.putString("imageLocalUrl", image.path);
			} else if (StringUtils.isNotEmpty(image.path))
				params.putString("imageUrl", image.path);
			else if (StringUtils.isNotEmpty(image.url))
				params.putString("imageUrl", image.url);
		}

		// Retries initialisation once, covering a constructor attempt that failed or found no
		// activity.
		if (qqShare == null) {
			initApi();
			if (qqShare == null) {
				listener.onFailed(channel, trackingId);
				Log.d("QQShareImpl", "qq init failed.");
				return false;
			}
		}

		// Returns true as soon as the task is started; the real outcome arrives later through the
		// registered callback.
		new Thread(new QQShareTask(this, activity, params)).start();

		registerCallback(listener, trackingId);

		return true;
	}

	@Override
	public ShareChannel getChannel() {
		return ShareChannel.QQ;
	}
}
