/*
 * Sends share content to Weibo through the Weibo SDK on behalf of the host activity. sendMessage
 * first checks that the Weibo app is installed. It then starts an activity by an intent action
 * built from the app's package name, passing the entity, and registers the callback under the
 * entity's token. sendMessageCore turns an entity into a WeiboMultiMessage and sends it through
 * mApi: a webpage object when the type is WEBVIEW and a URL exists, otherwise text plus an
 * optional image. The SDK handle is created and registered in the constructor and registered again
 * before each send.
 */
package cn.briletia.share.apis;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Toast;

import cn.briletia.common.codec.BitmapUtils;
import cn.briletia.common.codec.DisplayUtils;
import cn.briletia.common.codec.PackageUtils;
import cn.briletia.common.codec.StringUtils;
import cn.briletia.common.widget.ToastUtils;
import cn.briletia.share.ShareCallbacks;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareConfig;
import cn.briletia.share.ShareEntity;
import cn.briletia.share.ShareEntity.Image;
import cn.briletia.share.ShareEntity.Type;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboDownloadListener;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;

/**
 * 微博分享
 */

public class WeiboShareImpl extends BaseShareAPI {

	private static final String TAG = "WeiboShareImpl";
	/**
	 * Default character budget that the three-argument mergeAllText shares among title, content
	 * and URL.
	 */
	private static final int MAX_TEXT_LENGTH = 137;
	/**
	 * Width and height bound, in pixels, used when sampling the webpage thumbnail from a file.
	 */
	private static final int THUMB_SIZE = 200;

	/**
	 * SDK handle created in the constructor with the configured app key; every send, check and
	 * registration goes through it, and getCoreAPI exposes it.
	 */
	public IWeiboShareAPI mApi;

	public WeiboShareImpl(Activity activity) {
		super(activity);

		mApi = WeiboShareSDK.createWeiboAPI(activity, ShareConfig.getConfig().weiboAppKey());
		regWeibo();
	}

	@Override
	public boolean checkShareAvaliable(Context context) {
		return mApi.isWeiboAppInstalled();
	}

	@Override
	public Object getCoreAPI() {
		return mApi;
	}

	@Override
	public ShareChannel getChannel() {
		return ShareChannel.WEIBO;
	}

	/**
	 * Returns false without sending when the entity or host activity is missing, otherwise
	 * whatever mApi.sendRequest reports.
	 */
	public boolean sendMessageCore(ShareEntity shareEntity) {
		Activity act = getHostActivity();
		if (shareEntity == null || act == null) {
			return false;
		}

		ShareChannel channel = ShareChannel.WEIBO;

		String shareUrl = shareEntity.getUrl(channel);
		Type type = shareEntity.getType(channel);

		// Registers with the SDK again right before sending, as the constructor does.
		regWeibo();

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();

		// A webpage card needs a URL; with an empty URL, or any other type, the content goes as
		// merged text with the image attached instead.
		if (type == Type.WEBVIEW && StringUtils.isNotEmpty(shareUrl)) {
			weiboMessage.mediaObject = wrapWebpageObj(shareEntity);
		} else {
			weiboMessage.textObject = wrapTextObj(shareEntity);
			weiboMessage.imageObject = wrapImageObject(shareEntity.getImage());
		}

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// Transaction id is the prefix followed by the current time in milliseconds, for example
		// weibo_ then the timestamp digits.
		request.transaction = buildTransaction("weibo_");
		request.multiMessage = weiboMessage;

		boolean flag = mApi.sendRequest(request);
		Log.d(TAG, "share to weibo: " + flag);
		return flag;
	}

	private void regWeibo() {
		if (null != mApi) {
			Log.d(TAG, "Register to weibo: " + mApi.registerApp());
		}
	}

	/**
	 * 检查 sdk 是否支持当前正在执行的 api 调用
	 *
	 */
	public boolean isSupportSdk() {
		// Returns false when there is no SDK handle.
		return mApi == null ? false : mApi.isWeiboAppSupportAPI();
	}

