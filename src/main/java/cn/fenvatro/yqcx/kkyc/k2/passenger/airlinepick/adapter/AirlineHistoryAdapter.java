/*
 * Shows a list of AirlineEntity items in item_airline_history_list rows: each row gets the
 * entity's flight number as its text, and its delete view and row layout are registered through
 * addOnClickListener, so taps on either go to the adapter's child-click handling.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.adapter;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.data.AirlineEntity;

import java.util.List;

public class AirlineHistoryAdapter extends BaseQuickAdapter<AirlineEntity,BaseViewHolder>{


    public AirlineHistoryAdapter(@Nullable List<AirlineEntity> data) {
        super(R.layout.item_airline_history_list,data);
    }


    @Override
    protected void convert(int position,BaseViewHolder helper, AirlineEntity item) {
        helper.setText(R.id.item_airline_history_num,item.getAirLineNum());
        helper.addOnClickListener(R.id.item_airline_history_delete);
        helper.addOnClickListener(R.id.item_airline_history_ll);
    }
}
