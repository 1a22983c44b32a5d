/*
 * Binds each chartered car of a daily order to a driver row: driver name, car group, plate and a
 * status text. A red or grey status colour and arrow are chosen by status code. The row view is
 * registered for child clicks so the adapter's child-click listener receives taps.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.adapter;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyOrderInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;

import java.util.List;

public class DailyDetailAdapter extends BaseQuickAdapter<DailyOrderInfoResponse.CharteredCarListEntity, BaseViewHolder> {
    public DailyDetailAdapter(@Nullable List<DailyOrderInfoResponse.CharteredCarListEntity> data) {
        super(R.layout.adapter_daily_driver_item, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, DailyOrderInfoResponse.CharteredCarListEntity item) {
        helper.setText(R.id.adapter_daily_driver_name, item.driverName);
        helper.setText(R.id.adapter_daily_driver_type, item.groupName);
        helper.setText(R.id.adapter_daily_driver_plate, item.licensePlates);
        helper.setText(R.id.adapter_daily_driver_status, TripDataStatus.getStatus(item.status));
        // A status of 45 or above, other than 60, with isAppraisal 0 replaces the status text with
        // the wait-to-evaluate string. Example: an unrated status 50 shows that text, while status
        // 60 keeps its own.
        if (item.isAppraisal == 0 && item.status >= 45 && item.status != 60) {
            helper.setText(R.id.adapter_daily_driver_status, mContext.getString(R.string.mytrip_wait_evaluate));
        }
        // The colour check is separate from the text override above, so an unrated status 55 shows
        // the evaluate text in red.
        if (item.status == 44 || item.status == 55 ||
                item.status == 14 || item.status == 200 ||
                item.status == 10100) {
            //以下状态为红色
            helper.setTextColor(R.id.adapter_daily_driver_status, mContext.getResources().getColor(R.color.ved6253));
            helper.setImageResource(R.id.adapter_daily_driver_arrow, R.drawable.my_trip_red_right_arrow);
        } else {
            //其他状态在灰色
            helper.setTextColor(R.id.adapter_daily_driver_status, mContext.getResources().getColor(R.color.v555555));
            helper.setImageResource(R.id.adapter_daily_driver_arrow, R.drawable.my_trip_right_arrow);
        }
        helper.addOnClickListener(R.id.adapter_daily_driver_item);
    }
}
