/*
 * The child row under OrderPayLevel0, with the same styled label and value fields. Item type 1
 * separates it from the parent's type 0. Colors are annotated @ColorInt, so they hold packed color
 * values rather than resource ids.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.pay.data;

import android.support.annotation.ColorInt;
import android.text.Spannable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.entity.MultiItemEntity;
import cn.xuhao.android.lib.NoProguard;

public class OrderPayLevel1 implements MultiItemEntity, NoProguard {
    public Spannable desc;
    public Spannable para;
    public boolean descIsBold;
    @ColorInt
    public int descColor;
    public boolean paraIsBold;
    @ColorInt
    public int paraColor;

    @Override
    public int getItemType() {
        return 1;
    }
}
