/*
 * Binds a sectioned list of trip orders to list rows. Header sections get only their title text.
 * Each order section is routed by its view type, 1 or 3, to convertCurrent or convertHistory,
 * which fill the row layouts registered in the constructor. Both binders start from a
 * TripStatusText label, colour it red or grey with a matching arrow, print a formatted time and
 * the start and end places, hide empty place rows, and register clickable child views.
 * convertCurrent writes a substituted status back into the order bean, so that change is shared
 * with every later reader of the same bean.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.adapter;

import android.text.TextUtils;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseMultiSectionQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.DateUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.SwipeMenuLayout;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.TripStatusText;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.RpDriverTripOrderListBean;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.RpDriverTripSection;
import cn.xuhao.android.lib.utils.CoordinateParser;

import java.util.List;

public class RpDriverTripAdapter extends BaseMultiSectionQuickAdapter<RpDriverTripSection,BaseViewHolder>{

    public RpDriverTripAdapter(List<RpDriverTripSection> data){
        // The layout passed to super is for section header rows. The two addItemType calls map
        // view types 1 and 3 to the current and history row layouts that convert dispatches on.
        super(R.layout.rp_driver_trip_adapter_section_item, data);
        // 1：当前行程，3：历史行程
        addItemType(1, R.layout.rp_driver_adapter_current_item);
        addItemType(3, R.layout.rp_driver_adapter_history_item);
    }

    @Override
    protected void convertHead(BaseViewHolder helper, RpDriverTripSection item) {
        // Writes the section's header string into the title view; the section's order bean is not
        // read here.
        helper.setText(R.id.rp_driver_trip_adapter_section_text, item.header);
    }

    @Override
    protected void convert(int position, BaseViewHolder baseViewHolder, RpDriverTripSection item) {
        RpDriverTripOrderListBean bean = item.data;
        // Any view type other than 1 or 3 falls through the switch, and the row is left unbound.
        switch (baseViewHolder.getItemViewType()) {
            case 1:
                convertCurrent(baseViewHolder, bean);
                break;
            case 3:
                convertHistory(baseViewHolder, bean);
                break;
        }
    }



    private void convertCurrent(BaseViewHolder helper, RpDriverTripOrderListBean bean) {
        helper.setText(R.id.item_my_trip_current_service_type, R.string.rpdriver_trip_order_txt);

        // 这几种状态下未支付时按待支付展示
        if ((bean.getStatus() == 304
                || bean.getStatus() == 501
                || bean.getStatus() == 502)
                && "0".equals(bean.getPayStatus())) {

            // Example: status 501 with payStatus "0" becomes 9 here, so the label, red colour and
            // red arrow below all follow 9, while payStatus "1" or null keeps 501. The new value
            // is written into the bean itself, so later binds of this row and any other holder of
            // the bean also see 9.
            bean.setStatus(9);
        }
        helper.setText(R.id.item_my_trip_current_service_status, TripStatusText.getStatus(bean.getStatus()));
        // Statuses 9 and 11 get the red colour and red arrow; every other status, including those
        // not rewritten above, is shown in grey.
        if (bean.getStatus() == 9 || bean.getStatus() == 11) {
            helper.setTextColor(R.id.item_my_trip_current_service_status, mContext.getResources().getColor(R.color.ved6253));
            helper.setImageResource(R.id.item_my_trip_current_arrow, R.drawable.my_trip_red_right_arrow);

        } else {
            helper.setTextColor(R.id.item_my_trip_current_service_status, mContext.getResources().getColor(R.color.v555555));
            helper.setImageResource(R.id.item_my_trip_current_arrow, R.drawable.my_trip_right_arrow);
        }
        helper.setText(R.id.tv_item_current_book_time, bean.getCreateTime());
        TextView startPos = helper.getView(R.id.item_my_trip_current_tv_start_pos);
        startPos.setText(bean.getLocationStart());
        TextView endPos = helper.getView(R.id.item_my_trip_current_tv_end_pos);
        // A null or empty end location is shown as an empty string.
        endPos.setText(TextUtils.isEmpty(bean.getLocationEnd()) ? "" : bean.getLocationEnd());
        // Visibility is decided from what each TextView now holds, so a null or empty location
        // hides its whole row container. This must run after the setText calls above.
        helper.setVisible(R.id.item_my_trip_current_ll_start_pos, !TextUtils.isEmpty(startPos.getText()));
        helper.setVisible(R.id.item_my_trip_current_ll_end_pos, !TextUtils.isEmpty(endPos.getText()));
        // On current rows, only the content area is registered for child clicks.
        helper.addOnClickListener(R.id.item_my_trip_current_content);

    }

    private void convertHistory(BaseViewHolder helper, RpDriverTripOrderListBean bean) {
        // Colour and arrow are first reset to grey because holders are reused; only the branches
        // for 11 and 9 below switch them to red.
        helper.setText(R.id.item_my_trip_history_service_type, R.string.rpdriver_trip_order_txt);
        helper.setTextColor(R.id.item_my_trip_history_service_status, mContext.getResources().getColor(R.color.v555555));
        helper.setImageResource(R.id.item_my_trip_history_arrow, R.drawable.my_trip_right_arrow);
        helper.setText(R.id.item_my_trip_history_service_status, TripStatusText.getStatus(bean.getStatus()));
         // Statuses 2 through 8 keep the grey TripStatusText label and show the creation time.
         // Every other status shows the start time. Both strings are parsed as long timestamps and
         // formatted as yyyy-MM-dd HH:mm. For example, status 5 uses getCreateTime and status 10
         // uses getStartTime.
         if (bean.getStatus() >= 2 && bean.getStatus() <= 8) {
            helper.setText(R.id.item_my_trip_history_book_time, DateUtil.formatTimestamp(CoordinateParser.parseLong(bean.getCreateTime()), "yyyy-MM-dd HH:mm"));
        } else {
            if (bean.getStatus() == 11) {
                helper.setTextColor(R.id.item_my_trip_history_service_status, mContext.getResources().getColor(R.color.ved6253));
                helper.setImageResource(R.id.item_my_trip_history_arrow, R.drawable.my_trip_red_right_arrow);
            } else if (bean.getStatus() == 9) {//待支付
                // For status 9, the TripStatusText label is replaced with the wait-pay string, and
                // both label and arrow turn red.
                helper.setText(R.id.item_my_trip_history_service_status, mContext.getString(R.string.mytrip_wait_pay));
                helper.setTextColor(R.id.item_my_trip_history_service_status, mContext.getResources().getColor(R.color.ved6253));
                helper.setImageResource(R.id.item_my_trip_history_arrow, R.drawable.my_trip_red_right_arrow);
            } else {
                // Wait-evaluate needs both flags: isComment equal to "n" ignoring case, so "N"
                // also matches, and canComment exactly "1". isComment must be non-null on this
                // path because it is lowercased before the comparison.
                boolean isCommentNotEvaluation = TextUtils.equals("n", bean.getIsComment().toLowerCase())
                        && TextUtils.equals("1", bean.getCanComment());
                if (isCommentNotEvaluation) {//待评价
                    helper.setText(R.id.item_my_trip_history_service_status, mContext.getString(R.string.mytrip_wait_evaluate));
                }
                // Every remaining status ends grey with the plain arrow, whether or not the label
                // was replaced with wait-evaluate.
                helper.setTextColor(R.id.item_my_trip_history_service_status, mContext.getResources().getColor(R.color.v555555));
                helper.setImageResource(R.id.item_my_trip_history_arrow, R.drawable.my_trip_right_arrow);
            }
            helper.setText(R.id.item_my_trip_history_book_time, DateUtil.formatTimestamp(CoordinateParser.parseLong(bean.getStartTime()), "yyyy-MM-dd HH:mm"));
        }
        TextView startPos = helper.getView(R.id.item_my_trip_history_tv_start_pos);
        startPos.setText(bean.getLocationStart());
        TextView endPos = helper.getView(R.id.item_my_trip_history_tv_end_pos);
        // The end location is set as returned; the visibility check below hides its row when that
        // value is null or empty.
        endPos.setText(bean.getLocationEnd());
        helper.setVisible(R.id.item_my_trip_history_ll_start_pos, !TextUtils.isEmpty(startPos.getText()));
        helper.setVisible(R.id.item_my_trip_history_ll_end_pos, !TextUtils.isEmpty(endPos.getText()));
        // Registers the evaluate button, content area and delete area as clickable children in one
        // chain, since addOnClickListener returns the holder. Afterwards the row's root view is
        // cast to SwipeMenuLayout, so the history layout root must be one, and swiping is switched
        // off for every history row.
        helper.addOnClickListener(R.id.item_my_trip_history_tv_evaluate).addOnClickListener(R.id.item_my_trip_history_content).addOnClickListener(R.id.item_my_trip_history_ll_delete);
        ((SwipeMenuLayout) helper.itemView).setSwipeEnable(false);
    }

}
