package cn.fenvatro.yqcx.kkyc.k2.passenger.setting;

import cn.xuhao.android.lib.NoProguard;

/**
 * 基类数据
 */

public class BaseData implements NoProguard {

    /**
     * 返回码
     */
    public String returnCode;
}
