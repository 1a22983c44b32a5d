/*
 * Drives the payment of a taxi order. requestPayAmount submits the chosen total and stores the
 * payable amount that comes back. payment then either settles a zero amount directly or requests a
 * prepay order and launches Alipay or WeChat, and the SDK result is confirmed by polling the
 * payment check endpoint a bounded number of times. The order id from the constructor and the
 * stored amount bean are shared by every request, so payment relies on an earlier requestPayAmount
 * or setPayeeAmountInfo.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.pay;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.taxi.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.taxi.BaseBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.impl.JsonCallback;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiAliPayBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiPayInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiPayResultBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiPayeeCashBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiWechatPayBean;
import cn.xuhao.android.lib.utils.ConfigUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.valmetor.pay.PayConfig;
import com.valmetor.pay.PayManager;
import com.valmetor.pay.alipay.AliPayListener;
import com.valmetor.pay.alipay.AliPayBase;
import com.valmetor.pay.data.AppConfig;
import com.valmetor.pay.data.TokenHolder;
import com.valmetor.pay.weixin.WXPayListener;
import com.valmetor.pay.weixin.WXPayRequest;

import okhttp3.Call;
import okhttp3.Response;

public class TaxiPayPresenter extends AbsPresenter<SendView.CancelReasonView> {
    public static final int TYPE_PAYMENT_CASH = 1;
    /**
     * 支付宝支付.
     */
    public static final int TYPE_PAYMENT_ALI = 3;
    /**
     * 微信支付.
     */
    public static final int TYPE_PAYMENT_WECHAT = 4;
    private String mOrderId;
    private TaxiPayeeCashBean mAmountBean;
    /**
     * Budget for payment status checks. checkPaymentStatus lowers it after each response, and
     * retryPaymentCheck polls again only while it is above zero. Nothing in this class resets it,
     * so the budget covers every check made through this presenter.
     */
    private int mCheckStatusRetry = 2;

    public TaxiPayPresenter(@NonNull SendView.CancelReasonView view, String orderId) {
        super(view);
        mOrderId = orderId;
    }


    /**
     * Lets a caller supply the amount bean directly instead of fetching it; payment and
     * buildPayParams read it.
     */
    public void setPayeeAmountInfo(TaxiPayeeCashBean amountBean) {
        mAmountBean = amountBean;
    }

    /**
     * The order id comes from the field set in the constructor.
     */
    public void requestPayAmount(String totalAmount, int payMethod, final int payType) {
        // Posts the total and the pay method to SUBMIT_AMOUNT. payType is not sent; it is only
        // handed back through paySuccess when the server reports the order as already paid.
        HttpParams params = new HttpParams();
        params.put("orderId", mOrderId);
        params.put("totalAmount", totalAmount);
        params.put("payMethod", Integer.toString(payMethod));
        PaxOk.<BaseBean<TaxiPayeeCashBean>>post(ApiUrls.SUBMIT_AMOUNT)
                .params(params)
                .execute(new JsonCallback<BaseBean<TaxiPayeeCashBean>>(getContext()) {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.showLoading();
            }

            @Override
            public void onSuccess(BaseBean<TaxiPayeeCashBean> baseBean, Call call, Response response) {
                // Code 0 with data stores the bean for later payment calls, and code 200040 counts
                // as already paid. Any other code, or a null bean, reports an amount failure.
                if (baseBean != null) {
                    if (baseBean.code == 0 && baseBean.data != null) {
                        mAmountBean = baseBean.data;
                        mView.onAmountInfoSuccess(baseBean.data);
                    } else if (baseBean.code == 200040) {
                        showToast(R.string.taxi_payment_success);
                        mView.paySuccess(payType);
                    } else {
                        showToast(R.string.taxi_payment_next_failed);
                        mView.onAmountInfoFailed();
                    }
                } else {
                    showToast(R.string.taxi_payment_next_failed);
                    mView.onAmountInfoFailed();
                }
            }

            @Override
            public void onAfter(BaseBean<TaxiPayeeCashBean> baseBean, Exception e) {
                super.onAfter(baseBean, e);
                mView.closeLoading();
                // A null bean here also reports failure, which covers requests that end without a
                // parsed response.
                if (baseBean == null) {
                    showToast(R.string.taxi_payment_next_failed);
                    mView.onAmountInfoFailed();
                }
            }
        });
    }

    public void payment(Activity activity, int payType, int channelCode) {
        // A factAmount that parses to exactly 0.0 needs no channel, so the order is settled
        // through SUBMIT_PAYMENT. An empty factAmount or a missing bean goes to prepay, where
        // buildPayParams stops it. channelCode is the value requestPrepay compares against
        // TYPE_PAYMENT_ALI and TYPE_PAYMENT_WECHAT.
        if (mAmountBean != null && !TextUtils.isEmpty(mAmountBean.factAmount) &&
                CoordinateParser.parseDouble(mAmountBean.factAmount) == 0.0) {
            /** 0元支付请求, 与付款 */
            queryPayResult(payType, channelCode);
        } else {
            requestPrepay(activity, channelCode);
        }
    }

    public void checkPaymentStatus(final int channelCode) {
        // Asks the server whether the order was paid through channelCode; each non-success result
        // draws on mCheckStatusRetry.
        HttpParams params = new HttpParams();
        params.put("tradeOrderNo", mOrderId);// 订单号
        params.put("channelCode", channelCode);// payType 支付方式
        PaxOk.<BaseBean<TaxiPayResultBean>>post(ApiUrls.PAY_CHECK)
                .params(params)
                .execute(new JsonCallback<BaseBean<TaxiPayResultBean>>(getContext()) {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.showLoading();
            }

            @Override
            public void onSuccess(BaseBean<TaxiPayResultBean> baseBean, Call call, Response response) {
                if (baseBean != null && baseBean.code == 0 && baseBean.data != null) {
                    // Only the exact string SUCCESS counts as paid; any other status polls again
                    // while budget remains.
                    if ("SUCCESS".equals(baseBean.data.payStatus)) {
                        showToast(R.string.taxi_payment_success);
                        mView.paySuccess(channelCode);
                    } else {
                        // Trace, assuming onSuccess runs before onAfter for the same response.
                        // With the counter at 2, the first unpaid result polls again and onAfter
                        // drops the counter to 1. The second result polls again and drops it to 0.
                        // The third result finds 0, does not poll and reports payFailed.
                        retryPaymentCheck(channelCode);
                        if (mCheckStatusRetry <= 0) {
                            showToast(R.string.taxi_payment_failed);
                            mView.payFailed(channelCode,
                                    getString(R.string.taxi_payment_failed));
                        }
                    }
                } else if (baseBean != null) {
                    retryPaymentCheck(channelCode);
                    if (mCheckStatusRetry <= 0) {
                        showToast(R.string.taxi_payment_failed);
                        mView.payFailed(channelCode,
                                getString(R.string.taxi_payment_failed));
                    }
                }
            }

            @Override
            public void onAfter(BaseBean<TaxiPayResultBean> baseBean, Exception e) {
                super.onAfter(baseBean, e);
                mView.closeLoading();
                // A null bean uses the same budget but reports failure with channel 0 and without
                // a toast.
                if (baseBean == null) {
                    retryPaymentCheck(channelCode);
                    if (mCheckStatusRetry <= 0) {
                        mView.payFailed(0,
                                getString(R.string.taxi_payment_failed));
                    }
                }
                // The counter drops on every response, success included, and this is what bounds
                // the number of polls.
                mCheckStatusRetry--;
            }
        });
    }

    /**
     * Polls again with the same channel while budget is left; only checkPaymentStatus's onAfter
     * changes the counter.
     */
    private void retryPaymentCheck(int payType) {
        if (mCheckStatusRetry > 0) {
            checkPaymentStatus(payType);
        }
    }

    /**
     * Submits the order to SUBMIT_PAYMENT with no channel or amount; payment uses this path for
     * zero-amount orders.
     */
    private void queryPayResult(final int payType, final int channelCode) {
        PaxOk.<BaseBean>post(ApiUrls.SUBMIT_PAYMENT)
                .params("orderId", mOrderId)
                .execute(new JsonCallback<BaseBean>(getContext()) {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.showLoading();
            }

            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                if (baseBean == null) {
                    showToast(R.string.taxi_payment_info_failed);
                } else {
                    // Code 0 reports success with payType and 200040 reports success with
                    // channelCode; any other code reports failure with payType.
                    switch (baseBean.code) {
                        case 0:// 支付成功
                            showToast(R.string.taxi_payment_success);
                            mView.paySuccess(payType);
                            break;
                        case 200040: // 订单已经支付完成
                            showToast(R.string.taxi_payment_success);
                            mView.paySuccess(channelCode);
                            break;
                        default:
                            mView.payFailed(payType, getString(R.string.taxi_payment_failed));
                            break;
                    }
                }
            }

            @Override
            public void onAfter(BaseBean baseBean, Exception e) {
                super.onAfter(baseBean, e);
                mView.closeLoading();
                // Only this null-bean branch sends payFailed for a missing response; the null
                // check in onSuccess shows just the toast.
                if (baseBean == null) {
                    showToast(R.string.taxi_payment_info_failed);
                    mView.payFailed(payType, getString(R.string.taxi_payment_failed));
                }
            }
        });
    }

    private void requestPrepay(final Activity activity, final int payType) {
        // buildPayParams returns null when the order id, the channel or the amount bean is
        // missing, and then no request is sent.
        HttpParams params = buildPayParams(payType);
        if (params == null) {
            showToast(R.string.taxi_payment_params_error);
            return;
        }
        PaxOk.<BaseBean<TaxiPayInfoBean>>post(ApiUrls.PAY_PREPAY)
                .params(params)
                .execute(new JsonCallback<BaseBean<TaxiPayInfoBean>>(getContext()) {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.showLoading();
            }

            @Override
            public void onSuccess(BaseBean<TaxiPayInfoBean> baseBean, Call call, Response response) {
                if (baseBean == null || baseBean.data == null) {
                    showToast(R.string.taxi_payment_info_failed);
                    return;
                }
                TaxiPayInfoBean bean = baseBean.data;
                // A payStatus of 1 means the order is already settled, so no SDK is launched.
                if (1 == bean.payStatus) {
                    //支付成功
                    showToast(R.string.taxi_payment_success);
                    mView.paySuccess(payType);
                } else {
                    //生成成功
                    mView.onStartPay(payType);
                    // Only channels 3 and 4 launch an SDK. Any other code gets onStartPay and
                    // nothing more, and an Alipay response without aliMap stops there.
                    if (payType == TYPE_PAYMENT_ALI) {
                        TaxiAliPayBean aliMap = bean.aliMap;
                        if (aliMap != null) {
                            startAliPay(activity, aliMap.aliPayOrderNo, aliMap.callBackUrl);
                        }
                    } else if (payType == TYPE_PAYMENT_WECHAT) {
                        startWechatPay(activity, bean.wxMap);
                    }
                }
            }

            @Override
            public void onAfter(BaseBean<TaxiPayInfoBean> baseBean, Exception e) {
                super.onAfter(baseBean, e);
                mView.closeLoading();
                // Only the toast is shown here; the view gets no payFailed for a prepay request
                // that ends without a response.
                if (baseBean == null) {
                    showToast(R.string.taxi_payment_info_failed);
                }
            }
        });
    }

    @Nullable
    private HttpParams buildPayParams(int payType) {
        HttpParams params;
        // Rejects an empty order id, a payType of -1 or a missing amount bean before any field is
        // read.
        if (TextUtils.isEmpty(mOrderId) || payType == -1 || mAmountBean == null) {
            showToast(R.string.taxi_payment_params_error);
            return null;
        }
        params = new HttpParams();
        params.put("tradeOrderNo", mOrderId);// 订单号
        params.put("channelCode", payType);// payType 支付方式
        // The amount goes out as the factAmount string with no conversion.
        params.put("payAmt", mAmountBean.factAmount);// 支付金额
        params.put("userId", LoginManager.getCustomerId());// 账户Id用户登陆账号
        params.put("notifyUrl", mAmountBean.notifyUrl);// 支付结果回调接口URL
        params.put("name", mAmountBean.payName);// 商品名
        params.put("title", mAmountBean.title);// 完整的商品名
        params.put("proType", "TAXI");// 商品类型代码

        return params;
    }

    /**
     * 微信支付.
     */
    private void startWechatPay(Activity activity, TaxiWechatPayBean wxBean) {
        // WX_ID is read from the app config. Without it, or without wxMap, no payment starts and
        // the view gets no callback.
        String wxId = ConfigUtils.getString(PaxApplication.APP.getApplicationContext(), "WX_ID");
        if (wxBean == null || wxId == null) {
            return;
        }
        TokenHolder tokenHolder = TokenHolder.create().setToken(wxId);
        PayConfig.getInstance().setWxConfig(tokenHolder);
        WXPayRequest wxPayRequest = new WXPayRequest.WXPayRequestBuilder()
                .setActivity(activity)
                .setAppId(wxBean.appid) // appId
                .setPartnerId(wxBean.partnerid)  // 商户号
                .setPrepayId(wxBean.prepayid) // 预支付Id
                .setNonceStr(wxBean.noncestr) // 随机字串
                .setTimeStamp(wxBean.timestamp)// 时间戳
                .setPackageValue(wxBean.packageX)
                .setSign(wxBean.sign) // 签名
                .setListener(new WXPayListener() {
                    @Override
                    public void onSuccess() {
                        // Success and error both go to checkPaymentStatus, so the server check,
                        // not the SDK result, decides the outcome.
                        checkPaymentStatus(TYPE_PAYMENT_WECHAT);
                    }

                    @Override
                    public void onError(String msg) {
                        checkPaymentStatus(TYPE_PAYMENT_WECHAT);
                    }

                    @Override
                    public void onCancel() {
                        // Cancel skips the server check and reports payCancel directly.
                        showToast(R.string.intl_pay_cancel);
                        mView.payCancel(TYPE_PAYMENT_WECHAT);
                    }
                })
                .build();
        PayManager.getInstance().payWeixin(wxPayRequest);
    }

    /**
     * 支付宝支付.
     */
    private void startAliPay(Activity activity, String orderNo, String callBackUrl) {
        // Needs the amount bean for factAmount and a non-empty order number and callback URL;
        // otherwise it returns without telling the view.
        if (mAmountBean == null || TextUtils.isEmpty(orderNo) || TextUtils.isEmpty(callBackUrl)) {
            return;
        }

        AppConfig appConfig = AppConfig.builder()
                .setAppId("")
                .setPrivateKey("")
                .setMerchantId("")
                .setPrivateKey("")
                .build();
        PayConfig.getInstance().setBaseConfig(appConfig);
        AliPayBase payBase = new AliPayBase.Builder()
                .setActivity(activity)
                .setCallBackUrl(callBackUrl)
                .setAmount(mAmountBean.factAmount)         //amount 单位是元
                .setSubject(getString(R.string.my_account_charge))
                .setOrderNo(orderNo)
                .setAppName(getString(com.wang.avi.R.string.app_name))
                .setListener(new AliPayListener() {
                    @Override
                    public void onSuccess(String s) {
                        // Success, pending and failure all lead to checkPaymentStatus, which
                        // decides the result after polling; only cancel reports without a server
                        // check.
                        checkPaymentStatus(TYPE_PAYMENT_ALI);
                    }

                    @Override
                    public void onPending(String s) {
                        checkPaymentStatus(TYPE_PAYMENT_ALI);
                    }

                    @Override
                    public void onCancel(String s) {
                        showToast(R.string.intl_pay_cancel);
                        mView.payCancel(TYPE_PAYMENT_ALI);
                    }

                    @Override
                    public void onFailure(String s) {
                        checkPaymentStatus(TYPE_PAYMENT_ALI);
                    }
                })
                .build();
        PayManager.getInstance().payLegacy(payBase);
    }

    @Override
    public void showToast(@StringRes int strId) {
        // Empty resource text is not shown, and the toast uses the application context rather than
        // the view's.
        String text = getString(strId);
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(PaxApplication.APP.getApplicationContext(), text, Toast.LENGTH_SHORT)
                    .show();
        }
    }
}
