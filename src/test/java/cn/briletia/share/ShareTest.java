package cn.briletia.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import cn.briletia.share.entry.WeiboTransferActivity;
import cn.briletia.tickets.wxapi.WXEntryActivity;

import com.sina.weibo.sdk.api.WebpageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import cn.briletia.tickets.StandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private Activity host;
	private String imagePath;

	@Before
	public void setUp() throws Exception {
		StandIn.reset(RuntimeEnvironment.getApplication());
		host = Robolectric.buildActivity(Activity.class).setup().get();
		File image = new File(host.getCacheDir(), "share.png");
		FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		imagePath = image.getPath();
		com.tencent.mm.sdk.openapi.IWXAPI.lastSent = null;
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(host.getPackageManager()).installPackage(info);
	}

	private boolean share(ShareChannel channel) {
		return ShareApiManager.getInstance(host).getApi(host, channel).share(new ShareRequest(ShareType.WEBVIEW, "EVENT")
				.setTitle("Title").setContent("Text").setUrl("http://127.0.0.1/link").setImagePath(imagePath));
	}

	/** Starts the activity the last one started, as the system would. */
	private Activity follow(Activity from, Class<? extends Activity> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void weixinShareComesBackThroughWXEntryActivity() {
		install("com.tencent.mm");
		share(ShareChannel.WEIXIN);
		WXMediaMessage sent = com.tencent.mm.sdk.openapi.IWXAPI.lastSent.message;
		assertEquals("Title", sent.title);
		assertEquals("Text", sent.description);
		assertEquals("http://127.0.0.1/link", ((WXWebpageObject) sent.mediaObject).webpageUrl);
		assertNotNull(sent.thumbData);
		follow(host, WXEntryActivity.class);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void weixinLinkIsTheRequestsLinkForWeixin() {
		install("com.tencent.mm");
		ImageUrlExtra link = new ImageUrlExtra();
		link.setUrl("http://127.0.0.1/weixin");
		ShareApiManager.getInstance(host).getApi(host, ShareChannel.WEIXIN).share(new ShareRequest(ShareType.WEBVIEW)
				.setTitle("Title").setText("Text").setUrl("http://127.0.0.1/link").putExtra(ShareChannel.WEIXIN, link));
		assertEquals("http://127.0.0.1/weixin", ((WXWebpageObject) com.tencent.mm.sdk.openapi.IWXAPI.lastSent.message.mediaObject).webpageUrl);
	}

	@Test
	public void anotherActivitysApiDoesNotKeepAClearedOneCached() {
		ShareAPIFactory factory = ShareAPIFactory.getIns(host);
		IShareAPI cleared = factory.getAPI(host, ShareChannel.QQ);
		factory.clearShareAPIs(host);
		factory.getAPI(Robolectric.buildActivity(ListActivity.class).setup().get(), ShareChannel.QQ);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertNotSame(cleared, factory.getAPI(host, ShareChannel.QQ));
	}

	@Test
	public void weiboShareGoesThroughTransferActivity() {
		install("com.sina.weibo");
		share(ShareChannel.WEIBO);
		Activity transfer = follow(host, WeiboTransferActivity.class);
		WebpageObject sent = com.sina.weibo.sdk.api.share.IWeiboShareAPI.lastSent.multiMessage.mediaObject;
		assertEquals("Title", sent.title);
		assertEquals("Text", sent.description);
		assertEquals("http://127.0.0.1/link", sent.actionUrl);
		assertNotNull(sent.thumbData);
		follow(transfer, WeiboTransferActivity.class);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void qqShareComesBackThroughListener() throws Exception {
		install("com.tencent.mobileqq");
		share(ShareChannel.QQ);
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		Bundle sent = com.tencent.connect.share.QQShare.lastSent;
		assertEquals("Title", sent.getString("title"));
		assertEquals("Text", sent.getString("summary"));
		assertEquals("http://127.0.0.1/link", sent.getString("targetUrl"));
		assertEquals(imagePath, sent.getString("imageUrl"));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void missingAppShowsNotInstalled() {
		share(ShareChannel.FRIEND_CIRCLE);
		assertNull(com.tencent.mm.sdk.openapi.IWXAPI.lastSent);
		assertEquals("应用不存在或版本低，请下载最新版应用", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void cancelledShareShowsCancelled() {
		install("com.tencent.mm");
		share(ShareChannel.WEIXIN);
		Intent result = shadowOf(host).getNextStartedActivity()
				.putExtra(com.tencent.mm.sdk.openapi.IWXAPI.EXTRA_ERR_CODE, -2);
		Robolectric.buildActivity(WXEntryActivity.class, result).setup();
		assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedShareShowsFailedNotMissingApp() {
		install("com.tencent.mm");
		ShareApiManager.getInstance(host).getApi(host, ShareChannel.WEIXIN).share(new ShareRequest(ShareType.IMAGE));
		follow(host, WXEntryActivity.class);
		assertEquals("分享失败", ShadowToast.getTextOfLatestToast());
	}
}
