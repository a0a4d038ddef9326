/*
 * Drives SettingActivity and the screens it opens under Robolectric, with StandIn restarting the
 * ApiServer and clearing singletons around each test. The helpers build an activity through its
 * full lifecycle, click a view and read the intent that click started. idleUntil waits for
 * main-looper work such as toasts and broadcasts. The tests cover the update check against the
 * server's release, DownloadManager enqueue and the completion broadcast leading to an installer
 * intent, feedback posting and its refusals, the about and disclaimer screens, and sharing through
 * the share SDK's recorded last message.
 */
package cn.briletia.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;
import android.widget.TextView;

import cn.briletia.common.location.City;
import cn.briletia.tickets.activity.AboutUsActivity;
import cn.briletia.tickets.activity.FeedbackActivity;
import cn.briletia.tickets.activity.SettingActivity;
import cn.briletia.tickets.activity.WebViewActivity;
import cn.briletia.tickets.global.CityHolder;
import cn.briletia.tickets.util.ApkDownloader;
import cn.briletia.tickets.wxapi.WXEntryActivity;

import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings and the screens it opens, against the API stand-in (its current release is version
 * code 2; the app is 1).
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private Context app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// Resets the singletons, so state such as CityHolder's city or a fetched config has to be
		// set up inside each test.
		StandIn.start(app);
	}

	@After
	public void tearDown() {
		StandIn.stop();
	}

	private static SettingActivity settings() {
		// setup runs create, start and resume, so the views and their click listeners exist before
		// a test clicks.
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	private static Intent click(Activity screen, int id) {
		screen.findViewById(id).performClick();
		// getNextStartedActivity removes the intent it returns, so each one can be read once; it
		// is null when the click started nothing.
		return shadowOf(screen).getNextStartedActivity();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheCurrentCityAndTheVersion() {
		// The city must be in place before settings() builds the screen, because the label is
		// filled during setup.
		CityHolder.getIns(app).setMSelectedCity(new City(2, "上海", "shanghai", 31.23, 121.47));
		SettingActivity settings = settings();
		assertEquals("上海", text(settings, R.id.city));
		assertEquals("V1.0", text(settings, R.id.version));
	}

	@Test
	public void updateCheckOffersTheNewerReleaseAndOpensItsDownload() {
		// Fetches the config first, since the update check compares against the release it holds.
		StandIn.fetchConfig(app);
		SettingActivity settings = settings();
		settings.findViewById(R.id.update).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("版本1.1", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog button's work is posted to the main looper, so the browser intent appears
		// only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The download address is the server's base URL with static/recommend.apk appended.
		assertEquals(StandIn.server.getBaseUrl() + "static/recommend.apk", browser.getDataString());
	}

	@Test
	public void updateCheckWithTheSameVersionSaysUpToDate() throws Exception {
		PackageInfo installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
		// Raising the installed versionCode to 2 makes it equal to the server's release, so a
		// toast appears and no dialog.
		installed.versionCode = 2;
		shadowOf(app.getPackageManager()).installPackage(installed);
		StandIn.fetchConfig(app);
		settings().findViewById(R.id.update).performClick();
		assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void recommendedAppDownloadIsEnqueuedAndCompletionGoesToTheInstaller() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		String url = app.getString(R.string.local_recommend_app_url);
		ApkDownloader.getInstance(app).download(url);
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals(1, shadowOf(downloads).getRequestCount());
		// The shadow DownloadManager's query returns the enqueued row; its COLUMN_ID is what both
		// the request lookup and the completion broadcast use.
		Cursor queued = downloads.query(new DownloadManager.Query());
		queued.moveToFirst();
		long id = queued.getLong(queued.getColumnIndex(DownloadManager.COLUMN_ID));
		DownloadManager.Request request = shadowOf(downloads).getRequest(id);
		assertEquals(url, shadowOf(request).getUri().toString());
		// Marked successful before the broadcast, so the completion describes a finished download.
		shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		// The installer is started from the application context, not an activity, so the
		// application's shadow is the one polled.
		StandIn.idleUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The installer must point at the file the download request wrote to.
		assertEquals(shadowOf(request).getDestination().toString(), install.getDataString());
	}

	/**
	 * Opens FeedbackActivity through the intent the settings click started, fills both fields and
	 * submits, then waits for a toast; success, refusal and server error each end in one.
	 */
	private FeedbackActivity feedback(String content, String contact) {
		Intent intent = click(settings(), R.id.feedback);
		FeedbackActivity screen = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.content)).setText(content);
		((EditText) screen.findViewById(R.id.contact)).setText(contact);
		screen.findViewById(R.id.submit).performClick();
		// Waiting on the toast covers both the local empty check and the asynchronous post's
		// callback.
		StandIn.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return screen;
	}

	@Test
	public void feedbackIsPostedToTheStandIn() throws Exception {
		FeedbackActivity screen = feedback("地图上的点很准", "13800000000");
		assertEquals("发送成功，谢谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// The server keeps each posted feedback as JSON; index 0 is the only post in this test.
		JSONObject stored = StandIn.server.getFeedbacks().get(0);
		assertEquals("地图上的点很准", stored.getString("content"));
		assertEquals("13800000000", stored.getString("contact"));
	}

	@Test
	public void emptyFeedbackIsRefused() {
		feedback("", "13800000000");
		assertEquals("请输入您的反馈意见", ShadowToast.getTextOfLatestToast());
		// Nothing stored shows the empty content was refused before any request was sent.
		assertEquals(0, StandIn.server.getFeedbacks().size());
	}

	@Test
	public void feedbackServerErrorShowsTheRequestLayerMessage() {
		// The server answers with errors, so the toast text comes from the request layer's failure
		// handling.
		StandIn.server.setUnavailable(true);
		FeedbackActivity screen = feedback("地图上的点很准", "13800000000");
		assertEquals("网络不给力，请稍后再试", ShadowToast.getTextOfLatestToast());
		// Unlike a successful send, a failed one leaves the screen open.
		assertEquals(false, screen.isFinishing());
	}

	@Test
	public void aboutShowsTheVersionAndTheDisclaimerOpensItsPage() {
		SettingActivity settings = settings();
		Intent about = click(settings, R.id.about);
		// The about screen formats the version with a space, unlike the settings label.
		assertEquals("V 1.0", text(Robolectric.buildActivity(AboutUsActivity.class, about).setup().get(), R.id.version));
		Intent disclaimer = click(settings, R.id.disclaimer);
		assertEquals(WebViewActivity.class.getName(), disclaimer.getComponent().getClassName());
		assertEquals("http://m.vendor.example/terms-stripe.html", disclaimer.getStringExtra(WebViewActivity.EXTRA_URL));
	}

	@Test
	public void shareAppSendsTheAppCardToWeixin() {
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		// Registering a package under this name makes the messaging app count as installed for the
		// share menu.
		shadowOf(app.getPackageManager()).installPackage(weixin);
		// lastSent is static and outlives tests, so it is cleared to keep an earlier message from
		// passing the checks.
		com.tencent.mm.sdk.openapi.IWXAPI.lastSent = null;
		SettingActivity settings = settings();
		settings.findViewById(R.id.share).performClick();
		// The share menu is a DialogFragment whose transaction commits on the main looper, so it
		// can be found by tag only after idling.
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment menu = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("fragment_share");
		menu.getDialog().findViewById(R.id.weixin).performClick();
		WXMediaMessage sent = com.tencent.mm.sdk.openapi.IWXAPI.lastSent.message;
		assertEquals("最强停车神器", sent.title);
		assertEquals("贴条地图-和贴条说byebye！", sent.description);
		assertEquals("http://u.share.example/ll", ((WXWebpageObject) sent.mediaObject).webpageUrl);
		assertNotNull(sent.thumbData);
		// The SDK's reply comes back as an activity start; building WXEntryActivity from that
		// intent runs its result handling, which shows the toast.
		Robolectric.buildActivity(WXEntryActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}
}
