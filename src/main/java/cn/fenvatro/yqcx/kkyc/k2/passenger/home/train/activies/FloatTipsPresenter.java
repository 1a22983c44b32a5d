/*
 * Fetches order hints from the server and decides which floating tip the view shows.
 * requestOrderHint posts the request. An error or an empty list clears everything through
 * clearFloatTips; otherwise dispatchHints caches one hint per type and chooses between the CIP,
 * low-balance and coupon tips. mCurrListBean remembers the tip on screen, so clickFloatView knows
 * whether to open the account page or a web page. Two preference-backed lists, "order" and "tip",
 * record per order number whether the recharge path was taken and whether the alert dialog was
 * already shown, which limits each of these to once per order.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.activies;

import android.support.annotation.NonNull;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data.FloatTipData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.activies.data.OrderHintBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.activies.data.RequestOrderHintBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CIP;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.SpListStore;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.CountDownTimer;
import cn.fenvatro.yqcx.kkyc.k2.taxi.BaseBean;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 拿到浮动的需要提示的内容
 */
public class FloatTipsPresenter extends AbsPresenter<FloatTipsContract.FloatTipsView> {

    /**
     * Cached hints from the last response, one per type; a later hint of the same type in the list
     * replaces an earlier one.
     */
    private OrderHintBean.ListBean mCipListBean;
    private OrderHintBean.ListBean mMoneyLessThanBean;
    private OrderHintBean.ListBean mCouponListBean;

    // 当前显示的类型
    private OrderHintBean.ListBean mCurrListBean;

    /**
     * Delay before the low-balance dialog; cancelled and dropped by clearCache and onDestroy.
     */
    private AlertCountDownTimer mTipTimer;

    public FloatTipsPresenter(@NonNull FloatTipsContract.FloatTipsView view) {
        super(view);
    }

    /**
     * 请求需要提示的内容
     * @param request 包含内容
     */
    public void requestOrderHint(final RequestOrderHintBean request) {
        HttpParams params = new HttpParams();
        params.put("token", request.token);
        params.put("clientType", request.clientType);
        params.put("orderNo", request.orderNo);
        params.put("payAmt", request.payAmt);
        params.put("userId", request.userId);
        params.put("userPhone", request.userPhone);
        params.put("serviceType", request.serviceType);
        params.put("userType", request.userType);
        params.put("bookingEndAddr", request.bookingEndAddr);
        // payFlag comes from getPayFlag, not from the request object.
        params.put("payFlag", getPayFlag());

        PaxOk.post(ApiUrls.orderHintUrl()).params(params)
                .execute(new JsonBeanCallback<BaseBean<OrderHintBean>>(getContext()) {
            @Override
            public void onSuccess(BaseBean<OrderHintBean> result, Call requestCall, Response response) {
                handleHintResponse(result, requestCall, response);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // A failed request also hides any tip still shown from an earlier response.
                clearFloatTips();
            }

            protected void handleHintResponse(final BaseBean<OrderHintBean> bean, Call requestCall, Response response) {
                // A non-zero code, missing data or an empty list all count as nothing to show.
                if (bean == null || bean.code != 0 || bean.data == null ||
                        bean.data.list == null || bean.data.list.size() <= 0) {
                    clearFloatTips();
                    return;
                }
                dispatchHints(bean.data.list, request.orderNo);
            }
        });
    }

    /**
     * 无信息需要展示，清除缓存，清除浮动提醒
     */
    private void clearFloatTips() {
        clearCache();
        mView.updateFloatTipsUI(null);
    }

    /** 清除缓存 */
    private void clearCache() {
        mCipListBean = null;
        mMoneyLessThanBean = null;
        mCouponListBean = null;
        mCurrListBean = null;

        if (mTipTimer != null) {
            mTipTimer.cancel();
            mTipTimer = null;
        }
    }

