/*
 * Shows one coupon per list row. Each CouponItem is bound into the item_rpdriver_coupond layout
 * and styled by its status. The row is then filled with the coupon name, its validity range, a
 * numbered list of usable ticket types, the amount and the discount text.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.rpcoupon.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.DateUtil;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.rpcoupon.data.RpDriverCouponBean;

import java.util.List;

/**
 * Binds one coupon row; selected state and the check mark are reset first, other visibility state
 * is set per status, so recycled rows keep it from an earlier binding for statuses that set nothing.
 */
public class RpDriverCouponDataListAdapter extends BaseQuickAdapter<RpDriverCouponBean.CouponItem,BaseViewHolder> {

    /**
     * Every row is inflated from the item_rpdriver_coupond layout; the initial list may be null,
     * as the annotation permits.
     */
    public RpDriverCouponDataListAdapter(@Nullable List<RpDriverCouponBean.CouponItem> data) {
        super(R.layout.item_rpdriver_coupond, data);
    }

    @Override
    protected void convert(int position,BaseViewHolder helper, RpDriverCouponBean.CouponItem item) {
        // Selected state and the check mark are cleared first; only unused and expired change
        // further view state; used, all and unknown statuses leave the rest as last shown.
        helper.getView(R.id.rpdriver_coupon_from).setSelected(false);
        helper.getView(R.id.rpdriver_coupond_money).setSelected(false);
        helper.getView(R.id.tv_sign_discount).setSelected(false);
        helper.getView(R.id.rpdriver_coupon_choose_img).setVisibility(View.GONE);
        switch (item.status) {
            // Only unused coupons can be chosen: their three text views turn selected, and the
            // check mark shows only while item.selected is true.
            case RpDriverCouponBean.COUNPON_UNUSED:
                // The name color is set in this branch alone; no other status changes it.
                helper.setTextColor(R.id.rpdriver_coupon_from,
                        mContext.getResources().getColor(R.color.v222222));
                helper.getView(R.id.rpdriver_coupon_from).setSelected(true);
                helper.getView(R.id.rpdriver_coupond_money).setSelected(true);
                helper.getView(R.id.tv_sign_discount).setSelected(true);
                helper.getView(R.id.rpdriver_coupon_choose_img).
                        setVisibility(item.selected ? View.VISIBLE : View.GONE);
                helper.getView(R.id.rpdriver_coupon_expire_img).setVisibility(View.GONE);
                break;
            case RpDriverCouponBean.COUNPON_EXPIRED:
                helper.getView(R.id.rpdriver_coupon_from).setSelected(false);
                helper.getView(R.id.rpdriver_coupond_money).setSelected(false);
                helper.getView(R.id.tv_sign_discount).setSelected(false);
                helper.getView(R.id.rpdriver_coupon_expire_img).setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the check mark's space, so an expired row keeps
                // the same layout width as an unused one.
                helper.getView(R.id.rpdriver_coupon_choose_img).setVisibility(View.INVISIBLE);
                break;
            case RpDriverCouponBean.COUNPON_USED:
                break;
            case RpDriverCouponBean.COUNPON_ALL:
                break;
            default:
                break;
        }

        helper.setText(R.id.rpdriver_coupon_from, item.name);
        helper.setText(R.id.rpdriver_tv_time_start,
                DateUtil.convertFormat(item.startTime, "yyyy.MM.dd") + '-' +
                        DateUtil.convertFormat(item.endTime, "yyyy.MM.dd"));
        // Clearing the text first means an item with a null or empty usableTypes list never shows
        // a list left over from a recycled row.
        helper.setText(R.id.rpdriver_tv_use_text, "");
        List<String> usableTypes = item.usableTypes;
        if (usableTypes != null && usableTypes.size() > 0) {
            String tempData = "";
            // Entries are numbered from 1 and each ends with a newline; for example, ["0","2"]
            // yields "1、" plus the ordinary-ticket text, a newline, then "2、" plus the whole-day
            // text and a trailing newline.
            for (int i = 0; i < usableTypes.size(); i++) {
//                    0:普通卷  1:日出卷  2:全天卷
                if ("0".equals(usableTypes.get(i))) {
                    tempData = tempData + (i + 1) + "、" + mContext.getString(R.string.rpdriver_coupon_common_ordinary_ticket) + "\n";
                } else if ("1".equals(usableTypes.get(i))) {
                    tempData = tempData + (i + 1) + "、" + mContext.getString(R.string.rpdriver_coupon_sunrise_day_ticket) + "\n";
                } else {
                    // Any value other than "0" or "1", including null, lands here and shows the
                    // whole-day text.
                    tempData = tempData + (i + 1) + "、" + mContext.getString(R.string.rpdriver_coupon_whole_day_ticket) + "\n";
                }
            }
            helper.setText(R.id.rpdriver_tv_use_text, tempData);
        }
        helper.setText(R.id.rpdriver_coupond_money, item.amount + "");
        helper.setText(R.id.tv_sign_discount, item.discountText);
    }
}
