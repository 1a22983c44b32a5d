/*
 * Binds TrainEntity items to rows of the train history list: each row shows the train number and
 * registers clicks on the delete control and on the row container, so the adapter's item-child
 * click handling receives both.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.adapter;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.data.TrainEntity;

import java.util.List;

public class TrainHistoryAdapter extends BaseQuickAdapter<TrainEntity, BaseViewHolder> {

    public TrainHistoryAdapter(@Nullable List<TrainEntity> data) {
        super(R.layout.item_train_history_list, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, TrainEntity item) {
        helper.setText(R.id.item_train_history_num, item.getTrainNum());
        helper.addOnClickListener(R.id.item_train_history_delete);
        helper.addOnClickListener(R.id.item_train_history_ll);
    }
}
