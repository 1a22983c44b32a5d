package com.xuhao.android.imm.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The time shown above a chat message: hour and minute for today, else with the date.
 */
public class TimeUtils {

    public static String formatTime(long timeStamp) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(timeStamp);
        String pattern;
        // The year is compared first because the same day of year in another year must still show
        // the date.
        if (now.get(Calendar.YEAR) != then.get(Calendar.YEAR)) {
            pattern = "yyyy-MM-dd HH:mm";
        } else if (now.get(Calendar.DAY_OF_YEAR) != then.get(Calendar.DAY_OF_YEAR)) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "HH:mm";
        }
        // Uses the device's default time zone and locale.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeStamp));
    }
}
