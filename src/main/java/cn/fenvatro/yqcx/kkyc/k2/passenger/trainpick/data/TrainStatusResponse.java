/*
 * Plain holder whose public String fields carry a train status reply, with every value, including
 * isOpen and code, kept as text.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.data;

import cn.xuhao.android.lib.NoProguard;

public class TrainStatusResponse implements NoProguard {
    public String isOpen;
    public String content;
    public String code;
    public String msg;
    public String fightUrl;
}
