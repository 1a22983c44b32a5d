/*
 * Binds each order of a multi-city trip to a row with date, weekday, time and status, then picks
 * one of three looks from the status code and appraisal tag. Red statuses show the status text in
 * red. Statuses of 45 and up other than 60 with appraisalTag "0" swap the status text for an
 * evaluate control. All others show grey status text.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.adapter;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MultiTripResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;

import java.util.List;

/**
 * 串城行程的列表适配器
 */

public class SeveralTripAdapter extends BaseQuickAdapter<MultiTripResponse.MultiTripOrder,BaseViewHolder>{

    public SeveralTripAdapter(List<MultiTripResponse.MultiTripOrder> data) {
        super(R.layout.adapter_several_trip,data);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, MultiTripResponse.MultiTripOrder item) {
        helper.setText(R.id.item_several_trip_day,item.date);
        helper.setText(R.id.item_several_trip_week,item.week);
        helper.setText(R.id.item_several_trip_time,item.time);
        helper.setText(R.id.item_several_trip_status, TripDataStatus.getStatus(item.status));
        // The whole row is clickable in every branch. The evaluate control is registered only in
        // the unrated branch.
        helper.addOnClickListener(R.id.item_several_trip_item);
        // The red list is tested first, so statuses 55 and 200 stay red even when unrated. Only
        // the next branch shows the evaluate control.
        if (item.status == 44 || item.status == 55
                || item.status == 14 || item.status == 200 ||
                item.status == 10100) {
            //以下状态为红色
            helper.setVisible(R.id.item_several_trip_evaluate,false);
            helper.setVisible(R.id.item_several_trip_status,true);
            helper.setTextColor(R.id.item_several_trip_status, mContext.getResources().getColor(R.color.ved6253));
            helper.setImageResource(R.id.item_several_trip_arrow, R.drawable.my_trip_red_right_arrow);
        } else if (item.status >= 45 && item.status != 60
                && "0".equals(item.appraisalTag)){
            //待评价
            helper.setVisible(R.id.item_several_trip_status,false);
            helper.setVisible(R.id.item_several_trip_evaluate,true);
            helper.addOnClickListener(R.id.item_several_trip_evaluate);
            // The colour and arrow are reset even though the status text is hidden, because a
            // recycled row may carry a red look from an earlier bind.
            helper.setTextColor(R.id.item_several_trip_status, mContext.getResources().getColor(R.color.v555555));
            helper.setImageResource(R.id.item_several_trip_arrow, R.drawable.my_trip_right_arrow);
        } else {
            //其他状态在灰色
            helper.setVisible(R.id.item_several_trip_status,true);
            helper.setVisible(R.id.item_several_trip_evaluate,false);
            helper.setTextColor(R.id.item_several_trip_status, mContext.getResources().getColor(R.color.v555555));
            helper.setImageResource(R.id.item_several_trip_arrow, R.drawable.my_trip_right_arrow);
        }
    }
}
