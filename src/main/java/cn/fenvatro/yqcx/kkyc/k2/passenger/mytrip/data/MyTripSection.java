/*
 * Wraps MyTripData in BaseSection so a list can mix header entries with trip rows.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.BaseSection;
import cn.xuhao.android.lib.NoProguard;

public class MyTripSection extends BaseSection<MyTripData> implements NoProguard {

    /**
     * Header form: passes the flag and header text to BaseSection.
     */
    public MyTripSection(boolean isHeader, String header) {
        super(isHeader, header);
    }

    /**
     * Row form: passes the trip to BaseSection.
     */
    public MyTripSection(MyTripData myTripData) {
        super(myTripData);
    }
}
