/*
 * Response with a return code and a list of spots, each with a distance, a name and a location
 * given as a string.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class RecommendAddrResponse implements NoProguard {

    public int returnCode;
    public List<SpotsInfo> spotList;

    public static class SpotsInfo implements NoProguard {
        public int distance;
        public String name;
        public String location;
    }
}
