/*
 * Time helpers for trips that work on epoch milliseconds. They compute the time left until a
 * moment, check whether a booking falls before 30 minutes from now, format a duration as days,
 * hours and minutes in Chinese, and check whether more than two hours have passed since a start
 * time. Date strings go through CoordinateParser.parseDateToMillis, and millisUntilDate treats a
 * result of 0 as a parse failure.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.util;

import java.util.Calendar;

import cn.xuhao.android.lib.utils.CoordinateParser;

/**
 * Description
 * 时间工具类
 */
public class TripTimeUtils {

    //计算距离当前时间的millis值,单位毫秒
    public static long millisUntil(long time) {
        // The result is negative when the time is already past.
        return time - System.currentTimeMillis();
    }

    /**
     * 验证预约时间是否小于30分钟
     *
     * @param time 预约时间
     * @return 是否小于30分钟
     */
    public static boolean isDateBeforeThirtyMinutesAhead(String time) {
        //字符串转日期
        return isMillisBeforeThirtyMinutesAhead(CoordinateParser.parseDateToMillis(time));

    }

    /**
     * Past times also return true. For example, now plus 29 minutes gives true and now plus 31
     * minutes gives false.
     */
    public static boolean isMillisBeforeThirtyMinutesAhead(long time) {

        Calendar calTime = Calendar.getInstance();
        calTime.add(Calendar.MINUTE, 30);

        return time < calTime.getTimeInMillis();
    }

    public static long millisUntilDate(String time) {
        long targetMillis = CoordinateParser.parseDateToMillis(time);
        // A parse result of 0 is treated as a bad date and raises an exception instead of
        // returning a huge negative span.
        if (targetMillis == 0) {
            throw new IllegalArgumentException("日期转换错误");
        }
        return targetMillis - System.currentTimeMillis();
    }

    public  static String formatDuration(long millis, boolean isMillis) {
        // Zero or negative input returns an empty string, as does any span under one minute, since
        // seconds are never shown.
        if (millis <= 0) {
            return "";
        }
        // With isMillis true the input is milliseconds and is divided down to seconds; with false
        // it is already in seconds.
        if (isMillis) {
            millis /= 1000;
        }
        long day = 0;
        long hour;
        long minute;

        // Example: 90061000 with isMillis true becomes 90061 s, which gives 1 day, hour 25 % 24 =
        // 1 and minute 1501 % 60 = 1, so "1天1小时1分钟". A larger unit always prints the smaller ones
        // too, even when they are 0.
        day = millis / (60 * 60 * 24);
        hour = (millis / (60 * 60)) % 24;
        minute = (millis / (60)) % 60;

        String timeLeft = "";
        if (day > 0) {
            timeLeft += day + "天" + hour + "小时" + minute + "分钟";
        } else if (hour > 0) {
            timeLeft += hour + "小时" + minute + "分钟";
        } else if (minute > 0){
            timeLeft += minute + "分钟";
        }
        return timeLeft;
    }

    /**
     * 检查是否超出可取消时间
     */
    public static boolean isCancelWindowExpired(long startTime) {
        // -1 always counts as expired and 0 never does, before any clock check.
        if (startTime == -1) {
            return true;
        } else if (startTime == 0) {
            return false;
        }
        long nowTime = System.currentTimeMillis();

        long timeBetweenStartAndEnd = nowTime - startTime;
        // 2 * 60 * 60 * 1000 = 7,200,000 ms, which is two hours. Exactly two hours after start is
        // still inside the window, because the test is strictly greater.
        long cancelPassengerFreeTime = 2 * 60 * 60 * 1000;
        return timeBetweenStartAndEnd > cancelPassengerFreeTime;
    }

}
