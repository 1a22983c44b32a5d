/*
 * Turns a remaining time in milliseconds into minute and second text.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.timeformat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DurationFormat {
    /**
     * 格式化剩余的时间
     * @param duration 剩余毫秒值
     * @return mm:ss
     */
    public static String formatDuration(long duration) {
        // A zero or negative value gives an empty string; otherwise it returns the mm:ss of that
        // instant in the default time zone, so 65000 gives 01:05 under a whole-hour offset.
        if (duration > 0) {
            SimpleDateFormat minuteFormat = new SimpleDateFormat("mm:ss");
            return minuteFormat.format(new Date(duration));
        }
        return "";
    }
}
