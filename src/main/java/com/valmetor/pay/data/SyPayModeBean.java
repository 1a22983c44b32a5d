/*
 * Describes a pay channel by id, name and status, with the list of pay types it offers.
 */
package com.valmetor.pay.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class SyPayModeBean implements NoProguard {
    public int channelId;
    public String channelName;
    public int status;
    public List<PayModeItem> payTypeList;

    /**
     * One selectable pay type, with its code, display name, icon URL, description, type and
     * disable flag.
     */
    public static class PayModeItem {
        public String payCode;
        public String payName;
        public String iconUrl;
        public boolean disable;
        public String desc;
        public String payType;
    }
}
