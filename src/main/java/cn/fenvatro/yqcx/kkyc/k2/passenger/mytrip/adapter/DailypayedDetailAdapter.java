/*
 * Binds each chartered car of a paid daily order to a row showing driver, car group, plate and the
 * status text from TripDataStatus. Two child views are registered for clicks, the phone control
 * and the whole row. The child-click listener must tell them apart by view id.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.adapter;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.DailyOrderInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;

import java.util.List;

public class DailypayedDetailAdapter extends BaseQuickAdapter<DailyOrderInfoResponse.CharteredCarListEntity, BaseViewHolder> {
    public DailypayedDetailAdapter(@Nullable List<DailyOrderInfoResponse.CharteredCarListEntity> data) {
        super(R.layout.adapter_daily_payed_detail, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, DailyOrderInfoResponse.CharteredCarListEntity item) {
        helper.setText(R.id.item_daily_payed_detail_driver, item.driverName);//司机名
        helper.setText(R.id.item_daily_payed_detail_msg_type, item.groupName);//车型
        helper.setText(R.id.item_daily_payed_detail_msg_plate, item.licensePlates);//车牌号
        helper.setText(R.id.item_daily_payed_detail_msg_status, TripDataStatus.getStatus(item.status));//状态
        // Each registration returns the helper, which is what lets the second call chain onto the
        // first.
        helper.addOnClickListener(R.id.item_daily_payed_detail_msg_phone)//联系电话
        .addOnClickListener(R.id.item_daily_payed_detail);//每个司机信息
    }



}
