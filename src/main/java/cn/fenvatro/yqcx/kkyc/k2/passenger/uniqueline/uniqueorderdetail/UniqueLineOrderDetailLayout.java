/*
 * Order detail layout that reuses the base settings layout, keeps only the first estimated-price
 * container visible and forwards prepay display and reset to mExposedView. Both containers are
 * looked up in findViews, which must run before initData sets their visibility or that call
 * throws. Prepay calls do nothing while mExposedView is null. Otherwise they cast it to
 * UniqueLinePrepayView, so whatever is exposed there must implement that interface.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.uniqueorderdetail;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;

public class UniqueLineOrderDetailLayout extends OrderDetailSettingLayout implements
                                                                          UniqueLineOrderDetailContract
                                                                                  .
                                                                                          UniqueLineOrderDetailView {
    /**
     * Two alternative estimated-price containers; initData keeps the first visible and the second
     * gone.
     */
    private ViewGroup mEstPriceLayout1;
    private ViewGroup mEstPriceLayout2;

    public UniqueLineOrderDetailLayout(Context context) {
        super(context);
    }

    public UniqueLineOrderDetailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public UniqueLineOrderDetailLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public UniqueLineOrderDetailLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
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
        mEstPriceLayout1.setVisibility(VISIBLE);
        mEstPriceLayout2.setVisibility(GONE);
    }

    @Override
    public void setEstFeeLoading(boolean isEstFeeLoading) {
        super.setEstFeeLoading(isEstFeeLoading);
    }

    @Override
    public void setEstFee(String price) {
        super.setEstFee(price);
    }

    @Override
    public void showCarPrepay(String money, String promptOpen) {
        // A null exposed view means the prepay update is dropped, and nothing is kept to replay
        // later.
        if (null != mExposedView) {
            ((UniqueLineOrderDetailContract.UniqueLinePrepayView) mExposedView).showCarPrepay(money, promptOpen);
        }
    }

    @Override
    public void resetPrepayMoney() {
        if (null != mExposedView) {
            ((UniqueLineOrderDetailContract.UniqueLinePrepayView) mExposedView).resetPrepayMoney();
        }
    }
}
