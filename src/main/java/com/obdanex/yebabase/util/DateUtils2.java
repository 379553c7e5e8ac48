/*
 * Parses the server's date strings and formats dates, timestamps and durations for display, such
 * as relative "ago" labels, chat list times, ages and mm:ss values. String input goes through
 * parseDateTime or parseDate, which turn empty or unparsable text into null, and each public
 * method chooses what to return for that null. Every call builds its own SimpleDateFormat with
 * Locale.CHINA, so no formatter instance is shared.
 */
package com.obdanex.yebabase.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具，服务器时间格式为 yyyy-MM-dd HH:mm:ss
 */
public class DateUtils2 {

    private static final String PATTERN_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String PATTERN_DATE = "yyyy-MM-dd";

    /**
     * Each unit builds on the previous one, so DAY is 86,400,000 ms and WEEK is 604,800,000 ms.
     */
    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long WEEK = 7 * DAY;

    /**
     * 两条消息的时间相隔不到一分钟则视为足够接近（不必重复显示时间）
     */
    private static final long CLOSE_ENOUGH = MINUTE;

    /**
     * 当前时间，格式 yyyy-MM-dd HH:mm:ss
     */
    public static String now() {
        return new SimpleDateFormat(PATTERN_DATE_TIME, Locale.CHINA).format(new Date());
    }

    /**
     * 按给定格式解析日期，解析失败返回null
     */
    public static Date parseDate(String pattern, String dateString) {
        // Null and empty text return null before any formatter is built, so callers need only one
        // null check.
        if (TextUtils.isEmpty(dateString)) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 解析 yyyy-MM-dd HH:mm:ss，解析失败返回null
     */
    public static Date parseDateTime(String dateTime) {
        return parseDate(PATTERN_DATE_TIME, dateTime);
    }

    /**
     * 两个时间戳（毫秒）是否足够接近
     */
    public static boolean isCloseEnough(long time1, long time2) {
        // The comparison is strict: stamps exactly 60,000 ms apart are not close enough.
        return Math.abs(time1 - time2) < CLOSE_ENOUGH;
    }

    /**
     * 多久以前：刚刚、x分钟前、x小时前、x天前，超过一个月显示日期
     */
    public static String timeAgoFromDate(Date date) {
        if (date == null) {
            return "";
        }
        // A date in the future gives a negative diff, which falls into the first branch and shows
        // 刚刚.
        long diff = System.currentTimeMillis() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        } else if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        } else if (diff < DAY) {
            // Integer division truncates, so a 90-minute diff of 5,400,000 ms gives 1小时前, not 1.5.
            return diff / HOUR + "小时前";
        } else if (diff < 30 * DAY) {
            return diff / DAY + "天前";
        }
        // From 30 days on, the label becomes an absolute yyyy-MM-dd date instead of a count.
        return new SimpleDateFormat(PATTERN_DATE, Locale.CHINA).format(date);
    }

    /**
     * 多久以前，参数格式 yyyy-MM-dd HH:mm:ss
     */
    public static String timeAgoFromString(String dateTime) {
        return timeAgoFromDate(parseDateTime(dateTime));
    }

    /**
     * 会话列表的时间：今天 HH:mm，昨天 HH:mm，今年 MM-dd HH:mm，更早 yyyy-MM-dd
     */
    public static String formatRelativeDate(Date date) {
        Calendar today = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        String time = new SimpleDateFormat("HH:mm", Locale.CHINA).format(date);
        if (isSameDay(today, then)) {
            return time;
        }
        // Moving today back one day lets the same isSameDay test detect yesterday; the year check
        // below keeps using this shifted calendar.
        today.add(Calendar.DAY_OF_YEAR, -1);
        if (isSameDay(today, then)) {
            return "昨天 " + time;
        }
        if (today.get(Calendar.YEAR) == then.get(Calendar.YEAR)) {
            return new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(date);
        }
        return new SimpleDateFormat(PATTERN_DATE, Locale.CHINA).format(date);
    }

    /**
     * Year plus day-of-year identifies a calendar day in the default time zone, whatever the time
     * of day.
     */
    private static boolean isSameDay(Calendar c1, Calendar c2) {
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 是否在最近一周内，参数格式 yyyy-MM-dd HH:mm:ss
     */
    public static boolean isWithinLastWeek(String dateTime) {
        Date date = parseDateTime(dateTime);
        // Dates in the future also count as within the week, because their difference is negative.
        return date != null && System.currentTimeMillis() - date.getTime() < WEEK;
    }

    /**
     * 由生日(yyyy-MM-dd)算出周岁，生日为空或无法解析时返回空串
     */
    public static String getAgeYears(String birthday) {
        Date date = parseDate(PATTERN_DATE, birthday);
        if (date == null) {
            return "";
        }
        Calendar now = Calendar.getInstance();
        Calendar birth = Calendar.getInstance();
        birth.setTime(date);
        // Take the year difference, then subtract one if this year's birthday has not come yet:
        // born on day 15 of month 6 and checked on day 14 of month 6 twenty-four years later gives
        // 24 minus 1 = 23.
        int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
        if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                || (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                && now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
            age--;
        }
        // A birthday in the future would give a negative age, so it is clamped to "0".
        return String.valueOf(Math.max(age, 0));
    }

    /**
     * 时间戳(毫秒)格式化为 yyyy-MM-dd HH:mm
     */
    public static String formatDateMinute(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(millis));
    }

    /**
     * 取日期部分：yyyy-MM-dd HH:mm:ss -> yyyy-MM-dd
     */
    public static String toDateOnly(String dateTime) {
        Date date = parseDateTime(dateTime);
        if (date == null) {
            // Unparsable or empty input is handed back unchanged, so null stays null.
            return dateTime;
        }
        return new SimpleDateFormat(PATTERN_DATE, Locale.CHINA).format(date);
    }

    /**
     * yyyy-MM-dd HH:mm:ss -> M月d日
     */
    public static String formatMonthDay(String dateTime) {
        Date date = parseDateTime(dateTime);
        if (date == null) {
            return "";
        }
        return new SimpleDateFormat("M月d日", Locale.CHINA).format(date);
    }

    /**
     * 时长(毫秒)格式化为 mm:ss
     */
    public static String formatDuration(int millis) {
        // Milliseconds are truncated to whole seconds, so 1,999 ms shows 00:01.
        return formatSeconds(millis / 1000);
    }

    /**
     * 秒数格式化为 mm:ss
     */
    public static String formatSeconds(int seconds) {
        // Minutes do not wrap into hours: 125 seconds gives 02:05 and 3,725 seconds gives 62:05.
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
