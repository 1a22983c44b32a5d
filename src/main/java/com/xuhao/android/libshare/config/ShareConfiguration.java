/*
 * Holds a Context and two platform app ids, filled only through the nested Builder because the
 * constructor is private.
 */
package com.xuhao.android.libshare.config;

import android.content.Context;

/**
 * App ids of the share platforms, set once in Application.onCreate through ShareManager.init.
 */
public class ShareConfiguration {
    private Context mContext;
    private String mQqAppId;
    private String mWxAppId;

    private ShareConfiguration() {
    }

    public Context getContext() {
        return mContext;
    }

    public String getQqAppId() {
        return mQqAppId;
    }

    public String getWxAppId() {
        return mWxAppId;
    }

    public static class Builder {
        private final ShareConfiguration mConfiguration = new ShareConfiguration();

        public Builder(Context context) {
            // Keeps the application context, not the one given, so the configuration holds no
            // activity; a null context throws here.
            mConfiguration.mContext = context.getApplicationContext();
        }

        public Builder setQqAppId(String qqAppId) {
            mConfiguration.mQqAppId = qqAppId;
            return this;
        }

        public Builder setWxAppId(String wxAppId) {
            mConfiguration.mWxAppId = wxAppId;
            return this;
        }

        /**
         * Returns the very instance the setters wrote to, so a setter called after build still
         * changes the built configuration.
         */
        public ShareConfiguration build() {
            return mConfiguration;
        }
    }
}
