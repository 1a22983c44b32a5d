package cn.fenvatro.yqcx.kkyc.k2.passenger.support;

import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * desc    : 服务器时间格式  yyyy-MM-dd HH:mm:ss
 */

public class DateUtil {
    public static String format(Date date, String format) {
        Locale locale = Locale.CHINA;
        SimpleDateFormat sdf = new SimpleDateFormat(format, locale);
        return sdf.format(date);
    }

    /**
     * 强制上海 时间 parser
     */
    public static Date parse(Date time, String format) {
        // Remember the process-wide default zone so it can be restored after forcing Shanghai.
        TimeZone timeZone = TimeZone.getDefault();
        String id = timeZone.getID();
        // Changes the global default time zone; other threads formatting dates meanwhile see
        // Shanghai time.
        DateUtils.setShanghaiTimeZone();
        SimpleDateFormat dateFormat = new SimpleDateFormat(format, Locale.CHINA);
        // Round-trips through text in the given format, dropping any precision the format lacks,
        // e.g. "yyyy-MM-dd" yields midnight.
        String text = dateFormat.format(time);
        Date date = null;
        try {
            date = dateFormat.parse(text);
        } catch (ParseException e) {
            // On parse failure this returns null.
            e.printStackTrace();
        } finally {
            // Restores the original zone even when parsing throws.
            DateUtils.setTimeZone(id);
        }
        return date;
    }

    /**
     * 将时间由"yyyy-MM-dd HH:mm:ss"转换为format格式，用于时间显示
     */
    public static String convertFormat(String time, String format) {
        String result = "";
        // Empty or null input returns an empty string; unparseable input also returns an empty
        // string.
        if (!TextUtils.isEmpty(time)) {
            TimeZone timeZone = TimeZone.getDefault();
            String id = timeZone.getID();
            DateUtils.setShanghaiTimeZone();
            // 服务器返回的时间格式
            SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
            try {
                // 解析时间
                Date date = parser.parse(time);
                SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
                result = sdf.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            } finally {
                DateUtils.setTimeZone(id);
            }
        }
        return result;
    }

    /**
     * 用预置格式转化
     */
    public static Date parseDefault(String time) {
        TimeZone timeZone = TimeZone.getDefault();
        String id = timeZone.getID();
        DateUtils.setShanghaiTimeZone();
        SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        Date date = null;
        try {
            // A null time throws NullPointerException, which is not caught here.
            date = parser.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input falls back to the current time rather than null.
            date = new Date();
        } finally {
            DateUtils.setTimeZone(id);
        }
        return date;
    }

    /**
     * 转化时间戳为时间字符串
     *
     * @param deadline 秒级时间戳
     */
    public static String formatTimestamp(long deadline, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        // Input is in seconds; e.g. 1000 becomes 1,000,000 ms. Formats in the device's default
        // zone.
        Date date = new Date(deadline * 1000);
        return sdf.format(date);
    }


}
