/*
 * Shows a bus order's details as labelled rows, each a LinearLayout wrapping a TextView, plus a
 * tappable fee-detail link. Every constructor inflates the layout into this FrameLayout, looks up
 * the rows and wires the link, so all row fields are set before any public method runs. fillData
 * shows each row whose bean text is non-empty and hides the rest. The link's visibility is driven
 * separately by the presenter through setConsumeVisible. Taps on the link are throttled and handed
 * to the presenter, and lifecycle observers are kept in a LifecycleObserverCompat that receives
 * onCreate when inflation finishes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.widget;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusOrderMsgBean;
import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObserver;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObserverCompat;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class BusOrderMsgLayout extends FrameLayout implements BusOrderMsgContract.ConsumeView {

    /**
     * Holds the observers registered through addLifecycleObserver and receives onCreate from
     * onFinishInflate.
     */
    protected LifecycleObserverCompat mObserverCompat = new LifecycleObserverCompat();

    /**
     * Target of fee-detail clicks; it stays null until setBusOrderMsgPresenter is called, so that
     * call has to come before the link can be tapped.
     */
    private BusOrderMsgPresenter mBusOrderMsgPresenter;

    private TextView mServiceTypeTv;
    private LinearLayout mServiceTypeLl;
    private TextView mServiceTimeTv;
    private LinearLayout mServiceTimeLl;
    private TextView mServiceCancelTimeTv;
    private LinearLayout mServiceCancelTimeLl;
    private TextView mServiceStartAddressTv;
    private LinearLayout mServiceStartAddressLl;
    private TextView mServiceEndAddressTv;
    private LinearLayout mServiceEndAddressLl;
    private TextView mServicePayTypeTv;
    private LinearLayout mServicePayTypeLl;
    private TextView mServicePayAmountTv;
    private LinearLayout mServicePayAmountLl;
    private TextView mServicePayChannelTv;
    private LinearLayout mServicePayChannelLl;
    private TextView mServicePayDetailTv;

    public BusOrderMsgLayout(Context context) {
        super(context);
        init(context);
    }

    public BusOrderMsgLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BusOrderMsgLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BusOrderMsgLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Order matters: findViews needs the inflated children, and setListener needs
     * mServicePayDetailTv from findViews because RxView.clicks binds to that exact view.
     */
    private void init(Context context) {
        inflate(context, R.layout.view_bus_order_msg, this);
        findViews();
        setListener();
    }

    /**
     * BusOrderMsgPresenter takes a ConsumeView in its constructor, and this setter gives the
     * layout the presenter that its click handler calls.
     */
    public void setBusOrderMsgPresenter(BusOrderMsgPresenter busOrderMsgPresenter) {
        this.mBusOrderMsgPresenter = busOrderMsgPresenter;
    }

    private void findViews() {
        mServiceTypeLl = (LinearLayout) findViewById(R.id.bus_service_type_ll);
        mServiceTypeTv = (TextView) findViewById(R.id.bus_service_type_tv);
        mServiceTimeLl = (LinearLayout) findViewById(R.id.bus_service_time_ll);
        mServiceTimeTv = (TextView) findViewById(R.id.bus_service_time_tv);
        mServiceCancelTimeLl = (LinearLayout) findViewById(R.id.bus_service_cancel_time_ll);
        mServiceCancelTimeTv = (TextView) findViewById(R.id.bus_service_cancel_time_tv);
        mServiceStartAddressLl = (LinearLayout) findViewById(R.id.bus_service_start_address_ll);
        mServiceStartAddressTv = (TextView) findViewById(R.id.bus_service_start_address_tv);
        mServiceEndAddressLl = (LinearLayout) findViewById(R.id.bus_service_end_address_ll);
        mServiceEndAddressTv = (TextView) findViewById(R.id.bus_service_end_address_tv);
        mServicePayTypeLl = (LinearLayout) findViewById(R.id.bus_service_pay_type_ll);
        mServicePayTypeTv = (TextView) findViewById(R.id.bus_service_pay_type_tv);
        // The pay-channel row uses the pay_way ids, and fillData fills it from mPayWay.
        mServicePayChannelLl = (LinearLayout) findViewById(R.id.bus_service_pay_way_ll);
        mServicePayChannelTv = (TextView) findViewById(R.id.bus_service_pay_way_tv);
        mServicePayAmountLl = (LinearLayout) findViewById(R.id.bus_service_pay_amount_ll);
        mServicePayAmountTv = (TextView) findViewById(R.id.bus_service_pay_amount_tv);
        mServicePayDetailTv = (TextView) findViewById(R.id.bus_service_pay_detail_tv);
    }

    private void setListener() {
        // throttleFirst passes the first click in each one-second window and drops the rest, so
        // taps at 0 ms and 400 ms open the page once. Clicks are observed on the main thread
        // because the presenter starts an activity.
        RxView.clicks(mServicePayDetailTv).throttleFirst(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                mBusOrderMsgPresenter.goConsumePage();
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mObserverCompat.onCreate();
    }

    /**
     * Each row toggle uses GONE rather than INVISIBLE, so a hidden row takes no space and the rows
     * below move up.
     */
    public void setServiceTypeVisible(boolean visible) {
        mServiceTypeLl.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setCancelTimeVisible(boolean visible) {
        mServiceCancelTimeLl.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setTimeVisible(boolean visible) {
        mServiceTimeLl.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setStartAddressVisible(boolean visible) {
        mServiceStartAddressLl.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setEndAddressVisible(boolean visible) {
        mServiceEndAddressLl.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPayTypeVisible(boolean visible) {
        mServicePayTypeLl.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPayAmountVisible(boolean visible) {
        mServicePayAmountLl.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setPayWayVisible(boolean visible) {
        mServicePayChannelLl.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Only the fee-detail link is toggled here. fillData never touches it, so its state comes
     * solely from BusOrderMsgPresenter.flashConsumeUrl.
     */
    @Override
    public void setConsumeVisible(boolean visible) {
        mServicePayDetailTv.setVisibility(visible ? VISIBLE : GONE);
    }

    public void fillData(BusOrderMsgBean orderMsgBean) {
        // A null bean is ignored, and every row keeps whatever text and visibility it had before.
        if (orderMsgBean != null) {
            // TextUtils.isEmpty treats null and "" alike. For example, mServiceType "Airport"
            // shows the row with that text, while null or "" hides it; a hidden row keeps its old
            // text in the TextView. The seven fields below follow the same pattern.
            if (!TextUtils.isEmpty(orderMsgBean.mServiceType)) {
                setServiceTypeVisible(true);
                mServiceTypeTv.setText(orderMsgBean.mServiceType);
            } else {
                setServiceTypeVisible(false);
            }
            if (!TextUtils.isEmpty(orderMsgBean.mPayWay)) {
                setPayWayVisible(true);
                mServicePayChannelTv.setText(orderMsgBean.mPayWay);
            } else {
                setPayWayVisible(false);
            }
            if (!TextUtils.isEmpty(orderMsgBean.mCancelServiceTime)) {
                setCancelTimeVisible(true);
                mServiceCancelTimeTv.setText(orderMsgBean.mCancelServiceTime);
            } else {
                setCancelTimeVisible(false);
            }
            if (!TextUtils.isEmpty(orderMsgBean.mServiceTime)) {
                setTimeVisible(true);
                mServiceTimeTv.setText(orderMsgBean.mServiceTime);
            } else {
                setTimeVisible(false);
            }
            if (!TextUtils.isEmpty(orderMsgBean.mStartAddress)) {
                setStartAddressVisible(true);
                mServiceStartAddressTv.setText(orderMsgBean.mStartAddress);
            } else {
                setStartAddressVisible(false);
            }
            if (!TextUtils.isEmpty(orderMsgBean.mEndAddress)) {
                setEndAddressVisible(true);
                mServiceEndAddressTv.setText(orderMsgBean.mEndAddress);
            } else {
                setEndAddressVisible(false);
            }
            if (!TextUtils.isEmpty(orderMsgBean.mPayType)) {
                setPayTypeVisible(true);
                mServicePayTypeTv.setText(orderMsgBean.mPayType);
            } else {
                setPayTypeVisible(false);
            }
            if (!TextUtils.isEmpty(orderMsgBean.mPayAmount)) {
                setPayAmountVisible(true);
                mServicePayAmountTv.setText(orderMsgBean.mPayAmount);
            } else {
                setPayAmountVisible(false);
            }
        }
    }

    @Override
    public void addLifecycleObserver(ILifecycleObserver observer) {
        mObserverCompat.addLifecycleObserver(observer);
    }

    /**
     * Counterpart of addLifecycleObserver; the boolean comes straight from
     * LifecycleObserverCompat.removeLifecycleObserver.
     */
    public boolean removeLifecycleObserver(ILifecycleObserver observer) {
        return mObserverCompat.removeLifecycleObserver(observer);
    }
}
