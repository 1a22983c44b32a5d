package cn.fenvatro.yqcx.kkyc.k2.passenger.main.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * One city ad of the home popup: image, link and name.
 */
public class AdImaListEntity implements NoProguard {
    private Long id;
    public String imgSrc;
    public String href;
    public String infoName;

    public AdImaListEntity(Long id, String imgSrc, String href, String infoName) {
        this.id = id;
        this.imgSrc = imgSrc;
        this.href = href;
        this.infoName = infoName;
    }

    public AdImaListEntity() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getImgSrc() {
        return this.imgSrc;
    }

    public void setImgSrc(String imgSrc) {
        this.imgSrc = imgSrc;
    }

    public String getHref() {
        return this.href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public String getInfoName() {
        return this.infoName;
    }

    public void setInfoName(String infoName) {
        this.infoName = infoName;
    }
}
