/*
 * Holds a single isShow flag, false until set, and is Serializable so it can be passed whole.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.data;

import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;

/**
 * 是否需要显示确定按钮信息
 */
public class SubmitShowData implements NoProguard, Serializable {
    public SubmitShowData() {
    }

    public boolean isShow;
}
