/*
 * Shares to Weibo in two steps. First, shareWithListener checks for the Weibo app, starts
 * WeiboTransferActivity with the request in an Intent and registers the listener. That activity
 * then calls shareToWeibo, which builds a WeiboMultiMessage and hands it to the SDK. A request
 * becomes either a webpage message or a text message with an optional image, and the text is cut
 * to a fixed character budget by truncateAndJoin. The SDK API object is created once in the
 * constructor and registered again before each send.
 */
package cn.briletia.share.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import cn.briletia.common.codec.BitmapUtils;
import cn.briletia.common.codec.DisplayUtils;
import cn.briletia.common.codec.Logger;
import cn.briletia.common.codec.PackageUtils;
import cn.briletia.common.codec.StringUtils;
import cn.briletia.share.AppConfig;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareImage;
import cn.briletia.share.ShareListener;
import cn.briletia.share.ShareRequest;
import cn.briletia.share.ShareType;

import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.utils.Utility;

import java.io.File;

public class WeiboShareImpl extends ShareBase {

	public IWeiboShareAPI weiboApi;

	public WeiboShareImpl(Activity activity) {
		super(activity);
		weiboApi = WeiboShareSDK.createWeiboAPI(activity,
				AppConfig.getInstance().getWeiboAppKey());
		registerApp();
	}
	
	/**
	 * Prefers an existing file at the path, loaded with a size bound of twice the screen area, and
	 * falls back to the drawable resource. Returns null when neither yields a bitmap; load errors
	 * are swallowed.
	 */
	private ImageObject buildImage(ShareImage shareImage) {
		ImageObject imgObj = null;
		Activity activity = getActivity();
		if (shareImage == null || activity == null)
			return imgObj;
		String imagePath = shareImage.path;
		Bitmap thumbnail = null;
		if (StringUtils.isNotEmpty(imagePath) && new File(imagePath).exists()) {
			try {
				thumbnail = BitmapUtils.loadBitmapFromFile(imagePath,
						DisplayUtils.getScreenArea(activity) * 2);
			} catch (Exception e) {
			}
		} else if (shareImage.resourceId != 0) {
			try {
				thumbnail = BitmapUtils.decodeResource(activity,
						shareImage.resourceId);
			} catch (Exception e) {
			}
		}
		if (thumbnail == null)
			return imgObj;
		imgObj = new ImageObject();
		imgObj.setImageObject(thumbnail);
		try {
			thumbnail.recycle();
		} catch (Exception e) {
		}
		return imgObj;
	}

