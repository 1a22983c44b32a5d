/*
 * Static date helpers. Two of them parse or format with a pattern the caller supplies, using a new
 * SimpleDateFormat each call with the default locale and time zone. formatDuration renders a
 * positive duration as Chinese day, hour, minute and second text.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtils {

    public static Date parse(String source, String pattern) {
        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        try {
            // On a ParseException the stack trace is printed and the current time set above is
            // returned instead.
            date = format.parse(source);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String format(Date date, String pattern) {
        // A null date formats the current moment.
        if (date == null) {
            date = new Date();
        }
        return new SimpleDateFormat(pattern).format(date);
    }


    public static String formatMillis(long timeMillis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(timeMillis));
    }


    public static CharSequence formatDuration(long durationSeconds, boolean millionSeconds) {
        // This check runs before the millisecond conversion, so 500 with millionSeconds true
        // passes it, becomes 0 seconds and yields "0秒".
        if (durationSeconds <= 0) {
            return "";
        }

        durationSeconds = millionSeconds ? durationSeconds / 1000 : durationSeconds;
        long day = durationSeconds / (60 * 60 * 24);
        long hour = (durationSeconds / (60 * 60)) % 24;
        long minute = (durationSeconds / 60) % 60;
        long second = durationSeconds % 60;
        String text;
        // The largest nonzero unit decides where the text starts, and every smaller unit follows
        // even when zero. For example, 90061 gives 1 day, 25%24=1 hour, 1501%60=1 minute and 1
        // second, so "1天1小时1分钟1秒"; 3600 gives "1小时0分钟0秒".
        if(day > 0) {
            text = day + "天" + hour + "小时" + minute + "分钟" + second + "秒";
        } else if(hour>0){
            text = hour + "小时" + minute + "分钟" + second + "秒";
        } else  if(minute >0) {
            text = minute + "分钟" + second + "秒";
        } else {
            text = second + "秒";
        }
        return text;
    }
}
