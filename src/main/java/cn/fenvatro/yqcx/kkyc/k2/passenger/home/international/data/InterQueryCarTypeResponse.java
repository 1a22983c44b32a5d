/*
 * Holds a car-type query reply. It has a suggestion with distance and cost strings, and a list of
 * cars. Each car gives passenger and luggage counts as ints, a price string, an int car type id, a
 * description, an icon, a type name and a list of addition strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class InterQueryCarTypeResponse implements NoProguard{

    public String responseMessage;
    public int responseCode;
    public DataBean data;
    public String responseDate;

    public static class DataBean implements NoProguard{

        public SuggestBean suggest;
        public List<CarBean> car;

        public static class SuggestBean implements NoProguard{

            public String distance;
            public String cost;
        }

        public static class CarBean implements NoProguard{

            public int luggage;
            /**
             * price is a string here but a double in IntlConfirmOrderBean, so copying it across
             * needs parsing.
             */
            public String price;
            public int passenger;
            public int carTypeId;
            public String desc;

            public String icon;
            public String carType;
            public List<String> addition;
        }
    }
}
