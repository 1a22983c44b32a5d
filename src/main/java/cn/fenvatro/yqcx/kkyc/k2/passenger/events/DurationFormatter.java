package cn.fenvatro.yqcx.kkyc.k2.passenger.events;

/**
 * Formats a duration as days, hours and minutes in Chinese units.
 */
public class DurationFormatter {
    /**
     * isMillis true means the input is in milliseconds and is divided by 1000; false means it is
     * already seconds.
     */
    public static String formatDuration(long duration,boolean isMillis) {
        String ret = "";
        // Zero or negative durations return an empty string.
        if(duration <= 0){
            return ret;
        }
        if(isMillis) {
            duration = duration/ 1000;
        }
        // Seconds are truncated away; e.g. 90061 seconds gives 1天1小时1分钟, and under 60 seconds
        // gives 0分钟.
        long days = duration / (60 * 60 * 24);
        long hours = (duration / (60 * 60)) % 24;
        long minutes = (duration / 60) % 60;

        if (days > 0) {
            ret = days + "天" + hours +"小时";
            ret =  ret +minutes + "分钟";
        } else if (hours > 0) {
            ret = hours +"小时";
            ret = ret + minutes + "分钟";
        } else {
            ret = minutes + "分钟";
        }
        return ret;
    }
}
