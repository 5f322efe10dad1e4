/*
 * Date and duration formatting helpers. Timestamps come from a new SimpleDateFormat on each call,
 * so no formatter is shared between threads, since SimpleDateFormat is not thread-safe. The
 * duration helpers split a count into hours, minutes and seconds, either as text with Chinese unit
 * labels or as zero-padded HH:mm:ss.
 */
package com.teltedor.measure.util;

import android.annotation.SuppressLint;
import android.text.format.DateFormat;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class TimeUtils {
    /**
     * kk is the hour of day from 1 to 24, so midnight prints as 24, unlike HH.
     */
    final static String timePattern = "kk:mm:ss";
    public static String formatClock(long time) {
        return DateFormat.format(timePattern, time).toString();
    }

    public static SimpleDateFormat getDateTimeFormat() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    }

    public static SimpleDateFormat getTimeFormat() {
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    }

    public static SimpleDateFormat getTimeMillisFormat() {
        return new SimpleDateFormat("HH:mm:ss:SSS", Locale.CHINA);
    }

    public static String formatDateTime(Date date) {
        return getDateTimeFormat().format(date);
    }

    public static String formatTime(Date date) {
        return getTimeFormat().format(date);
    }

    public static String formatTimeMillis(Date date) {
        return getTimeMillisFormat().format(date);
    }

    /**
     * The value is treated as milliseconds: 999 gives 999毫秒, 61000 gives 1分钟1秒, 3723000 gives
     * 1时2分钟3秒. A day or more matches no branch and returns 0秒.
     */
    public static String formatDurationWithMillis(long microsecond) {
        String text = "0秒";
        long mill = 1000;
        long minute = 60;
        long hour = minute * 60;
        long day = hour * 24;
        if (microsecond <= 0) {
            return text;
        }
        if (microsecond < mill) {
            text = microsecond + "毫秒";
        } else {
            long second = microsecond / mill;
            if (second < minute) {
                text = second + "秒";
            } else if (second < hour) {
                text = second / minute + "分钟" + second % minute + "秒";
            } else if (second < day) {
                text = second / hour + "时" + second % hour / minute + "分钟" + second % hour % minute + "秒";
            }
        }
        return text;
    }

    /**
     * The same breakdown for seconds: 3725 gives 1时2分钟5秒; a day or more returns 0秒.
     */
    public static String formatDuration(long second) {
        String text = "0秒";
        long minute = 60;
        long hour = minute * 60;
        long day = hour * 24;
        if (second <= 0) {
            return text;
        }
        if (second < minute) {
            text = second + "秒";
        } else if (second < hour) {
            text = second / minute + "分钟" + second % minute + "秒";
        } else if (second < day) {
            text = second / hour + "时" + second % hour / minute + "分钟" + second % hour % minute + "秒";
        }
        return text;
    }

    public static long parseTimeMillis(String pattern, String str_date) {
        // Uses the default locale and time zone; a parse failure becomes IllegalArgumentException,
        // and the result is also printed to standard output.
        SimpleDateFormat sdf1 = new SimpleDateFormat(pattern);
        Date date1 = null;
        try {
            date1 = sdf1.parse(str_date);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        System.out.println(date1.getTime());
        return date1.getTime();
    }

    /**
     * Input is in milliseconds; under 1000 returns 00:00:00, and a day or more also keeps 00:00:00
     * because no branch matches. For example, 3725000 gives 3725 seconds, which is 1 hour, 2
     * minutes and 5 seconds, so 01:02:05.
     */
    public static String formatHms(long time) {
        String format = "00:00:00";
        if (time < 1000) {
            return format;
        }
        long mill = 1000;
        long minute = 60;
        long hour = minute * 60;
        long day = hour * 24;
        long ret;
        long ret1;
        long ret2;
        long second = time / mill;
        if (second < minute) {
            // Each field is padded to two digits by prefixing 0 when it is below 10.
            format = "00:00:" + (second < 10 ? "0" + second : second);
        } else if (second < hour) {
            ret1 = (second / minute);
            format = "00:" + (ret1 < 10 ? "0" + ret1 : ret1) + ":" + (second % minute < 10 ? "0" + (second % minute) : (second % minute));
        } else if (second < day) {
            ret = second / hour;
            ret2 = second % hour / minute;
            format = "" + (ret < 10 ? "0" + ret : ret) + ":" + (ret2 < 10 ? "0" + ret2 : ret2) + ":" + (second % hour % minute < 10 ? "0" + (second % hour % minute) : (second % hour % minute));
        }
        return format;
    }
}
