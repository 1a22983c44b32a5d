/*
 * Holds the parameters of a keyword search for points of interest (city, keyword, page number and
 * page size), with setters that return this for chaining.
 */
package com.xuhao.android.locationmap.map.sdk.data.poi.queryparam;

public class OkPoiSearchQuery {
    /**
     * Defaults are no city, no keyword, page 0 and 10 items per page. The setters do no range
     * checks, so zero or negative page values are stored as given.
     */
    private String mCityName=null;
    private String mKeyword=null;
    private int mPageNum=0;
    private int mPageCapacity=10;

    public String getCityName() {
        return mCityName;
    }

    public OkPoiSearchQuery setCityName(String mCityName) {
        this.mCityName = mCityName;
        return this;
    }

    public String getKeyword() {
        return mKeyword;
    }

    public OkPoiSearchQuery setKeyword(String mKeyword) {
        this.mKeyword = mKeyword;
        return this;
    }

    public int getPageNum() {
        return mPageNum;
    }

    public OkPoiSearchQuery setPageNum(int pageNum) {
        this.mPageNum = pageNum;
        return this;
    }

    public int getPageCapacity() {
        return mPageCapacity;
    }

    public OkPoiSearchQuery setPageCapacity(int pageCapacity) {
        this.mPageCapacity = pageCapacity;
        return this;
    }

}
