/*
 * Binds MyApplySection items to three row layouts: section headers go through convertHead, and
 * view types 3 and 4 go through convert to the history and pending row binders. Each binder fills
 * text, colours, arrows and visibility from the item's MyTripData and registers child-view ids for
 * clicks, which the hosting activity's child-click listener handles. In history rows, the colour
 * chosen from applyStatus can then be overridden by a later branch keyed on status.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myapply.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseMultiSectionQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myapply.data.MyApplySection;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyTripData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.SwipeMenuLayout;
import cn.xuhao.android.lib.utils.CoordinateParser;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class ApplyAdapter extends BaseMultiSectionQuickAdapter<MyApplySection,BaseViewHolder> {

    public ApplyAdapter(List<MyApplySection> data) {
        // The first layout is used for section headers; the two item types here must match the ids
        // that convert switches on.
        super(R.layout.mytrip_adapter_section_item, data);
        addItemType(3, R.layout.adapter_history_item);
        addItemType(4, R.layout.adapter_pending_item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MyApplySection item) {
        helper.setText(R.id.mytrip_adapter_section_text, item.header);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, MyApplySection item) {
        // View types other than 3 and 4 match no case, so nothing is bound for them.
        MyTripData data = item.data;
        switch (helper.getItemViewType()) {
            case 3:
                convertHistory(position, helper, data);
                break;
            case 4:
                convertPending(position, helper, data);
                break;
        }
    }

    /**
     * 历史行程的解析
     */
    private void convertHistory(int position, BaseViewHolder helper, MyTripData data) {

        // The arrow is reset to the plain drawable on every bind, because a recycled holder may
        // still show the red arrow from an earlier row.
        helper.setText(R.id.item_my_trip_history_service_type, TripDataStatus.getServiceType(data.serviceType));
        helper.setImageResource(R.id.item_my_trip_history_arrow,R.drawable.my_trip_right_arrow);
        // Only applyStatus values 5, 20 and 10 set a colour; any other value keeps whatever colour
        // the holder already had.
        switch (data.applyStatus) {
            case 5:
                helper.setTextColor(R.id.item_my_trip_history_service_status, mContext.getResources().getColor(R.color.v555555));
                break;
            case 20:
                helper.setTextColor(R.id.item_my_trip_history_service_status, mContext.getResources().getColor(R.color.vcccccc));
                break;
            case 10:
                helper.setTextColor(R.id.item_my_trip_history_service_status, mContext.getResources().getColor(R.color.ve51411));
                break;
        }
        helper.setText(R.id.item_my_trip_history_service_status,data.applyStatusLabel);
        helper.setVisible(R.id.item_my_trip_history_car_type, data.carpoolMark == 1);
        helper.setVisible(R.id.item_my_trip_current_car_type_one_way, data.serviceType == 46);
        helper.setVisible(R.id.item_my_trip_current_car_type_return, data.serviceType == 47);

        // The fee layout and the evaluate view are hidden for every history row, and nothing later
        // in this method shows them again.
        helper.setVisible(R.id.item_my_trip_history_fee_layout, false);
        helper.setVisible(R.id.item_my_trip_history_tv_evaluate, false);
        // For these statuses the fee is the sum of designatedDriverFee and cancelOrderPenalty,
        // skipping empty strings. For example, "12.5" and "3" give 15.5, which is shown as the
        // mytrip_rmb string followed by "15.50".
        if (60 == data.status || 10600 == data.status || 700 == data.status) {
            helper.setText(R.id.item_my_trip_history_book_time, data.bookingTime);
            double totalFee = 0;
            if (!TextUtils.isEmpty(data.designatedDriverFee)) {
                double designateeWaitFee = CoordinateParser.parseDouble(data.designatedDriverFee);
                totalFee += designateeWaitFee;
            }
            if (!TextUtils.isEmpty(data.cancelOrderPenalty)) {
                totalFee += CoordinateParser.parseDouble(data.cancelOrderPenalty);

            }
            helper.setText(R.id.item_my_trip_history_tv_fee, mContext.getString(R.string.mytrip_rmb) + getFormatAmount(totalFee));
        } else if (data.status == 55 || data.status == 14 || data.status == 200 || data.status == 10100) {
            helper.setTextColor(R.id.item_my_trip_history_service_status, mContext.getResources().getColor(R.color.ved6253));
            helper.setImageResource(R.id.item_my_trip_history_arrow,R.drawable.my_trip_red_right_arrow);
            helper.setText(R.id.item_my_trip_history_book_time, TextUtils.isEmpty(data.updateTime) ? data.bookingTime : data.updateTime);
        } else if (data.status == 44 && !data.orderNo.contains("B")) {
            helper.setText(R.id.item_my_trip_history_service_status, mContext.getString(R.string.mytrip_wait_pay));
            helper.setTextColor(R.id.item_my_trip_history_service_status, mContext.getResources().getColor(R.color.ved6253));
            helper.setImageResource(R.id.item_my_trip_history_arrow,R.drawable.my_trip_red_right_arrow);
            helper.setText(R.id.item_my_trip_history_book_time, TextUtils.isEmpty(data.updateTime) ? data.bookingTime : data.updateTime);

        } else {
            // If needsHint stays false, the label set from applyStatusLabel above is kept.
            boolean needsHint = false;
            //语义是，如果是巴士，那么driverId不为空且appraisalTag为0的时候才需要显示“等待评价”；如果是其它的，只要appraisalTag等于0就显示“等待评价”
            if (TripDataStatus.isBusTrip(data.serviceType)) {
                if (!TextUtils.isEmpty(data.appraisalTag) && TextUtils.equals("0", data.appraisalTag)
                        && !TextUtils.isEmpty(data.driverId)) {
                    needsHint = true;
                }
            } else {
                if (!TextUtils.isEmpty(data.appraisalTag) && TextUtils.equals("0", data.appraisalTag)) {
                    needsHint = true;
                }
            }

            if (needsHint) {
                helper.setText(R.id.item_my_trip_history_service_status, mContext.getString(R.string.mytrip_wait_evaluate));

            }
            // The plain arrow is set again here, since every earlier branch may have been skipped.
            helper.setImageResource(R.id.item_my_trip_history_arrow,R.drawable.my_trip_right_arrow);
            helper.setText(R.id.item_my_trip_history_book_time, TextUtils.isEmpty(data.updateTime) ? data.bookingTime : data.updateTime);
        }
        TextView tvStartPos = helper.getView(R.id.item_my_trip_history_tv_start_pos);
        // The actual addresses win over the booked ones when they are non-empty.
        tvStartPos.setText(TextUtils.isEmpty(data.factStartAddr) ? data.bookingStartAddr : data.factStartAddr);
        TextView tvEndPos = helper.getView(R.id.item_my_trip_history_tv_end_pos);
        tvEndPos.setText(TextUtils.isEmpty(data.factEndAddr) ? data.bookingEndAddr : data.factEndAddr);
        // Each address line is hidden when its resulting text is empty, so a row with neither
        // address shows neither line.
        helper.setVisible(R.id.item_my_trip_history_ll_start_pos, !TextUtils.isEmpty(tvStartPos.getText()));
        helper.setVisible(R.id.item_my_trip_history_ll_end_pos, !TextUtils.isEmpty(tvEndPos.getText()));
        // Three child ids are registered, but the activity's listener acts only on the content id.
        helper.addOnClickListener(R.id.item_my_trip_history_tv_evaluate).addOnClickListener(R.id.item_my_trip_history_content).addOnClickListener(R.id.item_my_trip_history_ll_delete);
        ((SwipeMenuLayout) helper.itemView).setSwipeEnable(data.status == 60 || (data
                .status == 50 && !TextUtils.isEmpty(data.appraisalTag) && !TextUtils
                .equals
                        ("0", data.appraisalTag)) || data.status == 700 || (data.status == 600 && !TextUtils.isEmpty(data.appraisalTag)) ||
                (data.status == 10500 && !TextUtils.isEmpty(data.appraisalTag) && !TextUtils
                        .equals("0", data.appraisalTag)) || data.status == 10600);
    }

    /**
     * 待执行行程的解析
     */
    private void convertPending(int position, BaseViewHolder helper, MyTripData data) {
        // Pending rows show the booked times and addresses only; unlike history rows, no
        // fact-address fallback or visibility toggling is done.
        helper.setText(R.id.item_my_trip_pending_tv_service_type, TripDataStatus.getServiceType(data.serviceType));
        helper.setText(R.id.item_my_trip_pending_tv_service_progress, data.applyStatusLabel);
        // applyStatus 0 and 1 share one colour; values outside the five cases keep the holder's
        // previous colour.
        switch (data.applyStatus){
            case 0:
                helper.setTextColor(R.id.item_my_trip_pending_tv_service_progress,mContext.getResources().getColor(R.color.vfcbe63));
                break;
            case 1:
                helper.setTextColor(R.id.item_my_trip_pending_tv_service_progress,mContext.getResources().getColor(R.color.vfcbe63));
                break;
            case 5:
                helper.setTextColor(R.id.item_my_trip_pending_tv_service_progress,mContext.getResources().getColor(R.color.v555555));
                break;
            case 20:
                helper.setTextColor(R.id.item_my_trip_pending_tv_service_progress,mContext.getResources().getColor(R.color.vcccccc));
                break;
            case 10:
                helper.setTextColor(R.id.item_my_trip_pending_tv_service_progress,mContext.getResources().getColor(R.color.ve51411));
                break;
        }
        helper.setText(R.id.item_my_trip_pending_tv_book_time, data.bookingTime);
        helper.setText(R.id.item_my_trip_pending_tv_start_pos, data.bookingStartAddr);
        helper.setText(R.id.item_my_trip_pending_tv_end_pos, data.bookingEndAddr);
        // The rider name and phone are joined with no separator, and a null part prints as "null"
        // under Java string concatenation.
        helper.setText(R.id.item_my_trip_pending_tv_contact, data.riderName + data.riderPhone);
        helper.addOnClickListener(R.id.item_my_trip_pending_content);
    }

    private String parseDate(long timeMillis) {
        // A new formatter is built on each call, with a fixed pattern and the China locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return sdf.format(timeMillis);
    }


    /**
     * 获取价格的格式化输出
     */
    private String getFormatAmount(double amount) {
        // The amount is formatted with exactly two fraction digits, using the default locale's
        // grouping, so 1234.5 becomes "1,234.50" where comma grouping applies. The method returns
        // an empty string if formatting throws.
        String formatString = "";
        try {
            DecimalFormat df = new DecimalFormat();
            df.setMinimumFractionDigits(2);
            df.setMaximumFractionDigits(2);
            formatString = df.format(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatString;
    }

}
