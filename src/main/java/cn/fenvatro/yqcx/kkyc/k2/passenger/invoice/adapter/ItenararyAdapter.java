/*
 * Binds trip order items to item_itenarary_trip rows, filling amount, order number, service type,
 * status, addresses, phone and each row's selection state.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.ItenararyResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;

import java.util.List;

public class ItenararyAdapter extends BaseQuickAdapter<ItenararyResponse.OrderItem, BaseViewHolder> {

    public ItenararyAdapter(@Nullable List<ItenararyResponse.OrderItem> data) {
        super(R.layout.item_itenarary_trip, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, ItenararyResponse.OrderItem item) {
        // The service-type text defaults to orderTime and is replaced below only for carpool
        // items.
        String currentServiceType = item.orderTime;
        // Shows orderType followed by the yuan suffix; a null or empty orderType shows "0" plus
        // the suffix instead.
        if (!TextUtils.isEmpty(item.orderType)) {
            helper.setText(R.id.tv_item_itenarary_amount, item.orderType + mContext.getString(R.string.my_account_yuan));
        } else {
            helper.setText(R.id.tv_item_itenarary_amount, "0" + mContext.getString(R.string.my_account_yuan));
        }
        // Only isCarpool == 1 switches to the pooling string, which formats orderTime into its
        // placeholder; any other value keeps orderTime unchanged.
        if(item.isCarpool == 1) {
            currentServiceType = ResourceUtils.getString(R.string.itenarary_car_type_pooling,item.orderTime);
        }
        helper.setText(R.id.tv_item_itenarary_order_num, item.orderNo);
        helper.setText(R.id.item_my_trip_current_service_type, currentServiceType);
        helper.setText(R.id.tv_item_current_book_time, item.orderStatus);
        helper.setText(R.id.tv_item_itenarary_start_addr, item.startAddr);
        helper.setText(R.id.tv_item_itenarary_end_addr, item.endAddr);
        helper.setText(R.id.tv_item_itenarary_phone, item.riderPhone);
        // isSelected sets the selected state of item_select on every bind, so a recycled row never
        // keeps an earlier row's selection.
        helper.setSelected(R.id.item_select, item.isSelected);
    }
}
