/*
 * Shows the bill objection reasons in a list, one row per reason, with its name and a check mark
 * that follows its selectedQuestionTag flag.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion.adapter;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion.data.BillObjectionBean;

import java.util.List;

/**
 * The objection reasons, one row each, the chosen one checked.
 */
public class BillObjectionAdapter extends BaseQuickAdapter<BillObjectionBean.ReasonsBean, BaseViewHolder> {

    public BillObjectionAdapter(List<BillObjectionBean.ReasonsBean> data) {
        super(R.layout.item_bill_objection, data);
    }

    @Override
    protected void convert(int position, BaseViewHolder helper, BillObjectionBean.ReasonsBean item) {
        helper.setText(R.id.item_bill_objection_name, item.name);
        helper.setChecked(R.id.item_bill_objection_check, item.selectedQuestionTag);
    }
}
