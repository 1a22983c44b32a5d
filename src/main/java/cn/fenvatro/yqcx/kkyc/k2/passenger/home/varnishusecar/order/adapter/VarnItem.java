/*
 * One row of a mixed list for a multi-type adapter. The type field picks the row kind, and only
 * the matching field is meant to be filled.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.adapter;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.model.VarnDetailBean;

/**
 * A row of the commuting plan list: 0 a date header (time), 1 an order (data), 2 the end row.
 */
public class VarnItem implements MultiItemEntity {
    private int type;
    private String time;
    private VarnDetailBean data;

    /**
     * Returns the same value as getType. Nothing ties it to whether time or data is set, so the
     * caller must set them consistently.
     */
    @Override
    public int getItemType() {
        return type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public VarnDetailBean getData() {
        return data;
    }

    public void setData(VarnDetailBean data) {
        this.data = data;
    }
}
