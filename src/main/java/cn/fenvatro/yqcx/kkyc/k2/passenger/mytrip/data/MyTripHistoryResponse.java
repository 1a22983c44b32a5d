/*
 * Holds an int return code, a record count and a list of MyTripData history rows.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * recordCount is not derived from historyTripList; the two may differ.
 */
public class MyTripHistoryResponse implements NoProguard{

    public int returnCode;
    public int recordCount;


    public List<MyTripData> historyTripList;


}
