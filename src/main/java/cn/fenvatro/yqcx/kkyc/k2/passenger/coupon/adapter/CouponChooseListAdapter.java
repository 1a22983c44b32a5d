/*
 * Binds coupon entries onto the item_coupond row for a list where a coupon can be picked,
 * highlighting the entry whose status is 4 with the selected badge and the vf03b35 text color.
 * Each convert call sets every view it touches, then fills source name, a dotted validity range,
 * numbered remarks and the value, shown as an amount or a discount by couponsType.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.adapter;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.data.CouponBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;

import java.util.List;

public class CouponChooseListAdapter extends BaseQuickAdapter<CouponBean.ListBean, BaseViewHolder> {
    public CouponChooseListAdapter(@Nullable List<CouponBean.ListBean> data) {
        super(R.layout.item_coupond, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder holder, CouponBean.ListBean item) {
        // Hidden on every bind, so this list never shows the expired badge.
        holder.setVisible(R.id.coupon_expire_img,false);
        if(4 == item.status){
            holder.setVisible(R.id.coupon_choose_img,true);
            holder.setBackgroundRes(R.id.coupon_choose_img,R.drawable.coupon_new_selected);
            holder.setTextColor(R.id.coupon_from, ResourceUtils.getColor(R.color.vf03b35));
        }else{
            holder.setVisible(R.id.coupon_choose_img,false);
            holder.setTextColor(R.id.coupon_from, ResourceUtils.getColor(R.color.v222222));
        }
        holder.setText(R.id.coupon_from,item.sourceName);
        // Splitting on "-" and rejoining with "." without a trailing dot turns "a-b-c" into
        // "a.b.c"; a string with no hyphen is kept as it is.
        String[] start = item.activateDate.split("-");
        String startDate="";
        for (int i= 0; i<start.length;i++) {
            if(i == start.length-1) {
                startDate+=start[i];
            }else{
                startDate+=start[i] + '.';
            }
        }
        String[] end = item.expiresDate.split("-");
        String endDate="";
        for (int i= 0; i<end.length;i++) {
            if(i == end.length-1) {
                endDate+=end[i];
            }else{
                endDate+=end[i] + '.';
            }
        }
        // The two dotted dates are joined with a hyphen, so the range reads start-end.
        holder.setText(R.id.tv_time_start,startDate+"-"+endDate);
        holder.setText(R.id.tv_use_text,"");
        List<String> remarkArray = item.remarkArray;
        String useRemark="";
        // Remarks are numbered from 1 with "、" and each ends in a newline, so ["x","y"] gives
        // "1、x\n2、y\n"; a null or empty list leaves the text empty.
        if(remarkArray != null && remarkArray.size() >0) {
            for (int i = 0; i < remarkArray.size(); i++) {
                useRemark += (i + 1) + "、" + remarkArray.get(i) + "\n";
            }
        }
        holder.setText(R.id.tv_use_text,useRemark);
        // Type 1 shows amount unchanged with the currency unit; any other type divides by 10.0 for
        // the discount unit, so 85 shows "8.5".
        if(item.couponsType == 1){
            holder.setText(R.id.coupond_money,""+item.amount);
            holder.setText(R.id.tv_sign_discount,mContext.getResources().getText(R.string.coupon_rmb_unite));
        }else{
            holder.setText(R.id.tv_sign_discount,mContext.getResources().getText(R.string.coupon_zhe));
            holder.setText(R.id.coupond_money,""+item.amount/10.0);
        }
    }
}
