package com.xuhao.android.libshare;

/**
 * Callback for share operations, reporting start, success, error, cancellation and progress, each
 * tagged with an integer platform id.
 */
public interface ShareCallback {

    void onStart(int platform);

    void onSuccess(int platform, int errorCode);

    void onError(int platform, int errorCode, Throwable throwable);

    void onCancel(int platform);

    void onProgress(int platform, String message);
}
