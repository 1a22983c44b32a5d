/*
 * Binds waypoint entries to rows of item_business_midway, each row showing the waypoint's address.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.adapter;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.WayPointEntity;

import java.util.List;

public class MidWayAdapter extends BaseQuickAdapter<WayPointEntity, BaseViewHolder> {
    public MidWayAdapter(@Nullable List<WayPointEntity> data) {
        super(R.layout.item_business_midway, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, WayPointEntity item) {
        helper.setText(R.id.text_midway, item.getWaypointAddr());
        helper.addOnClickListener(R.id.rl_delete);
    }
}
