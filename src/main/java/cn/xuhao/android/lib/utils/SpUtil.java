package cn.xuhao.android.lib.utils;

/**
 * Small string store; it reads and writes the file of {@link PreferenceManager}.
 */
public class SpUtil {

    private static final SpUtil INSTANCE = new SpUtil();

    public static SpUtil getInstance() {
        return INSTANCE;
    }

    public String getString(String key, String defValue) {
        // Shares the file and editor of PreferenceManager, so its init must have run first.
        return PreferenceManager.getInstance().getString(key, defValue);
    }

    public void putString(String key, String value) {
        PreferenceManager.getInstance().putString(key, value);
    }
}
