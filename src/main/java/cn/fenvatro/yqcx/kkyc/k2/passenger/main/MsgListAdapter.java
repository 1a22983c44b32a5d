/*
 * Binds each MsgInfo to an item_msg_layout row with its synopsis, title, date text and a status
 * marker.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.MsgInfo;

import java.util.List;

public class MsgListAdapter extends BaseQuickAdapter<MsgInfo, BaseViewHolder> {

    public MsgListAdapter(@Nullable List<MsgInfo> data) {
        super(R.layout.item_msg_layout, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, MsgInfo item) {
        // A null item binds nothing, so the row keeps whatever its recycled holder last showed.
        if (item != null) {
            helper.setText(R.id.msg_context_tv, item.synopsis);
            helper.setText(R.id.msg_title_tv, item.newTitle);
            helper.setText(R.id.date_tv, item.createDateText);
            // The marker shows only when status is exactly 1; any other value hides it.
            helper.setVisible(R.id.status_img, item.status == 1 ? true : false);
        }

    }
}
