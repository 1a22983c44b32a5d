/*
 * Lists recharge methods with an icon, a title and an optional prompt label, and checks at most
 * one row. The check follows selectItem unless isSelected is true, in which case no row is
 * checked.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.adapter;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.ChargeDataBean;

import java.util.List;

/**
 * @描述 充值方式ListAdapter
 */
public class MyAccountTypeAdapter extends BaseQuickAdapter<ChargeDataBean.DataBean.RechargeWayListBean, BaseViewHolder> {
    private boolean isSelected = false;
    private int selectItem = 0;
    public MyAccountTypeAdapter(@Nullable List<ChargeDataBean.DataBean.RechargeWayListBean> data) {
        super(R.layout.item_charge_type_car, data);
    }
    @Override
    protected void convert(int position, BaseViewHolder helper, ChargeDataBean.DataBean.RechargeWayListBean item) {
        helper.setText(R.id.charge_tv_pop_name, item.chargeTitle);
        helper.setImageResource(R.id.charge_iv_pop_logo, item.imgId);
        // An empty or null prompt hides the label instead of showing blank text.
        if (!TextUtils.isEmpty(item.prompt)) {
            helper.setVisible(R.id.charge_tv_pop_active, true).setText(R.id.charge_tv_pop_active, item.prompt);
        } else {
            helper.setVisible(R.id.charge_tv_pop_active, false);
        }
        if (isSelected) {
            helper.setSelected(R.id.img_selector, false);
        } else {
            helper.setSelected(R.id.img_selector, selectItem == position);
        }

    }

    /**
     * 设置选中
     */
    public void setSelectItem(int selectItem, boolean isSelected) {
        // No clamping and no notify: a negative index checks no row, and rows change only when
        // rebound.
        this.isSelected = isSelected;
        this.selectItem = selectItem;
    }
}
