package com.xuhao.android.imm.app;

import android.content.Context;

/**
 * Holds the application context that IMSdk.init hands over.
 */
public class AppContext {

    private static final AppContext INSTANCE = new AppContext();

    private Context mContext;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        // Stores the application context, so a static reference never keeps an Activity alive.
        // context must not be null.
        mContext = context.getApplicationContext();
    }

    public Context getContext() {
        // Null until setContext has run.
        return mContext;
    }
}
