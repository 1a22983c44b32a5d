/*
 * Binds the rows of a sectioned trip list. Header rows show the section's header text. Item rows
 * are sent by view type to one binder per layout, and each binder fills text, visibility, colours
 * and click ids from the row's MyTripData, using TripDataStatus to turn service-type and status
 * codes into text. A load-more view, if one was set, is refreshed whenever a row of view type 819
 * is bound. The only state the binders share is the optional load-more view and the base adapter's
 * mContext.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseMultiSectionQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyTripData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyTripSection;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.LoadMoreMothView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.OnSingleClickListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.SwipeMenuLayout;
import cn.xuhao.android.lib.utils.CoordinateParser;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 我的行程列表的适配器
 */
public class TripAdapter extends BaseMultiSectionQuickAdapter<MyTripSection, BaseViewHolder> {
    /**
     * Optional. It is set through setLoadMoreMothView, and while it is null, binding a
     * view-type-819 row does nothing beyond the base binding.
     */
    private LoadMoreMothView loadMoreMothView;

    /**
     * Each addItemType pairs a view-type number with its layout, and convert switches on the same
     * numbers, so a new row kind needs an entry in both places; header rows use the section item
     * layout passed to super.
     */
    public TripAdapter(List<MyTripSection> data) {
        super(R.layout.mytrip_adapter_section_item, data);
        addItemType(1, R.layout.adapter_current_item);
        addItemType(3, R.layout.adapter_history_item);
        addItemType(2, R.layout.adapter_multi_item);
        addItemType(4, R.layout.adapter_pending_item);
        addItemType(10, R.layout.adapter_apply_item);
        addItemType(5, R.layout.adapter_varn_item);
    }

    /**
     * Can be set or replaced at any time; the next bind of a view-type-819 row calls convert on
     * whichever view is held then.
     */
    public void setLoadMoreMothView(LoadMoreMothView loadMoreMothView) {
        this.loadMoreMothView = loadMoreMothView;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The base binding runs first for every row, and only view type 819 gets the extra step
        // below; every other type returns after super.
        super.onBindViewHolder(holder, position);
        switch (holder.getItemViewType()) {
            // 加载更多的条目
            case 819:
                if (loadMoreMothView != null) {
                    loadMoreMothView.convert();
                }
                break;
        }
    }

    @Override
    protected void convertHead(BaseViewHolder helper, MyTripSection item) {
        // Copies the section's header string into the header layout's single text view.
        helper.setText(R.id.mytrip_adapter_section_text, item.header);
    }

    @Override
    protected void convert(final int position, final BaseViewHolder helper, MyTripSection item) {
        // The trip comes from the section's data field, and every binder below reads only this
        // object.
        final MyTripData trip = item.data;
        final int type = helper.getItemViewType();
        // A view type missing from these cases binds nothing here, so any type registered in the
        // constructor needs a matching case.
        switch (type) {
            case 1:
                convertCurrent(position, helper, trip);
                break;
            case 3:
                convertHistory(position, helper, trip);
                break;
            case 2:
                convertMulti(position, helper, trip);
                break;
            case 4:
                convertPending(position, helper, trip);
                break;
            case 10:
                convertApply(position, helper, trip);
                break;
            case 5:
                convertVarn(position, helper, trip);
                break;
        }
    }

    /**
     * Binds view-type-5 rows: service type, status text, booking time, and the plate and driver
     * phone behind fixed labels. Detail, call and content are registered as child click ids, so
     * taps on them reach the adapter's child click listener.
     */
    private void convertVarn(int position, BaseViewHolder helper, MyTripData trip) {
        System.out.println("afjlkl ");
        helper.setText(R.id.item_my_trip_current_service_type, TripDataStatus.getServiceType(trip.serviceType));
        String status = TripDataStatus.getStatus(trip.status);
        helper.setText(R.id.item_my_trip_current_service_status, status);
        helper.setText(R.id.book_time_tv, trip.bookingTime);
        helper.setText(R.id.car_no_tv, "车牌号："+trip.getLicensePlates());
        helper.setText(R.id.driver_phone_tv, "司机电话："+trip.getDriverPhone());
        helper.addOnClickListener(R.id.detail_tv);
        helper.addOnClickListener(R.id.call_tv);
        helper.addOnClickListener(R.id.item_my_trip_current_content);
        // The call line is shown first and then hidden only for the "已取消" status, so a recycled
        // row that had it hidden shows it again.
        helper.setVisible(R.id.call_line,true);
        // Colour depends on the looked-up status text, not the code: light grey for "已取消", red for
        // "已预订", and dark grey for any other text.
        if("已取消".equals(status)) {
            helper.setVisible(R.id.call_line,false);
            ((TextView)helper.getView(R.id.item_my_trip_current_service_status)).setTextColor(0xffc3c3c3);
        }else if("已预订".equals(status)) {
            ((TextView)helper.getView(R.id.item_my_trip_current_service_status)).setTextColor(0xffff655d);
        }else {
            ((TextView)helper.getView(R.id.item_my_trip_current_service_status)).setTextColor(0xFF555555);
        }
    }