    /**
     * 有信息需要展示，逻辑封装，
     * @param results type类型，1 CIP，2余额不足，3优惠券
     */
    private void dispatchHints(List<OrderHintBean.ListBean> results, String orderNo) {
        // Starting from an empty cache keeps hints from an earlier response out of this one and
        // stops a pending alert timer.
        clearCache();
        //按照type保存3个类型的数据
        int size = results.size();
        for (int i = 0; i < size; i++) {
            OrderHintBean.ListBean bean = results.get(i);
            // Each hint gets the order number so that later clicks can record it in the stores.
            bean.orderNo = orderNo;
            switch (bean.type) {
                case OrderHintBean.ListBean.TYPE_CIP:
                    mCipListBean = bean;
                    break;
                case OrderHintBean.ListBean.TYPE_MONEY_LESS_THAN:
                    mMoneyLessThanBean = bean;
                    break;
                case OrderHintBean.ListBean.TYPE_COUPON:
                    mCouponListBean = bean;
                    break;
                default:
                    break;
            }
        }
        // 没有 orderNo 时只展示 cip 信息
        if (TextUtils.isEmpty(orderNo) && mCipListBean != null) {
            showFloatTip(new FloatTipData(mCipListBean.photoUrl, buildHintText(mCipListBean), View.VISIBLE, View.VISIBLE, View.GONE));

        } else if (!TextUtils.isEmpty(orderNo)) {

            //有cip信息，展示
            if (mCipListBean != null) {
                //有cip信息，展示cip信息，type=1另外两个展示优先级没有cip高，隐藏掉
                showFloatTip(new FloatTipData(mCipListBean.photoUrl, buildHintText(mCipListBean),
                        View.GONE, View.GONE, View.GONE));
            }
            //余额不足
            if (mMoneyLessThanBean != null) {
                // Trace for an order with CIP and low-balance hints: the CIP tip is shown first.
                // If this order is not yet in the "tip" list, a timer built with 1000 for both
                // duration and interval is started and the method returns, so no coupon is
                // considered. Once the dialog was shown, the recharge tip appears only if the
                // order is not in the "order" list and no CIP hint came back. If both lists hold
                // the order, control falls through to the coupon check.
                if (isAlertNotNoticed(orderNo)) {
                    //提示提醒类型2和3，展示类型1的时候，type=2可提示，type=3暂不提示
                    mTipTimer = new AlertCountDownTimer(1000, 1000, orderNo);
                    mTipTimer.start();
                    return;
                } else if (isRechargeNotNoticed(orderNo) && mCipListBean == null) {
                    //需要首次显示，有cip控件是不显示的
                    showMoneyLessTip();
                    return;
                }
            }
            //优惠券
            if (mCouponListBean != null && mCipListBean == null) {
                // A coupon tip never replaces a CIP tip.
                showCouponTip();
            }
        }
    }

    /** 展示余额不足提示 */
    private void showMoneyLessTip() {
        // Shows the tip with only the first visibility flag set and marks it current, so a click
        // goes to recharge.
        mView.updateFloatTipsUI(new FloatTipData(mMoneyLessThanBean.photoUrl, buildHintText(mMoneyLessThanBean),
                View.VISIBLE, View.GONE, View.GONE));
        mCurrListBean = mMoneyLessThanBean;
    }

    /** 展示优惠券提示 */
    private void showCouponTip() {
        mView.updateFloatTipsUI(new FloatTipData(mCouponListBean.photoUrl, buildHintText(mCouponListBean),
                View.VISIBLE, View.GONE, View.GONE));
        mCurrListBean = mCouponListBean;
    }

    /** 展示有CIP信息 */
    private void showFloatTip(FloatTipData bean) {
        mView.updateFloatTipsUI(bean);
        // Always marks the CIP hint as current, whatever data is passed, so callers pass only CIP
        // data.
        mCurrListBean = mCipListBean;
    }

    /** 去充值按钮 */
    public void clickGoRechargeBtn() {
        // Expects a cached low-balance hint, since its order number is read without a null check.
        EventTracker.reportClick(getContext(), "14-81-255");
        //余额不足点击进充值页面，保存本次余额不足提醒已不是首次
        saveFloatMoneyThanLess(mMoneyLessThanBean.orderNo);
        // The coupon replaces the low-balance tip only when no CIP hint is present.
        if (mCipListBean == null && mCouponListBean != null) {
            //隐藏的时候提示优惠券
            showCouponTip();
        }
        MyAccountActivity.start(getContext(), false, true, 127);
    }

    /** 点击余额不足 -- 已知悉按钮 */
    public void clickWaitMinutesBtn() {
        EventTracker.reportClick(getContext(), "14-81-256");
        // Brings the low-balance tip back after the alert is acknowledged, unless a CIP hint
        // occupies the strip.
        if (mCipListBean == null && mMoneyLessThanBean != null) {
            showMoneyLessTip();
        }
    }

