/*
 * Holds a reply listing service types, each with a name, a tag and an int enable value. This class
 * only stores the value and gives it no meaning.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

/**
 * Describle: 国际出行开通城市和服务模型
 * <p>
 */
public class InterServiceStatusResponse  implements NoProguard{

    public String responseMessage;
    public int responseCode;
    public DataBean data;
    public String responseDate;

    public static class DataBean implements NoProguard{

        public List<ServiceTypesBean> serviceTypes;

        public static class ServiceTypesBean  implements NoProguard{
            public String name;
            public int enable;
            public String tag;
        }
    }
}
