/*
 * Keeps one process-wide ShareConfiguration in an eagerly created singleton: init stores it and
 * getConfiguration returns it, null until init has run.
 */
package com.xuhao.android.libshare;

import com.xuhao.android.libshare.config.ShareConfiguration;

/**
 * Holds the share configuration that ShareApi reads.
 */
public class ShareManager {
    private static final ShareManager INSTANCE = new ShareManager();

    private ShareConfiguration mConfiguration;

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    /**
     * Each call replaces the stored configuration, so the last init wins.
     */
    public void init(ShareConfiguration configuration) {
        mConfiguration = configuration;
    }

    public ShareConfiguration getConfiguration() {
        return mConfiguration;
    }
}
