/*
 * Bus variant of the order-detail settings view. It reuses the parent's view lookup and data
 * setup, then shows the first estimated-price container and hides the second. The estimate-fee
 * setters pass straight through to the parent, and the pay-type refresh callback from the
 * presenter does nothing here. initData uses the two containers that findViews stores, so
 * findViews must have run before it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.busorderdetail;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;

public class BusOrderDetailLayout extends OrderDetailSettingLayout implements BusOrderDetailContract.BusOrderDetailView {

    /**
     * Two alternative estimated-price containers; in this view only the first is ever made
     * visible.
     */
    private ViewGroup mEstPriceLayout1;
    private ViewGroup mEstPriceLayout2;

    public BusOrderDetailLayout(Context context) {
        super(context);
    }

    public BusOrderDetailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BusOrderDetailLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BusOrderDetailLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mEstPriceLayout1 = (ViewGroup) findViewById(R.id.order_detail_est_price_layout1);
        mEstPriceLayout2 = (ViewGroup) findViewById(R.id.order_detail_est_price_layout2);
    }

    @Override
    protected void initData() {
        super.initData();
        // Forces the single-price container for bus orders, overriding whatever visibility the
        // layout or the parent setup gave these two groups.
        mEstPriceLayout1.setVisibility(VISIBLE);
        mEstPriceLayout2.setVisibility(GONE);
    }

    @Override
    public void setEstFeeLoading(boolean loading) {
        super.setEstFeeLoading(loading);
    }

    @Override
    public void setEstFee(String fee) {
        super.setEstFee(fee);
    }

    /**
     * Called by the presenter after it rebuilds the pay-way list; this view needs no extra work at
     * that point.
     */
    @Override
    public void flashPayTypeSuccess() {

    }
}
