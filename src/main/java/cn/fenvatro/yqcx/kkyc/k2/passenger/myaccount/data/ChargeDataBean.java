/*
 * Models the recharge page configuration: agreement name and URL, page and default-item indices,
 * the payment channels with their min and max limits, and the list of preset amounts. Each amount
 * entry is a list item whose view type comes from getItemType, which also writes the shared static
 * field mMunberType.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;
import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class ChargeDataBean implements NoProguard {

    public int code;
    public DataBean data;
    public String msg;
    public long time;

    public static final int NORMAL_NUM = 0;
    public static final int OTHER_NUM = 1;
    /**
     * One static shared by all instances and not final; every getItemType call overwrites it, so
     * it only holds the type of the last item asked.
     */
    public static int mMunberType = NORMAL_NUM;

    public static class DataBean implements NoProguard{

        public String activityPactName;
        public Object channelCode;
        public String activityPactUrl;
        public String rtnResult;
        public Object markedWords;
        public String serverDate;
        /**
         * Both indices are plain ints from the reply; nothing here checks them against the list
         * sizes.
         */
        public int successfulPage;
        public int defaultItem;
        public List<RechargeWayListBean> rechargeWayList;
        public List<RechargeListBean> rechargeList;

        public static class RechargeWayListBean implements NoProguard{

            public String prompt;
            public int imgId;
            public Object desc;
            public double maxLimit;
            public String name;
            public double minLimit;
            public String chargeTitle;
        }

        public static class RechargeListBean implements MultiItemEntity,NoProguard{

            public int amount;
            public String prompt;

            // -100 marks the custom amount item
            @Override public int getItemType() {
                // For example, amount -100 gives OTHER_NUM (1) and amount 50 gives NORMAL_NUM (0);
                // the result is stored in the static before it is returned.
                if (-100 == amount) {
                    mMunberType = OTHER_NUM;
                } else {
                    mMunberType = NORMAL_NUM;
                }
                return mMunberType;
            }
        }
    }
}
