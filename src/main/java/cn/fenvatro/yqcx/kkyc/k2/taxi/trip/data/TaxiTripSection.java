/*
 * Wraps either a header title or a single trip, so TaxiTripAdapter can place section titles
 * between trip rows.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.BaseSection;
import cn.xuhao.android.lib.NoProguard;

public class TaxiTripSection extends BaseSection<TaxiTripBean> implements NoProguard {

    public TaxiTripSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public TaxiTripSection(TaxiTripBean middle) {
        super(middle);
    }
}
