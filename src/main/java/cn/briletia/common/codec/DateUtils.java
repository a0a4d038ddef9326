/*
 * Formats and parses epoch-millisecond timestamps, and finds calendar days in the device's default
 * time zone. All formatting goes through formatWith, which reapplies a pattern to one of two
 * per-thread SimpleDateFormat instances. Those instances are changed in place, so a time zone set
 * on one call stays for later calls on that thread.
 */
package cn.briletia.common.codec;

import android.util.Log;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 和日期有关的工具类
 * 
 * 
 */
public class DateUtils {
	/**
	 * Each thread gets its own default-locale formatter, created lazily by getDefaultFormat; no
	 * time zone is ever set on it, so it stays in the default zone.
	 */
	private static ThreadLocal defaultFormatCache = new ThreadLocal();
	private static ThreadLocal usFormatCache = new ThreadLocal();

	/**
	 * Adds calendar days, not 24-hour blocks, so across a daylight-saving change the result can
	 * differ from numDays times 86400000; a negative count moves back.
	 */
	public static long addDays(long timestamp, int numDays) {
		Calendar c = Calendar.getInstance(); // 得到日历
		c.setTimeInMillis(timestamp);
		c.add(Calendar.DATE, numDays);
		return c.getTimeInMillis();
	}

	public static long parseHttpDate(String httpDate) {
		// Stays -1 when parsing fails, so callers get -1 for input that does not match the
		// pattern.
		long time = -1;
		DateFormatSymbols usSymbols = new DateFormatSymbols(Locale.US);
		Logger.debug("SSSWKS = " + usSymbols.getShortWeekdays());
		SimpleDateFormat df = getUsFormat();
		df.setDateFormatSymbols(usSymbols);
		// The GMT zone stays on this thread's US formatter after the call returns.
		df.setTimeZone(timeZoneForOffset(0));
		df.applyLocalizedPattern("EEE, dd MMM yyyy HH:mm:ss 'GMT'");
		try {
			time = df.parse(httpDate).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return time;
	}

	public static String formatHttpDate(long utcTimeMillis) {
		return formatWith("EEE, dd MMM yyyy HH:mm:ss 'GMT'", utcTimeMillis,
				getUsFormat(), timeZoneForOffset(0));
	}

	/**
	 * 用指定模式
	 */
	public static String formatDate(String format, long timeInMillis) {
		return formatWith(format, timeInMillis, getDefaultFormat(), null);
	}

	public static String formatWith(String pattern, long timeMillis,
			SimpleDateFormat formatter, TimeZone timeZone) {
		String rv = "";
		// Returns "" when no formatter is given or formatting throws.
		if (formatter == null) {
			return rv;
		}
		try {
			formatter.applyPattern(pattern);
			// A null zone keeps the formatter's current zone.
			if (timeZone != null)
				formatter.setTimeZone(timeZone);
			rv = formatter.format(new Date(timeMillis));
		} catch (Exception e) {
			Log.e("TimeUtils", "BDError", e);
		}
		return rv;
	}

	private static SimpleDateFormat getDefaultFormat() {
		SimpleDateFormat df = (SimpleDateFormat) defaultFormatCache.get();
		if (df == null) {
			df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.getDefault());
			defaultFormatCache.set(df);
		}
		return df;
	}

	public static final int[] calendarFields = { Calendar.YEAR,
			Calendar.MONTH, Calendar.DATE, Calendar.HOUR_OF_DAY,
			Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND, };

	public static final String[] chineseNumerals = { "一", "二", "三", "四", "五",
			"六", "七", "八", "九", "十", "十一", "十二" };

	public static final int[] dayOfWeekNumbers = { Calendar.SUNDAY,
			Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
			Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY, };

	public static final String[] separators = { " ", "" };

	private static TimeZone timeZoneForOffset(int offsetInHours) {
		int hours = Math.abs(offsetInHours);
		// Clamps the offset to 12 hours: -15 gives "GMT-12", and 0 gives "GMT".
		if (hours > 12) {
			hours = 12;
		}
		return (offsetInHours == 0) ? TimeZone.getTimeZone("GMT") : TimeZone
				.getTimeZone("GMT" + (offsetInHours < 0 ? "-" : "+")
						+ hours);
	}

	/**
	 * Compares year and day of year in the default zone, so two instants an hour apart on either
	 * side of local midnight count as different days.
	 */
	public static boolean isSameDay(long t1, long t2) {
		Calendar cal = Calendar.getInstance(); // 得到日历
		cal.setTimeInMillis(t1);
		long year1 = cal.get(Calendar.YEAR);
		long day1 = cal.get(Calendar.DAY_OF_YEAR);
		cal.setTimeInMillis(t2);
		long year2 = cal.get(Calendar.YEAR);
		long day2 = cal.get(Calendar.DAY_OF_YEAR);
		return year1 == year2 && day1 == day2;

	}

	public static String formatMinute(long utcTimeMillis) {
		return formatWith("yyyy-MM-dd HH:mm", utcTimeMillis, getDefaultFormat(), null);
	}

	private static SimpleDateFormat getUsFormat() {
		SimpleDateFormat df = (SimpleDateFormat) usFormatCache.get();
		if (df == null) {
			df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
			usFormatCache.set(df);
		}
		return df;
	}

	public static String formatDay(long utcTimeMillis) {
		return formatDate("yyyy-MM-dd", utcTimeMillis);
	}

	/**
	 * Result is local midnight of that day in the default zone.
	 */
	public static long startOfDay(long utcTimeMillis) {
		Calendar cal = Calendar.getInstance(); // 得到日历
		cal.setTimeInMillis(utcTimeMillis);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

}
