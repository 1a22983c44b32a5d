/*
 * Drives the account recharge screen: it loads the amount and payment-way configuration, the
 * recharge switch and real-name state, discount text, adverts and results, and pushes each result
 * to the view. A recharge starts in showRechargeTypeDialig, passes the real-name and
 * recharge-switch gates and the amount limits, then goes to one of four payment flows. The ZFBPay
 * and WXPay flows post the amount directly; the JDPay and UnionPay flows first fetch a pay order
 * and open a web view for a result. The amount in mWithdrawMoney must be set through
 * setWithdrawMoney before getKeywords or goCharge run. The flags from getChargeBtnState must
 * arrive before the gates are used.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonResultCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.AdvertisingGuideBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.AlipayRechargeBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.ChargeAmountBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.ChargeDataBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.JdUnionBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.RechargeKeywordsBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.RechargeResultBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.RechargeStateResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.RechargeSuccessBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.WXPayBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.PayWebViewActivity;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的账户
 */
public class MyAccountPresenter extends AbsPresenter<MyAccountContract.MyAccountView> {
    /**
     * The lookbehind matches the run of characters after an opening parenthesis, up to but not
     * including the next closing one. For example, "x(100)" yields "100". A missing closing
     * parenthesis still matches to the end of the text.
     */
    private static Pattern BRACKET_PATTERN = Pattern.compile("(?<=\\()[^\\)]+");
    /**
     * JD_PAY_REQUEST and UNION_PAY_REQUEST are request codes for the payment web view.
     * getCheckResult turns JD_PAY_REQUEST into 5 and any other value into 6.
     */
    public static final int JD_PAY_REQUEST = 0X301;
    public static final int UNION_PAY_REQUEST = 0X302;

    /**
     * Set only by getDialogBean when the reviewed payment has succeeded.
     */
    private String mAmountTotal;
    /**
     * isCanRecharge, isBindCard, isOpenRealName, isRealName, mRealNameUrl and mMsg are filled by
     * getChargeBtnState. Until a successful response arrives, the flags stay false and the strings
     * stay null.
     */
    private boolean isCanRecharge;
    private boolean isBindCard;
    private boolean isOpenRealName;
    private boolean isRealName;
    private String mRealNameUrl;
    private String mMsg;
    /**
     * The amount text the user typed. getKeywords reads it only while isEditAmount is true.
     */
    private String mEditAmount;
    /**
     * The payment ways without IOSPay, owned and rebuilt by initChargeTypeList; getMoreChargeType
     * hands the whole list to the view.
     */
    private List<ChargeDataBean.DataBean.RechargeWayListBean> mPaymentEntityList;

    private boolean isEditAmount;

    /**
     * 充值金额
     */
    private double mWithdrawMoney;

    /**
     * The list is created here so that initChargeTypeList can clear it without a null check.
     */
    public MyAccountPresenter(@NonNull MyAccountContract.MyAccountView view) {
        super(view);
        mAmountTotal = "";
        isCanRecharge = false;
        isBindCard = false;
        isOpenRealName = false;
        isRealName = false;
        mWithdrawMoney = 0;
        mPaymentEntityList = new ArrayList<ChargeDataBean.DataBean.RechargeWayListBean>();
        isEditAmount = false;
    }

