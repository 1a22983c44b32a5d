/*
 * Envelope for the intercity city list reply: the cities sit in data.cityList, next to the
 * response code, message and date.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class CityInterResponse implements NoProguard {
    public DataBean data;

    public int responseCode;
    public String responseMessage;
    public String responseDate;

    public static class DataBean implements NoProguard {
        public List<CityInterEntity> cityList;
    }
}
