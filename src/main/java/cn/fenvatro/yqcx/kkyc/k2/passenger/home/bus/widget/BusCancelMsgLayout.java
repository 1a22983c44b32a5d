/*
 * Shows a cancelled bus order's payment type, payment method, amount paid, cancellation penalty
 * and refund, each in its own row. Every constructor inflates the same layout into this frame and
 * looks up the rows. fillData then shows each row only when its bean field has text. Lifecycle
 * observers registered here are held by mObserverCompat, whose onCreate is fired from
 * onFinishInflate.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusCancelMsgBean;
import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObserverCompat;

public class BusCancelMsgLayout extends FrameLayout implements BusOrderInfoView {
    private TextView mPayTypeTv;
    private TextView mPayWayTv;
    private LinearLayout mPayWayLl;
    private TextView mPayAmountTv;
    private TextView mPenaltyTv;
    private TextView mRefundTv;

    /**
     * Holds the observers added through addLifecycleObserver; onCreate is the only event this
     * class forwards to it.
     */
    protected LifecycleObserverCompat mObserverCompat = new LifecycleObserverCompat();

    public BusCancelMsgLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BusCancelMsgLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BusCancelMsgLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Limited to API 21 and later because the four-argument FrameLayout constructor only exists
     * from that level.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BusCancelMsgLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Attaches the layout's children directly to this FrameLayout, so findViews must run after
        // it.
        inflate(context, R.layout.view_bus_cancel_msg, this);
        findViews();
        setListener();
    }

    private void findViews() {
        mPayTypeTv = (TextView) findViewById(R.id.bus_cancel_pay_type_tv);
        mPayWayTv = (TextView) findViewById(R.id.bus_cancel_pay_way_tv);
        mPayWayLl = (LinearLayout) findViewById(R.id.bus_cancel_pay_way_ll);
        mPayAmountTv = (TextView) findViewById(R.id.bus_cancel_pay_amount_tv);
        mPenaltyTv = (TextView) findViewById(R.id.bus_cancel_pay_penalty_tv);
        mRefundTv = (TextView) findViewById(R.id.bus_cancel_pay_refund_tv);
    }

    private void setListener() {

    }

    /**
     * Android calls this only when the view is inflated from XML, so an instance created in code
     * never sends onCreate to its observers.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mObserverCompat.onCreate();
    }

    public void setPayTypeVisible(boolean visible) {
        mPayTypeTv.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPayWayVisible(boolean visible) {
        // Hides the whole pay-way row container rather than only its text view, so the row's other
        // children go with it.
        mPayWayLl.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPayAmountVisible(boolean visible) {
        mPayAmountTv.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPenaltyVisible(boolean visible) {
        mPenaltyTv.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setRefundVisible(boolean visible) {
        mRefundTv.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * A null bean leaves every row as it was. For each field, null or empty text hides the row and
     * any other text shows it. For example, a bean with only mRefund set leaves just the refund
     * row visible.
     */
    public void fillData(BusCancelMsgBean busCancelMsgBean) {
        if (busCancelMsgBean != null) {
            //不为空
            if (!TextUtils.isEmpty(busCancelMsgBean.mPayType)) {
                setPayTypeVisible(true);
                mPayTypeTv.setText(busCancelMsgBean.mPayType);
            } else {
                setPayTypeVisible(false);
            }
            if (!TextUtils.isEmpty(busCancelMsgBean.mPayWay)) {
                setPayWayVisible(true);
                mPayWayTv.setText(busCancelMsgBean.mPayWay);
            } else {
                setPayWayVisible(false);
            }
            if (!TextUtils.isEmpty(busCancelMsgBean.mPayAmount)) {
                setPayAmountVisible(true);
                mPayAmountTv.setText(busCancelMsgBean.mPayAmount);
            } else {
                setPayAmountVisible(false);
            }
            if (!TextUtils.isEmpty(busCancelMsgBean.mCancelOrderPenalty)) {
                setPenaltyVisible(true);
                mPenaltyTv.setText(busCancelMsgBean.mCancelOrderPenalty);
            } else {
                setPenaltyVisible(false);
            }
            if (!TextUtils.isEmpty(busCancelMsgBean.mRefund)) {
                setRefundVisible(true);
                mRefundTv.setText(busCancelMsgBean.mRefund);
            } else {
                setRefundVisible(false);
            }
        }
    }

    @Override
    public void addLifecycleObserver(ILifecycleObserver observer) {
        mObserverCompat.addLifecycleObserver(observer);
    }

    public boolean removeLifecycleObserver(ILifecycleObserver observer) {
        return mObserverCompat.removeLifecycleObserver(observer);
    }
}
