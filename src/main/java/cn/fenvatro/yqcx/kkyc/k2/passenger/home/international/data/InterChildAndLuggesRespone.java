/*
 * Holds a server reply whose data gives the child and luggage counts as strings rather than
 * numbers, so any arithmetic needs parsing first.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import cn.xuhao.android.lib.NoProguard;

/**
 * Describle: 国际出行儿童和行李数量模型
 * <p>
 */
public class InterChildAndLuggesRespone  implements NoProguard{

    public String responseMessage;
    public int responseCode;
    public DataBean data;
    public String responseDate;

    public static class DataBean implements NoProguard{

        public String childrens;
        public String luggages;
    }
}
