/*
 * Holds a server reply about one city: its int id, a name, a PinYin string and an index tip. It
 * also has two nested parts, one carrying only an end month and the other only a begin hour, both
 * as ints.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * Describle: 国际出行基本信息模型
 * <p>
 */
public class InterBaseInfoResponse  implements NoProguard{

    public String responseMessage;
    public int responseCode;
    public DataBean data;
    public String responseDate;

    public static class DataBean implements NoProguard{

        public int cityId;
        public EndDateBean endDate;
        public BeginDateBean beginDate;
        public String indexTip;
        public String PinYin;
        public String name;

        public static class EndDateBean implements NoProguard{

            public int month;
        }

        public static class BeginDateBean  implements NoProguard{

            public int hour;
        }
    }
}
