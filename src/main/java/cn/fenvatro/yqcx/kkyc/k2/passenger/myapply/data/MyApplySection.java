/*
 * Wraps either a header title or a single trip record as one list section. The presenter builds
 * headers with the first constructor and record rows with the second.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myapply.data;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.BaseSection;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyTripData;
import cn.xuhao.android.lib.NoProguard;

public class MyApplySection extends BaseSection<MyTripData> implements NoProguard {
    public MyApplySection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    public MyApplySection(MyTripData responseBean) {
        super(responseBean);
    }
}
