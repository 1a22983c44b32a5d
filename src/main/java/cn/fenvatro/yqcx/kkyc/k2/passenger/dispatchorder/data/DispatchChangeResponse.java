/*
 * Response to a dispatch change, with a string code and message and a data block holding group,
 * price, content, trigger time and switch values.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.data;

import cn.xuhao.android.lib.NoProguard;

public class DispatchChangeResponse implements NoProguard {

    public String code;
    public String msg;

    public DataResponse data;

    public class DataResponse implements NoProguard {

        public String groupId;
        public String priceId;
        public String price;
        public String content;
        public int triggerTime;
                public String butContent;
        public int reSwitch;
    }
}
