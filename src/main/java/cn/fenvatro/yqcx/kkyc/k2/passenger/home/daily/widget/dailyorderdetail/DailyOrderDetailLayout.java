/*
 * Serves as the order-detail settings layout for daily rental, inheriting its behaviour from
 * OrderDetailSettingLayout and adding the two prepay calls of the daily view contract. Both calls
 * do nothing when mExposedView is null. Otherwise they cast it to the prepay view type and forward
 * the call, so the exposed view must implement that type or a ClassCastException is thrown.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.widget.dailyorderdetail;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;

public class DailyOrderDetailLayout extends OrderDetailSettingLayout implements DailyOrderDetailContract.DailyOrderDetailView {

    public DailyOrderDetailLayout(Context context) {
        super(context);
    }

    public DailyOrderDetailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DailyOrderDetailLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * This form is only available from API 21, matching the four-argument super constructor it
     * calls.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public DailyOrderDetailLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void showCarPrepay(String prePrice, String aboutPrepayString) {
        if (mExposedView != null) {
            ((DailyOrderDetailContract.PrepayView) mExposedView).showCarPrepay(prePrice, aboutPrepayString);
        }
    }

    @Override
    public void hidePrepayLayout(){
        if (mExposedView != null) {
            ((DailyOrderDetailContract.PrepayView) mExposedView).hidePrepayLayout();
        }
    }
}
