/*
 * Holds a map popup message; the constructor sets only msg, leaving msgType and time at 0.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * 提示数据
 */
public class MapPopData implements NoProguard {
    public String msg;
    public int msgType;
    public int time;

    public MapPopData(String msg) {
        this.msg = msg;
    }
}
