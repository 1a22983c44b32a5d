package com.xuhao.android.libshare;

/**
 * Outcome of one share, for the platform it went to (0 QQ, 1 QQ zone, 2 WeChat, 3 WeChat moments).
 * onError codes: ShareApi.CODE_NOT_INSTALLED when the platform's app is missing,
 * ShareApi.CODE_FAILED otherwise.
 */
public interface PlatformListener {

    void onStart(int platform);

    void onProgress(int platform, String progress);

    /**
     * postId is resp.errCode (0) for WeChat and always 0 for QQ.
     */
    void onSuccess(int platform, int postId);

    /**
     * stCode is CODE_NOT_INSTALLED (-234) or CODE_FAILED (202).
     */
    void onError(int platform, int stCode, Throwable throwable);

    void onCancel(int platform);
}
