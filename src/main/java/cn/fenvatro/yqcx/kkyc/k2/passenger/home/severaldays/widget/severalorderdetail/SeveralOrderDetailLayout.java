/*
 * Multi-day order detail view built on the shared order-detail layout. It replaces the
 * single-estimate block with one that shows a per-day price and a total, each inside a
 * ViewSwitcher toggled between its value and a loading state. Prepay and driver-fee display
 * requests are not drawn here; they are passed on to an outer exposed view.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.severalorderdetail;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;

/**
 * 包车订单明细ui类
 */

public class SeveralOrderDetailLayout extends OrderDetailSettingLayout implements SeveralOrderDetailContract.SeveralOrderDetailView {
    // ========================================================================                    ↓控件↓
    private TextView mSinglePriceTV;
    private TextView mTotalPriceTV;
    private ViewSwitcher mSinglePriceVS;
    private ViewSwitcher mTotalPriceVS;
    /**
     * initData hides the first of these two estimate blocks and shows the second.
     */
    private ViewGroup mEstPriceLayout1;
    private ViewGroup mEstPriceLayout2;
    // ========================================================================                    ↑控件↑

    public SeveralOrderDetailLayout(Context context) {
        super(context);
    }

    public SeveralOrderDetailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SeveralOrderDetailLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public SeveralOrderDetailLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void findViews() {
        super.findViews();
        mEstPriceLayout1 = (ViewGroup) findViewById(R.id.order_detail_est_price_layout1);
        mEstPriceLayout2 = (ViewGroup) findViewById(R.id.order_detail_est_price_layout2);
        mSinglePriceVS = (ViewSwitcher) findViewById(R.id.order_detail_est_single_price_view_switcher);
        mTotalPriceVS = (ViewSwitcher) findViewById(R.id.order_detail_est_total_price_view_switcher);
        mSinglePriceTV = (TextView) findViewById(R.id.order_detail_est_single_price_fee_text);
        mTotalPriceTV = (TextView) findViewById(R.id.order_detail_est_total_price_fee_text);
    }

    @Override
    protected void initData() {
        super.initData();
        // Swaps the base single-estimate block for the per-day and total block. Both fields are
        // assigned in findViews, so this depends on findViews having run first.
        mEstPriceLayout1.setVisibility(View.GONE);
        mEstPriceLayout2.setVisibility(View.VISIBLE);
    }

    @Override
    public void setEstFeeLoading(boolean isLoading) {
        // Both switchers flip together, to child 1 while loading and child 0 otherwise. The
        // per-day and total prices therefore enter and leave the loading state at the same time.
        mSinglePriceVS.setDisplayedChild(isLoading ? 1 : 0);
        mTotalPriceVS.setDisplayedChild(isLoading ? 1 : 0);
    }

    @Override
    public void setEstFee(String estFee) {
        // Only the per-day price is written here; the total arrives separately through
        // showTotalPrice.
        mSinglePriceTV.setText(estFee);
    }

    public void setTotalEstFee(String totalEstFee) {
        mTotalPriceTV.setText(totalEstFee);
    }

    @Override
    public void showTotalPrice(String totalPrice) {
        setTotalEstFee(totalPrice);
    }

    @Override
    public void showCarPrepay(String carPrepay, String prepayProgress) {
        // mExposedView is inherited. Each of these forwards does nothing while it is null, and the
        // cast needs the held object to implement SeveralOrderDetailExposedView or it throws
        // ClassCastException.
        if (mExposedView != null) {
            ((SeveralOrderDetailContract.SeveralOrderDetailExposedView) mExposedView).showCarPrepay(carPrepay, prepayProgress);
        }
    }

    @Override
    public void showDriverPrepay(String driverPrepay) {
        if (mExposedView != null) {
            ((SeveralOrderDetailContract.SeveralOrderDetailExposedView) mExposedView).showDriverPrepay(driverPrepay);
        }
    }

    @Override
    public void hidePrepayLayout() {
        if (mExposedView != null) {
            ((SeveralOrderDetailContract.SeveralOrderDetailExposedView) mExposedView).hidePrepayLayout();
        }
    }

    @Override
    public void hideDriverFeeLayout() {
        if (mExposedView != null) {
            ((SeveralOrderDetailContract.SeveralOrderDetailExposedView) mExposedView).hideDriverFeeLayout();
        }
    }
}
