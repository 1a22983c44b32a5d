/*
 * Reply carrying fee estimates as a list with one entry per car group, identified by groupId and
 * groupName. Each entry has a total amount and a breakdown three levels deep. Detail rows hold a
 * description and a value, and each row holds sub-detail rows with their own description and
 * value, all as strings.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data;

import cn.xuhao.android.lib.NoProguard;

import java.util.List;

public class BusEstimateFeeResponse implements NoProguard {

    public int                   code;
    public String                msg;
    public List<EstimateEntity> data;

    public static class EstimateEntity implements NoProguard{
            /**
             * baseOutDesc : 县城出城费
             * isBaseOut : 1
             * amount : 6
             * payDetailKey :
             * routePlanKey : 县城
             * groupId : 22
             * groupName : 大型客车(23)座
             * detail : [{"desc":"低档位系数","para":"","subDetail":[{"subDesc":"预估低档位定价约关系","subPara":"大型客车(23)座 * 1"},{"subDesc":"预加价约关系","subPara":"0"},{"subDesc":"举牌加价约关系","subPara":"0"}]},{"desc":"基础费用","para":"50","subDetail":[{"subDesc":"上浮费用约关系","subPara":"0"}]},{"desc":"夜间附加费","para":"0","subDetail":[{"subDesc":"夜间附加约关系","subPara":"0"}]}]
             */

            public String baseOutDesc;
            /**
             * An int flag, sent as 1 in the sample together with baseOutDesc, which holds the text
             * of the out-of-town fee.
             */
            public int isBaseOut;
            /**
             * Kept as a double so that fractional amounts are not lost.
             */
            public double amount;
            public String payDetailKey;
            public String routePlanKey;
            public int groupId;
            public String groupName;
            public List<FeeDetailEntity> detail;
            public String couponText;

            public static class FeeDetailEntity implements NoProguard{
                    /**
                     * desc : 低档位系数
                     * para :
                     * subDetail : [{"subDesc":"预估低档位定价约关系","subPara":"大型客车(23)座 * 1"},{"subDesc":"预加价约关系","subPara":"0"},{"subDesc":"举牌加价约关系","subPara":"0"}]
                     */

                    public String desc;
                    /**
                     * para is a string and may be empty, as in the sample's first row, so it needs
                     * a check before any numeric parse.
                     */
                    public String para;
                    public List<FeeSubDetailEntity> subDetail;
                    /**
                     * isRed is a string rather than a boolean, so callers must compare its text.
                     */
                    public String isRed;

                    public static class FeeSubDetailEntity implements NoProguard{
                            /**
                             * subDesc : 预估低档位定价约关系
                             * subPara : 大型客车(23)座 * 1
                             */
                            public String subDesc;
                            /**
                             * subPara can hold formula text, such as a group name times a factor,
                             * not only a number, as the sample shows.
                             */
                            public String subPara;
                    }
            }
    }
}
