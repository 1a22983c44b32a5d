/*
 * Response holder with a return code and a list, initialised empty rather than null, of entries
 * holding createDate, integral and type strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uservipinfo.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.ArrayList;
import java.util.List;

public class MyGrowthValueResponse implements NoProguard{

    public int returnCode;
    public List<MyGrowthValueInfo> list = new ArrayList<>();

    public static class MyGrowthValueInfo implements NoProguard{

        public String createDate;
        public String integral;
        public String type;
    }

}
