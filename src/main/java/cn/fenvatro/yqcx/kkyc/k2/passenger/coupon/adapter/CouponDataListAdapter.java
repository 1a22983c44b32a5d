/*
 * Binds coupon entries onto the item_coupond row for a list of coupons, styling each row by status
 * before filling the shared text fields. Status 2 selects the name, money and unit views and hides
 * both badges. Status 3 deselects them and shows the expired badge. Status 4 selects the date,
 * money and unit views and shows a lock badge. The text fields are then filled the same way for
 * every status: source name, dotted date range, numbered remarks and an amount or discount value.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.adapter;

import android.support.annotation.Nullable;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.data.CouponBean;

import java.util.List;

public class CouponDataListAdapter extends BaseQuickAdapter<CouponBean.ListBean, BaseViewHolder> {
    public CouponDataListAdapter(@Nullable List<CouponBean.ListBean> data) {
        super(R.layout.item_coupond, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder holder, CouponBean.ListBean item) {
        // There is no default branch, so statuses other than 2, 3 and 4 (such as 1, COUNPON_USED)
        // set no selection, text color or badge visibility.
        switch (item.status) {
            case 2:
                holder.setTextColor(R.id.coupon_from,mContext.getResources().getColor(R.color.v222222));
                holder.getView(R.id.coupon_from).setSelected(true);
                holder.getView(R.id.coupond_money).setSelected(true);
                holder.getView(R.id.tv_sign_discount).setSelected(true);
                holder.getView(R.id.coupon_choose_img).setVisibility(View.INVISIBLE);
                holder.getView(R.id.coupon_expire_img).setVisibility(View.GONE);
                break;

            case 3://失效
                // Status 3 sets no text color for coupon_from, so that view keeps the color it
                // already had.
                holder.getView(R.id.coupon_from).setSelected(false);
                holder.getView(R.id.coupond_money).setSelected(false);
                holder.getView(R.id.tv_sign_discount).setSelected(false);
                holder.getView(R.id.coupon_expire_img).setVisibility(View.VISIBLE);
                holder.getView(R.id.coupon_choose_img).setVisibility(View.INVISIBLE);
                break;

            // Case 4 marks tv_time_start selected instead of coupon_from, unlike case 2, and
            // hides coupon_expire_img.
            case 4:
                //设置文本颜色
                holder.setTextColor(R.id.coupon_from,mContext.getResources().getColor(R.color.vc8161d));
                holder.getView(R.id.tv_time_start).setSelected(true);
                holder.getView(R.id.coupond_money).setSelected(true);
                holder.getView(R.id.tv_sign_discount).setSelected(true);
                holder.setVisible(R.id.coupon_choose_img,true);
                // The lock drawable is used here as the badge background, where the choose list
                // uses coupon_new_selected for the same status 4.
                holder.setBackgroundRes(R.id.coupon_choose_img,R.drawable.coupon_lock);
                holder.getView(R.id.coupon_expire_img).setVisibility(View.GONE);
                break;
        }
        holder.setText(R.id.coupon_from,item.sourceName);
        // Each hyphen inside a date becomes a dot before the two dates are joined with a hyphen,
        // giving the same "a.b.c-d.e.f" form as the choose list's split loop.
        holder.setText(R.id.tv_time_start,item.activateDate.replace("-",".")+"-"+item.expiresDate.replace("-","."));
        holder.setText(R.id.tv_use_text,"");
        List<String> remarkArray = item.remarkArray;
        String useRemark="";
        // Remarks are numbered from 1 with "、" and a trailing newline; a null or empty list leaves
        // the text empty.
        if(remarkArray != null && remarkArray.size() >0) {
            for (int i = 0; i < remarkArray.size(); i++) {
                useRemark += (i + 1) + "、" + remarkArray.get(i) + "\n";
            }
        }
        holder.setText(R.id.tv_use_text,useRemark);
        // COUNPON (1) shows the whole amount with the currency unit; any other type divides by
        // 10.0 with the discount unit, so 85 shows "8.5".
        if(item.couponsType == CouponBean.COUNPON){
            holder.setText(R.id.coupond_money,""+item.amount);
            holder.setText(R.id.tv_sign_discount,mContext.getResources().getText(R.string.coupon_rmb_unite));
        }else{
            holder.setText(R.id.tv_sign_discount,mContext.getResources().getText(R.string.coupon_zhe));
            holder.setText(R.id.coupond_money,""+item.amount/10.0);
        }
    }
}
