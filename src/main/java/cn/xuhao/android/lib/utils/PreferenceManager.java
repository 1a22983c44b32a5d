package cn.xuhao.android.lib.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Process-wide key-value store over one SharedPreferences file, chosen by {@link #init}.
 * <p>
 * One editor is kept for the file: every put applies it, so values written straight into
 * {@link #getEditor()} are saved together with the next put.
 */
public class PreferenceManager {

    /**
     * Created lazily under the class lock; init must run before any get or put.
     */
    private static PreferenceManager sInstance;

    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    private PreferenceManager() {
    }

    public static synchronized PreferenceManager getInstance() {
        if (sInstance == null) {
            sInstance = new PreferenceManager();
        }
        return sInstance;
    }

    /** Opens the private preference file {@code fileName}; later calls switch to that file. */
    public void init(Context context, String fileName) {
        // A second init replaces both fields; an editor fetched earlier still writes to the old
        // file.
        mPreferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // One editor stays open across puts, so values put straight into it wait until the next
        // put applies it.
        mEditor = mPreferences.edit();
    }

    /** The shared editor; what is put into it is saved with the next put of this manager. */
    public static SharedPreferences.Editor getEditor() {
        return getInstance().mEditor;
    }

    public String getString(String key, String defValue) {
        // Before init, mPreferences is null, and every read or put throws NullPointerException.
        return mPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return mPreferences.getLong(key, defValue);
    }

    /**
     * Reads a value of the default's type: Boolean, Integer, Long, Float, otherwise String.
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, T defValue) {
        Object value;
        // The default's type picks the getter; a key stored with another type makes that getter
        // throw ClassCastException.
        if (defValue instanceof Boolean) {
            value = mPreferences.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof Integer) {
            value = mPreferences.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Long) {
            value = mPreferences.getLong(key, (Long) defValue);
        } else if (defValue instanceof Float) {
            value = mPreferences.getFloat(key, (Float) defValue);
        } else {
            // A null default lands here and is read as a string.
            value = mPreferences.getString(key, (String) defValue);
        }
        return (T) value;
    }

    public void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, reporting no failure.
        mEditor.putString(key, value).apply();
    }

    public void putBoolean(String key, boolean value) {
        mEditor.putBoolean(key, value).apply();
    }

    public void putInt(String key, int value) {
        mEditor.putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        mEditor.putLong(key, value).apply();
    }

    public void remove(String key) {
        mEditor.remove(key).apply();
    }
}
