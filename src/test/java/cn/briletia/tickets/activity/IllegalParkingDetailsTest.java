/*
 * Checks IllegalParkingDetails under Robolectric with native graphics, so bitmaps are really drawn
 * and their pixels can be compared. Each test opens the screen with the address built in setUp as
 * its intent extra. It then reads the text views and map markers, or taps share to reach
 * ShareDialogActivity and its Weixin button. The card is written to a day-stamped file and sent
 * through IWXAPI, whose static lastSent records the last send. setUp deletes that file and clears
 * lastSent, so each test starts with neither.
 */
package cn.briletia.tickets.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import cn.briletia.common.codec.DateUtils;
import cn.briletia.common.map.AMapView;
import cn.briletia.tickets.R;
import cn.briletia.tickets.StandIn;
import cn.briletia.tickets.model.json.IllegalParkingAddress;
import cn.briletia.tickets.util.screenshot.ScreenshotManager;

import com.amap.api.maps.model.LatLng;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.modelmsg.WXImageObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IllegalParkingDetailsTest {
	private IllegalParkingAddress address;
	private File card;

	@Before
	public void setUp() throws Exception {
		StandIn.reset(RuntimeEnvironment.getApplication());
		address = new IllegalParkingAddress();
		address.latitude = 39.91;
		address.longitude = 116.40;
		address.address = "东长安街";
		address.violation_type = "违章停车";
		address.recent_violation_count = 12;
		// The screen reads this as seconds: showsTheSpotFromTheRankInfoWindow expects
		// formatMinute(1500000000000L), which is this value times 1000.
		address.last_violation_time = 1500000000L;
		// The name carries today's date from formatDay, so a card written by a share today lands
		// at this path. Deleting it lets the tests treat a length of 0 as not yet written.
		card = new File(ScreenshotManager.getShotPath(DateUtils.formatDay(System.currentTimeMillis()) + "_share.jpg"));
		card.delete();
		// lastSent is static, so without this a send from an earlier test would end the polling
		// loops at once.
		IWXAPI.lastSent = null;
	}

	/** Opens the details screen the way the ranking tab's info window does. */
	private IllegalParkingDetails openDetails() {
		Intent intent = new Intent().putExtra("extra_illegal_parking_address", address);
		IllegalParkingDetails details = Robolectric.buildActivity(IllegalParkingDetails.class, intent).setup().get();
		// Runs the work the activity posts to the main thread during setup, such as filling the
		// map, before the caller reads the views.
		shadowOf(Looper.getMainLooper()).idle();
		return details;
	}

	/** Taps the title bar's share, opens the card screen it starts and taps its Weixin button. */
	private ShareDialogActivity shareToWeixin(IllegalParkingDetails details) {
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		// Registers a package named com.tencent.mm with the shadow package manager, so the app
		// sees the Weixin client as installed.
		shadowOf(details.getPackageManager()).installPackage(weixin);
		details.findViewById(R.id.share).performClick();
		// Robolectric only records the started intent, so the dialog activity is built from that
		// intent by hand.
		Intent started = shadowOf(details).getNextStartedActivity();
		assertEquals(ShareDialogActivity.class.getName(), started.getComponent().getClassName());
		ShareDialogActivity dialog = Robolectric.buildActivity(ShareDialogActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		dialog.findViewById(R.id.weixin).performClick();
		return dialog;
	}

	/**
	 * Two colours match when each of red, green and blue differs by under 20; alpha is ignored.
	 * For example, 0xFFC86432 against 0xFFD75A3C differs by 15, 10 and 10, so they match.
	 */
	private static boolean near(int expected, int actual) {
		return Math.abs(Color.red(expected) - Color.red(actual)) < 20
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 20
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 20;
	}

	@Test
	public void showsTheSpotFromTheRankInfoWindow() {
		IllegalParkingDetails details = openDetails();
		assertEquals("东长安街", ((TextView) details.findViewById(R.id.address)).getText().toString());
		assertEquals("违章停车", ((TextView) details.findViewById(R.id.type)).getText().toString());
		assertEquals("12人", ((TextView) details.findViewById(R.id.recent_count)).getText().toString());
		assertEquals(DateUtils.formatMinute(1500000000000L),
				((TextView) details.findViewById(R.id.last_time)).getText().toString());
		List markers = ((AMapView) details.findViewById(R.id.mapview)).getMap().getMapScreenMarkers();
		assertEquals(1, markers.size());
		LatLng spot = ((com.amap.api.maps.model.Marker) markers.get(0)).getPosition();
		assertEquals(39.91, spot.latitude, 1e-9);
		assertEquals(116.40, spot.longitude, 1e-9);
	}

	@Test
	public void shareWithNoSpotOpensNoCard() {
		// Built without the address extra, so the share tap has no spot to put on a card.
		IllegalParkingDetails details = Robolectric.buildActivity(IllegalParkingDetails.class).setup().get();
		details.findViewById(R.id.share).performClick();
		assertNull(shadowOf(details).getNextStartedActivity());
	}

	@Test
	public void shareWritesTheCardAndSendsItToWeixin() throws Exception {
		ShareDialogActivity dialog = shareToWeixin(openDetails());
		// Polls up to 300 times, each round idling the main looper and sleeping 20 ms, about 6 s
		// at most. The card is written off the main thread, and the send needs main-looper work
		// after that.
		for (int i = 0; i < 300 && IWXAPI.lastSent == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertEquals(card.getPath(), ((WXImageObject) IWXAPI.lastSent.message.mediaObject).imagePath);
		// After sending, the dialog closes with fade_out_fast.
		assertEquals(R.anim.fade_out_fast, shadowOf(dialog).getPendingTransitionExitAnimationResourceId());

		float density = dialog.getResources().getDisplayMetrics().density;
		View round = dialog.findViewById(R.id.round_view);
		Bitmap banner = BitmapFactory.decodeResource(dialog.getResources(), R.drawable.img_share_banner_bottom);
		FileInputStream in = new FileInputStream(card);
		Bitmap shot = BitmapFactory.decodeStream(in);
		in.close();
		// The card is the round view plus a 30 dp margin on each side. At density 2, a 600-pixel
		// view gives 600 + 2 × 60 = 720.
		assertEquals(round.getWidth() + 2 * (int) (30 * density), shot.getWidth());
		// The height is the round view, 10 dp above and below it, the banner, and 10 dp under the
		// banner. At density 2, an 800-pixel view and a 100-pixel banner give 800 + 40 + 100 + 20
		// = 960.
		assertEquals((int) (round.getHeight() + 2 * (int) (10 * density) + banner.getHeight() + 10 * density),
				shot.getHeight());
		// The bottom banner sits 20 dp from the right edge and 10 dp from the bottom.
		int x = (int) (shot.getWidth() - banner.getWidth() - 20 * density) + banner.getWidth() / 2;
		int y = (int) (shot.getHeight() - banner.getHeight() - 10 * density) + banner.getHeight() / 2;
		// Compares the banner's own centre pixel with the card's pixel at that centre; near
		// absorbs small colour shifts from scaling and JPEG encoding.
		assertTrue(near(banner.getPixel(banner.getWidth() / 2, banner.getHeight() / 2), shot.getPixel(x, y)));
	}

	@Test
	public void mapBitmapLateTheCardIsMadeWithoutIt() throws Exception {
		shareToWeixin(openDetails());
		// The main looper does not run, so the map's bitmap never comes while the task waits.
		for (int i = 0; i < 150 && card.length() == 0; i++) {
			Thread.sleep(100);
		}
		assertTrue(card.length() > 0);
		// The card is written but not yet sent, because the send waits on the main looper, which
		// has not run.
		assertNull(IWXAPI.lastSent);
		// Idling the main looper now lets the send through, within 100 rounds.
		for (int i = 0; i < 100 && IWXAPI.lastSent == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull(IWXAPI.lastSent);
	}
}
