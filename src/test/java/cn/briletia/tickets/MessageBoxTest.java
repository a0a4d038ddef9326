package cn.briletia.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.briletia.tickets.activity.MessageBox;
import cn.briletia.tickets.activity.MessageDetails;
import cn.briletia.tickets.activity.SettingActivity;
import cn.briletia.tickets.activity.WebViewActivity;
import cn.briletia.tickets.database.MessageDao;
import cn.briletia.tickets.model.json.Message;

import com.umeng.analytics.MobclickAgent;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

/**
 * The message box as Settings opens it, on the messages the stand-in serves at start-up (ids 1-3,
 * newest last; 2 opens directly, 3 has an image).
 */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {
	private Context app;
	private ActivityController<SettingActivity> settings;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		StandIn.start(app);
		StandIn.fetchMessages(app);
		settings = Robolectric.buildActivity(SettingActivity.class).setup();
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	private static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private MessageBox openBox() {
		settings.get().findViewById(R.id.message).performClick();
		return follow(settings.get(), MessageBox.class);
	}

	private static ListView list(Activity box) {
		ListView list = (ListView) box.findViewById(box instanceof MessageDetails ? android.R.id.list : R.id.list);
		shadowOf(list).populateItems();
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsNewestFirstWithUnreadMarkedAndSettingsCountsThem() {
		TextView unread = (TextView) settings.get().findViewById(R.id.unreadcount);
		assertEquals("3条消息", unread.getText().toString());
		ListView list = list(openBox());
		assertEquals(3, list.getChildCount());
		assertEquals("停车小贴士", text(list.getChildAt(0), R.id.title));
		assertEquals("欢迎使用", text(list.getChildAt(2), R.id.title));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.unread).getVisibility());
		assertTrue(MobclickAgent.events.contains("PAGE_MESSAGE_BOX"));
	}

	@Test
	public void openingMarksReadDirectOpenGoesToItsLinkOthersToDetails() {
		MessageBox box = openBox();
		shadowOf(list(box)).performItemClick(1);
		Intent web = shadowOf(box).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(StandIn.server.getBaseUrl() + "static/notice.html", web.getStringExtra(WebViewActivity.EXTRA_URL));
		shadowOf(list(box)).performItemClick(0);
		Intent details = shadowOf(box).getNextStartedActivity();
		assertEquals(MessageDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(3, details.getIntExtra("extra_id", -1));
		settings.pause().resume();
		assertEquals("1条消息", ((TextView) settings.get().findViewById(R.id.unreadcount)).getText().toString());
	}

	@Test
	public void detailsShowTheMessageAndItsLinkOpensTheWebPage() {
		MessageBox box = openBox();
		shadowOf(list(box)).performItemClick(0);
		MessageDetails details = follow(box, MessageDetails.class);
		View row = list(details).getChildAt(0);
		assertEquals("停车小贴士", text(row, R.id.title));
		assertEquals("路边白线内停车更安心。", text(row, R.id.content));
		ImageView image = (ImageView) row.findViewById(R.id.image);
		long end = System.currentTimeMillis() + 10000;
		while (!(image.getDrawable() instanceof BitmapDrawable) && System.currentTimeMillis() < end)
			shadowOf(Looper.getMainLooper()).idle();
		assertEquals(64, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
		row.findViewById(R.id.detail).performClick();
		WebViewActivity web = follow(details, WebViewActivity.class);
		ShadowWebView page = shadowOf((android.webkit.WebView) web.findViewById(R.id.web));
		assertEquals(StandIn.server.getBaseUrl() + "static/notice.html", page.getLastLoadedUrl());
	}

	@Test
	public void detailsShareMenuSendsTheMessage() {
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weixin);
		MessageBox box = openBox();
		shadowOf(list(box)).performItemClick(0);
		MessageDetails details = follow(box, MessageDetails.class);
		details.findViewById(R.id.share).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(details.getSupportFragmentManager().findFragmentByTag("fragment_share"));
		details.onButtonClick(R.id.weixin);
		WXMediaMessage sent = com.tencent.mm.sdk.openapi.IWXAPI.lastSent.message;
		assertEquals("停车小贴士", sent.title);
		assertEquals("路边白线内停车更安心。", sent.description);
		assertEquals(StandIn.server.getBaseUrl() + "static/notice.html", ((WXWebpageObject) sent.mediaObject).webpageUrl);
	}

	@Test
	public void deleteRemovesTheMessageFromListAndTable() {
		MessageBox box = openBox();
		ListView list = list(box);
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 3);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list(box).getChildCount());
		assertEquals(0, new MessageDao(app).queryById(3).getCount());
	}

	@Test
	public void webPageDownloadLinkOpensTheBrowser() {
		Intent intent = new Intent(app, WebViewActivity.class).putExtra(WebViewActivity.EXTRA_URL, StandIn.server.getBaseUrl() + "static/notice.html");
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
		ShadowWebView page = shadowOf((android.webkit.WebView) web.findViewById(R.id.web));
		String apk = StandIn.server.getBaseUrl() + "static/recommend.apk";
		page.getDownloadListener().onDownloadStart(apk, "", "", "application/vnd.android.package-archive", 0);
		Intent browser = shadowOf(web).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(apk, browser.getDataString());
	}

	@Test
	public void directOpenWithBlankLinkOpensDetails() {
		Message m = new Message();
		m.setId(9);
		m.setSubject("空链接");
		m.setCreate_time(1800000000L);
		m.setDirect_open(1);
		m.setDetail_url(" ");
		new MessageDao(app).insert(m);
		MessageBox box = openBox();
		shadowOf(list(box)).performItemClick(0);
		Intent details = shadowOf(box).getNextStartedActivity();
		assertEquals(MessageDetails.class.getName(), details.getComponent().getClassName());
		assertEquals(9, details.getIntExtra("extra_id", -1));
	}

	@Test
	public void emptyBoxShowsTheNoMessageImage() {
		MessageDao store = new MessageDao(app);
		for (int id = 1; id <= 3; id++)
			store.deleteById(id);
		MessageBox box = openBox();
		assertEquals(View.VISIBLE, box.findViewById(R.id.nomessage).getVisibility());
		assertEquals(View.GONE, box.findViewById(R.id.list).getVisibility());
	}
}
