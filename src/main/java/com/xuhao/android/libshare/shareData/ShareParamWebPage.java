package com.xuhao.android.libshare.shareData;

/**
 * A web page share: title, text, link and a thumbnail.
 */
public class ShareParamWebPage extends BaseShareParam {
    private ShareImage mThumb;

    public ShareParamWebPage(String title, String content, String targetUrl) {
        super(title, content, targetUrl);
    }

    public ShareImage getThumb() {
        return mThumb;
    }

    /**
     * Optional. Only WeChat shares use it; without it they go out with no thumbnail.
     */
    public void setThumb(ShareImage thumb) {
        mThumb = thumb;
    }
}
