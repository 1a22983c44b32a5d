/*
 * Holds one combo option: its title, content text, selected flag and service type.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.data;

import cn.xuhao.android.lib.NoProguard;

public class DailyComboData implements NoProguard {
    public String mTitle;

    public String mContent;

    public boolean mSelected;

    public int mServiceTYpe;
}
