/*
 * Plain holder of driver display strings: name, score, car name and colour, plate, image and
 * phone.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data;

import cn.xuhao.android.lib.NoProguard;

public class BusDriverMsgBean implements NoProguard {

    public String mDriverName;
    public String mDriverScore ;
    public String mDriverCarName ;
    public String mDriverCarColor ;
    public String mDriverPlate ;
    public String mDriverImage ;
    public String mDriverPhone;
}
