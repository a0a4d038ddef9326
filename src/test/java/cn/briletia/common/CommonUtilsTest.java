package cn.briletia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import cn.briletia.common.codec.BitmapUtils;
import cn.briletia.common.codec.DateUtils;
import cn.briletia.common.network.HttpResult;
import cn.briletia.common.util.TimeUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import org.apache.http.HttpVersion;
import org.apache.http.message.BasicHttpResponse;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CommonUtilsTest {
	private final TimeZone zone = TimeZone.getDefault();
	private final Locale locale = Locale.getDefault();

	@After
	public void tearDown() {
		TimeZone.setDefault(zone);
		Locale.setDefault(locale);
	}

	private static long at(int year, int month, int day, int hour) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		cal.set(year, month - 1, day, hour, 0);
		return cal.getTimeInMillis();
	}

	@Test
	public void bitmapsSampleByTheBoundsGivenAndFailedSavesGiveNull() throws Exception {
		File cache = RuntimeEnvironment.getApplication().getCacheDir();
		File image = new File(cache, "wide.png");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		try (FileOutputStream out = new FileOutputStream(image)) {
			out.write(png.toByteArray());
		}
		// Only the height bound is set: a 400x200 image sampled for height 100 halves.
		assertEquals(200, BitmapUtils.loadSampledBitmap(image.getPath(), 0, 100).getWidth());

		// No area limit decodes at full size, and returns.
		final AtomicLong width = new AtomicLong(-1);
		Thread decode = new Thread(() -> width.set(BitmapUtils.decodeSampledBitmap(null,
				new ByteArrayInputStream(png.toByteArray()), 0, null).getBitmap().getWidth()));
		decode.setDaemon(true);
		decode.start();
		decode.join(5000);
		assertEquals(400, width.get());

		// A file where the folder should be: nothing is written, so no path comes back.
		Bitmap small = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		assertNull(BitmapUtils.saveBitmap(new File(image, "copy.jpg").getPath(), small));
	}

	@Test
	public void httpDatesAreReadAsGmtInAnyZone() throws Exception {
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		final long[] parsed = new long[2];
		Thread fresh = new Thread(() -> {
			parsed[0] = DateUtils.parseHttpDate("Thu, 01 Jan 2015 00:00:00 GMT");
			parsed[1] = TimeUtils.TIME_HTTP_GMT_strToTime("Thu, 01 Jan 2015 00:00:00 GMT");
		});
		fresh.start();
		fresh.join();
		assertEquals(1420070400000L, parsed[0]);
		assertEquals(1420070400000L, parsed[1]);
	}

	@Test
	public void weeksHoldInALocaleWhoseWeekStartsOnMonday() {
		Locale.setDefault(Locale.FRANCE);
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		// Sunday 2026-12-20 belongs to the week of Monday the 14th.
		assertEquals(at(2026, 12, 14, 0), TimeUtils.getMondayZeroTime(at(2026, 12, 20, 10)));
		// From Wednesday the 16th the next Sunday is the 20th.
		assertEquals(at(2026, 12, 20, 0), TimeUtils.getSundayZeroTime(at(2026, 12, 16, 10)));
		// 2025-12-29 is in week 1 of 2026, with 2026-01-02; 2025-01-01 is in week 1 of 2025.
		assertTrue(TimeUtils.isSameWeek(at(2025, 12, 29, 10), at(2026, 1, 2, 10)));
		assertFalse(TimeUtils.isSameWeek(at(2025, 1, 1, 10), at(2025, 12, 29, 10)));
	}

	@Test
	public void daysCountAcrossADaylightSavingChange() {
		TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
		// Clocks went forward on 2026-03-08: that day has 23 hours.
		assertEquals(1, TimeUtils.calcDateSubInDay(at(2026, 3, 9, 12), at(2026, 3, 8, 12)));
		assertEquals(1, TimeUtils.calcDateSubInWeek(at(2026, 3, 9, 12), at(2026, 3, 2, 12)));
	}

	@Test
	public void aResponseWithNoEntityHasNoBody() {
		HttpResult result = new HttpResult(new BasicHttpResponse(HttpVersion.HTTP_1_1, 204, "No Content"));
		assertEquals(204, result.statusCode);
		assertEquals("", result.toString());
	}
}
