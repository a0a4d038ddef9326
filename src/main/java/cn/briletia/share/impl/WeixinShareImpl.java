/*
 * Shares to WeChat chats, or to the timeline after setTimeline(true), through the WeChat SDK.
 * shareWithListener checks that WeChat is installed (and, for the timeline, new enough) and
 * registers the app ID. It then builds an image message, or a webpage message with title and
 * description, adds a thumbnail sampled to 80 by 80, and sends it with sendReq. The timeline flag
 * is instance state that also switches getChannel between FRIEND_CIRCLE and WEIXIN, so set it
 * before sharing. Results arrive later in WeixinEntryActivity.
 */
package cn.briletia.share.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.briletia.common.codec.BitmapUtils;
import cn.briletia.common.codec.StringUtils;
import cn.briletia.share.AppConfig;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareImage;
import cn.briletia.share.ShareListener;
import cn.briletia.share.ShareRequest;
import cn.briletia.share.ShareType;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class WeixinShareImpl extends ShareBase {

	private IWXAPI wxApi;

	private boolean timeline;

	public WeixinShareImpl(Activity activity) {
		super(activity);
		wxApi = WXAPIFactory.createWXAPI(activity, AppConfig.getInstance()
				.getWeixinAppId());
		registerApp();
	}

	/**
	 * Tries the path first, sampled to 80 by 80, then the resource id. Failures are swallowed and
	 * leave null.
	 */
	private Bitmap loadThumbnail(ShareImage img) {
		Bitmap thumbnail = null;
		Context context = getAppContext();
		if (img != null && context != null) {
			final String imagePath = img.path;
			int resourceId = img.resourceId;
			// 加载图片
			if (StringUtils.isNotEmpty(imagePath))
				try {
					thumbnail = BitmapUtils.loadSampledBitmap(imagePath, 80,
							80);
				} catch (Exception e1) {
				}
			if (thumbnail == null && resourceId != 0)
				try {
					thumbnail = BitmapUtils.decodeResource(context, resourceId);
				} catch (Exception e1) {
				}
		}
		return thumbnail;
	}

	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

	private WXWebpageObject buildWebpageObject(ShareRequest sharedData) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = AppConfig.getInstance()
				.getDefaultUrl();
		// The configured default URL is kept when the request's link is empty.
		if (StringUtils.isNotEmpty(sharedData.getUrlFor(getChannel())))
			webpage.webpageUrl = sharedData.getUrlFor(getChannel());
		return webpage;
	}

	/**
	 * A file that exists at the path is passed by its path; otherwise the resource is decoded into
	 * bitmap data. Returns null when neither applies.
	 */
	private WXImageObject buildImageObject(ShareRequest sharedData) {
		if (sharedData == null || sharedData.getImage() == null)
			return null;
		ShareImage shareImage = sharedData.getImage();
		String imagePath = shareImage.path;
		WXImageObject imageObject = null;
		if (StringUtils.isNotEmpty(imagePath) && new File(imagePath).exists()) {
			imageObject = new WXImageObject();
			imageObject.setImagePath(imagePath);
		} else if (shareImage.resourceId != 0) {
			try {
				Bitmap bmp = BitmapUtils.decodeResource(getAppContext(),
						shareImage.resourceId);
				if (bmp != null) {
					imageObject = new WXImageObject(bmp);
					try {
						bmp.recycle();
					} catch (Exception e) {
					}
				}
			} catch (Exception e) {
			}
		}
		return imageObject;
	}

	@Override
	public Object getNativeApi() {
		return wxApi;
	}

	public void setTimeline(boolean timeline) {
		this.timeline = timeline;
	}

	public boolean isAvailable(Context context) {
		// For chat shares only installation is checked; the timeline also needs supportsTimeline.
		return wxApi.isWXAppInstalled() && (timeline ? supportsTimeline() : true);
	}

	@Override
	public boolean shareWithListener(ShareRequest sharedData,
			ShareListener listener) {

		if (listener == null)
			listener = callback;
		String trackingId = sharedData == null?null:sharedData.getStatEvent();
		if (!isAvailable(getAppContext())) {
			listener.onError(getChannel(), trackingId);
			Log.d("WEIXINShareImpl",
					"weixin not installed or version is too old. ");
			return false;
		}

		// A registration failure reports onFailed, not onError.
		if (!registerApp()) {
			listener.onFailed(getChannel(), trackingId);
			Log.d("WEIXINShareImpl", "regist to weixin failed.");
			return false;
		}

		ShareChannel channel = getChannel();
		String text = sharedData.getTextFor(channel);
		String content = sharedData.getContentFor(channel);
		ShareType type = sharedData.getTypeFor(channel);
		final WXMediaMessage wxMsg = new WXMediaMessage();

		// An IMAGE request sends only the image object; title and description are set only in the
		// webpage case.
		if (type == ShareType.IMAGE) {
			wxMsg.mediaObject = buildImageObject(sharedData);
		} else {
			wxMsg.mediaObject = buildWebpageObject(sharedData);

			if (StringUtils.isNotEmpty(text))
				wxMsg.title = text;

			if (StringUtils.isNotEmpty(content))
				wxMsg.description = content;
		}

		// The thumbnail is added for every type and uses the request's shared image.
		Bitmap thumbnail = loadThumbnail(sharedData.getImage());
		if (thumbnail != null)
			try {
				wxMsg.setThumbImage(thumbnail);
				thumbnail.recycle();
			} catch (Exception e) {
			}

		final SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("weixin_");
		req.message = wxMsg;
		// scene: 1 posts to the timeline, 0 sends to a chat
		if (supportsTimeline() && timeline) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		boolean success = wxApi.sendReq(req);
		// The listener is registered only after a successful send; a failed send calls onFailed
		// immediately.
		if (!success) {
			listener.onFailed(getChannel(), trackingId);
			Log.d("WEIXINShareImpl", "send to weixin failed.");
		} else
			registerCallback(listener, trackingId);
		// The app is unregistered after each send, so each share calls registerApp again before
		// sending.
		wxApi.unregisterApp();
		return success;
	}

	@Override
	public ShareChannel getChannel() {
		// WeChat results still come back on WEIXIN, because ShareBase.registerCallback maps
		// FRIEND_CIRCLE to it.
		return timeline ? ShareChannel.FRIEND_CIRCLE : ShareChannel.WEIXIN;
	}

	public boolean supportsTimeline() {
		// lowest installed API level that can post to the timeline
		return wxApi.getWXAppSupportAPI() >= 553779201;
	}

	/**
	 * Uses the configured app ID, the same ID that created wxApi in the constructor.
	 */
	public boolean registerApp() {
		return wxApi.registerApp(
				AppConfig.getInstance().getWeixinAppId());
	}

}
