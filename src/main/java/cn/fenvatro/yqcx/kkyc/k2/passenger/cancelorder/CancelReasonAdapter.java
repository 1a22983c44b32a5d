/*
 * Binds each cancel reason to an item_cancel_reason row, showing its text, while the check icon's
 * visibility and the row's selected state both follow item.selected, so changing that flag and
 * notifying the adapter redraws the choice.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.data.CancelReasonResponse;

import java.util.List;

public class CancelReasonAdapter extends BaseQuickAdapter<CancelReasonResponse.ListEntity, BaseViewHolder> {

    /**
     * The list may be null by annotation; the activity passes its shared mListReasons.
     */
    public CancelReasonAdapter(@Nullable List<CancelReasonResponse.ListEntity> listEntity) {
        super(R.layout.item_cancel_reason, listEntity);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, CancelReasonResponse.ListEntity item) {
        helper.setText(R.id.home_cancel_tv_item_reason, item.reason);
        helper.setVisible(R.id.imv_cancel_reason_selected, item.selected);
        helper.setSelected(R.id.ll_cancel_reason, item.selected);
    }
}
