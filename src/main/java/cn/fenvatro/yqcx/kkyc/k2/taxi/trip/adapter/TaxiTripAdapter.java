/*
 * Binds a sectioned trip list: header rows show a title string, and data rows use one of two
 * layouts. convert matches the row's view type against TaxiTripBean.CURRENT and HISTORY, the
 * values getItemType returns through listType. It then sends the row to convertCurrentTrip or
 * convertHistory. Both fill the trip type and status through TaxiStatusTexts, tint certain status
 * codes red with a red arrow and hide empty address lines. They also register click targets for
 * the adapter's child-click callback.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseMultiSectionQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiTripBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiTripSection;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiStatusTexts;

import java.util.List;

public class TaxiTripAdapter extends BaseMultiSectionQuickAdapter<TaxiTripSection, BaseViewHolder> {
    /**
     * Evaluation 0 marks a trip not yet rated; it changes the history status text only together
     * with status 50.
     */
    private static final int EVALUATION_WAIT = 0;

    public TaxiTripAdapter(@Nullable List<TaxiTripSection> data) {
        super(R.layout.title_item_trip_adapter_section_item, data);

        //必须绑定布局
        addItemType(TaxiTripBean.CURRENT, R.layout.item_taxi_trip_curr_list);
        addItemType(TaxiTripBean.HISTORY, R.layout.item_taxi_trip_history_list);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, TaxiTripSection item) {
        // The header string comes from the TaxiTripSection(boolean, String) constructor.
        helper.setText(R.id.tv_taxi_trip_adapter_section_text, item.header);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, TaxiTripSection item) {
        TaxiTripBean data = item.data;

        switch (helper.getItemViewType()) {
            case TaxiTripBean.CURRENT:
                convertCurrentTrip(helper, data);
                break;
            case TaxiTripBean.HISTORY:
                convertHistory(helper, data);
                break;
            // Rows whose type is neither CURRENT nor HISTORY get no data bound.
            default:
                break;
        }

    }

    private void convertCurrentTrip(BaseViewHolder helper, TaxiTripBean data) {
        // Returns early without touching any view when the section carries no trip data.
        if (null == data) return;

        helper.setText(R.id.tv_taxi_trip_type, TaxiStatusTexts.getTripTypeText(data.orderType));

        String tripText = TaxiStatusTexts.getOrderStatusText(data.orderType, data.status);
        // Only status 40 gets the red colour and arrow here. Both branches set colour and arrow,
        // so a recycled row never keeps the tint of the trip it showed before.
        if (data.status == 40) {
            helper.setTextColor(R.id.tv_taxi_trip_item_curr_status, mContext.getResources().getColor(R.color.ved6253));
            helper.setImageResource(R.id.item_my_trip_current_arrow, R.drawable.my_trip_red_right_arrow);
        } else {
            helper.setTextColor(R.id.tv_taxi_trip_item_curr_status, mContext.getResources().getColor(R.color.v555555));
            helper.setImageResource(R.id.item_my_trip_current_arrow, R.drawable.my_trip_right_arrow);
        }

        helper.setText(R.id.tv_taxi_trip_item_curr_status, tripText);
        helper.setText(R.id.tv_taxi_trip_item_curr_day, data.bookingDate);
        helper.setText(R.id.tv_taxi_curr_start_address, data.bookingStartName);
        helper.setText(R.id.tv_taxi_curr_end_address, data.bookingEndName);
        // A null or empty name hides its line, because TextUtils.isEmpty treats both as empty.
        helper.setVisible(R.id.tv_taxi_curr_start_address, !TextUtils.isEmpty(data.bookingStartName));
        helper.setVisible(R.id.tv_taxi_curr_end_address, !TextUtils.isEmpty(data.bookingEndName));


        // The content area and the pay button report clicks to the adapter's child-click listener;
        // nothing here reacts to them.
        helper.addOnClickListener(R.id.item_taxi_trip_current_content);
        helper.addOnClickListener(R.id.tv_taxi_curr_pay);

    }

    private void convertHistory(BaseViewHolder helper, TaxiTripBean data) {
        if (null == data) return;

        helper.setText(R.id.tv_taxi_trip_type, TaxiStatusTexts.getTripTypeText(data.orderType));
        helper.setText(R.id.tv_taxi_trip_item_status, TaxiStatusTexts.getOrderStatusText(data.orderType, data.status));
        // Overrides the text set just above. For example, status 50 with evaluation 0 shows the
        // wait-to-evaluate string, while status 50 with evaluation 1 keeps the TaxiStatusTexts
        // text.
        if ((50 == data.status) && (data.evaluation == EVALUATION_WAIT)) {
            helper.setText(R.id.tv_taxi_trip_item_status, mContext.getString(R.string.mytrip_wait_evaluate));
        }

        // These five codes share the red colour and arrow. The test is separate from the one
        // above, so status 50 awaiting evaluation still shows in the v555555 colour.
        if ((data.status == 44) || (data.status == 55) || (data.status == 14) || (data.status == 200) || (data.status == 10100)) {
            helper.setTextColor(R.id.tv_taxi_trip_item_status, mContext.getResources().getColor(R.color.ved6253));
            helper.setImageResource(R.id.item_my_trip_history_arrow, R.drawable.my_trip_red_right_arrow);
        } else {
            helper.setTextColor(R.id.tv_taxi_trip_item_status, mContext.getResources().getColor(R.color.v555555));
            helper.setImageResource(R.id.item_my_trip_history_arrow, R.drawable.my_trip_right_arrow);
        }

        helper.setText(R.id.tv_taxi_trip_item_day, data.bookingDate);
        // History rows show showStartAddr and showEndAddr, where current rows use the booking
        // names.
        helper.setText(R.id.tv_taxi_start_address, data.showStartAddr);
        helper.setText(R.id.tv_taxi_end_address, data.showEndAddr);
        helper.setVisible(R.id.tv_taxi_start_address, !TextUtils.isEmpty(data.showStartAddr));
        helper.setVisible(R.id.tv_taxi_end_address, !TextUtils.isEmpty(data.showEndAddr));

        helper.addOnClickListener(R.id.item_taxi_trip_history_content);
        helper.addOnClickListener(R.id.tv_taxi_driver_comment);
    }

}
