package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model;

import cn.xuhao.android.lib.NoProguard;

/**
 * A car group offered for a commuting order: its name, price and how many cars are left.
 */
public class VarnishCarTypeBean implements NoProguard {
    private int groupId;
    private String groupName;
    /**
     * Price and remaining count are kept as the text received; parse them before any arithmetic.
     */
    private String price;
    private String remainderNum;

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * No setter, so only the deserializer fills remainderNum, matched by field name.
     */
    public String getRemainderNum() {
        return remainderNum;
    }
}
