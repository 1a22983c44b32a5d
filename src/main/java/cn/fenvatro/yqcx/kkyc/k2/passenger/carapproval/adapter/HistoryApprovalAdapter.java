/*
 * Binds reviewed approval records to read-only rows of item_history_approval, using the same bean
 * type as the pending list but showing the audit result where the service type would be.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.adapter;

import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data.CarApprovalBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;

import java.util.List;

public class HistoryApprovalAdapter extends BaseQuickAdapter<CarApprovalBean, BaseViewHolder> {
    public HistoryApprovalAdapter(@Nullable List<CarApprovalBean> data) {
        super(R.layout.item_history_approval, data);
    }

    @Override
    protected void convert(final int position, BaseViewHolder helper, CarApprovalBean item) {
        helper.setText(R.id.approval_order_num,item.billNo);
        helper.setText(R.id.approval_use_car_time, DateUtils.formatMillis(item.bookingDate,"yyyy-MM-dd HH:mm:ss"));
        helper.setText(R.id.approval_start_address,item.bookingStartAddr);
        helper.setText(R.id.approval_end_address,item.bookingEndAddr);
        helper.setText(R.id.approval_apply_person,item.applyUserName);
        helper.setText(R.id.approval_server_type,item.auditResultLabel);

        // Only a label exactly equal to the literal "审核拒绝" (audit rejected) gets colour ve51411.
        // Any other label, including null, gets v333333, because calling equals on the literal
        // accepts a null argument.
        helper.setTextColor(R.id.approval_server_type, !"审核拒绝".equals(item.auditResultLabel) ?
                mContext.getResources().getColor(R.color.v333333) : mContext.getResources().getColor(R.color.ve51411));

        helper.setText(R.id.approval_apply_company,item.businessName);
        final AppCompatCheckBox checkBox = (AppCompatCheckBox) helper.getView(R.id.checkbox);
        // History rows offer no selection, so the checkbox is hidden and no click handler is
        // attached.
        checkBox.setVisibility(View.GONE);
    }
}
