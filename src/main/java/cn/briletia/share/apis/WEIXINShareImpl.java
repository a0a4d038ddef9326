/*
 * Shares to WeChat chats or, when friend-circle mode is set, to the WeChat timeline. sendMessage
 * checks that WeChat is installed and supports the timeline when that mode is on, registers the
 * app, and builds a WXMediaMessage holding an image object or a webpage object with an optional
 * thumbnail. It then sends the request, registers the callbacks on success and unregisters the app
 * in every case after the send. setShareChannel must be called before sendMessage, because the
 * mode flag drives availability, the reported channel and the scene.
 */
package cn.briletia.share.apis;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import cn.briletia.common.codec.BitmapUtils;
import cn.briletia.common.codec.StringUtils;
import cn.briletia.share.ShareCallbacks;
import cn.briletia.share.ShareChannel;
import cn.briletia.share.ShareConfig;
import cn.briletia.share.ShareEntity;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;

public class WEIXINShareImpl extends BaseShareAPI {

	private static final String TAG = "WEIXINShareImpl";

	/**
	 * Compared against getWXAppSupportAPI() to decide whether the installed WeChat can post to the
	 * timeline.
	 */
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	/**
	 * The bounds, in both dimensions, passed to loadSampledBitmap when a thumbnail is built from a
	 * local path.
	 */
	private static final int THUMB_SIZE = 80;

	@Override
	public Object getCoreAPI() {
		return mApi;
	}

	public WEIXINShareImpl(Activity activity) {
		super(activity);
		mApi = WXAPIFactory.createWXAPI(activity, ShareConfig.getConfig()
				.weixinAppKey());
		registWeixin();
	}

	private IWXAPI mApi;

	/**
	 * Chooses FRIEND_CIRCLE instead of WEIXIN for getChannel, adds the timeline check to
	 * availability, and selects the timeline scene.
	 */
	private boolean mIsShareToFriendCircle;

	@Override
	public boolean checkShareAvaliable(Context context) {
		// A plain WEIXIN share only needs WeChat installed. Friend-circle mode also needs timeline
		// support.
		return mApi.isWXAppInstalled()
				&& (!mIsShareToFriendCircle || isSupportTimeline());
	}

	public void setShareChannel(boolean isFriendCycle) {
		this.mIsShareToFriendCircle = isFriendCycle;
	}

	public boolean isSupportTimeline() {
		return mApi.getWXAppSupportAPI() >= TIMELINE_SUPPORTED_VERSION;
	}

	public boolean registWeixin() {
		return mApi.registerApp(ShareConfig.getConfig().weixinAppKey());
	}

	@Override
	public ShareChannel getChannel() {
		return mIsShareToFriendCircle ? ShareChannel.FRIEND_CIRCLE
				: ShareChannel.WEIXIN;
	}

