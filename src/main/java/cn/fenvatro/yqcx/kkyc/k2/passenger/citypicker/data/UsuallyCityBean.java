/*
 * Shape of a frequent-city response: a return code plus a list of entries holding only a city
 * name; CityItem carries the same single field.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class UsuallyCityBean implements NoProguard{

    /**
     * commonCity : [{"cityName":"北京"}]
     */

    public int returnCode;
    public List<CommonCity> commonCity;

    public static class CommonCity {
        /**
         * cityName : 北京
         */

        public String cityName;
    }

    public static class CityItem {
        public String cityName;
    }
}
