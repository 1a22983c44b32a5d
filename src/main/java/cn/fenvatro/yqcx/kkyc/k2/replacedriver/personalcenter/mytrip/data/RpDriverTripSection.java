/*
 * Wraps either a header title or one RpDriverTripOrderListBean for the sectioned trip list. The
 * adapter reads header for title rows and data for order rows.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.BaseSection;
import cn.xuhao.android.lib.NoProguard;

public class RpDriverTripSection extends BaseSection<RpDriverTripOrderListBean> implements NoProguard{

    public RpDriverTripSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public RpDriverTripSection(RpDriverTripOrderListBean rpDriverChargeBillBean) {
        super(rpDriverChargeBillBean);
    }
}
