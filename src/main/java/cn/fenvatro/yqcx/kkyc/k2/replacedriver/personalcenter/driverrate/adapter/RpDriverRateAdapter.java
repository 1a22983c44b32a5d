/*
 * Shows each rating tag as one text view, styled by its isChecked flag. It registers that view for
 * child clicks so the host hears taps on a tag. getList and hasCheckedItem read the list set
 * through setList, which is kept apart from the list given to the constructor.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate.adapter;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate.data.RpDriverRateResponse;

import java.util.List;

public class RpDriverRateAdapter extends BaseQuickAdapter<RpDriverRateResponse, BaseViewHolder> {
    /**
     * Holds only what setList stored; it stays null until setList is called.
     */
    private List<RpDriverRateResponse> mList;

    public RpDriverRateAdapter(@Nullable List<RpDriverRateResponse> list) {
        super(R.layout.item_rp_driver_rate, list);
    }

    public void setList(List<RpDriverRateResponse> mList){
        this.mList = mList;
        notifyDataSetChanged();
    }

    public List<RpDriverRateResponse> getList() {
        return mList;
    }

    public boolean hasCheckedItem(){
        for(RpDriverRateResponse ret : mList){
            if(ret.isChecked){
                return true;
            }
        }
        return false;
    }

    /**
     * A checked tag gets the darker text colour and the bordered background. An unchecked tag gets
     * the lighter colour and the white background, so recycled views never keep the old style.
     */
    @Override
    protected void convert(int helper, BaseViewHolder item, RpDriverRateResponse info) {
        item.setText(R.id.rp_driver_rate_tv_item, info.title);
        if (info.isChecked) {
            item.setTextColor(R.id.rp_driver_rate_tv_item, mContext.getResources().getColor(R.color.v555555));
            item.setBackgroundRes(R.id.rp_driver_rate_tv_item, R.drawable.bg_border_rate_corner_thirty);
        } else {
            item.setTextColor(R.id.rp_driver_rate_tv_item, mContext.getResources().getColor(R.color.va0a0a0));
            item.setBackgroundRes(R.id.rp_driver_rate_tv_item, R.drawable.bg_border_corner_white);
        }
        item.addOnClickListener(R.id.rp_driver_rate_tv_item);
    }
}
