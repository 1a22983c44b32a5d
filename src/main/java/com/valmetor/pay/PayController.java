/*
 * Runs one payment. When the pay mode is one of the known codes, it asks the server for a
 * prepayment. Otherwise it fetches the list of payment methods and shows a selection fragment. A
 * successful prepayment either settles at once from the status it returns or hands its parameters
 * to WeChat or Alipay through PayManager, and after an SDK success the server is queried for the
 * order result. Loading, warnings and failures go through the shared PayUiController, and outcomes
 * reach the optional PayCallback. PayParams.applyTo must fill the fields, including the UI
 * controller, before startPay runs.
 */
package com.valmetor.pay;

import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.widget.Toast;

import cn.xuhao.android.lib.http.request.BaseRequest;

import com.valmetor.pay.alipay.AliPayListener;
import com.valmetor.pay.alipay.AliPayRequest;
import com.valmetor.pay.security.PayParamsValidator;
import com.valmetor.pay.data.AliPayBean;
import com.valmetor.pay.data.PrepaymentBean;
import com.valmetor.pay.data.SyPayBaseBean;
import com.valmetor.pay.data.SyPayModeBean;
import com.valmetor.pay.data.SyPayResultBean;
import com.valmetor.pay.data.TokenHolder;
import com.valmetor.pay.data.WxPayBean;
import com.valmetor.pay.http.JsonCallback;
import com.valmetor.pay.http.PayApi;
import com.valmetor.pay.ui.PayUiController;
import com.valmetor.pay.ui.PayUiProxy;
import com.valmetor.pay.ui.def.SyPayModeListFragment;
import com.valmetor.pay.weixin.WXPayListener;
import com.valmetor.pay.weixin.WXPayRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class PayController {

    /**
     * Serves as the context for requests, strings, toasts and the fragment manager.
     */
    private AppCompatActivity mActivity;

    /**
     * Set by setUiController, which falls back to a proxy, so it is non-null once parameters are
     * applied; every request callback uses it without a null check.
     */
    private PayUiController uiController;
    /**
     * May be null; every direct call on it is guarded, and code 9006 passes it on to the UI
     * controller as it is.
     */
    private PayCallback callback;

    private String dialogTitle;
    private String notifyUrl;
    /**
     * Mode code string: "-1" (the PayParams default) or any unknown code fetches the method list,
     * and the listed codes go straight to prepayment.
     */
    private String payMode;
    private String token;
    private String mChannelId;
    private int sources;
    private int scene;
    private String mAmount;
    /**
     * Overwritten with the trade order number from a successful prepayment before the SDK step, so
     * later reads through getOrderNo return the server's number.
     */
    private String mOrderNo;
    private String bizCode;
    private String bizSubCode;
    private String deviceId;
    private String productName;
    private String latitude;
    private String longitude;
    private String mTitle;
    /**
     * Gates only the success dialog; callback.onSuccess is called whether or not it is set.
     */
    private boolean showSuccessTip;


    /**
     * Package-private: instances come from PayLauncher, which then applies PayParams.
     */
    PayController(AppCompatActivity activity) {
        this.mActivity = activity;
    }

    /**
     * 获取支付方式
     */
    private void fetchPayModes(final PayController controller) {

        // A null activity returns at once, with no UI shown and no callback.
        if (null == mActivity) {
            return;
        }

        // 校验参数
        PayParamsValidator.validate(this);
        // The only caller passes this, so controller and this are the same object here.
        PayApi.getPayTypeList(controller, new JsonCallback<SyPayBaseBean<SyPayModeBean>>(controller.mActivity) {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Every request shows a loading dialog before it is sent, and onAfter dismisses
                // it.
                uiController.showLoading(mActivity, "正在加载...");
            }

            @Override
            public void onSuccess(SyPayBaseBean<SyPayModeBean> baseInfo, Call call, Response response) {
                handleModeResponse(baseInfo, call, response);
            }

            // Each failure here shows a UI failure only and never informs the callback. The server
            // message is used when it is present and the network-exception string when it is not.
            // For example, code 0 with an empty payTypeList shows the server msg, or the fallback
            // string when msg is empty.
            void handleModeResponse(SyPayBaseBean<SyPayModeBean> baseInfo, Call call, Response response) {
                if (baseInfo == null) {
                    uiController.showFailure(mActivity.getString(R.string.sy_pay_tip_network_exception));
                    return;
                }

                int code = baseInfo.code;
                String errorMsg = baseInfo.msg;
                SyPayModeBean data = baseInfo.data;

                // A non-zero code or missing data both count as failure, even when code is 0.
                if (code != 0 || data == null) {
                    uiController.showFailure(TextUtils.isEmpty(errorMsg)
                            ? mActivity.getString(R.string.sy_pay_tip_network_exception) : errorMsg);
                    return;
                }

                List<SyPayModeBean.PayModeItem> payModes = data.payTypeList;
                if (payModes == null || payModes.isEmpty()) {
                    uiController.showFailure(TextUtils.isEmpty(errorMsg)
                            ? mActivity.getString(R.string.sy_pay_tip_network_exception) : errorMsg);
                    return;
                }

                // The fragment gets the shared UI controller, this controller and the list, so the
                // user's choice is handled against this same state.
                SyPayModeListFragment listFragment = SyPayModeListFragment.newInstance();
                listFragment.setUIController(uiController);
                listFragment.setController(PayController.this);
                listFragment.setPayList(payModes);

                // The fragment is shown only when it is not already showing.
                if (!listFragment.isShowing()) {
                    listFragment.show(mActivity.getSupportFragmentManager(), "selectPayMode");
                }
            }

            @Override
            public void onAfter(SyPayBaseBean<SyPayModeBean> baseInfo, Exception e) {
                super.onAfter(baseInfo, e);
                // An exception surfaces only as a toast of its message; the callback is not told.
                if (null != e) {
                    showToast(e.getMessage());
                }
                uiController.dismissLoading();
            }
        });
    }

    /**
     * Uses the stored mode, so PayParams.applyTo must have set it; a null mode fails on the equals
     * call in payWithMode.
     */
    void startPay() {
        payWithMode(payMode);
    }

    /**
     * 使用不同支付方式启动
     */
    public void payWithMode(String payMode) {
        // Stores the new mode so that getPayMode matches the path taken; this.payMode must be
        // non-null here.
        if (!this.payMode.equals(payMode)) {
            setPayMode(payMode);
        }

        // Codes "0", "1", "2", "3", "4", "6" and "7" go to prepay. "-1" and any other value, such
        // as "5", fetch the method list instead.
        switch (payMode) {
            case "1":
            case "4":
            case "3":
            case "7":
            case "6":
            case "0":
            case "2":
                prepay(payMode);
                break;
            case "-1":
            default:
                fetchPayModes(this);
        }
    }

    /**
     * 预支付
     *
     * @param mode mode
     */
    private void prepay(final String mode) {

        // Validation runs before each prepayment request, as it does before fetching methods.
        PayParamsValidator.validate(this);
        PayApi.pay(this, new JsonCallback<SyPayBaseBean<PrepaymentBean>>(mActivity) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                uiController.showLoading(mActivity, mActivity.getString(R.string.sy_pay_payment_during));
            }

            @Override
            public void onSuccess(SyPayBaseBean<PrepaymentBean> baseInfo, Call call, Response response) {
                handlePrepayResponse(baseInfo, call, response);
            }

            // A null body returns without UI or callback; onAfter still dismisses the loading
            // dialog.
            void handlePrepayResponse(SyPayBaseBean<PrepaymentBean> baseInfo, Call call, Response response) {
                if (baseInfo == null) return;

                int code = baseInfo.code;
                String errorMsg;

                // Only code 0 continues the payment. Codes 9003 and 9004 show the server message
                // as a warning, and 9006 hands the code, message and callback to the
                // recharge-failure UI. Any other code only toasts the server message, or the
                // prepayment-exception string when the message is empty, so the callback is not
                // told.
                switch (code) {
                    case 0:
                        handlePrepayResult(baseInfo, mode);
                        break;

                    case 9003:
                    case 9004:
                        uiController.showWarning(baseInfo.msg);
                        break;

                    case 9006:
                        uiController.showRechargeFailure(code, baseInfo.msg, callback);
                        break;

                    default:
                        errorMsg = TextUtils.isEmpty(baseInfo.msg)
                                ? mActivity.getString(R.string.sy_pay_prepayment_exception) : baseInfo.msg;
                        showToast(errorMsg);
                }
            }

            @Override
            public void onAfter(SyPayBaseBean<PrepaymentBean> cashierInfoBean, Exception e) {
                super.onAfter(cashierInfoBean, e);
                if (null != e) {
                    showToast(e.getMessage());
                }
                uiController.dismissLoading();
            }
        });
    }

    /**
     * 处理预支付结果
     */
    private void handlePrepayResult(SyPayBaseBean<PrepaymentBean> baseInfo, String mode) {
        // Repeats the null checks so that it also holds when called on its own. A null body
        // reports -1, and null data reports the response code, which is 0 on the path from
        // handlePrepayResponse.
        if (baseInfo == null) {
            if (callback != null)
                callback.onError(-1, "支付信息获取失败");
            return;
        }

        if (baseInfo.data == null) {
            if (callback != null)
                callback.onError(baseInfo.code, "支付信息获取失败");
            return;
        }

        // The order number is replaced before dispatch so that the later server query reads the
        // prepayment's trade order number.
        PrepaymentBean paymentBean = baseInfo.data;

        // 更新交易单号
        setOrderNo(paymentBean.tradeOrderNo);

        // 根据支付中心的支付方式，跳转到相应支付流程
        int flow = -1;
        // Maps the server's mode code to an internal flow. For example, "4" gives flow 2 (WeChat),
        // "3" gives flow 3 (Alipay), and "1" or "2" give flows 0 or 1 (status read directly). "-1"
        // gives 7, and a code with no case leaves flow at -1; both fall to the default branch,
        // which does nothing.
        switch (mode) {
            case "0":
                flow = 6;
                break;

            case "1":
                flow = 0;
                break;

            case "2":
                flow = 1;
                break;

            case "3":
                flow = 3;
                break;

            case "4":
                flow = 2;
                break;

            case "6":
                flow = 5;
                break;

            case "7":
                flow = 4;
                break;

            case "-1":
                flow = 7;
                break;
        }

        switch (flow) {
            case 0:
            case 1:
                // 直接通过预支付返回的支付状态处理
                handlePayStatus(baseInfo);
                break;

            case 2:
                // A null wxMap is reported as an error inside payWeixinOrder.
                payWeixinOrder(paymentBean.wxMap);
                break;

            case 3:
                payAliOrder(paymentBean.aliMap);
                break;

            case 4:
                onModeFour();
                break;

            case 5:
                onModeFive();
                break;

            case 6:
                onModeSix();
                break;

            default:
                break;
        }
    }

    /**
     * 处理预支付返回的支付状态
     */
    private void handlePayStatus(SyPayBaseBean<PrepaymentBean> baseInfo) {
        // Reads payStatus straight from the prepayment body with the same three-way rule that
        // queryPayResult uses for the order query.
        if (baseInfo == null) {
            if (callback != null) callback.onError(-1, "支付信息获取失败");
            return;
        }

        if (baseInfo.data == null) {
            if (callback != null) callback.onError(baseInfo.code, "支付信息获取失败");
            return;
        }

        // 支付状态(1:支付成功,0:支付失败)
        String payStatus = baseInfo.data.payStatus;
        // "1" is success and "0" is failure. Any other value, including null, shows only a delay
        // warning and never calls the callback.
        if (TextUtils.equals("1", payStatus)) {
            // 支付成功
            if (showSuccessTip) {
                uiController.showPaySuccess("支付成功了", baseInfo.data.payAmt);
            }
            if (callback != null) {
                callback.onSuccess(baseInfo.msg);
            }
        } else if (TextUtils.equals("0", payStatus)) {
            // 支付失败
            uiController.showFailure("支付失败了");
            if (callback != null) {
                callback.onError(baseInfo.code, baseInfo.msg);
            }
        } else {
            // 其他状态：提示结果延迟
            uiController.showWarning(mActivity.getString(R.string.sy_pay_result_delay));
        }
    }

    /**
     * 微信APP支付
     */
    private void payWeixinOrder(WxPayBean wxMap) {
        if (wxMap == null) {
            if (callback != null) callback.onError(-1, "支付信息获取失败");
            return;
        }

        // Stores the appid as the WeChat token in the static PayConfig. This must come before
        // payWeixin, which throws IllegalArgumentException while wxConfig is null.
        TokenHolder config = TokenHolder.create().setToken(wxMap.appid);
        PayConfig.getInstance().setWxConfig(config);

        // Every field of the WeChat request comes from the server's wxMap, unchanged.
        WXPayRequest wxRequest = new WXPayRequest.WXPayRequestBuilder()
                .setActivity(mActivity)
                .setPackageValue(wxMap.packageX)
                .setNonceStr(wxMap.noncestr)
                .setAppId(wxMap.appid)
                .setTimeStamp(wxMap.timestamp)
                .setPrepayId(wxMap.prepayid)
                .setPartnerId(wxMap.partnerid)
                .setSign(wxMap.sign)
                .setListener(new WXPayListener() {
                    @Override
                    public void onSuccess() {
                        // An SDK success is not final: the outcome is settled by querying the
                        // order on the server.
                        queryPayResult();
                    }

                    @Override
                    public void onError(String errorMsg) {
                        // Errors go to the callback with code -1 and the SDK message, and no UI
                        // message is shown.
                        if (null != callback) {
                            callback.onError(-1, errorMsg);
                        }
                    }

                    @Override
                    public void onCancel() {
                        // A cancel shows a fixed warning and passes a fixed reason to the
                        // callback.
                        uiController.showCancelWarning("您已取消支付");
                        if (null != callback) {
                            callback.onCancel("取消微信支付");
                        }
                    }
                })
                .build();

        PayManager.getInstance().payWeixin(wxRequest);
    }

    /**
     * 支付宝支付
     */
    private void payAliOrder(AliPayBean aliMap) {
        if (aliMap == null) {
            if (callback != null)
                callback.onError(-1, "支付信息获取失败");
            return;
        }

        // The whole Alipay request is the activity, the listener and the server's orderString.
        AliPayRequest aliRequest = new AliPayRequest.AliPayRequestBuilder()
                .setActivity(mActivity)
                .setListener(new AliPayListener() {
                    @Override
                    public void onSuccess(String successMsg) {
                        queryPayResult();
                    }

                    @Override
                    public void onFailure(String errorMsg) {
                        if (null != callback) {
                            callback.onError(-1, errorMsg);
                        }
                    }

                    @Override
                    public void onCancel(String cancelMsg) {
                        // Unlike the WeChat path, the Alipay cancel message is passed through to
                        // both the UI and the callback.
                        uiController.showCancelWarning(cancelMsg);
                        if (null != callback) {
                            callback.onCancel(cancelMsg);
                        }
                    }

                    // A pending result leaves both the UI and the callback untouched.
                    @Override
                    public void onPending(String processingMsg) {
                        // nothing to do
                    }
                })
                .setOrderInfo(aliMap.orderString)
                .build();

        PayManager.getInstance().payAli(aliRequest);
    }

    private void onModeFour() {
    }

    private void onModeFive() {
    }

    private void onModeSix() {
    }

    /**
     * Shows a delay warning and reports the outcome as an error with the given code. An empty msg
     * becomes the network-exception string; for example, a null body arrives as (-1, null) and
     * reaches the callback as -1 with that string.
     */
    private void notifyResultUnknown(int code, String msg) {
        uiController.showWarning(mActivity.getString(R.string.sy_pay_result_delay));
        if (callback != null) {
            callback.onError(code, TextUtils.isEmpty(msg)
                    ? mActivity.getString(R.string.sy_pay_tip_network_exception) : msg);
        }
    }

    /**
     * 查询支付结果
     */
    private void queryPayResult() {

        // Queries the order result after an SDK success; it is called only from the WeChat and
        // Alipay success listeners.
        PayApi.queryOrder(this, new JsonCallback<SyPayBaseBean<SyPayResultBean>>(mActivity) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                uiController.showLoading(mActivity, mActivity.getString(R.string.sy_pay_result_during));
            }

            @Override
            public void onSuccess(SyPayBaseBean<SyPayResultBean> baseInfo, Call call, Response response) {
                handleResultResponse(baseInfo, call, response);
            }

            void handleResultResponse(SyPayBaseBean<SyPayResultBean> baseInfo, Call call, Response response) {
                if (baseInfo == null) {
                    notifyResultUnknown(-1, null);
                    return;
                }
                // A failed or empty query is reported as an unknown result rather than a failure,
                // and it keeps the server's code and message.
                if (baseInfo.code != 0 || baseInfo.data == null) {
                    notifyResultUnknown(baseInfo.code, baseInfo.msg);
                    return;
                }

                // Uses the same status rule as handlePayStatus: "1" succeeds, "0" fails, and
                // anything else only warns of a delay.
                String payStatus = baseInfo.data.payStatus;
                if (TextUtils.equals("1", payStatus)) {
                    // 支付成功
                    if (showSuccessTip) {
                        uiController.showPaySuccess("支付成功了", baseInfo.data.payAmt);
                    }
                    if (callback != null) {
                        callback.onSuccess(baseInfo.msg);
                    }
                } else if (TextUtils.equals("0", payStatus)) {
                    // 支付失败
                    uiController.showFailure("支付失败了");
                    if (callback != null) {
                        callback.onError(baseInfo.code, baseInfo.msg);
                    }
                } else {
                    // 其他状态：提示结果延迟
                    uiController.showWarning(mActivity.getString(R.string.sy_pay_result_delay));
                }
            }

            // No toast on exception here, unlike the other requests; an exception reports the
            // result as unknown, and the loading dialog is dismissed.
            @Override
            public void onAfter(SyPayBaseBean<SyPayResultBean> baseInfo, Exception e) {
                super.onAfter(baseInfo, e);
                if (null != e) {
                    notifyResultUnknown(-1, e.getMessage());
                }
                uiController.dismissLoading();
            }
        });
    }

    public AppCompatActivity getActivity() {
        return mActivity;
    }

    void setUiController(PayUiController uiController) {
        // A null UI controller falls back to PayUiProxy.create(). The chosen controller is
        // attached to the activity before any request can use it.
        this.uiController = (uiController == null) ? PayUiProxy.create() : uiController;
        this.uiController.attachActivity(mActivity);
    }

    void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    public String getDialogTitle() {
        return dialogTitle;
    }

    void setDialogTitle(String dialogTitle) {
        this.dialogTitle = dialogTitle;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getPayMode() {
        return payMode;
    }

    /**
     * Written by PayParams.applyTo and again by payWithMode whenever the mode changes.
     */
    void setPayMode(String payMode) {
        this.payMode = payMode;
    }

    public String getToken() {
        return token;
    }

    void setToken(String token) {
        this.token = token;
    }

    public String getChannelId() {
        return mChannelId;
    }

    void setChannelId(String channelId) {
        this.mChannelId = channelId;
    }

    public int getSources() {
        return sources;
    }

    void setSources(int sources) {
        this.sources = sources;
    }

    public int getScene() {
        return scene;
    }

    void setScene(int scene) {
        this.scene = scene;
    }

    public String getAmount() {
        return mAmount;
    }

    void setAmount(String amount) {
        this.mAmount = amount;
    }

    public String getOrderNo() {
        return mOrderNo;
    }

    /**
     * Also overwritten by handlePrepayResult with the server's trade order number.
     */
    void setOrderNo(String orderNo) {
        this.mOrderNo = orderNo;
    }

    public String getBizCode() {
        return bizCode;
    }

    void setBizCode(String bizCode) {
        this.bizCode = bizCode;
    }

    public String getBizSubCode() {
        return bizSubCode;
    }

    void setBizSubCode(String bizSubCode) {
        this.bizSubCode = bizSubCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getProductName() {
        return productName;
    }

    void setProductName(String productName) {
        this.productName = productName;
    }

    public String getLatitude() {
        return latitude;
    }

    void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getTitle() {
        return mTitle;
    }

    void setTitle(String title) {
        this.mTitle = title;
    }

    void setShowSuccessTip(boolean showSuccessTip) {
        this.showSuccessTip = showSuccessTip;
    }

    private void showToast(CharSequence msg) {
        // Uses a short duration and the stored activity as context.
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }
}