    private void convertApply(int position, BaseViewHolder helper, MyTripData trip) {
        // The call line shows only when serviceType is 60.
        boolean showCall = false;
        if (60 == trip.serviceType) {
            showCall = true;
        }
        helper.setVisible(R.id.call_line, showCall);
        helper.setText(R.id.item_my_trip_pending_tv_service_type, TripDataStatus.getServiceType(trip.serviceType));
        helper.setText(R.id.item_my_trip_pending_tv_service_progress, TripDataStatus.getStatus(trip.status));
        helper.setText(R.id.item_my_trip_pending_tv_service_type, TripDataStatus.getServiceType(trip.serviceType));
        helper.setText(R.id.item_my_trip_pending_tv_book_time, trip.bookingTime);
        helper.setText(R.id.item_my_trip_pending_tv_start_pos, trip.bookingStartAddr);
        helper.setText(R.id.item_my_trip_pending_tv_end_pos, trip.bookingEndAddr);
        helper.setText(R.id.item_my_trip_pending_tv_contact, trip.riderName + trip.riderPhone);
        // The carpool tag is visible with text "拼车" only when carpoolMark is 1; otherwise it is
        // hidden with empty text.
        helper.setVisible(R.id.item_my_trip_current_car_type, trip.carpoolMark == 1);
        helper.setText(R.id.item_my_trip_current_car_type, trip.carpoolMark == 1 ? "拼车" : "");
        helper.addOnClickListener(R.id.item_my_trip_pending_content);
    }