	private static String buildTransaction(final String type) {
		// A null prefix yields only the millisecond timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}

	/**
	 * Tries the local file path when that file exists, otherwise the resource id when it is
	 * non-zero; returns null when imageInfo is null, the host activity is gone or nothing loads.
	 * Load errors are swallowed so the share goes on without an image.
	 */
	private ImageObject wrapImageObject(final Image imageInfo) {
		ImageObject imageObj = null;
		Context context = getHostActivity();
		if (imageInfo != null && context != null) {

			Bitmap bitmap = null;
			String localImagePath = imageInfo.mLocalImagePath;

			if (StringUtils.isNotEmpty(localImagePath) && (new File(localImagePath).exists())) {
				try {
					// Twice the screen area is passed as the size argument for loading the file.
					bitmap = BitmapUtils.loadBitmapFromFile(localImagePath,
							DisplayUtils.getScreenArea(context) * 2);
				} catch (Exception e) {
				}
			} else if (imageInfo.mLocalImageId != 0) {
				try {
					bitmap = BitmapUtils.decodeResource(context, imageInfo.mLocalImageId);
				} catch (Exception e) {
				}
			}

			if (null != bitmap) {
				imageObj = new ImageObject();
				imageObj.setImageObject(bitmap);

				try {
					// The bitmap is recycled after being set on the ImageObject, and any error
					// from recycling is ignored.
					bitmap.recycle();
				} catch (Exception e) {
				}
			}
		}

		return imageObj;
	}

	/**
	 * Text is the channel's title, summary and URL joined by mergeAllText under the default length
	 * limit.
	 */
	private TextObject wrapTextObj(final ShareEntity shareEntity) {
		TextObject info = new TextObject();
		ShareChannel channel = ShareChannel.WEIBO;
		String title = shareEntity.getTitle(channel);
		String desc = shareEntity.getSummary(channel);
		String url = shareEntity.getUrl(channel);
		info.text = mergeAllText(title, desc, url);
		return info;
	}

	/**
	 * 只支持网页的分享格式
	 *
	 */
	private WebpageObject wrapWebpageObj(final ShareEntity shareEntity) {
		ShareChannel channel = ShareChannel.WEIBO;
		String title = shareEntity.getTitle(channel);
		String desc = shareEntity.getSummary(channel);
		String url = shareEntity.getUrl(channel);

		WebpageObject mediaObject = new WebpageObject();
		// Each webpage object gets a fresh GUID as its identifier; title, description and action
		// URL are set only when non-empty.
		mediaObject.identify = Utility.generateGUID();

		if (StringUtils.isNotEmpty(title)) {
			mediaObject.title = title;
		}
		if (StringUtils.isNotEmpty(desc)) {
			mediaObject.description = desc;
		}
		if (StringUtils.isNotEmpty(url)) {
			mediaObject.actionUrl = url;
		}

		if (null != shareEntity.getImage()) {

			String localImagePath = shareEntity.getImage().mLocalImagePath;
			int localImageId = shareEntity.getImage().mLocalImageId;
			Bitmap bitmap = null;

			// Unlike wrapImageObject, the path is tried without checking that the file exists,
			// sampled to THUMB_SIZE; a failed or null load falls through to the resource id.
			if (StringUtils.isNotEmpty(localImagePath)) {
				try {
					bitmap = BitmapUtils.loadSampledBitmap(shareEntity.getImage().mLocalImagePath,
							THUMB_SIZE, THUMB_SIZE);
				} catch (Exception e) {
				}
			}
			if (null == bitmap && localImageId != 0) {
				try {
					// Decoded with the application context rather than the host activity.
					bitmap = BitmapUtils.decodeResource(getAppContext(), localImageId);
				} catch (Exception e) {
				}
			}

			if (null != bitmap) {
				mediaObject.setThumbImage(bitmap);

				try {
					bitmap.recycle();
				} catch (Exception e) {
				}
			}
		}

		return mediaObject;
	}

	/**
	 * 由标题 {@code title}，内容 {@code content}，链接 {@code url} 拼接出微博分享 的文本内容。
	 *
	 */
	public String mergeAllText(String title, String content, String url) {
		return mergeAllText(MAX_TEXT_LENGTH, title, content, url);
	}

	/**
	 * 将标题 {@code title}，内容 {@code content}，链接 {@code url} 用连接符拼接出微博文本内容。
	 *
	 */
	public String mergeAllText(int maxTextLen, String title, String content, String url) {
		String text = "";
		int titleLen = (title == null) ? 0 : title.length();
		int contentLen = (content == null) ? 0 : content.length();
		int urlLen = (url == null) ? 0 : url.length();

		String ellipsis = "";
		// Content gets whatever of maxTextLen the title and URL leave. For example, with 137, a
		// 20-char title and a 30-char URL leave 87, so a 100-char content becomes 84 chars plus
		// "...". When title and URL use up the limit, content is left out entirely.
		int canUseContentLen = maxTextLen - titleLen - urlLen;
		if (title != null) {
			text += title + "\n";
		}

		if (content != null && canUseContentLen > 0) {
			if (contentLen > canUseContentLen) {
				ellipsis = "...";
				// The three ellipsis characters come out of the content's share, floored at zero.
				canUseContentLen = Math.max(0, canUseContentLen - 3);
			}
			// Content no longer than the room left is kept whole, with no ellipsis.
			canUseContentLen = Math.min(canUseContentLen, contentLen);
			text += content.substring(0, canUseContentLen) + ellipsis + "\n";
		}

		if (url != null) {
			text += url;
		}

		return text;
	}

	@Override
	public boolean sendMessage(ShareEntity entity, ShareCallbacks callback) {
		// A null callback falls back to the default share callback.
		if (callback == null) {
			callback = mDefaultShareCallback;
		}
		String token = entity == null ? null : entity.getToken();
		Activity act = getHostActivity();

		if (act == null) {
			callback.onFailed(getChannel(), token);
			Log.d(TAG, "weibo get activity ref failed.");
			return false;
		}

		// When the app is missing or too old, the SDK's environment check runs and the method
		// returns false without calling the callback; cancelling the offered download shows a
		// toast.
		if (!checkShareAvaliable(getAppContext())) {
			mApi.registerWeiboDownloadListener(new IWeiboDownloadListener() {

				@Override
				public void onCancel() {
					ToastUtils.makeText(getAppContext(), "下载微博失败！", Toast.LENGTH_SHORT).show();
				}
			});
			mApi.checkEnvironment(true);
			Log.d(TAG, "weibo not installed or version too old. ");
			return false;
		}

		// The send itself happens in whichever activity handles this package-scoped action; the
		// entity travels as an intent extra.
		Intent intent = new Intent(PackageUtils.getPackageName(act) + ".ACTION_SEND_WEIBO_MSG");
		intent.putExtra("extra.weibo.data", entity);
		act.startActivity(intent);

		// The callback is registered with the entity's token, which is null when the entity is
		// null.
		registShareCallback(callback, token);

		return true;
	}
}
