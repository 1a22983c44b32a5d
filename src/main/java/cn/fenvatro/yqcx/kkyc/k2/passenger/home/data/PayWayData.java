/*
 * Pairs a payment-way id with a display name and a choose flag; the constants give five distinct
 * id values: 1, 0, 4, 3 and -1.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * 支付方式的数据
 */
public class PayWayData implements NoProguard {
    public static final int PASSENGER = 1;
    public static final int ACCOUNT = 0;
    public static final int ALI = 4;
    public static final int WX = 3;
    public static final int BIZ = -1;
    public int id;
    public String name;
    public boolean choose;

    public PayWayData(int id, String name) {
        this.id = id;
        this.name = name;
    }
}
