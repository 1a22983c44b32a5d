/*
 * Holds the fields of an airline status reply, all kept as plain strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.data;

import cn.xuhao.android.lib.NoProguard;

public class AirlineStatusResponse implements NoProguard {

    public String code;
    public String msg;
    public String fightUrl;
    public String content;
    public String isOpen;
}
