/*
 * Fetches order hints from the server and decides which single hint banner the view shows, or
 * whether the insufficient-balance alert dialog comes first. requestOrderHint posts the request,
 * and handleOrderHints sorts the returned list into three cached beans by type, then picks one by
 * a fixed precedence. mCurrListBean remembers what is on screen so the click handlers know where
 * to go next. Two stored lists of order numbers, in the stores named "order" and "tip", keep a
 * banner or dialog from being shown again for the same order. Every new response or failure first
 * clears the cache and cancels any pending TipTimer.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies;

import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data.FloatTipData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data.OrderHintBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data.RequestOrderHintBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.CIP;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.SpListStore;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.CountDownTimer;
import cn.fenvatro.yqcx.kkyc.k2.taxi.BaseBean;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class FloatTipsPresenter extends AbsPresenter<FloatTipsContract.FloatTipsView> implements FloatTipsContract.FloatTipsActions {

    /**
     * Latest hint of each type from the last response; a later entry of the same type in the list
     * replaces an earlier one, and clearCache resets all of them to null.
     */
    private OrderHintBean.ListBean mCipListBean; // CIP提示
    private OrderHintBean.ListBean mMoneyLessThanBean; // 余额不足
    private OrderHintBean.ListBean mCouponListBean; // 优惠券
    /**
     * Bean whose banner is currently shown, or null when hidden; clickFloatView branches on its
     * type, so every show path must set it along with the view.
     */
    private OrderHintBean.ListBean mCurrListBean; // 当前展示的UI
    /**
     * Pending delay before the insufficient-balance alert dialog; non-null only from its start in
     * handleOrderHints until clearCache or onDestroy.
     */
    private TipTimer mTipTimer;

    public FloatTipsPresenter(@NonNull FloatTipsContract.FloatTipsView view) {
        super(view);
    }

    @Override
    public void requestOrderHint(final RequestOrderHintBean request) {
        // Most fields are copied from the request as they are; payFlag comes from getPayFlag()
        // rather than from the request bean.
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", request.token);
        httpParams.put("clientType", request.clientType);
        httpParams.put("orderNo", request.orderNo);
        httpParams.put("payAmt", request.payAmt);
        httpParams.put("userId", request.userId);
        httpParams.put("userPhone", request.userPhone);
        httpParams.put("serviceType", request.serviceType);
        httpParams.put("userType", request.userType);
        httpParams.put("bookingEndAddr", request.bookingEndAddr);
        httpParams.put("payFlag", getPayFlag());

        PaxOk.post(ApiUrls.orderHintUrl()).params(httpParams).execute(new JsonBeanCallback<BaseBean<OrderHintBean>>(getContext()) {
            @Override
            public void onSuccess(BaseBean<OrderHintBean> o, Call call, okhttp3.Response response) {
                handleResponse(o, call, response);
            }

            public void handleResponse(BaseBean<OrderHintBean> bean, Call call, okhttp3.Response response) {
                // Any missing or failed payload (null bean, non-zero code, null data, null or
                // empty list) hides the banner and drops cached hints, so a stale tip does not
                // outlive a newer response.
                if (bean == null || bean.code != 0 || bean.data == null || bean.data.list == null || bean.data.list.size() <= 0) {
                    hideFloatTips();
                } else {
                    handleOrderHints(bean.data.list, request.orderNo);
                }
            }

            @Override
            public void onError(Call call, okhttp3.Response response, Exception e) {
                super.onError(call, response, e);
                // After the base callback's own error handling, the banner is hidden the same way
                // as for an empty response.
                hideFloatTips();
            }
        });
    }

    /**
     * 隐藏浮动提示条
     */
    private void hideFloatTips() {
        clearCache();
        mView.updateFloatTipsUI(null);
    }

    /**
     * 清理缓存
     */
    private void clearCache() {
        mCipListBean = null;
        mMoneyLessThanBean = null;
        mCouponListBean = null;
        mCurrListBean = null;
        // Cancelling here stops a timer started for an earlier response from raising its dialog
        // against the new cache.
        if (mTipTimer != null) {
            mTipTimer.cancel();
            mTipTimer = null;
        }
    }

    /**
     * 处理Hint数据
     *
     * @param listBeans list data
     */
    private void handleOrderHints(List<OrderHintBean.ListBean> listBeans, String orderNo) {
        // Starts from an empty cache so hints missing from this response do not linger.
        clearCache();

        // Each bean gets the request's order number so later clicks can record it; types other
        // than the three known ones are ignored.
        for (int i = 0, len = listBeans.size(); i < len; i++) {
            OrderHintBean.ListBean listBean = listBeans.get(i);
            listBean.orderNo = orderNo;
            switch (listBean.type) {
                case OrderHintBean.ListBean.TYPE_CIP: // CIP提示
                    mCipListBean = listBean;
                    break;
                case OrderHintBean.ListBean.TYPE_MONEY_LESS_THAN: // 余额不足
                    mMoneyLessThanBean = listBean;
                    break;
                case OrderHintBean.ListBean.TYPE_COUPON: // 优惠券
                    mCouponListBean = listBean;
                    break;
                default:

                    break;
            }
        }
        // 没有订单号时只显示CIP提示
        if (TextUtils.isEmpty(orderNo) && mCipListBean != null) {
            showTip(new FloatTipData(
                    mCipListBean.photoUrl,
                    buildHintText(mCipListBean),
                    View.VISIBLE,
                    View.VISIBLE,
                    View.GONE
            ));
            return;
        }
        if (TextUtils.isEmpty(orderNo)) {
            return;
        }

        // 处理CIP逻辑
        if (mCipListBean != null) { // 优先显示 CIP
            showTip(new FloatTipData(
                    mCipListBean.photoUrl,
                    buildHintText(mCipListBean),
                    View.GONE,
                    View.GONE,
                    View.GONE
            ));
        }

        // 处理余额不足逻辑
        if (mMoneyLessThanBean != null) {
            // The first time for this order (absent from the "tip" list), schedule the alert
            // dialog and stop, so no coupon banner is shown yet. Once the alert is recorded, the
            // banner is shown only if the "order" list lacks this order.
            if (isAlertNotRecorded(orderNo)) { // alert提示未记录
                mTipTimer = new TipTimer(1000, 1000, orderNo);
                mTipTimer.start();
                return;
            } else if (isMoneyLessNotRecorded(orderNo) && mCipListBean == null) { // 余额不足未记录 并且 没有CIP提示
                showMoneyLessThanTip();
                return;
            }
        }

        // 处理优惠券逻辑
        if (mCouponListBean != null && mCipListBean == null) { // 有优惠券 并且 没有CIP提示
            showCouponTip();
        }
    }

    /**
     * 显示余额不足的Tip
     */
    private void showMoneyLessThanTip() {
        mView.updateFloatTipsUI(new FloatTipData(
                mMoneyLessThanBean.photoUrl,
                buildHintText(mMoneyLessThanBean),
                View.VISIBLE,
                View.GONE,
                View.GONE
        ));
        // Recording this bean sends a later tap on the banner down the recharge branch of
        // clickFloatView.
        mCurrListBean = mMoneyLessThanBean;
    }

    /**
     * 显示优惠券的Tip
     */
    private void showCouponTip() {
        mView.updateFloatTipsUI(new FloatTipData(
                mCouponListBean.photoUrl,
                buildHintText(mCouponListBean),
                View.VISIBLE,
                View.GONE,
                View.GONE
        ));
        // With a coupon bean current, a tap on the banner opens its hintUrl.
        mCurrListBean = mCouponListBean;
    }

    /**
     * 显示TIP
     */
    private void showTip(FloatTipData data) {
        mView.updateFloatTipsUI(data); // 显示顶部 tips 布局
        // Marks the CIP bean as current whatever data is passed; both callers build that data from
        // it.
        mCurrListBean = mCipListBean;
    }

    @Override
    public void clickGoRechargeBtn() { // 点击去充值按钮
        EventTracker.reportClick(getContext(), "14-81-255");
        // Records the order in the "order" list so a later response for it skips the
        // insufficient-balance banner, then switches to the coupon banner when no CIP hint holds
        // the slot.
        saveFloatMoneyThanLess(mMoneyLessThanBean.orderNo);
        if (mCipListBean == null && mCouponListBean != null) { // 显示优惠券
            showCouponTip();
        }
        MyAccountActivity.start(getContext(), false, true, 127);
    }

    @Override
    public void clickWaitMinutesBtn() {  // 点击等待分钟数按钮
        EventTracker.reportClick(getContext(), "14-81-256");
        // Shows the insufficient-balance banner only while no CIP hint is cached; otherwise the
        // CIP banner stays.
        if (mCipListBean == null && mMoneyLessThanBean != null) { // 余额不足
            showMoneyLessThanTip();
        }
    }

    @Override
    public void clickFloatView() {
        // Nothing to act on while the banner is hidden.
        if (mCurrListBean == null) {
            return;
        }
        // A tap on the insufficient-balance banner records the order as the recharge button does,
        // replaces the banner with the coupon or hides it, and starts MyAccountActivity.
        if (mCurrListBean.type == OrderHintBean.ListBean.TYPE_MONEY_LESS_THAN) { // 余额不足
            saveFloatMoneyThanLess(mCurrListBean.orderNo);
            if (mCouponListBean != null) { // 显示优惠券
                showCouponTip();
            } else { // 尝试隐藏浮动View
                mView.updateFloatTipsUI(null);
                mCurrListBean = null;
            }
            EventTracker.reportClick(getContext(), "14-82");
            MyAccountActivity.start(getContext(), false, true,
                    127);
        } else { // 其他的则到H5
            // CIP and coupon banners open their hintUrl in WebViewActivity; with an empty URL the
            // tap does nothing, which is always so for a CIP hint after handCip.
            if (!TextUtils.isEmpty(mCurrListBean.hintUrl)) {
                WebViewActivity.start(getContext(), mCurrListBean.hintUrl, false);
            }
        }
    }

    @Override
    public void handCip(CIP cip) {
        // Only updates an existing CIP hint: text and mark come from cip, and URL and photo are
        // set to null, so the refreshed banner has a null photo URL and no tap target.
        if (mCipListBean != null) {
            mCipListBean.hintMsg = cip.msg;
            mCipListBean.markHintMsg = cip.markMsg;
            mCipListBean.hintUrl = null;
            mCipListBean.photoUrl = null;
            showTip(new FloatTipData(
                    mCipListBean.photoUrl,
                    buildHintText(mCipListBean),
                    View.GONE,
                    View.GONE,
                    View.GONE
            ));
        }

    }

    /**
     * 订单号有没被记录过 有记录 false 没记录 true
     */
    private boolean isMoneyLessNotRecorded(String orderNum) {
        // True when orderNum is absent from the "orderNum" list of the "order" store, meaning
        // clickGoRechargeBtn or clickFloatView has not yet recorded it.
        SpListStore listStore = new SpListStore(getContext(), "order");
        List<String> finalList = listStore.loadList("orderNum", String.class);
        return !finalList.contains(orderNum);
    }

    /**
     * 保存订单号,订单号不存在则保存
     */
    public void saveFloatMoneyThanLess(String orderNum) {
        SpListStore listStore = new SpListStore(getContext(), "order");
        List<String> finalList = listStore.loadList("orderNum", String.class);
        // Empty order numbers and duplicates are not added, but the list is written back in every
        // case.
        if (!TextUtils.isEmpty(orderNum) && !finalList.contains(orderNum)) {
            finalList.add(orderNum);
        }
        listStore.saveList("orderNum", finalList);
    }

    /**
     * 订单号有没被记录过 有记录 false 没记录 true
     */
    private boolean isAlertNotRecorded(String orderNum) {
        // Same check against the "tip" store, which saveAlertMoneyThanLess fills once the alert
        // dialog has been requested.
        SpListStore listStore = new SpListStore(getContext(), "tip");
        List<String> finalList = listStore.loadList("orderNum", String.class);
        return !finalList.contains(orderNum);
    }

    /**
     * 保存订单号,订单号不存在则保存
     */
    public void saveAlertMoneyThanLess(String orderNum) {
        SpListStore listStore = new SpListStore(getContext(), "tip");
        List<String> finalList = listStore.loadList("orderNum", String.class);
        if (!TextUtils.isEmpty(orderNum) && !finalList.contains(orderNum)) {
            finalList.add(orderNum);
        }
        listStore.saveList("orderNum", finalList);
    }

    /**
     * 构建 HintText, markHintMsg 对应的文字显示为红色
     */
    private SpannableString buildHintText(OrderHintBean.ListBean bean) {
        String hintMsg = bean.hintMsg;
        String markHintMsg = bean.markHintMsg;
        SpannableString spannableString = new SpannableString(hintMsg);
        // Only the first occurrence of markHintMsg is coloured. Example: hintMsg "Pay 20 now" with
        // markHintMsg "20" gives indexOf 4, so characters 4 to 5 get the colour; an empty mark
        // leaves the text plain. SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at the span's end
        // take the colour too.
        if (!TextUtils.isEmpty(markHintMsg) && hintMsg.contains(markHintMsg)) {
            spannableString.setSpan(
                    new ForegroundColorSpan(getContext().getResources().getColor(R.color.vff5855)),
                    hintMsg.indexOf(markHintMsg),
                    hintMsg.indexOf(markHintMsg) + markHintMsg.length(),
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
            );
        }
        return spannableString;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps onFinish from calling into the view after the presenter is
        // destroyed.
        if (mTipTimer != null) {
            mTipTimer.cancel();
            mTipTimer = null;
        }
    }

    /**
     * Delays the insufficient-balance alert for the order it was started for; onTick does nothing,
     * so only the finish matters.
     */
    private class TipTimer extends CountDownTimer {
        private String mOrderNo;

        public TipTimer(long millisInFuture, long countDownInterval, String orderNo) {
            super(millisInFuture, countDownInterval);
            this.mOrderNo = orderNo;
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            // Shows the cached bean's alertMsg, then adds the order to the "tip" list so later
            // responses for it skip the timer and can show the banner instead.
            mView.alertMoneyThanLessDialog(mMoneyLessThanBean.alertMsg);
            saveAlertMoneyThanLess(mOrderNo);
            cancel();
        }
    }

    /**
     * Returns 1 when LoginManager.isDoorman() is true and 0 otherwise; every hint request sends it
     * as payFlag.
     */
    protected int getPayFlag() {
        return LoginManager.isDoorman() ? 1 : 0;
    }
}
