package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Despite its name, a small key-value store of the app's flags kept across screens: "business"
 * (business use chosen), "isBack" (returning from a sub-flow) and "serviceType" (the service being
 * booked, -1 for none).
 */
public class BankCardChecker {
    private static final String PREFS_NAME = "passenger_flags";

    private final SharedPreferences mPreferences;

    public BankCardChecker(Context context) {
        // The application context keeps the store from holding on to an activity.
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return mPreferences.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        // apply writes to disk in the background. A read right after already sees the new value.
        mPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * -1 when the key was never set.
     */
    public Integer getInteger(String key) {
        // Never null, because a missing key gives -1.
        return mPreferences.getInt(key, -1);
    }

    public void putInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }
}
