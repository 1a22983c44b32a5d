/*
 * Binds pending approval records to rows of item_car_approval and keeps each record's selection
 * flag in step with its row checkbox. A click stores the checkbox's new state on the bean at that
 * position. It then scans every record to see whether all now share that state, and reports both
 * values to the registered SelectAllListener so a screen can update a select-all control.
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

public class CarApprovalAdapter extends BaseQuickAdapter<CarApprovalBean, BaseViewHolder> {

    public void setOnSelectAllListener(SelectAllListener listener) {
        this.listener = listener;
    }

    /**
     * Optional receiver of the select-all result; while it is null, clicks still update the beans
     * but nothing is reported.
     */
    private SelectAllListener listener ;

    public CarApprovalAdapter(@Nullable List<CarApprovalBean> data) {
        super(R.layout.item_car_approval, data);
    }

    @Override
    protected void convert(final int position, BaseViewHolder helper, CarApprovalBean item) {
        helper.setText(R.id.approval_order_num,item.billNo);
        helper.setText(R.id.approval_use_car_time, DateUtils.formatMillis(item.bookingDate,"yyyy-MM-dd HH:mm:ss"));
        helper.setText(R.id.approval_start_address,item.bookingStartAddr);
        helper.setText(R.id.approval_end_address,item.bookingEndAddr);
        helper.setText(R.id.approval_apply_person,item.applyUserName);
        helper.setText(R.id.approval_server_type,item.serviceTypeLabel);
        helper.setText(R.id.approval_apply_company,item.businessName);
        // The checkbox state is restored from the bean on every bind, so a reused row view shows
        // this record's selection rather than the last one it displayed.
        final AppCompatCheckBox checkBox = (AppCompatCheckBox) helper.getView(R.id.checkbox);
        checkBox.setChecked(item.isCheck);
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean isCheck = checkBox.isChecked() ;
                getData().get(position).isCheck = isCheck ;
                // isSelectAll ends true only if every bean's flag equals the clicked state, and
                // the loop stops at the first mismatch. Example: three records are all checked and
                // one is unchecked, so isCheck is false and the first checked bean breaks the loop
                // with false. Unchecking the last checked record makes all three false, which
                // gives true with isCheck false.
                boolean isSelectAll = true ;
                for (CarApprovalBean bean : getData()) {
                    if (bean.isCheck == isCheck) {
                        isSelectAll = true ;
                    } else {
                        isSelectAll = false ;
                    }
                    if (!isSelectAll) {
                        break ;
                    }
                }
                if (listener != null) {
                    listener.onSelectAllChanged(isSelectAll ,isCheck);
                }
            }
        });
    }

    public interface SelectAllListener {
        public void onSelectAllChanged(boolean isSelectAll , boolean isCheck) ;
    }
}
