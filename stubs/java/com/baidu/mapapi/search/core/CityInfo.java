// Stand-in for Baidu search SDK com.baidu.mapapi.search.core.CityInfo (a suggested city).
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
    public int num;
}
