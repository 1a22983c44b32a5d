/*
 * Renders the platform tags with the same item layout and backgrounds as the driver adapter, but
 * with different text colours: vffffff for checked tags and v999999 for unchecked ones. It has no
 * hasCheckedItem, so a caller that needs to check the platform selections can walk getList.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.adapter;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.data.DriverRateResponse;

import java.util.List;

public class RatePlatformAdapter extends BaseQuickAdapter<DriverRateResponse, BaseViewHolder>{

    private List<DriverRateResponse> mList;
    public RatePlatformAdapter(@Nullable List<DriverRateResponse> data) {
        super(R.layout.item_driver_rate, data);
    }

    /**
     * Replaces the reference and redraws every row through notifyDataSetChanged; the list is not
     * copied, so later changes the caller makes to it show up in getList.
     */
    public void setList(List<DriverRateResponse> description){
        mList = description;
        notifyDataSetChanged();
    }

    public List<DriverRateResponse> getList(){
        return mList;
    }

    @Override
    protected void convert(int position,BaseViewHolder helper, final DriverRateResponse item) {
        helper.setText(R.id.driver_rate_tv_item, item.title);
        if (item.isChecked) {
            helper.setTextColor(R.id.driver_rate_tv_item, mContext.getResources().getColor(R.color.vffffff));
            helper.setBackgroundRes(R.id.driver_rate_tv_item, R.drawable.bg_border_rate_corner_thirty);
        } else {
            helper.setTextColor(R.id.driver_rate_tv_item, mContext.getResources().getColor(R.color.v999999));
            helper.setBackgroundRes(R.id.driver_rate_tv_item, R.drawable.bg_border_corner_white);
        }
        helper.addOnClickListener(R.id.driver_rate_tv_item);
    }
}