    /**
     * 获取充值方式
     */
    public void getChargeDatas() {
        // Unlike the other requests, the city id is sent as stored, with no "-1" fallback for
        // null.
        PostRequest postRequest = PaxOk.post(ApiUrls.amountWayConfigurationUrl())
                .params("customerId", LoginManager.getCustomerId())
                .params("cityId", PaxApplication.preferences.getCityId());

        postRequest.execute(new JsonResultCallback<ChargeDataBean>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onSuccess(ChargeDataBean data, Call call, Response response) {
                // A null bean leaves the view untouched here, and onAfter then marks the loading
                // layout as failed.
                if (data == null) return;

                // A non-zero code shows the mapped error, and onAfter marks loading as failed. A
                // zero code with no payload returns here, yet onAfter still closes the layout.
                if (data.code != 0 || data.data == null) {
                    showToast(ErrorMessages.getMessage(data.code));
                    return;
                }

                // The view is initialised only when both the amount list and the payment-way list
                // are present and there is a payment way. Otherwise nothing is shown, yet onAfter
                // still closes the loading layout because the code was 0.
                if (data.data.rechargeList != null && data.data.rechargeWayList != null && !data.data.rechargeWayList.isEmpty()) {
                    // The value passed to the view is the largest per-way minimum. For example,
                    // minimums of 10, 50 and 20 give 50.
                    double mMaxMinLimit = getMaxMinLimit(data.data.rechargeWayList);
                    mView.initAdsAndData(data, mMaxMinLimit);
                }
            }

            @Override
            public void onAfter(ChargeDataBean data, Exception e) {
                super.onAfter(data, e);
                // The outcome of the loading layout depends only on the bean code, so a null bean
                // counts as a failure.
                if (data != null && data.code == 0) {
                    mView.closeLoadingLayout();
                } else {
                    mView.failedLoadingLayout();
                }
            }
        });
    }

    /**
     * Starts from the first way's minimum and keeps the larger value on each step. It needs a
     * non-empty list, which getChargeDatas checks before calling.
     */
    private double getMaxMinLimit(List<ChargeDataBean.DataBean.RechargeWayListBean> rechargeWayList) {
        double minLimit = rechargeWayList.get(0).minLimit;
        for (int i = 0; i < rechargeWayList.size(); i++) {
            if (minLimit < rechargeWayList.get(i).minLimit) {
                minLimit = rechargeWayList.get(i).minLimit;
            }
        }
        return minLimit;
    }

    /**
     * 获取充值折扣文案
     */
    public void getKeywords() {
        // The amount is truncated before sending, so 99.9 is sent as "99".
        PostRequest postRequest = PaxOk.post(ApiUrls.givingRemindUrl())
                .params("cityId", PaxApplication.preferences.getCityId())
                .params("customerId", LoginManager.getCustomerId())
                .params("rechargeMoney", String.valueOf(((int) mWithdrawMoney)));

        postRequest.execute(new JsonBeanCallback<RechargeKeywordsBean>(getContext()) {
            @Override
            public void onSuccess(RechargeKeywordsBean data, Call call, Response response) {
                if (data == null || data.data == null) {
                    return;
                }

                // The event label uses the untruncated double, for example "100.0".
                EventTracker.reportEventWithLabel(getContext(), "充值金额", String.valueOf(mWithdrawMoney));
                // In edit mode, the reply counts as current only when the amount in its last
                // parentheses has as many characters as the typed text. For example, a typed "200"
                // against "(50)" compares 3 with 2, so the typed value becomes the amount and the
                // request is sent again. Only the lengths are compared, so "300" would accept
                // "(200)".
                if (isEditAmount) {
                    if (mEditAmount.length() == getStringAmount(data.data.markedWords).length()) {
                        mView.showKeywords(data.data.markedWords);
                    } else {
                        mWithdrawMoney = CoordinateParser.parseDouble(mEditAmount);
                        getKeywords();
                    }
                } else {
                    mView.showKeywords(data.data.markedWords);
                }
            }
        });
    }

    public void getChargeBtnState() {
        // getCityId substitutes "-1" when no city is stored.
        PostRequest postRequest = PaxOk.post(ApiUrls.rechargeSwitchUrl())
                .params("token", LoginManager.getToken())
                .params("cityId", getCityId());
        postRequest.execute(new JsonBeanCallback<RechargeStateResponse>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
            }

            @Override
            public void onAfter(RechargeStateResponse data, Exception e) {
                super.onAfter(data, e);
            }

            @Override
            public void onSuccess(RechargeStateResponse data, Call call, Response response) {
                // A null bean or a non-zero returnCode keeps the previous flags, which are false
                // by default.
                if (data == null) return;

                if (data.returnCode != 0) {
                    showToast(ErrorMessages.getMessage(data.returnCode));
                    return;
                }

                // Only a value of exactly 1 counts as true for each server flag; any other number
                // gives false.
                isCanRecharge = data.flag == 1;
                isBindCard = data.isBind == 1;
                mMsg = data.msg;
                isOpenRealName = data.switchStatus == 1;
                isRealName = data.realStatus == 1;
                mRealNameUrl = data.realNameUrl;
            }
        });
    }

    /**
     * 初始化三方充值状态
     */
    public void initChargeTypeList(List<ChargeDataBean.DataBean.RechargeWayListBean> list) {
        // A null or empty input keeps the previous list and leaves the view unchanged.
        if (list == null || list.isEmpty()) {
            return;
        }

        // The list is cleared so that repeated calls replace the entries instead of adding to
        // them.
        mPaymentEntityList.clear();
        for (int i = 0; i < list.size(); i++) {
            // Switching on a String throws a NullPointerException when name is null, so every
            // entry needs a name.
            switch (list.get(i).name) {
                case "JDPay":
                    // The icon and title are written onto the caller's bean in place. Unrecognised
                    // names keep whatever imgId and chargeTitle they already had.
                    list.get(i).imgId = R.drawable.jingdong5;
                    list.get(i).chargeTitle = getString(R.string.my_account_jd_pay);
                    break;
                case "UnionPay":
                    list.get(i).imgId = R.drawable.unionpay_5;
                    list.get(i).chargeTitle = getString(R.string.my_account_union_pay);
                    break;
                case "ZFBPay":
                    list.get(i).imgId = R.drawable.alipay_5;
                    list.get(i).chargeTitle = getString(R.string.my_account_ali_pay);
                    break;
                case "WXPay":
                    list.get(i).imgId = R.drawable.weixin_5;
                    list.get(i).chargeTitle = getString(R.string.my_account_wx_pay);
                    break;
                default:
                    break;
            }

            // 过滤IOS第三方支付方式
            if (!"IOSPay".equals(list.get(i).name)) {
                mPaymentEntityList.add(list.get(i));
            }
        }

        if (mPaymentEntityList != null) {
            // With more than four ways, the view gets the first three and a "more" entry. For
            // example, five ways show three, while exactly four ways show all four with no "more".
            // subList returns a view backed by mPaymentEntityList, not a copy.
            if (mPaymentEntityList.size() > 4) {
                mView.showMoreType();
                List<ChargeDataBean.DataBean.RechargeWayListBean> way = mPaymentEntityList.subList(0, 3);
                mView.setChargeTypeList(way);
            } else {
                mView.hideMoreType();
                mView.setChargeTypeList(mPaymentEntityList);
            }
        }
    }

    /**
     * 立即充值
     */
    public void goCharge(ChargeDataBean.DataBean.RechargeWayListBean item) {
        // Runs the amount limits first, then the zero check, then dispatches by way name.
        if (item == null) return;

        if (checkChargeLimit(item)) {
            // A zero amount passes checkChargeLimit because its minimum test requires an amount
            // above 0, so zero is caught here instead.
            if (mWithdrawMoney == 0) {
                showToast(getString(R.string.my_account_charge_can_not_zero));
            } else {
                EventTracker.reportEventWithLabel(getContext(), "立即充值", String.valueOf(mWithdrawMoney));
                // Names other than the four cases do nothing.
                switch (item.name) {
                    case "ZFBPay":
                        aliPay(mWithdrawMoney);
                        break;
                    case "WXPay":
                        wxPay(mWithdrawMoney);
                        break;
                    case "JDPay":
                        // initJDUnion compares this operation string with the literal "JD" to
                        // choose the JDPay path. Any other string takes the UnionPay path.
                        getPayOrder(getString(R.string.my_account_charge_jd));
                        break;
                    case "UnionPay":
                        getPayOrder(getString(R.string.my_account_charge_ur));
                        break;
                }
            }
        }
    }

    // 充值金额限制
    private boolean checkChargeLimit(ChargeDataBean.DataBean.RechargeWayListBean item) {
        // With minLimit 10 and maxLimit 5000: 5 shows dialog 3 with 10 and returns false, 6000
        // shows dialog 4 with 5000 and returns false, and 0 or 100 return true.
        if (0 < mWithdrawMoney && mWithdrawMoney < item.minLimit) {
            mView.showChargeDialog(3, item.minLimit);
            return false;
        } else if (mWithdrawMoney > item.maxLimit) {
            mView.showChargeDialog(4, item.maxLimit);
            return false;
        } else {
            return true;
        }
    }

    /**
     * 根据正则表达式提取括号中的内容
     *
     * @param content 文案内容
     * @return 最后一个括号中的内容
     */
    public static String getStringAmount(String content) {
        // Each match overwrites the previous one, so the last bracket wins. For example,
        // "a(110)b(20)" gives "20", and text without a parenthesis gives "". content must not be
        // null, because matcher rejects null.
        String string = "";
        Matcher m = BRACKET_PATTERN.matcher(content);
        while (m.find()) {
            // 截取出括号中间的内容
            string = m.group(0);
        }
        return string;
    }

    /**
     * 支付宝支付
     * @param amount 充值金额
     */
    public void aliPay(double amount) {
        // When there is no current location, the coordinates stay as empty strings.
        String longitude = "";
        String latitude = "";
        if (OkLocation.getCurrentLocation() != null) {
            longitude = OkLocation.getCurrentLocation().getLongitude() + "";
            latitude = OkLocation.getCurrentLocation().getLatitude() + "";
        }

        // The JSON is built by concatenation, with every value written unquoted. For example, an
        // amount of 100.0 becomes "amount":100.0.
        String jsonParam = "{\"amount\":" + String.valueOf(amount) + ", \"longitude\":" + longitude + ",\"latitude\":" + latitude + ",\"cityId\":" + getCityId() + "}";

        PostRequest postRequest = PaxOk.post(ApiUrls.commonPayUrl())
                .params("token", LoginManager.getToken())
                .params("businessId", "5")
                .params("jsonParam", jsonParam)
                .params("channel", "5")
                .params("returnUrl", "m.alipay.com")
                .params("remark", "ali pay recharge");

        postRequest.execute(new JsonBeanCallback<AlipayRechargeBean>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The progress dialog opened here is closed in onAfter, whatever the outcome.
                showPDialog();
            }

            @Override
            public void onAfter(AlipayRechargeBean data, Exception e) {
                super.onAfter(data, e);
                closePDialog();
            }

            @Override
            public void onSuccess(AlipayRechargeBean data, Call call, Response response) {
                if (data == null) return;

                // Success is judged by code, but the fallback error text is looked up by
                // returnCode. A zero code without both the order string and outTradeNo does
                // nothing and shows no message.
                if (data.code == 0) {
                    if (!TextUtils.isEmpty(data.data) && !TextUtils.isEmpty(data.outTradeNo)) {
                        mView.executeAliPay(data.data, data.outTradeNo);
                    }
                } else {
                    // A server message is preferred over the mapped error text.
                    if (!TextUtils.isEmpty(data.msg)) {
                        showToast(data.msg);
                    } else {
                        showToast(ErrorMessages.getMessage(data.returnCode));
                    }
                }
            }
        });
    }

    /**
     * 微信支付
     */
    public void wxPay(double amount) {
        // Only whole units are sent, so 99.9 becomes 99.
        int payAmount = (int) amount;
        String longitude = "";
        String latitude = "";

        if (OkLocation.getCurrentLocation() != null) {
            longitude = OkLocation.getCurrentLocation().getLongitude() + "";
            latitude = OkLocation.getCurrentLocation().getLatitude() + "";
        }

        PostRequest postRequest = PaxOk.post(ApiUrls.wxpayRechargeUrl())
                .params("token", LoginManager.getToken())
                .params("payAmount", String.valueOf(payAmount))
                .params("longitude", longitude)
                .params("latitude", latitude)
                .params("cityId", getCityId());

        postRequest.execute(new JsonBeanCallback<WXPayBean>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onAfter(WXPayBean data, Exception e) {
                super.onAfter(data, e);
                closePDialog();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                showToast(getContext().getString(R.string.my_account_recharge_failed));
            }

            @Override
            public void onSuccess(WXPayBean data, Call call, Response response) {
                if (data == null) {
                    showToast(getContext().getString(R.string.my_account_recharge_failed));
                    return;
                }

                // A returnCode of 0 hands the whole bean to the view to build the payment request.
                if (data.returnCode == 0) {
                    mView.initWxPayReq(data);
                } else {
                    if (!TextUtils.isEmpty(data.msg)) {
                        showToast(data.msg);
                    } else {
                        showToast(ErrorMessages.getMessage(data.returnCode));
                    }
                }
            }
        });
    }

    /**
     * 充值成功跳转
     * 充值结果及充值抵扣详情
     */
    public void rechargeSuccessDetail(String payInfoNumber) {
        PostRequest postRequest = PaxOk.post(ApiUrls.queryRechargeResultDetailUrl())
                .params("token", LoginManager.getToken())
                .params("payOrderNo", payInfoNumber);

        postRequest.execute(new JsonBeanCallback<RechargeSuccessBean>(getContext()) {
            @Override
            public void onSuccess(RechargeSuccessBean data, Call call, Response response) {
                // Only a non-null bean fills the view and closes the loading layout; onError also
                // closes it.
                if (data == null) return;

                mView.initNum(data);
                mView.closeLoadingLayout();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mView.closeLoadingLayout();
            }
        });
    }

    /**
     * 获取充值订单号
     */
    public void getPayOrder(final String request) {
        // The operation string from goCharge is sent as-is and is kept for initJDUnion.
        final PostRequest postRequest = PaxOk.post(ApiUrls.getPayOrderNoUrl())
                .params("token", LoginManager.getToken())
                .params("version", PaxApplication.preferences.getVersionName())
                .params("operation", request);

        postRequest.execute(new JsonBeanCallback<JdUnionBean>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.startLoadingLayout();
            }

            @Override
            public void onAfter(JdUnionBean data, Exception e) {
                super.onAfter(data, e);
                mView.closeLoadingLayout();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }

            @Override
            public void onSuccess(JdUnionBean data, Call call, Response response) {
                if (data == null) return;

                // returnCode is parsed as an int before the success test, so it must hold digits.
                // Success itself is decided by the string comparison with "0".
                int code = Integer.valueOf(data.returnCode);

                if ("0".equals(data.returnCode)) {
                    initJDUnion(data, request);
                } else {
                    if (!TextUtils.isEmpty(data.msg)) {
                        showToast(data.msg);
                    } else {
                        showToast(ErrorMessages.getMessage(code));
                    }
                }
            }
        });
    }

    public void initJDUnion(JdUnionBean reponse, String request) {
        // An empty order number shows the failure toast and opens nothing.
        if (!TextUtils.isEmpty(reponse.payOrderNo)) {
            // The order number is stored in preferences under the matching way before the web view
            // opens. The web view gets the current mWithdrawMoney, the phone, a channel label and
            // the request code.
            if ("JD".equals(request)) {
                PaxApplication.preferences.setJdOrderNo(reponse.payOrderNo);
                PayWebViewActivity.startAdWebViewActivityForResult(getContext(), mWithdrawMoney, LoginManager.getPhone(), "JDPay", reponse.payOrderNo,
                        JD_PAY_REQUEST);
            } else {
                PaxApplication.preferences.setUnOrderNo(reponse.payOrderNo);
                PayWebViewActivity.startAdWebViewActivityForResult(getContext(), mWithdrawMoney, LoginManager.getPhone(), "YinLian", reponse.payOrderNo,
                        UNION_PAY_REQUEST);
            }
        } else {
            showToast(getString(R.string.my_account_charg_failed));
        }
    }

    public void getCheckResult(final String payInfoNumber, final int payWay) {
        final PostRequest postRequest = PaxOk.post(ApiUrls.queryRechargeResultUrl())
                .params("token", LoginManager.getToken())
                .params("payOrderNo", payInfoNumber);

        postRequest.execute(new JsonBeanCallback<RechargeResultBean>(getContext()) {
            @Override
            public void onSuccess(RechargeResultBean data, Call call, Response response) {
                if (data == null) return;

                // For example, UNION_PAY_REQUEST (0x302) gives 6, and so does any value other than
                // JD_PAY_REQUEST.
                int request = JD_PAY_REQUEST == payWay ? 5 : 6;
                mView.checkResult(data, payInfoNumber, request);
            }
        });
    }

    /**
     * The real-name check applies only when the server switch is on. For example, with the switch
     * on and realStatus 0, the real-name dialog shows and no charge starts.
     */
    public void showRechargeTypeDialig(ChargeDataBean.DataBean.RechargeWayListBean item) {
        if (isOpenRealName) {
            if (!isRealName) {
                mView.showUnRealNameDialog(mMsg, mRealNameUrl);
            } else {
                showRecharge(item);
            }
        } else {
            showRecharge(item);
        }
    }

    public void showRecharge(ChargeDataBean.DataBean.RechargeWayListBean item) {
        // With recharging off, the dialog depends on the bind status. Before getChargeBtnState
        // succeeds, both flags are false, so the unbound dialog shows with a null mMsg.
        if (!isCanRecharge) {
            if (isBindCard) {
                mView.showBindCarDiaolg(mMsg);
            } else {
                mView.showUnBindCarDiaolg(mMsg);
            }
        } else {
            goCharge(item);
        }
    }

    public void setEditAmount(String editAmount) {
        mEditAmount = editAmount;
    }

    /**
     * goCharge, checkChargeLimit, getKeywords and initJDUnion all read this value, so it must be
     * set before any of them runs.
     */
    public void setWithdrawMoney(double withdrawMoney) {
        mWithdrawMoney = withdrawMoney;
    }

    public void gotoChargeCard() {
        ChargeCardActivity.start(getContext(), false);
    }

    public void getMoreChargeType() {
        // Passes the full filtered list, including the ways hidden after the first three.
        mView.notifyChargeTypeList(mPaymentEntityList);
    }

    /**
     * 获取广告栏
     */
    public void getAdvertisingGuideLink() {
        PostRequest postRequest = PaxOk.post(ApiUrls.advertisingGuideLinkUrl())
                .params("type", 1);

        postRequest.execute(new JsonBeanCallback<AdvertisingGuideBean>(getContext()) {
            @Override
            public void onSuccess(AdvertisingGuideBean data, Call call, Response response) {
                if (data == null) return;

                // A zero code passes the payload to the view; any other code shows the mapped
                // error.
                if (data.code == 0) {
                    mView.getAdvertisingGuide(data.data);
                } else {
                    showToast(ErrorMessages.getMessage(data.code));
                }
            }
        });
    }

    public void getDialogBean(String bankOrderNo, int flag) {
        PostRequest postRequest = PaxOk.post(ApiUrls.rechargeReviewUrl())
                .params("channel", flag)
                .params("bankOrderNo", bankOrderNo);

        postRequest.execute(new JsonBeanCallback<ChargeAmountBean>(getContext()) {
            @Override
            public void onSuccess(ChargeAmountBean data, Call call, Response response) {
                // A null bean, missing payload or non-zero code returns without any message.
                if (data == null || data.data == null || data.code != 0) return;

                // A successful payment stores and shows the total, and a waiting payment shows an
                // empty amount. Any other status changes nothing.
                if (ChargeAmountBean.CHARGE_SUCCESS.equals(data.data.payStatus)) {
                    mAmountTotal = data.data.totalAmount;
                    mView.getRechargeReviewAmount(mAmountTotal);
                } else if (ChargeAmountBean.CHARGE_WAITING.equals(data.data.payStatus)) {
                    mView.getRechargeReviewAmount("");
                }
            }
        });
    }

    private String getCityId() {
        // Returns "-1" when no city id is stored.
        return PaxApplication.preferences.getCityId() == null ? "-1" : PaxApplication.preferences.getCityId();
    }
}
