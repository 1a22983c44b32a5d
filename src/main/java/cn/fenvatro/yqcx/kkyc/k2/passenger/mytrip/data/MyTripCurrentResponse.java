/*
 * Holds an int return code, a tip, and two MyTripData lists: current trips and multi trips.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class MyTripCurrentResponse implements NoProguard{

    public int returnCode;
    public String tip;


    public List<MyTripData> currentTripList;
    public List<MyTripData> multi;


}
