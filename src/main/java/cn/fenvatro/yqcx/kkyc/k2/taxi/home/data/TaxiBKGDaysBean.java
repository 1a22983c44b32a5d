/*
 * Carries one public integer field, bookingDate, and has no behaviour.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home.data;

import cn.xuhao.android.lib.NoProguard;

public class TaxiBKGDaysBean implements NoProguard {

    /**
     * 最少预约时间
     */
    public int  bookingDate;

}
