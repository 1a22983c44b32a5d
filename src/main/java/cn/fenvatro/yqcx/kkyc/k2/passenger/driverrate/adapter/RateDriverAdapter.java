/*
 * Renders evaluation tags for the driver rating with one item layout, styling each tag by its
 * isChecked flag and registering the tag view for child clicks, so the toggling itself happens
 * outside this adapter. A second list reference, set through setList, backs hasCheckedItem, which
 * lets a caller decide whether any tag was picked.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.adapter;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.data.DriverRateResponse;

import java.util.List;

public class RateDriverAdapter extends BaseQuickAdapter<DriverRateResponse,BaseViewHolder>{

    /**
     * Kept apart from the list handed to the super constructor, and null until setList is called.
     */
    private List<DriverRateResponse> mList;
    public RateDriverAdapter(@Nullable List<DriverRateResponse> data) {
        super(R.layout.item_driver_rate, data);
    }

    public void setList(List<DriverRateResponse> description){
        mList = description;
        notifyDataSetChanged();
    }

    public List<DriverRateResponse> getList(){
        return mList;
    }

    /**
     * Returns true at the first checked item and false for an empty list; setList must run first,
     * because mList starts null.
     */
    public boolean hasCheckedItem() {
        for (DriverRateResponse rateResponse : mList) {
            if (rateResponse.isChecked) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void convert(int position,BaseViewHolder helper, final DriverRateResponse item) {
        helper.setText(R.id.driver_rate_tv_item, item.title);
        if (item.isChecked) {
            helper.setTextColor(R.id.driver_rate_tv_item, mContext.getResources().getColor(R.color.v555555));
            helper.setBackgroundRes(R.id.driver_rate_tv_item, R.drawable.bg_border_rate_corner_thirty);
        } else {
            helper.setTextColor(R.id.driver_rate_tv_item, mContext.getResources().getColor(R.color.va0a0a0));
            helper.setBackgroundRes(R.id.driver_rate_tv_item, R.drawable.bg_border_corner_white);
        }
        helper.addOnClickListener(R.id.driver_rate_tv_item);
    }
}
