/*
 * Holds one entry of an order's state history: content text, state code and timestamp, all
 * Strings, each with a getter and setter. The code is text here, while RpDriverCurrentOrdersBean
 * keeps its orderStateCode as an int, so comparing the two needs parsing.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data;

import cn.xuhao.android.lib.NoProguard;

public class RpDriverOrdersAllStatesBean implements NoProguard {

    private String orderStateContent;
    private String orderStateCode;
    private String orderStateTimestamp;

    public String getOrderStateContent() {
        return orderStateContent;
    }

    public void setOrderStateContent(String orderStateContent) {
        this.orderStateContent = orderStateContent;
    }

    public String getOrderStateCode() {
        return orderStateCode;
    }

    public void setOrderStateCode(String orderStateCode) {
        this.orderStateCode = orderStateCode;
    }

    public String getOrderStateTimestamp() {
        return orderStateTimestamp;
    }

    public void setOrderStateTimestamp(String orderStateTimestamp) {
        this.orderStateTimestamp = orderStateTimestamp;
    }

}
