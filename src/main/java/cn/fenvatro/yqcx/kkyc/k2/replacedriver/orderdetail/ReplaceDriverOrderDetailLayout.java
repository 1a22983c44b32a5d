/*
 * Adapts the shared order-detail layout to replace-driver orders. It binds two estimate-price
 * containers and shows only the first one. The pay-type controls follow the chosen passenger: they
 * are hidden when the passenger is the user or when no one is chosen. Coupon text is passed on to
 * the exposed view.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.orderdetail;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.ViewGroup;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;

public class ReplaceDriverOrderDetailLayout extends OrderDetailSettingLayout implements ReplaceDriverOrderDetailContract.ReplaceDriverOrderDetailView {

    private ViewGroup mEstPriceLayout1;
    private ViewGroup mEstPriceLayout2;

    public ReplaceDriverOrderDetailLayout(Context context) {
        super(context);
    }

    public ReplaceDriverOrderDetailLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ReplaceDriverOrderDetailLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ReplaceDriverOrderDetailLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void findViews() {
        super.findViews();

        // Both containers must be found here, because initData uses them directly; if an id is
        // missing, the field stays null and initData then throws.
        mEstPriceLayout1 = (ViewGroup) findViewById(R.id.order_detail_est_price_layout1);
        mEstPriceLayout2 = (ViewGroup) findViewById(R.id.order_detail_est_price_layout2);
    }

    @Override
    public void setBusPayAndPassagerVisible(boolean visible) {
        // The timed pay-type control stays hidden in every case; only the divider and the second
        // pay-type button follow the flag.
        mSelecetTimePayType.setVisibility(GONE);
        mVerticalDivider3.setVisibility(visible?VISIBLE:GONE);
        mPayTypeBtn2.setVisibility(visible?VISIBLE:GONE);
    }

    @Override
    protected void initData() {
        super.initData();

        mEstPriceLayout1.setVisibility(VISIBLE);
        mEstPriceLayout2.setVisibility(GONE);
    }

    @Override
    public void setEstFeeLoading(boolean loading) {
        super.setEstFeeLoading(loading);
    }

    @Override
    public void fillPassengerData(@Nullable SelectContact selectContact) {
        // There are three cases. Null shows the select-passenger prompt and hides the pay
        // controls. isMe shows the "me" label and also hides them. Any other contact shows its
        // name and makes the pay controls visible.
        if (selectContact != null) {
            setPassengerName(selectContact.isMe ?
                    getResources().getString(R.string.replace_driver_passager_me) : selectContact.name);
        } else {
            setPassengerName(getResources().getString(R.string.replace_driver_selector_passager));
        }

        setBusPayAndPassagerVisible(selectContact != null && !selectContact.isMe);
    }

    @Override
    public void setEstFee(String estFee) {
        super.setEstFee(estFee);
    }

    @Override
    public void flashPayTypeSuccess() {

    }

    @Override
    public void showCoupon(String coupon) {
        // A null exposed view drops the coupon; a non-null one must implement the extra view
        // interface, or the cast throws.
        if (mExposedView != null){
            ((ReplaceDriverOrderDetailContract.ReplaceDriverOrderDetailExtraView)mExposedView).showCoupon(coupon);
        }
    }



}
