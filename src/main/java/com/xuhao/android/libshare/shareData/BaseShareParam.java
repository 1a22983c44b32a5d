/*
 * Base of the share payloads: a subclass passes title, text and link to the constructor, and
 * afterwards only the link can change, through setTargetUrl.
 */
package com.xuhao.android.libshare.shareData;

/**
 * What is shared: a title, a text and the link it opens.
 */
public abstract class BaseShareParam {
    /**
     * Protected, so subclasses can also read or overwrite these fields directly.
     */
    protected String mTitle;
    protected String mContent;
    protected String mTargetUrl;

    public BaseShareParam(String title, String content, String targetUrl) {
        mTitle = title;
        mContent = content;
        mTargetUrl = targetUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }

    public String getTargetUrl() {
        return mTargetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        mTargetUrl = targetUrl;
    }
}