    /**
     * 转换CURRENT类型的数据
     */
    private void convertCurrent(final int position, final BaseViewHolder helper, MyTripData trip) {
        // The status text lookup is picked by service type: the international table first, then
        // the bus table, then the general table, and the first match wins.
        helper.setText(R.id.item_my_trip_current_service_type, TripDataStatus.getServiceType(trip.serviceType));
        if (TripDataStatus.isInternaltionalTrip(trip.serviceType)) {
            helper.setText(R.id.item_my_trip_current_service_status, TripDataStatus.getInternationalStatus(trip.status));
        } else if (TripDataStatus.isBusTrip(trip.serviceType)) {
            helper.setText(R.id.item_my_trip_current_service_status, TripDataStatus.getBusStatus(trip.status));
        } else {
            helper.setText(R.id.item_my_trip_current_service_status, TripDataStatus.getStatus(trip.status));
        }
        helper.setVisible(R.id.item_my_trip_current_car_type, trip.carpoolMark == 1);
        // Service type 46 shows the one-way badge and 47 the return badge; any other type hides
        // both, so recycled rows lose them.
        helper.setVisible(R.id.item_my_trip_current_car_type_one_way, trip.serviceType == 46);
        helper.setVisible(R.id.item_my_trip_current_car_type_return, trip.serviceType == 47);
        // The delay label shows only for an airport trip whose isAirlineChange is 1; otherwise it
        // is hidden and its text cleared.
        if (TripDataStatus.isAirPortTrip(trip.serviceType) && (trip.isAirlineChange == 1)) {
            helper.setVisible(R.id.tv_item_current_delay_time,true);
            ((TextView)helper.getView(R.id.tv_item_current_delay_time)).setText(mContext.getResources().getString(R.string.tv_item_current_delay));
        } else {
            helper.setVisible(R.id.tv_item_current_delay_time,false);
            helper.setText(R.id.tv_item_current_delay_time,"");
        }
        if (trip.status == 44 || trip.status == 55 ||
                trip.status == 14 || trip.status == 200 ||
                trip.status == 10100) {
            helper.setTextColor(R.id.item_my_trip_current_service_status, mContext.getResources().getColor(R.color.v14b98a));
            helper.setImageResource(R.id.item_my_trip_current_arrow, R.drawable.my_trip_right_arrow);
        } else {
            helper.setTextColor(R.id.item_my_trip_current_service_status, mContext.getResources().getColor(R.color.v14b98a));
            helper.setImageResource(R.id.item_my_trip_current_arrow, R.drawable.my_trip_right_arrow);
        }
        helper.setText(R.id.tv_item_current_book_time, trip.bookingTime);
        // The addresses are written before the visibility checks because those checks read the
        // text back from the views; a null end address becomes "" and hides its row.
        TextView tv_start_pos = (TextView) helper.getView(R.id.item_my_trip_current_tv_start_pos);
        tv_start_pos.setText(trip.bookingStartAddr);
        TextView tv_end_pos = (TextView) helper.getView(R.id.item_my_trip_current_tv_end_pos);
        tv_end_pos.setText(TextUtils.isEmpty(trip.bookingEndAddr) ? "" : trip.bookingEndAddr);
        helper.setVisible(R.id.item_my_trip_current_ll_start_pos, !TextUtils.isEmpty(tv_start_pos.getText()));
        helper.setVisible(R.id.item_my_trip_current_ll_end_pos, !TextUtils.isEmpty(tv_end_pos.getText()));
        helper.addOnClickListener(R.id.item_my_trip_current_content);
        // The call button is not a child click id. It forwards to the item click listener with the
        // row view and the position captured at this bind.
        helper.getView(R.id.call_tv).setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View v) {
                TripAdapter.this.getOnItemClickListener().onItemClick(TripAdapter.this, helper.itemView, position);
            }
        });
        // As in the other binders, the call line depends only on serviceType being 60.
        boolean showCall = false;
        if (60 == trip.serviceType) {
            showCall = true;
        }
        helper.setVisible(R.id.call_line, showCall);
        //拼车标签
        helper.setVisible(R.id.item_my_trip_current_car_type, trip.carpoolMark == 1 ? true : false);
        // Text "拼车" when carpoolMark is 1, empty otherwise, matching the visibility set just
        // above.
        helper.setText(R.id.item_my_trip_current_car_type, trip.carpoolMark == 1 ? "拼车" : "");
    }

    /**
     * 转换HISTORY类型的数据
     */
    private void convertHistory(final int position, BaseViewHolder helper, MyTripData trip) {
        // Binds history rows. The call line shows only for serviceType 60.
        boolean showCall = false;
        if (60 == trip.serviceType) {
            showCall = true;
        }
        helper.setVisible(R.id.call_line, showCall);
        helper.setText(R.id.item_my_trip_history_service_type, TripDataStatus.getServiceType(trip.serviceType));
        // Colour and arrow are reset to the grey defaults before any branch, so a recycled row
        // that was red starts neutral and only the red branches change it.
        helper.setTextColor(R.id.item_my_trip_history_service_status, mContext.getResources().getColor(R.color.v555555));
        helper.setImageResource(R.id.item_my_trip_history_arrow, R.drawable.my_trip_right_arrow);

        // Same international, bus, then general lookup order as for current rows.
        if (TripDataStatus.isInternaltionalTrip(trip.serviceType)) {
            helper.setText(R.id.item_my_trip_history_service_status, TripDataStatus.getInternationalStatus(trip.status));
        } else if (TripDataStatus.isBusTrip(trip.serviceType)) {
            helper.setText(R.id.item_my_trip_history_service_status, TripDataStatus.getBusStatus(trip.status));
        } else {
            helper.setText(R.id.item_my_trip_history_service_status, TripDataStatus.getStatus(trip.status));
        }
        helper.setVisible(R.id.item_my_trip_history_car_type, trip.carpoolMark == 1);
        helper.setVisible(R.id.item_my_trip_current_car_type_one_way, trip.serviceType == 46);
        helper.setVisible(R.id.item_my_trip_current_car_type_return, trip.serviceType == 47);
        // The fee and evaluate views are hidden on every bind, so they never leak from a recycled
        // row; the evaluate button shows again below on a trip waiting for its evaluation.
        helper.setVisible(R.id.item_my_trip_history_fee_layout, false);
        helper.setVisible(R.id.item_my_trip_history_tv_evaluate, false);
        // Statuses 60, 10600 and 700 take the fee branch below; every other status takes this
        // branch, which may recolour the status or replace its text.
        if (60 != trip.status && 10600 != trip.status
                && 700 != trip.status) {
            // Statuses 55, 14, 200 and 10100 keep their looked-up text but get the red colour and
            // red arrow.
            if (trip.status == 55 || trip.status == 14 || trip.status == 200 ||
                    trip.status == 10100) {
                helper.setTextColor(R.id.item_my_trip_history_service_status, mContext.getResources().getColor(R.color.ved6253));
                helper.setImageResource(R.id.item_my_trip_history_arrow, R.drawable.my_trip_red_right_arrow);
            } else if (trip.status == 44 && !trip.orderNo.contains("B")) {
                helper.setText(R.id.item_my_trip_history_service_status, mContext.getString(R.string.mytrip_wait_pay));
                helper.setTextColor(R.id.item_my_trip_history_service_status, mContext.getResources().getColor(R.color.ved6253));
                helper.setImageResource(R.id.item_my_trip_history_arrow, R.drawable.my_trip_red_right_arrow);
            } else {
                // The evaluate mark needs appraisalTag to be exactly "0"; bus trips also need a
                // non-empty driverId. For example, a bus trip with appraisalTag "0" and an empty
                // driverId gets no mark.
                boolean isShowEvaluateMark = false;
                if (TripDataStatus.isBusTrip(trip.serviceType)) {
                    if (!TextUtils.isEmpty(trip.appraisalTag) && TextUtils.equals("0", trip.appraisalTag) && !TextUtils.isEmpty(trip.driverId)) {
                        isShowEvaluateMark = true;
                    } else {
                        isShowEvaluateMark = false;
                    }
                } else {
                    if (!TextUtils.isEmpty(trip.appraisalTag) && TextUtils.equals("0", trip.appraisalTag)) {
                        isShowEvaluateMark = true;
                    } else {
                        isShowEvaluateMark = false;
                    }
                }
                // When marked, the status text becomes the wait-evaluate string and the evaluate
                // button, hidden above, is shown.
                if (isShowEvaluateMark) {
                    helper.setText(R.id.item_my_trip_history_service_status, mContext.getString(R.string.mytrip_wait_evaluate));
                    helper.setVisible(R.id.item_my_trip_history_tv_evaluate, true);
                }
                // This branch always ends with the grey colour and plain arrow, whether or not the
                // evaluate mark was set.
                helper.setTextColor(R.id.item_my_trip_history_service_status, mContext.getResources().getColor(R.color.v555555));
                helper.setImageResource(R.id.item_my_trip_history_arrow, R.drawable.my_trip_right_arrow);

            }
            // A non-empty updateTime is shown in place of bookingTime.
            helper.setText(R.id.item_my_trip_history_book_time, TextUtils.isEmpty(trip.updateTime) ? trip.bookingTime : trip.updateTime);
        } else {
            helper.setText(R.id.item_my_trip_history_book_time, trip.bookingTime);

            // Sums designatedDriverFee and cancelOrderPenalty, skipping either one when empty. For
            // example "12.5" and "3" give 15.5, shown as the rmb prefix plus "15.50".
            double amount = 0;
            if (!TextUtils.isEmpty(trip.designatedDriverFee)) {
                double fee = CoordinateParser.parseDouble(trip.designatedDriverFee);
                amount += fee;
            }
            if (!TextUtils.isEmpty(trip.cancelOrderPenalty)) {
                double fee = CoordinateParser.parseDouble(trip.cancelOrderPenalty);
                amount += fee;
            }
            helper.setText(R.id.item_my_trip_history_tv_fee, mContext.getString(R.string.mytrip_rmb) + getFormatAmount(amount));
            // The fee layout becomes visible only in this branch; every other bind leaves it
            // hidden.
            helper.setVisible(R.id.item_my_trip_history_fee_layout, true);
        }

        TextView tv_historyStartPos = (TextView) helper.getView(R.id.item_my_trip_history_tv_start_pos);
        // Actual addresses are preferred over booked ones. When the text that ends up in a view is
        // empty, that view's address row is hidden.
        tv_historyStartPos.setText(TextUtils.isEmpty(trip.factStartAddr) ? trip.bookingStartAddr : trip.factStartAddr);
        TextView tv_historyEndPos = (TextView) helper.getView(R.id.item_my_trip_history_tv_end_pos);
        tv_historyEndPos.setText(TextUtils.isEmpty(trip.factEndAddr) ? trip.bookingEndAddr : trip.factEndAddr);
        helper.setVisible(R.id.item_my_trip_history_ll_start_pos, !TextUtils.isEmpty(tv_historyStartPos.getText()));
        helper.setVisible(R.id.item_my_trip_history_ll_end_pos, !TextUtils.isEmpty(tv_historyEndPos.getText()));

        // Evaluate, content and delete are registered as child click ids for the adapter's child
        // click listener.
        helper.addOnClickListener(R.id.item_my_trip_history_tv_evaluate)
                .addOnClickListener(R.id.item_my_trip_history_content)
                .addOnClickListener(R.id.item_my_trip_history_ll_delete);

        // The history layout's root view must be a SwipeMenuLayout or this cast throws. Because &&
        // binds tighter than ||, swipe-to-delete is on for statuses 60, 700 and 10600
        // unconditionally; for 50 and 10500 only when appraisalTag is non-empty and not "0"; and
        // for 600 when appraisalTag is any non-empty value, "0" included.
        SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.itemView;
        //只有完成和评价过的行程支持清除
        swipeMenuLayout.setSwipeEnable(
                trip.status == 60
                        || trip.status == 50 && !TextUtils.isEmpty(trip.appraisalTag) && !TextUtils.equals("0", trip.appraisalTag)
                        || trip.status == 700
                        || trip.status == 600 && !TextUtils.isEmpty(trip.appraisalTag)
                        || trip.status == 10500 && !TextUtils.isEmpty(trip.appraisalTag) && !TextUtils.equals("0", trip.appraisalTag)
                        || trip.status == 10600
        );
    }

    /**
     * 转换PENDING类型的数据
     */
    private void convertPending(final int position, BaseViewHolder helper, MyTripData trip) {
        // Pending rows show the call line only for serviceType 60.
        boolean showCall = false;
        if (60 == trip.serviceType) {
            showCall = true;
        }
        helper.setVisible(R.id.call_line, showCall);
        helper.setText(R.id.item_my_trip_pending_tv_service_type, TripDataStatus.getServiceType(trip.serviceType));
        // The progress text is the fixed "待审批" string; the trip's status code is not used here.
        helper.setText(R.id.item_my_trip_pending_tv_service_progress, "待审批");
        helper.setText(R.id.item_my_trip_pending_tv_book_time, trip.bookingTime);
        helper.setText(R.id.item_my_trip_pending_tv_start_pos, trip.bookingStartAddr);
        helper.setText(R.id.item_my_trip_pending_tv_end_pos, trip.bookingEndAddr);
        // Name and phone are joined with no separator, and Java string concatenation renders a
        // null field as "null".
        helper.setText(R.id.item_my_trip_pending_tv_contact, trip.riderName + trip.riderPhone);
        helper.addOnClickListener(R.id.item_my_trip_pending_content);
    }

    /**
     * 转换MULTI类型的数据
     */
    private void convertMulti(final int position, BaseViewHolder helper, MyTripData trip) {
        // The call line checks serviceType while the service-type text below reads serviceTypeId,
        // so the two can come from different fields.
        boolean showCall = false;
        if (60 == trip.serviceType) {
            showCall = true;
        }
        helper.setVisible(R.id.call_line, showCall);
        helper.setText(R.id.item_my_trip_multi_tv_service_type, TripDataStatus.getServiceType(trip.serviceTypeId));
        // The string resource is filled with the finished and total order counts, for example 2
        // and 5.
        helper.setText(R.id.item_my_trip_multi_tv_service_progress, mContext.getString(R.string.mytrip_multi_has_complete, trip.finish_order_num, trip.orderTotalNum));
        // bookingDate is treated as epoch milliseconds and formatted by parseDate.
        helper.setText(R.id.item_my_trip_multi_tv_book_time, parseDate(trip.bookingDate));
        helper.setText(R.id.item_my_trip_multi_tv_book_days, trip.bookingDateStr);
        helper.setText(R.id.item_my_trip_multi_tv_start_time, trip.bookingTime);
        helper.setText(R.id.item_my_trip_multi_tv_start_pos, trip.bookingStartAddr);
        helper.setText(R.id.item_my_trip_multi_tv_end_pos, trip.bookingEndAddr);
        helper.setText(R.id.item_my_trip_multi_tv_contact, trip.riderName + trip.riderPhone);
        helper.addOnClickListener(R.id.item_my_trip_multi_content);
    }

    /**
     * 解析时间戳生成时间
     */
    private String parseDate(long date) {
        // A new formatter is built on each call, and it formats in the device's default time zone.
        // The long is boxed and read by SimpleDateFormat as milliseconds.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        return format.format(date);
    }

    /**
     * Always gives exactly two fraction digits, with grouping from the default locale's pattern.
     * For example, 1234.5 becomes "1,234.50" where the comma is the grouping mark.
     */
    private String getFormatAmount(double amount) {
        String mString_amount = "";
        try {
            DecimalFormat df = new DecimalFormat();
            df.setMinimumFractionDigits(2);
            df.setMaximumFractionDigits(2);
            mString_amount = df.format(amount);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns the formatted amount, or "" if formatting threw.
        return mString_amount;
    }
}
