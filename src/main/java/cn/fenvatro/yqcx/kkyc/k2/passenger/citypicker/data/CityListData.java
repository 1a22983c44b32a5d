/*
 * Flat row model shared by the city list adapters. source picks which field group is meaningful:
 * NORMAL (1) for regular city fields or INTER (2) for intercity fields. SortAdapter shows cityName
 * or name to match.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * 功能描述：城市列表页面的数据类型，用来区分普通城市和市际用车城市
 */
public class CityListData implements NoProguard {
    /**
     * 用于区分城市数据来源
     * 1 对应 城市列表
     * 2 对应 市际用车城市列表
     */
    public int source;
    public List<AirportsEntity> airports;
    public List<TrainsEntity> trainStations;
    /**
     * SortAdapter uses the first character as the section key, so each row needs a non-empty
     * letter, and rows with the same letter must sit together.
     */
    public String letter;// 城市名字拼音首字母

    // 城市列表数据由以下字段组合
    public static final int NORMAL = 1;
    public String cityId;
    public String code;
    public String cityName;
    public String citySpell;
    public int sort;
    public String multiStatus;
    public String common_centreLa;
    public String common_centreLo;
    public String status;
    public String testStatus;
    public String serviceStatus;
    public String isPostPaid;


    // 市际用车城市列表数据由以下字段组合
    public static final int INTER = 2;
    public String id;
    public String group;
    public int airportService;
    public int singleDayService;
    public int severalDaysService;
    public String pinYin;
    public String name;

    // 市际用车页面，城市列表的页面展示数字，如果有这个数字，就展示这个数字，没有数字字段为空
    public String startAddr;


}
