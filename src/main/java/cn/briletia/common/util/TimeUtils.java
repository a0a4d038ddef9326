/*
 * Converts between millisecond timestamps and date strings and does calendar arithmetic on them,
 * in the device's default time zone unless a zone is given. Formatting and parsing share two
 * per-thread SimpleDateFormat objects, one for the default locale and one for Locale.US. Each call
 * re-applies its pattern to that shared object, so a pattern or zone set by one call stays on the
 * thread's formatter until a later call changes it. The named formatting methods pass a fixed
 * pattern to timeToStr, while the HTTP-date methods use the US formatter set to GMT. The day and
 * week helpers snap times to local midnights through getZeroTime, getMondayZeroTime and
 * getSundayZeroTime.
 */
package cn.briletia.common.util;

import android.util.Log;

import cn.briletia.common.codec.Logger;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class TimeUtils {

    /**
     * 日志打印TAG
     */
    private static final String TAG = "TimeUtils";
    /**
     * 本地时间格式化类对象
     */
    private static ThreadLocal<SimpleDateFormat> mLocalFormater  = new ThreadLocal<SimpleDateFormat>();
    /**
     * Per-thread formatter using Locale.US, so month and weekday names come out in English;
     * SimpleDateFormat keeps mutable state, hence one instance per thread instead of one shared
     * instance.
     */
    private static ThreadLocal<SimpleDateFormat> mLocalUSFormater  = new ThreadLocal<SimpleDateFormat>();
    /**
     * 时间转换成字符串格式
     */
    public static final String YYYY_MM_DD_HH_MM_SS = "yyyy-MM-dd HH:mm:ss";
	public static final String HH_MM_SS = "HH:mm:ss";
    public static final String HH_MM = "HH:mm";
    public static final String YYYY_MM_DD_HH_MM = "yyyy-MM-dd HH:mm";
    public static final String YYYY_MM_DD = "yyyy-MM-dd";
    public static final String YYYY_MM_DD_UNDERL = "yyyy_MM_dd";
    public static final String YYYY_MM_DD_SLASH = "yyyy/MM/dd";
    public static final String YYYY_MM_DD_CN = "yyyy年MM月dd日";
    public static final String YY_MM_DD_SLASH = "yy/MM/dd";
    public static final String MM_DD_CN = "MM月dd日";
    public static final String MM_DD_SLASH = "MM/dd";
    /**
     * HTTP date form; GMT is quoted literal text, so the formatter's zone must be GMT for the
     * fields to match it, which both TIME_HTTP_GMT methods set.
     */
    public static final String TIME_HTTP_GMT = "EEE, dd MMM yyyy HH:mm:ss 'GMT'";
    /**
     * 毫秒数
     */
    public static final long MILLISECONDS_DAY = 86400000;
    public static final long MILLISECONDS_HOUR = 3600000;
    public static final long MILLISECONDS_MINUTE = 60000;

    /**
     * 星期几
     */
	public static final String WEEK_INDEX = "日一二三四五六";

    /**
     * 周一作为周的开始时间
     */
    public static final boolean FLAG_WEEK_START_FROM_MONDAY = true;

    //月显示
    public static final String[] MONTH_INDEX = new String[]{"一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一", "十二"};

    public static final String[] WEEK_SYMBOLS = new String[]{" ", ""};


    /**
     * Created lazily once per thread; the initial pattern is only a default, because every caller
     * applies its own pattern before formatting or parsing.
     */
    private static SimpleDateFormat getFormater() {
        SimpleDateFormat formater = mLocalFormater.get();

        if (formater == null) {
            formater = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS, Locale.getDefault());
            mLocalFormater.set(formater);
        }
        return formater;
    }


    /**
     * Same lazy per-thread creation as getFormater; once a TIME_HTTP_GMT method has run on a
     * thread, this formatter keeps the GMT zone it set.
     */
    private static SimpleDateFormat getUsFormater() {
        SimpleDateFormat formater = mLocalUSFormater.get();

        if (formater == null) {
            formater = new SimpleDateFormat(YYYY_MM_DD_HH_MM_SS, Locale.US);
            mLocalUSFormater.set(formater);
        }
        return formater;
    }


    /**
     * 毫秒转换成时间
     *
     * @param time
     * @return
     */
    public static String timeToStr(String format, long time) {
        // Passes no zone, and no shown caller ever sets one on this formatter, so output is in the
        // device's default time zone.
        return timeToStr(format, time, getFormater(), null);
    }


    /**
     * The passed formatter keeps the applied pattern and zone afterwards. Returns an empty string
     * when the formatter is null or formatting throws, for example when applyPattern rejects an
     * invalid pattern; the exception is only logged.
     */
    public static String timeToStr(String format, long time, SimpleDateFormat formater, TimeZone timezone) {

        String result = "";
        if (formater != null) {
            try {
                formater.applyPattern(format);
                if (timezone != null) {
                    formater.setTimeZone(timezone);
                }

                result = formater.format(new Date(time));

            } catch (Exception e) {

                Log.e(TAG, "BDError", e);
            }
        }
        return result;
    }


    /**
     * 获取时间
     *
     * @param date
     * @return
     */
    public static long strToTime(String format, String date) {
    	// Returns -1 when parsing throws for any reason. SimpleDateFormat.parse reads from the
    	// start and may stop early, so text with trailing extra characters after a matching date
    	// still parses.
    	SimpleDateFormat formater = getFormater();
        long result = -1;
        try {
            formater.applyPattern(format);
            result = formater.parse(date).getTime();
        } catch (Exception e) {

            Log.e(TAG, "BDError", e);
        }

        return result;

    }


    public static long TIME_HTTP_GMT_strToTime(String date) {
        // US symbols, so English abbreviations such as Thu and Jan are recognised.
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.US);
        Logger.info("SSSWKS = " + symbols.getShortWeekdays());


        SimpleDateFormat formater = getUsFormater();
        formater.setDateFormatSymbols(symbols);
        // Parsed fields are read as GMT, matching the quoted literal; symbols and zone are set
        // before the pattern is applied.
        formater.setTimeZone(getTimeZone(0));

        formater.applyLocalizedPattern(TIME_HTTP_GMT);
        // Only ParseException is caught, so text that does not match gives -1.
        long result = -1;
        try {
            result = formater.parse(date).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return result;

    }


    /**
     * 得到时间
     *
     * @param time
     * @return
     */
    public static String TIME_HTTP_GMT(long time) {
        // Always GMT with English names; a time of 0 gives "Thu, 01 Jan 1970 00:00:00 GMT".
        return timeToStr(TIME_HTTP_GMT, time, getUsFormater(), getTimeZone(0));
    }


    /**
     * These wrappers format in the default locale and zone, so for example YYYY_MM_DD gives the
     * local calendar date, which can differ from the UTC date of the same time.
     */
    public static String YYYY_MM_DD_HH_MM_SS(long time) {
        return timeToStr(YYYY_MM_DD_HH_MM_SS, time);
    }

    public static String YYYY_MM_DD_HH_MM(long time) {
        return timeToStr(YYYY_MM_DD_HH_MM, time);
    }

    public static String YYYY_MM_DD(long time) {
        return timeToStr(YYYY_MM_DD, time);
    }

    public static String YYYY_MM_DD_UNDERL(long time) {
        return timeToStr(YYYY_MM_DD_UNDERL, time);
    }

    public static String YYYY_MM_DD_SLASH(long time) {
        return timeToStr(YYYY_MM_DD_SLASH, time);
    }

    public static String YYYY_MM_DD_CN(long time) {
        return timeToStr(YYYY_MM_DD_CN, time);
    }

    public static String YY_MM_DD_SLASH(long time) {
        return timeToStr(YY_MM_DD_SLASH, time);
    }

    public static String MM_DD_CN(long time) {
        return timeToStr(MM_DD_CN, time);
    }

    public static String MM_DD_SLASH(long time) {
        return timeToStr(MM_DD_SLASH, time);
    }

    public static String HH_MM_SS(long time) {
        return timeToStr(HH_MM_SS, time);
    }

    public static String HH_MM(long time) {
        return timeToStr(HH_MM, time);
    }


    /**
     * 根据时区间获取时区
     *
     * @param timezone
     * @return
     */
    private static TimeZone getTimeZone(int timezone) {

        // Hours are clamped to 12 while the sign comes from the original value.
        int hours = Math.abs(timezone);
        if (hours > 12) {
            hours = 12;
        }

        TimeZone tz;
        if (timezone == 0) {
            tz = TimeZone.getTimeZone("GMT");
        } else {
            // Gives ids such as GMT+8 or GMT-5; for -15 the sign is kept and the hours clamped,
            // giving GMT-12.
            tz = TimeZone.getTimeZone("GMT" + (timezone < 0 ? "-" : "+") + hours);
        }

        return tz;

    }


    public static TimeZone getTimeZone() {
        // A fixed UTC+8 offset with no daylight-saving rules, independent of the device setting.
        return TimeZone.getTimeZone("GMT+8");
    }


    //----------------------------------------------
    //计算

    public static final int[] TIMESTAMP_FIELDS = new int[]{
            Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH, Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND, Calendar.MILLISECOND};


    /**
     * The position of each constant is the index getWeekDay returns, with Sunday at 0.
     */
    public static final int[] WEEK_DAYS = new int[]{
            Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY};


    /**
     * 获取一周的某一天 0-6
     *
     * @param time
     * @return
     */
    public static int getWeekDay(long time) {

        // Reads the weekday in the default zone, so Sunday is 0, Monday 1 and Saturday 6, whatever
        // the locale's first day of week.
        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(time);
        int day = cal.get(Calendar.DAY_OF_WEEK);

        for (int index = 0; index < WEEK_DAYS.length; index++) {
            if (WEEK_DAYS[index] == day) {
                return index;
            }
        }

        return 0;
    }

    /**
     * 获取星期字符串
     *
     * @param date 待改成字符串的时间
     * @return 星期几的字符串
     */
    public static String getWeekDayStr(long date) {
        return getWeekDayStr(date, false);
    }


    /**
     * 获取星期字符串
     *
     * @param date
     * @param shortStr 是否短字符串
     * @return
     */
    public static String getWeekDayStr(long date, boolean shortStr) {
        int w = getWeekDay(date);
        // Keeps the index within the seven characters of WEEK_INDEX before charAt.
        if (w < 0 || w > 6) {
            w = 0;
        }
        // A Wednesday gives index 3, so "周三" when short and "星期三" otherwise.
        return (shortStr ? "周" : "星期") + (WEEK_INDEX).charAt(w);
    }

    /**
     * 获取月份 0为下标
     *
     * @param time
     * @return
     */
    public static int getMonth(long time) {

        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        // 0-based: January is 0 and December 11, matching the twelve entries of MONTH_INDEX.
        return cal.get(Calendar.MONTH);
    }

    /**
     * 获取当天开始的时间
     *
     * @return 毫秒数
     */
    public static long getZeroTime(long dateTime) {

        // Clears the time fields in the default zone, so 15:30 on a day becomes 00:00 of that same
        // local day.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dateTime);

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTimeInMillis();
    }


    /**
     * 获取本周周一开始的时间，周日算作上一周
     *
     * @return 毫秒数
     */
    public static long getMondayZeroTime(long dateTime) {
        Calendar cal = Calendar.getInstance();
        // Sunday-first week set explicitly, so the DAY_OF_WEEK set below resolves the same way in
        // every locale; a Wednesday maps to the Monday two days earlier.
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.setTimeInMillis(dateTime);
        // Sunday is checked before moving the date. In this calendar, whose week starts on Sunday,
        // setting DAY_OF_WEEK to MONDAY moves a Sunday forward to the next day, so the result is
        // stepped back one week to reach the previous Monday.
        boolean isSun = cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY;
        cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
        if (isSun) {
            cal.add(Calendar.WEEK_OF_MONTH, -1);
        }
        return getZeroTime(cal.getTimeInMillis());
    }

    /**
     * 获取下一个周日开始的时间
     *
     * @return 毫秒数
     */
    public static long getSundayZeroTime(long dateTime) {
        // A Wednesday moves back three days to that week's Sunday, then forward seven, landing
        // four days later; a Saturday gives the next day.
        Calendar cal = Calendar.getInstance();
        cal.setFirstDayOfWeek(Calendar.SUNDAY);
        cal.setTimeInMillis(dateTime);
        // Moves to this Sunday-first calendar week's Sunday and then forward one week, ending at
        // 00:00, so a Sunday input yields the Sunday seven days later.
        cal.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        cal.add(Calendar.WEEK_OF_MONTH, 1);
        return getZeroTime(cal.getTimeInMillis());
    }

    /**
     * 是否为同一天
     *
     * @param d1
     * @param d2
     * @return
     */
    public static boolean isSameDay(long d1, long d2) {

        // Compares year and day of year in the default zone, so 23:59 and 00:01 on the next local
        // day differ although two minutes apart.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(d1);
        long year = cal.get(Calendar.YEAR);
        long day = cal.get(Calendar.DAY_OF_YEAR);


        cal.setTimeInMillis(d2);
        return (year == cal.get(Calendar.YEAR)) &&
                (day == cal.get(Calendar.DAY_OF_YEAR));
    }

    /**是否是同一周*/
    public static boolean isSameWeek(long d1, long d2) {
        // Week numbers follow the default locale's first day of week and minimal days in the first
        // week, so whether a Sunday shares a week with the following Monday depends on the locale.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(d1);
        // The week's own year, so a late-December day in week 1 counts with the next January.
        long year = cal.getWeekYear();
        long week = cal.get(Calendar.WEEK_OF_YEAR);

        cal.setTimeInMillis(d2);
        return (year == cal.getWeekYear()) &&
                (week == cal.get(Calendar.WEEK_OF_YEAR));
    }

    /*是否是同一月
    */
    public static boolean isSameMonth(long d1, long d2) {
        // Compares calendar year and month in the default zone, so 31 January and 1 February
        // differ even when an hour apart.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(d1);
        long year = cal.get(Calendar.YEAR);
        long month = cal.get(Calendar.MONTH);
        cal.setTimeInMillis(d2);
        return (year == cal.get(Calendar.YEAR)) &&
                (month == cal.get(Calendar.MONTH));
    }

    /**
     * 加减日期(毫秒)
     *
     * @param date 基准时间
     * @param days 要加减的天数
     */
    public static long addDays(long date, int days) {

        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(date);
        // Calendar addition keeps the local wall-clock time across a daylight-saving change, so
        // the result can differ from days * MILLISECONDS_DAY by an hour; negative days go back,
        // and month and year roll over.
        cal.add(Calendar.DAY_OF_MONTH, days);

        return cal.getTimeInMillis();
    }

    /**
     * 加减星期(毫秒)
     *
     * @param date 基准时间
     * @param weeks 要加减的周数
     */
    public static long addWeeks(long date, int weeks) {

        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(date);
        // Moves by whole seven-day weeks, rolling into other months and years as needed; negative
        // values go back.
        cal.add(Calendar.WEEK_OF_MONTH, weeks);
        return cal.getTimeInMillis();
    }

    /**
     * 计算两个时间差，返回的是的分钟数
     *
     * @param d1
     * @param d2
     * @return
     */
    public static double calDateSubInMinute(long d1, long d2) {
        // Integer division truncates toward zero before the absolute value, so only whole minutes
        // count: 90000 ms and -90000 ms both give 1.0.
        long diff = (d1 - d2) / 1000 / 60;
        return Math.abs(diff);
    }

    //取整
    public static long calcDateSubInHour(long d1, long d2) {
        // Truncates in the same way, dividing by 3600000 in steps: 5399999 ms, just under 1.5
        // hours, gives 1.
        long diff = (d1 - d2) / 60 / 60 / 1000;
        return Math.abs(diff);
    }

    public static int calcDateSubInDay(long d1, long d2) {
        // Both times are compared as local midnights, so 23:00 on one day and 01:00 on the next
        // give 1. Rounded, since a daylight-saving change makes a day 23 or 25 hours long.
        long time = Math.abs(getZeroTime(d1) - getZeroTime(d2));
        return (int) Math.round(time / (double) MILLISECONDS_DAY);
    }

    /**
     * A Sunday and the following Monday give 1, because getMondayZeroTime counts the Sunday with
     * the week before.
     */
    public static int calcDateSubInWeek(long d1, long d2) {
        long time = Math.abs(getMondayZeroTime(d1) - getMondayZeroTime(d2));
        // Both times are compared as the starts of their Mondays, so any two days within the same
        // Monday-based week give 0. Rounded, as a daylight-saving change can fall between them.
        return (int) Math.round(time / (double) (MILLISECONDS_DAY * 7));
    }


}
