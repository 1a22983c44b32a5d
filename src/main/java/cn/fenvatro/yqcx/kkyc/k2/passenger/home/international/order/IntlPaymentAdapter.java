/*
 * Binds payment options to rows of item_charge_type, each row showing the option's name and icon.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlPaymentResponse;

public class IntlPaymentAdapter extends BaseQuickAdapter<IntlPaymentResponse.PaymentInfo, BaseViewHolder> {

    public IntlPaymentAdapter() {
        super(R.layout.item_charge_type);
    }

    /**
     * position is not used; each row depends only on its item.
     */
    @Override
    protected void convert(int position, BaseViewHolder helper, IntlPaymentResponse.PaymentInfo item) {
        //支付方式
        helper.setText(R.id.charge_tv_pop_name, item.payName);
        // imageId is used directly as a drawable resource id, so it must name a packaged image.
        helper.setImageResource(R.id.charge_iv_pop_logo, item.imageId);
    }
}
