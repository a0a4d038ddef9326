/*
 * Shares content to QQ through the Tencent SDK. init builds the Tencent instance and the QQShare
 * helper from the host activity and logs any exception, leaving them null. sendMessage checks QQ
 * availability, the content and the activity, builds the share Bundle, retries init if needed,
 * then starts shareToQQ on a new thread and registers the callbacks under QQ. The SDK listener
 * posts its outcome to the activity's UI thread, where ShareController.notifyResult(QQ) delivers
 * it.
 */
package cn.briletia.share.apis;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import cn.briletia.common.codec.PackageUtils;
import cn.briletia.common.codec.StringUtils;
import cn.briletia.share.ShareCallbacks;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareConfig;
import cn.briletia.share.ShareController;
import cn.briletia.share.ShareResult;
import cn.briletia.share.ShareEntity;

import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class QQShareImpl extends BaseShareAPI {

	private static final String TAG = "QQShareImpl";

	
	
	@Override
	public Object getCoreAPI() {
		return mTencent;
	}



	/**
	 * Null until init succeeds, and it stays null if the SDK throws during creation.
	 */
	private Tencent mTencent;

	private QQShare mQQShare;

	private void init() {
		final Activity act = getHostActivity();
		
		if (act != null) {
			try {
				mTencent = Tencent.createInstance(ShareConfig.getConfig()
						.qqAppKey(), act.getApplicationContext());
				if (mTencent != null) {
					mQQShare = new QQShare(act, mTencent.getQQToken());
				}
			} catch (Exception e) {
				Log.e(TAG, "Init Failed", e);
			}
		}
	}

	public QQShareImpl(Activity activity) {
		super(activity);
		init();
	}

	@Override
	public boolean checkShareAvaliable(Context context) {
		return PackageUtils.isInstalled(context,
				ShareChannel.QQ.packageName);
	}

	@Override
	public boolean sendMessage(ShareEntity content, ShareCallbacks callbacks) {
		boolean sendOk = false;
		if (callbacks == null) {
			callbacks = mDefaultShareCallback;
		}
		// A null content gives a null token, which is still passed to the callbacks.
		String token = content == null ? null : content.getToken();
		// 1.检查QQ是否存在或版本过低
		if (!checkShareAvaliable(getAppContext())) {
			callbacks.onChannelUnavaliable(getChannel(), token);
			Log.d(TAG, "qq not installed or version too old. ");
			return sendOk;
		}

		final Activity act = getHostActivity();
		if (content == null || act == null) {
			callbacks.onFailed(getChannel(), token);
			Log.d(TAG, "qq get activity ref failed.");
			return sendOk;
		}

		final Bundle params = new Bundle();

		ShareChannel qq = getChannel();
		String title = content.getTitle(qq);
		String summary = content.getSummary(qq);
		String url = content.getUrl(qq);
		ShareEntity.Image image = content.getImage(qq);
		ShareEntity.Type type = content.getType(qq);
		// Only IMAGE gets the image share type. Every other type, and a null type, uses the
		// default type.
		int shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
		if (type != null) {
			switch (type) {
			case IMAGE:
				shareType = QQShare.SHARE_TO_QQ_TYPE_IMAGE;
				break;
			default:
				shareType = QQShare.SHARE_TO_QQ_TYPE_DEFAULT;
			}
		}

		params.putInt(QQShare.SHARE_TO_QQ_KEY_TYPE, shareType);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, ShareConfig.getConfig()
				.appName());
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);

		// Empty title, summary or URL values are left out of the Bundle instead of being sent
		// blank.
		if (StringUtils.isNotEmpty(title)) {
			params.putString(QQShare.SHARE_TO_QQ_TITLE, title);
		}
		if (StringUtils.isNotEmpty(summary)) {
			params.putString(QQShare.SHARE_TO_QQ_SUMMARY, summary);
		}
		if (StringUtils.isNotEmpty(url)) {
			params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, url);
		}

		// A local path goes under the local-image key only for image shares. A default-type share
		// with a local path puts that path under the image-URL key. The remote URL is used only
		// when there is no local path.
		if (image != null) {
			if (shareType == QQShare.SHARE_TO_QQ_TYPE_IMAGE && StringUtils.isNotEmpty(image.mLocalImagePath)) {
				params.putString(QQShare.SHARE_TO_QQ_IMAGE_LOCAL_URL,
						image.mLocalImagePath);
			} else if(StringUtils.isNotEmpty(image.mLocalImagePath)) {
				params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, image.mLocalImagePath);
			} else if(StringUtils.isNotEmpty(image.mImageUrl)) {
				params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, image.mImageUrl);
			}
		}

		
		// Retries init once, because the SDK may have failed to initialise when the object was
		// built.
		if (mQQShare == null) {
			init();
			if (mQQShare == null) {
				callbacks.onFailed(qq, token);
				Log.d(TAG, "qq init failed.");
				return sendOk;
			}
		}
		
		
	    // shareToQQ runs off the calling thread. The listener's results are posted back to the
	    // activity's UI thread before they reach ShareController.
	    new Thread(new Runnable() {
	        @Override
	        public void run() {
	        	mQQShare.shareToQQ(act, params, new IUiListener(){
	    			@Override
					public void onCancel() {
	    				notifyResultInUIThread(ShareResult.CANCELED);
					}

					@Override
					public void onComplete(Object response) {
						notifyResultInUIThread(ShareResult.SUCCESS);
					}

					@Override
					public void onError(UiError error) {
						notifyResultInUIThread(ShareResult.FAILED);
					}
					
					private void notifyResultInUIThread (final ShareResult res) {
						act.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ShareController.getInstance(getAppContext()).notifyResult(ShareChannel.QQ, res);
							}
						});
					}
	    		});
	        }
	    }).start();

		// The callbacks are registered under QQ with the content token, so the controller can
		// match the later notifyResult(QQ, ...) to them.
		registShareCallback(callbacks, token);
		// true means the share was started, not that it succeeded. The real outcome arrives later
		// through the registered callbacks.
		sendOk = true;
		return sendOk;
	}

	@Override
	public ShareChannel getChannel() {
		return ShareChannel.QQ;
	}

}