	private static String buildTransaction(String type) {
		// The prefix followed by the current time in milliseconds, such as weibo_ plus the
		// timestamp; a null prefix gives the bare timestamp.
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	/**
	 * The title, text and link are joined into one post body, with the middle part cut by
	 * composeShareText.
	 */
	private TextObject buildTextObject(ShareRequest sharedData) {
		TextObject textObject = new TextObject();
		ShareChannel shareWeibo = ShareChannel.WEIBO;
		textObject.text = composeShareText(sharedData.getTextFor(shareWeibo),
				sharedData.getContentFor(shareWeibo),
				sharedData.getUrlFor(shareWeibo));
		return textObject;
	}

	private WebpageObject buildWebpageObject(ShareRequest sharedData) {
		ShareChannel shareWeibo = ShareChannel.WEIBO;
		String title = sharedData.getTextFor(shareWeibo);
		String text = sharedData.getContentFor(shareWeibo);
		String targetUrl = sharedData.getUrlFor(shareWeibo);
		WebpageObject obj = new WebpageObject();
		obj.identify = Utility.generateGUID();

		if (StringUtils.isNotEmpty(title))
			obj.title = title;

		if (StringUtils.isNotEmpty(text))
			obj.description = text;

		if (StringUtils.isNotEmpty(targetUrl))
			obj.actionUrl = targetUrl;

		// The thumbnail comes from the request's shared image, not a WEIBO-specific one. It is
		// sampled to 200 by 200 from the path, or decoded from the resource if that fails.
		if (sharedData.getImage() != null) {
			ShareImage shareImage = sharedData.getImage();
			final String imagePath = shareImage.path;
			int resourceId = shareImage.resourceId;
			// 加载图片
			Bitmap bitmap = null;
			if (StringUtils.isNotEmpty(imagePath))
				try {
					bitmap = BitmapUtils.loadSampledBitmap(
							sharedData.getImage().path, 200, 200);
				} catch (Exception e1) {
				}
			if (bitmap == null && resourceId != 0)
				try {
					bitmap = BitmapUtils.decodeResource(getAppContext(),
							resourceId);
				} catch (Exception e1) {
				}
			if (bitmap != null) {
				obj.setThumbImage(bitmap);
				try {
					bitmap.recycle();
				} catch (Exception e) {
				}
			}
		}
		return obj;
	}
	
	private void registerApp() {
		if (weiboApi != null)
			Log.d("WeiboShareImpl",
					"Register to weibo: " + weiboApi.registerApp());
	}

	@Override
	public Object getNativeApi() {
		return weiboApi;
	}

	/**
	 * Keeps text and link whole and gives extra only what remains of limit after them. When extra
	 * does not fit, it is cut three characters shorter and ends with dots. Example: with limit
	 * 137, a 20-char text and a 30-char link leave 87, so a 100-char extra becomes its first 84
	 * chars plus dots, while a 50-char extra stays whole. If text plus link reach the limit, extra
	 * is dropped. The newline separators do not count against the limit.
	 */
	public String truncateAndJoin(int limit, String text, String extra,
			String link) {
		int lenText = text == null ? 0 : text.length();
		int lenExtra = extra == null ? 0 : extra.length();
		int lenTail = link == null ? 0 : link.length();

		int extraChars = limit - lenText - lenTail;

		String dots = "";
		String result = "";

		if (text != null)
			result += text + "\n";

		if (extra != null && extraChars > 0) {
			if (lenExtra > extraChars) {
				dots = "...";
				extraChars = Math.max(0, extraChars - 3); // 减去省略号
			}
			extraChars = Math.min(extraChars, lenExtra);
			result += extra.substring(0, extraChars) + dots + "\n";
		}
		if (link != null)
			result += link;
		return result;
	}
	
	public String composeShareText(String title, String desc, String link) {
		return truncateAndJoin(137, title, desc, link);
	}

	public boolean isWeiboAvailable(Context context) {
		return weiboApi.isWeiboAppInstalled();
	}
	
	@Override
	public boolean shareWithListener(ShareRequest sharedData,
			ShareListener listener) {

		if (listener == null)
			listener = callback;
		String trackingId = sharedData == null?null:sharedData.getStatEvent();
		Activity activity = getActivity();
		if (activity == null) {
			listener.onFailed(getChannel(), trackingId);
			Log.d("WeiboShareImpl", "weibo get activity ref failed.");
			return false;
		}
		
		// When Weibo is missing, this runs the SDK's environment check with a download listener
		// and returns false without calling the share listener.
		if (!isWeiboAvailable(getAppContext())) {
			weiboApi.registerWeiboDownloadListener(new WeiboDownloadListener(this));
			weiboApi.checkEnvironment(true);
			Log.d("WeiboShareImpl",
					"weibo not installed or version too old. ");
			return false;
		}
		
		// The action must match the one WeiboTransferActivity rebuilds from the package name. An
		// explicit class is set when AppConfig supplies one; otherwise the Intent is resolved by
		// its action alone.
		Intent tx = new Intent(PackageUtils.getPackageName(activity)
				+ ".ACTION_SEND_WEIBO_MSG");
		// The request travels as an extra under the key that WeiboTransferActivity reads with
		// getSerializableExtra.
		tx.putExtra("extra.weibo.data", sharedData);

		Class<?> target = AppConfig.getInstance()
				.getShareActivityClass();

		if (target != null) {
			tx.setClass(getAppContext(), target);
			Logger.info("Weibo Share Target Activity = " + target);
		}
		activity.startActivity(tx);
		// Registered after the activity is started; the result arrives later through
		// WeiboTransferActivity's onResponse.
		registerCallback(listener, trackingId);
		return true;

	}

	public boolean shareToWeibo(ShareRequest sharedData) {
		Activity activity = getActivity();
		if (sharedData == null || activity == null)
			return false;

		ShareChannel channel = ShareChannel.WEIBO;
		String url = sharedData.getUrlFor(channel);
		ShareType type = sharedData.getTypeFor(channel);

		registerApp();

		WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
		// A webpage message is built only for WEBVIEW with a link; every other case sends
		// text plus an optional image.
		if (type == ShareType.WEBVIEW && StringUtils.isNotEmpty(url)) {
			weiboMessage.mediaObject = buildWebpageObject(sharedData);
		} else {
			weiboMessage.textObject = buildTextObject(sharedData);
			weiboMessage.imageObject = buildImage(sharedData.getImage());
		}

		SendMultiMessageToWeiboRequest req = new SendMultiMessageToWeiboRequest();
		req.transaction = buildTransaction("weibo_");
		req.multiMessage = weiboMessage;
		// The flag only says whether the SDK accepted the request; the user's outcome comes back
		// through WeiboTransferActivity.
		boolean success = weiboApi.sendRequest(req);
		Log.d("WeiboShareImpl", "share to weibo: " + success);

		return success;
	}

	@Override
	public ShareChannel getChannel() {
		return ShareChannel.WEIBO;
	}
}
