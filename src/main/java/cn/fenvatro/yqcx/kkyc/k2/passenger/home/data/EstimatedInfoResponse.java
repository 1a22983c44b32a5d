package cn.fenvatro.yqcx.kkyc.k2.passenger.home.data;

import cn.fenvatro.yqcx.kkyc.k2.passenger.feedetail.FeeDetailInfoResponse;
import cn.xuhao.android.lib.NoProguard;

import java.io.Serializable;
import java.util.List;

/**
 * 估价信息
 */
public class EstimatedInfoResponse implements NoProguard, Serializable {
    public String groupName;
    //2维和接用才用
    public String groupId;
    //估价表才用
    public String estimatedId;
    //用车金额
    public String amount;
    //用车金额2
    public String amount2;
    //优惠券优惠金额
    public String couponAmount;
    //优惠券优惠金额2
    public String couponAmount2;
    //服务项目
    public String baseFee;
    public List<FeeDetailInfoResponse> detail;
    //服务项目2
    public List<FeeDetailInfoResponse> detail2;
    //优惠金额
    public String discounts;
    //优惠金额2
    public String discounts2;
    //定金金额
    public String deposit;

    public String designatedDriverFee;
    //超时免费时间
    public String extraFree;
    //代驾才用
    public int couponsId;
    //代驾不用
    public String couponTxt;
    //代驾才用
    public int couponsId2;
    //独立出来的基本数据 key值对不上
    public String ruleId;
    /**
     * Used as a key alongside routePlanKey, which defaults to an empty string rather than null.
     */
    public String payDetailKey;
    //key值对应
    public String routePlanKey = "";
    //是否自带出
    public int isBaseOut;
    //自带出描述
    public String baseOutDesc;

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof EstimatedInfoResponse)) {
            return false;
        } else {
            EstimatedInfoResponse response = (EstimatedInfoResponse) o;
            // Matching is by groupId only. A null groupId only matches another null groupId,
            // and hashCode is derived from groupId as well.
            return groupId == null ? response.groupId == null : groupId.equals(response.groupId);
        }
    }

    @Override
    public int hashCode() {
        return groupId == null ? 0 : groupId.hashCode();
    }
}
