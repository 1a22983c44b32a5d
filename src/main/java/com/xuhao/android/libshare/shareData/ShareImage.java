package com.xuhao.android.libshare.shareData;

/**
 * An image given by its network address.
 */
public class ShareImage {
    private String mNetImageUrl;

    /**
     * Loaded with URL.openStream. A null or empty address means no thumbnail.
     */
    public ShareImage(String netImageUrl) {
        mNetImageUrl = netImageUrl;
    }

    public String getNetImageUrl() {
        return mNetImageUrl;
    }
}