    /** 点击浮动提示逻辑 */
    public void clickFloatView() {
        if (mCurrListBean == null) {
            return;
        }
        // Example: with a low-balance tip current and a coupon cached, a click records the order,
        // swaps to the coupon tip and opens the account page; without a coupon the strip is
        // cleared.
        if (mCurrListBean.type == OrderHintBean.ListBean.TYPE_MONEY_LESS_THAN) {
            //余额不足点击进充值页面，保存本次余额不足提醒已不是首次
            saveFloatMoneyThanLess(mCurrListBean.orderNo);
            if (mCouponListBean != null) {
                //隐藏的时候提示优惠券
                showCouponTip();
            } else {
                mView.updateFloatTipsUI(null);
                mCurrListBean = null;
            }
            EventTracker.reportClick(getContext(), "14-82");
            MyAccountActivity.start(getContext(), false, true, 127);
        } else if(!TextUtils.isEmpty(mCurrListBean.hintUrl)) {
            WebViewActivity.start(getContext(), mCurrListBean.hintUrl, false);
        }
    }

    /** 处理cip信息 */
    public void handCip(CIP cip) {
        // Ignored unless the last response had a CIP hint.
        if (mCipListBean != null) {
            mCipListBean.hintMsg = cip.msg;
            mCipListBean.markHintMsg = cip.markMsg;
            // With the URL and photo cleared, the updated tip shows no image and clickFloatView
            // opens nothing for it.
            mCipListBean.hintUrl = null;
            mCipListBean.photoUrl = null;
            showFloatTip(new FloatTipData(mCipListBean.photoUrl, buildHintText(mCipListBean),
                    View.GONE, View.GONE, View.GONE));
        }
    }

    /**
     * True while the recharge path has not been taken for this order.
     */
    private boolean isRechargeNotNoticed(String orderNo) {
        SpListStore listStore = new SpListStore(getContext(), "order");
        List<String> list = listStore.loadList("orderNum", String.class);
        return !list.contains(orderNo);
    }

    /**
     * Adds the order number to the "order" list once; an empty number or a duplicate leaves the
     * list as is, but the list is still written back.
     */
    public void saveFloatMoneyThanLess(String orderNo) {
        SpListStore listStore = new SpListStore(getContext(), "order");
        List<String> list = listStore.loadList("orderNum", String.class);
        if (!TextUtils.isEmpty(orderNo) && !list.contains(orderNo)) {
            list.add(orderNo);
        }
        listStore.saveList("orderNum", list);
    }

    /**
     * True while the alert dialog has not been shown for this order.
     */
    private boolean isAlertNotNoticed(String orderNo) {
        SpListStore listStore = new SpListStore(getContext(), "tip");
        List<String> list = listStore.loadList("orderNum", String.class);
        return !list.contains(orderNo);
    }

    public void saveAlertMoneyThanLess(String orderNo) {
        SpListStore listStore = new SpListStore(getContext(), "tip");
        List<String> list = listStore.loadList("orderNum", String.class);
        if (!TextUtils.isEmpty(orderNo) && !list.contains(orderNo)) {
            list.add(orderNo);
        }
        listStore.saveList("orderNum", list);
    }

    /**
     * Colors the first occurrence of markHintMsg inside hintMsg; for example, hintMsg "Balance
     * short by 20" with markHintMsg "20" gets the span from index 17 to 19. A mark that is not
     * found leaves the hint plain.
     */
    private SpannableString buildHintText(OrderHintBean.ListBean bean) {
        String hintMsg = bean.hintMsg;
        String markHintMsg = bean.markHintMsg;
        SpannableString hint = new SpannableString(hintMsg);
        if (!TextUtils.isEmpty(markHintMsg)) {
            int indexHint = hintMsg.indexOf(markHintMsg);
            if (indexHint >= 0) {
                hint.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.vff5855))
                        , indexHint, indexHint + markHintMsg.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
        }
        return hint;
    }

    /**
     * Only onFinish does any work: it shows the alert text of the cached low-balance hint and adds
     * the stored order number to the "tip" list, so the dialog is not shown again for that order.
     */
    private class AlertCountDownTimer extends CountDownTimer {

        private String mOrderNo;

        public AlertCountDownTimer(long millisInFuture, long countDownInterval, String orderNo) {
            super(millisInFuture, countDownInterval);
            mOrderNo = orderNo;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            //计时结束，弹出余额不足提示，并记录本单已提醒
            mView.alertMoneyThanLessDialog(mMoneyLessThanBean.alertMsg);
            saveAlertMoneyThanLess(mOrderNo);
            cancel();
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling keeps the timer from calling the view after the presenter is destroyed.
        super.onDestroy();
        if (mTipTimer != null) {
            mTipTimer.cancel();
            mTipTimer = null;
        }
    }

    /**
     * 1 when LoginManager.isDoorman() is true, otherwise 0; protected, so a subclass can supply
     * another value.
     */
    protected int getPayFlag() {
        return LoginManager.isDoorman() ? 1 : 0;
    }
}
