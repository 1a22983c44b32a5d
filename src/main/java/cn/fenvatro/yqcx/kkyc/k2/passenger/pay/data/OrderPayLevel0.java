/*
 * The outer row of an expandable payment-detail list: a label and a value as styled text, each
 * with a bold flag and a color. Through AbstractExpandableItem it holds OrderPayLevel1 rows as
 * children. getItemType and getLevel both return 0 to mark it as the top row kind.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.pay.data;

import android.text.Spannable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.AbstractExpandableItem;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;
import cn.xuhao.android.lib.NoProguard;

public class OrderPayLevel0 extends AbstractExpandableItem<OrderPayLevel1>
        implements MultiItemEntity, NoProguard {

    public Spannable desc;
    public Spannable para;
    public boolean descIsBold;
    public int descColor;
    public boolean paraIsBold;
    public int paraColor;

    @Override
    public int getItemType() {
        // Type 0 tells this row apart from OrderPayLevel1, which returns 1, so each kind can be
        // matched to its own view.
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }

    @Override
    public String toString() {
        // Spannables print through their own toString, so styling spans do not appear in this
        // output.
        return "OrderPayLevel0{" +
                "desc=" + desc +
                ", para=" + para +
                ", descIsBold=" + descIsBold +
                ", descColor=" + descColor +
                ", paraIsBold=" + paraIsBold +
                ", paraColor=" + paraColor +
                '}';
    }
}
