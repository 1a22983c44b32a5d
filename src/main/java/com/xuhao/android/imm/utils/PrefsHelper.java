/*
 * Process-wide wrapper around one SharedPreferences file and a single shared Editor. init must run
 * first: until then reads return "" or 0 whatever default is passed, and writes are silently
 * skipped. Each put commits synchronously through commitEditor.
 */
package com.xuhao.android.imm.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

public class PrefsHelper {


    private static final PrefsHelper INSTANCE = new PrefsHelper();
    /**
     * Set only by the first init; a later init with another file name keeps the first file.
     */
    private SharedPreferences mPrefs;
    private SharedPreferences.Editor mEditor;

    private PrefsHelper() {}

    @NonNull
    public static PrefsHelper getInstance() {

        return INSTANCE;
    }

    @SuppressLint("CommitPrefEdits")
    public void init(@NonNull Context application, String prefsName) {

        if (mPrefs == null) {
            this.mPrefs = application.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            // One Editor is kept and reused for every write; the CommitPrefEdits lint is
            // suppressed because commits happen in commitEditor.
            this.mEditor = this.mPrefs.edit();
        }
    }


    public String getString(String key, String defValue) {

        // Before init this returns "", not defValue.
        return this.mPrefs == null ? "" : this.mPrefs.getString(key, defValue);
    }


    public Integer getInt(String key, Integer defValue) {

        // Before init this returns 0, not defValue.
        return this.mPrefs == null ? 0 : this.mPrefs.getInt(key, defValue);
    }

    public void putInt(String key, Integer value) {
        if (this.mEditor != null) {
            this.mEditor.putInt(key, value);
            commitEditor(this.mEditor);
        }
    }

    public void putString(String key, String value) {
        if (this.mEditor != null) {
            this.mEditor.putString(key, value);
            commitEditor(this.mEditor);
        }
    }

    /**
     * commit writes to disk on the calling thread, and its boolean result is ignored.
     */
    public static void commitEditor(@NonNull SharedPreferences.Editor editor) {

        editor.commit();
    }

}
