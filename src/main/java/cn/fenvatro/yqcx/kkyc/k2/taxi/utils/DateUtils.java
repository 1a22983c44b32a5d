/*
 * Converts between date strings, Date objects and epoch milliseconds with SimpleDateFormat, builds
 * Chinese display text for durations and chat timestamps, and compares times with the system
 * clock. Each formatting call builds its own SimpleDateFormat, so no formatter state is shared
 * between calls. The time-zone helpers change the JVM-wide default zone, and toShanghaiTime
 * switches it to Asia/Shanghai only for the length of the conversion before restoring the previous
 * ID.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;

public final class DateUtils {

    /**
     * Sunday comes first because Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday,
     * and callers index this array with that value minus one.
     */
    private static final String[] weekdayNames = {"周日","周一","周二","周三","周四","周五","周六"};

    public static boolean isToday(Calendar source) {
        Calendar now = Calendar.getInstance(Locale.CHINA);
        // Both year and day of year must match; comparing the day of year alone would also match
        // the same date in other years.
        return now.get(Calendar.YEAR) == source.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == source.get(Calendar.DAY_OF_YEAR);
    }

    public static long parseToMillis(String source, String format) {
        // Stays -1 when the text cannot be parsed; the parse error is only logged.
        long millis = -1;
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        try {
            millis = dateFormat.parse(source).getTime();
        } catch (ParseException e) {
            Logger.e(e.getMessage());
        }
        return millis;
    }

    public static Date parseDate(String source, String format) {
        // Starts as the current time, so an unparseable string yields now rather than null.
        Date date = new Date();
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        try {
            date = dateFormat.parse(source);
        } catch (ParseException e) {
            Logger.e(e.getMessage());
        }
        return date;
    }

    public static String formatDate(Date date, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        if (date == null) {
            date = new Date();
        }
        return dateFormat.format(date);
    }

    public static String reformatDate(String dateStr, String newFormat) {

        Date date = new Date();
        // The input must use this fixed pattern; on a parse failure the method returns an empty
        // string instead of a reformatted date.
        String oldFormat = "yyyy-MM-dd HH:mm:ss";

        SimpleDateFormat dateFormat = new SimpleDateFormat(oldFormat);
        try {
            date = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            Logger.e(e.getMessage());
            return "";
        }

        dateFormat = new SimpleDateFormat(newFormat);
        if (date == null) {
            date = new Date();
        }
        return dateFormat.format(date);
    }

    public static String formatMillis(long millis, String format) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date(millis));
    }

    public static long remainingMillis(long deadline) {
        // Negative once the deadline has passed.
        return deadline - System.currentTimeMillis();
    }

    public static boolean isWithinThirtyMinutes(String dateStr) {

        long millis = CoordinateParser.parseMillis(dateStr);
        // Gives true for any millisecond value from parseMillis that is earlier than thirty
        // minutes from now, past times included.
        return isBeforeThirtyMinutesFromNow(millis);
    }

    public static boolean isBeforeThirtyMinutesFromNow(long millis) {

        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MINUTE, 30);

        long later = calendar.getTimeInMillis();

        // The check is one-sided: at 10:00 a time of 09:00 or 10:29 gives true and 10:30 gives
        // false.
        return millis < later;
    }

    public static long millisUntilDate(String dateStr) {

        long millis = CoordinateParser.parseMillis(dateStr);
        // A zero result is treated as a failed conversion and rejected rather than measured from
        // the epoch.
        if (millis == 0) {
            throw new IllegalArgumentException("日期转换错误");
        }

        return millis - System.currentTimeMillis();
    }

    public static String formatDuration(long millisOrSec, boolean isMillis) {

        // Zero and negative inputs both display as zero minutes.
        if (millisOrSec <= 0) {
            return "0分钟";
        }

        // The unit sizes switch with isMillis so the same arithmetic serves seconds and
        // milliseconds.
        final long MINUTE = isMillis ? 60 * 1000 : 60;
        final long HOUR = isMillis ? 3600 * 1000 : 3600;
        final long DAY = isMillis ? 24 * 3600 * 1000 : 24 * 3600;

        // Example in milliseconds: 90061000 gives 1 day, 90061000 / 3600000 = 25 % 24 = 1 hour and
        // 1501 % 60 = 1 minute, shown as 1天1小时1分钟; leftover seconds are dropped.
        long days = millisOrSec / DAY;
        long hours = (millisOrSec / HOUR) % 24;
        long minutes = (millisOrSec / MINUTE) % 60;

        // Leading zero units are dropped but inner ones are kept, so 3600 seconds give 1小时0分钟.
        if (days > 0) {
            return days + "天" + hours + "小时" + minutes + "分钟";
        } else if (hours > 0) {
            return hours + "小时" + minutes + "分钟";
        } else {
            return minutes + "分钟";
        }
    }

    /**
     * 根据时间和时区，转换为东8时区
     */
    public static Date toShanghaiTime(Date date) {
        // Saved so the caller's default zone can be restored once the fields have been read.
        String timeZoneId = TimeZone.getDefault().getID();
        setShanghaiTimeZone();
        // Both calendars are created after the switch, so they use Asia/Shanghai and the date's
        // fields are read as Shanghai wall-clock time; other code reading the default zone before
        // the restore sees Asia/Shanghai too.
        Calendar source = Calendar.getInstance();
        source.setTime(date);
        Calendar target = Calendar.getInstance();
        // Only year through second are copied; the millisecond field keeps the value target
        // received when it was created.
        target.set(source.get(Calendar.YEAR), source.get(Calendar.MONTH), source.get(Calendar.DATE), source.get(Calendar.HOUR_OF_DAY), source.get(Calendar.MINUTE), source.get(Calendar.SECOND));
        setTimeZone(timeZoneId);
        return target.getTime();
    }

    /**
     * 设置标准时间(时区)
     */
    public static void setTimeZone(String timeZoneStr) {
        // Updates both the system property and the TimeZone default; an unknown ID makes
        // TimeZone.getTimeZone fall back to GMT.
        System.setProperty("user.timezone", timeZoneStr);
        TimeZone.setDefault(TimeZone.getTimeZone(timeZoneStr));
    }

    /**
     * 设置为标准的东8时区，即北京时间
     */
    public static void setShanghaiTimeZone() {
        System.setProperty("user.timezone", "Asia/Shanghai");
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
    }


    /**
     * 格式化显示时间
     * 1.当天:      3月5日  今天  21:04
     * 2.其他日期:  3月5日  周日  21:04
     *
     * @param sendTime 要格式化的时间
     * @return 返回用于显示的格式化时间，出错或为空时返回空串
     */
    public static String formatChatTime(Date sendTime) {
        if (sendTime == null) {
            return "";
        }
        String timeContent = "";
        try {
            SimpleDateFormat df = new SimpleDateFormat();
            Calendar date = Calendar.getInstance();
            date.setTime(sendTime);
            // 如果是今天
            if (isToday(date)) {
                df.applyPattern("M月d日  今天  HH:mm ");
            } else {
                // 非今天
                df.applyPattern("M月d日  " + weekdayNames[date.get(Calendar.DAY_OF_WEEK) - 1] + "  HH:mm ");
            }
            timeContent = df.format(sendTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeContent;
    }

    public static Date getCurrentTime() {
        return new Date(System.currentTimeMillis());
    }

}
