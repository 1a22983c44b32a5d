// Stand-in for Baidu search SDK com.baidu.mapapi.search.geocode.GeoCodeOption.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    public String mCity;
    public String mAddress;
}