	@Override
	public boolean sendMessage(ShareEntity content, ShareCallbacks callbacks) {
		boolean sendOk = false;
		if (callbacks == null) {
			callbacks = mDefaultShareCallback;
		}
		String token = content == null ? null : content.getToken();
		// 1.检查微信是否存在或版本过低
		if (!checkShareAvaliable(getAppContext())) {
			callbacks.onChannelUnavaliable(getChannel(), token);
			Log.d(TAG, "weixin not installed or version is too old. ");
			return sendOk;
		}

		// 2.注册到微信
		if (!registWeixin()) {
			callbacks.onFailed(getChannel(), token);
			Log.d(TAG, "regist to weixin failed.");
			return sendOk;
		}

		if (content == null) {
			callbacks.onFailed(getChannel(), token);
			Log.d(TAG, "weixin share content is null.");
			return sendOk;
		}

		ShareChannel weixin = getChannel();
		String title = content.getTitle(weixin);
		String summary = content.getSummary(weixin);
		ShareEntity.Type type = content.getType(weixin);

		WXMediaMessage msg = new WXMediaMessage();
		// Title and summary are looked up per channel, but the image comes from getImage() without
		// a channel. An IMAGE share with no usable image leaves mediaObject null.
		if (type == ShareEntity.Type.IMAGE) {
			msg.mediaObject = getWXImageObject(content);
		} else {
			msg.mediaObject = getWXWebpageObject(content);

			if (StringUtils.isNotEmpty(title)) {
				msg.title = title;
			}
			if (StringUtils.isNotEmpty(summary)) {
				msg.description = summary;
			}
		}

		// The bitmap is recycled straight after setThumbImage. Exceptions from either step are
		// ignored, and the message is then sent without a thumbnail.
		Bitmap thumbImage = getThumbBitmap(content.getImage());
		if (thumbImage != null) {
			try {
				msg.setThumbImage(thumbImage);
				thumbImage.recycle();
			} catch (Exception e) {
			}
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// Gives each request a unique tag, for example "weixin_1234" when the clock reads 1234 ms.
		req.transaction = buildTransaction("weixin_");
		req.message = msg;

		// The timeline scene is used only when friend-circle mode is on and the client supports
		// it. Otherwise the share goes to a chat.
		if (isSupportTimeline() && mIsShareToFriendCircle) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		// When sendReq returns false the callbacks get onFailed at once. Otherwise they are
		// registered, and the base class maps a friend-circle share to the WEIXIN key.
		sendOk = mApi.sendReq(req);
		if (!sendOk) {
			callbacks.onFailed(getChannel(), token);
			Log.d(TAG, "send to weixin failed.");
		} else {
			registShareCallback(callbacks, token);
		}
		mApi.unregisterApp();
		return sendOk;
	}

	/**
	 * Uses the configured app web URL unless the content supplies a non-empty URL of its own.
	 */
	private WXWebpageObject getWXWebpageObject(ShareEntity content) {
		WXWebpageObject webObj = new WXWebpageObject();
		webObj.webpageUrl = ShareConfig.getConfig().appWebUrl();

		if (StringUtils.isNotEmpty(content.getUrl())) {
			webObj.webpageUrl = content.getUrl();
		}
		return webObj;
	}

	/**
	 * A local path is used only if the file exists. Otherwise a non-zero resource id is decoded,
	 * wrapped in the image object and then recycled. The result is null when neither source works
	 * or decoding throws.
	 */
	private WXImageObject getWXImageObject(ShareEntity content) {
		WXImageObject obj = null;
		if (content == null || content.getImage() == null) {
			return obj;
		}
		ShareEntity.Image img = content.getImage();
		String imagePath = img.mLocalImagePath;

		if (StringUtils.isNotEmpty(imagePath) && new File(imagePath).exists()) {
			obj = new WXImageObject();
			obj.setImagePath(imagePath);
		} else if (img.mLocalImageId != 0) {
			try {
				Bitmap bmp = BitmapUtils.decodeResource(getAppContext(),
						img.mLocalImageId);
				if (bmp != null) {
					obj = new WXImageObject(bmp);
					bmp.recycle();
				}
			} catch (Exception e) {
			}
		}

		return obj;
	}

	/**
	 * A local path is sampled down to THUMB_SIZE. If that yields nothing, a non-zero resource id
	 * is decoded with no size bound. Returns null if both fail.
	 */
	private Bitmap getThumbBitmap(ShareEntity.Image image) {
		Context context = getAppContext();
		if (image == null || context == null) {
			return null;
		}
		String imagePath = image.mLocalImagePath;
		int imageId = image.mLocalImageId;
		Bitmap bmp = null;
		if (StringUtils.isNotEmpty(imagePath)) {
			try {
				bmp = BitmapUtils.loadSampledBitmap(imagePath, THUMB_SIZE, THUMB_SIZE);
			} catch (Exception e) {
			}
		}

		if (bmp == null && imageId != 0) {
			try {
				bmp = BitmapUtils.decodeResource(context, imageId);
			} catch (Exception e) {
			}
		}
		return bmp;
	}

	/**
	 * A null type yields just the current time in milliseconds.
	 */
	private static String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
