/*
 * One page of trip results: page number, page size, totals and the trip rows themselves.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class TaxiTripListBean implements NoProguard{

    public int pageNum;
    public int pageSize;
    public int total;
    public int pages;
    public List<TaxiTripBean> list;
}
