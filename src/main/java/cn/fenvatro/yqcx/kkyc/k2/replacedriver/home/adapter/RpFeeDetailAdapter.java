/*
 * Binds each fee detail row's key and value to two text views. Both are drawn in one color when
 * isRed is "true" and in another color otherwise.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.home.adapter;

import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.RpDriverEstimateFeeResponse;

import java.util.List;

public class RpFeeDetailAdapter extends BaseQuickAdapter<RpDriverEstimateFeeResponse.DataBean.FeeDetailBean, BaseViewHolder>{

  public RpFeeDetailAdapter(List<RpDriverEstimateFeeResponse.DataBean.FeeDetailBean> data) {
    super(R.layout.item_fee_detail_first, data);
  }
  @Override
  protected void convert(int position, BaseViewHolder helper, RpDriverEstimateFeeResponse.DataBean.FeeDetailBean item) {
    helper.setText(R.id.tv_fee_desc,item.key);
    helper.setText(R.id.tv_fee_para,item.value);
    // Exact, case-sensitive match on "true": null, "TRUE" or "1" fall to the else branch. Both
    // branches set both colors because a recycled holder would otherwise keep the previous row's
    // color.
    if (TextUtils.equals(item.isRed,"true")) {
      helper.setTextColor(R.id.tv_fee_para,mContext.getResources().getColor(R.color.vf03b35));
      helper.setTextColor(R.id.tv_fee_desc,mContext.getResources().getColor(R.color.vf03b35));

    }else{
      helper.setTextColor(R.id.tv_fee_para,mContext.getResources().getColor(R.color.v555555));
      helper.setTextColor(R.id.tv_fee_desc,mContext.getResources().getColor(R.color.v555555));
    }
  }
}
