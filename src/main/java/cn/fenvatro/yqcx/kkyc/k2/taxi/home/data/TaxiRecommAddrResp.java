/*
 * Response holding a return code and a list of named spots, each with a location string and an
 * integer distance.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class TaxiRecommAddrResp implements NoProguard {
    //返回码
    public int returnCode;
    //信息点列表
    public List<SpotsInfo> spotList;

    public static class SpotsInfo implements NoProguard {
        //信息点名称
        public String name;
        //位置
        public String location;
        //距离
        public int distance;
    }
}
