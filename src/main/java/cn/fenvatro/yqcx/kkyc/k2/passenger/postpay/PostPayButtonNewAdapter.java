/*
 * Shows one row per ButtonListBean from item_postpay_new_button, filling in the bean's name and
 * icon. Each row's postpay_item_view is registered for child clicks, which PostPayNewActivity
 * handles by reading the bean's type.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.postpay;

import android.support.annotation.Nullable;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.data.ButtonListBean;

import java.util.List;

public class PostPayButtonNewAdapter extends BaseQuickAdapter<ButtonListBean, BaseViewHolder> {


	public PostPayButtonNewAdapter(@Nullable List<ButtonListBean> data) {
		super(R.layout.item_postpay_new_button, data);
	}

	@Override
	protected void convert(int helper, BaseViewHolder baseViewHolder, ButtonListBean buttonListBean) {
		baseViewHolder.setText(R.id.postpay_text, buttonListBean.payName);
		// payIcon is passed as a drawable resource id, so it must name a real resource.
		baseViewHolder.setImageResource(R.id.postpay_icon, buttonListBean.payIcon);
		// Routes taps on this view to the OnItemChildClickListener, not to a plain item click
		// listener.
		baseViewHolder.addOnClickListener(R.id.postpay_item_view);
	}
}
