/*
 * Binds each cancel reason item to one row of the item_taxi_cancel_reason layout in a recycler
 * list.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.adapter;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiCancelReasonResponse;

import java.util.List;

public class TaxiCancelReasonAdapter extends BaseQuickAdapter<TaxiCancelReasonResponse.CancelReasonItem, BaseViewHolder> {
    public TaxiCancelReasonAdapter(@Nullable List<TaxiCancelReasonResponse.CancelReasonItem> data) {
        super(R.layout.item_taxi_cancel_reason, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder holder, TaxiCancelReasonResponse.CancelReasonItem item) {
        holder.setText(R.id.home_cancel_tv_item_reason, item.reason);
        holder.setVisible(R.id.imv_cancel_reason_selected, item.selected);
        holder.setSelected(R.id.ll_cancel_reason, item.selected);
    }
}
