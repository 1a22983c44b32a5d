/*
 * Wraps a list of in-service trips, of the same TaxiTripBean type that showInServiceOrder takes.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home.data;

import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiTripBean;
import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class TaxiInServiceBean implements NoProguard {
    public List<TaxiTripBean> list;
}
