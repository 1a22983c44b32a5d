package cn.fenvatro.yqcx.kkyc.k2.passenger.main.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * One text line of the carousel shown while an order waits for a driver.
 */
public class PollAds implements NoProguard {
    private Long id;
    public String ad;

    public PollAds(Long id, String ad) {
        this.id = id;
        this.ad = ad;
    }

    public PollAds() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getAd() {
        return this.ad;
    }

    public void setAd(String ad) {
        this.ad = ad;
    }
}
