package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * One emergency contact of the passenger.
 */
public class ContactBean implements NoProguard {
    private int id;
    private String contactName;
    private String contactPhone;

    public int getId() {
        return id;
    }

    public String getContactName() {
        return contactName;
    }

    public String getContactPhone() {
        return contactPhone;
    }
}
