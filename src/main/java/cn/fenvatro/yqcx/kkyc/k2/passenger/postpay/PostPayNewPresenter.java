/*
 * Runs the post-trip payment screen. fetchPostPayData loads the bill, either from a JSON string
 * passed in or from the post-pay endpoint, stores the order number and balance, and hands the view
 * the bill plus one button per offered pay method. executeWXpay or executeAlipay then asks the
 * server for prepay data and launches the matching payment SDK. A success or pending result from
 * the SDK triggers recheckPayStatus, which asks the server again; only a confirmed result shows
 * success and opens the rating screen. Every failure or cancel ends in showErrorDialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.postpay;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.DriverRateNewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.WXPayBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.data.ButtonListBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.data.PostPayAlipayBean2;
import cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.data.PostPayBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.data.PostPayRecheckBean;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;
import cn.xuhao.android.lib.utils.ConfigUtils;

import com.google.gson.Gson;
import com.valmetor.pay.PayManager;
import com.valmetor.pay.PayConfig;
import com.valmetor.pay.alipay.AliPayListener;
import com.valmetor.pay.alipay.AliPayRequest;
import com.valmetor.pay.data.TokenHolder;
import com.valmetor.pay.weixin.WXPayListener;
import com.valmetor.pay.weixin.WXPayRequest;
import com.xuhao.android.locationmap.location.sdk.OkLocation;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PostPayNewPresenter extends AbsPresenter<PostPayContract.PostPayView> {

    /**
     * These are the server payType values that initButtonList matches, and the same strings are
     * copied into ButtonListBean.type for each button.
     */
    private final String WX_PAY = "WXPay";
    private final String ALI_PAY = "ZFBPay";
    /**
     * Set only when a bill lookup succeeds. Both pay paths and the status recheck send it, so
     * fetchPostPayData must succeed before executeAlipay or executeWXpay is called, or the order
     * number sent is null.
     */
    private String mOrderNo;
    /**
     * Holds the balance from the last successful lookup. Only the WeChat prepay request sends it,
     * as payAmount.
     */
    private String mPayAmount;

    public PostPayNewPresenter(@NonNull PostPayContract.PostPayView postPayView) {
        super(postPayView);
    }


    /**
     * 后付费接口访问
     *
     * @param orderNo
     * @param bean
     */
    public void fetchPostPayData(final String orderNo, String bean) {
        // A non-empty pre-fetched JSON string is tried first, and the network is skipped only if
        // it parses to a bean with returnCode 0. An empty string, a null parse result or a nonzero
        // code all fall through to the request below.
        if (!TextUtils.isEmpty(bean)) {
            PostPayBean gson = new Gson().fromJson(bean, PostPayBean.class);
            if (gson != null && gson.returnCode == 0) {
                mOrderNo = orderNo;
                mPayAmount = gson.balance;
                mView.showPostPayData(gson);
                mView.showButton(initButtonList(gson.payInfo));
                return;
            }
        }
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("orderNo", orderNo);
        PaxOk.post(ApiUrls.postpayUrl())
                .params(params)
                .execute(new JsonBeanCallback<PostPayBean>(getContext()) {
                    @Override
                    public void onAfter(PostPayBean postPayBean, Exception e) {
                        super.onAfter(postPayBean, e);
                        mView.dismissDialog();
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        mView.showDialog();
                    }

                    @Override
                    public void onSuccess(PostPayBean postPayBean, Call call, Response response) {
                        // With a nonzero returnCode, the stored order number and amount keep their
                        // old values and the view gets no bill or buttons.
                        if (postPayBean != null && postPayBean.returnCode == 0) {
                            mOrderNo = orderNo;
                            mPayAmount = postPayBean.balance;
                            mView.showPostPayData(postPayBean);
                            mView.showButton(initButtonList(postPayBean.payInfo));
                        }
                    }
                });
    }


    /**
     * 填充按钮信息
     *
     * @param payInfo
     */
    public List<ButtonListBean> initButtonList(List<PostPayBean.PayInfoBean> payInfo) {
        // Builds one button per payInfo entry in server order. For example, entries [ZFBPay,
        // WXPay] give an Alipay button followed by a WeChat button. An entry with any other
        // payType still adds a ButtonListBean, but its type, name and icon stay unset.
        ArrayList<ButtonListBean> buttonListData = new ArrayList<>();
        int size = payInfo.size();
        for (int i = 0; i < size; i++) {
            ButtonListBean buttonListBean = new ButtonListBean();
            String payType = payInfo.get(i).payType;
            switch (payType) {
                case WX_PAY:
                    buttonListBean.type = WX_PAY;
                    buttonListBean.payName = getString(R.string.postpay_pay_button_wxpay);
                    buttonListBean.payIcon = R.drawable.icon_post_pay_wx;
                    break;
                case ALI_PAY:
                    buttonListBean.type = ALI_PAY;
                    buttonListBean.payName = getString(R.string.postpay_pay_button_alipay);
                    buttonListBean.payIcon = R.drawable.icon_post_pay_alipay;
                    break;
            }
            buttonListData.add(buttonListBean);
        }
        return buttonListData;
    }

    public void executeAlipay() {
        String longtitude = "";
        String latitude = "";
        if (OkLocation.getCurrentLocation() != null) {
            longtitude = OkLocation.getCurrentLocation().getLongitude() + "";
            latitude = OkLocation.getCurrentLocation().getLatitude() + "";
        }
        HttpParams params = new HttpParams();
        params.put("orderNo", mOrderNo);
        params.put("channel", "3");
        // Fetches the Alipay prepay data by GET, sending only the stored order number and a fixed
        // channel value. Unlike the other requests here, it sends no token.
        PaxOk.get(ApiUrls.kkPayPrepayUrl())
                .params(params)
                .execute(new JsonBeanCallback<PostPayAlipayBean2>(getContext()) {
                    @Override
                    public void onSuccess(PostPayAlipayBean2 alipayBean, Call call, Response response) {
                        if (alipayBean != null && alipayBean.code == 0) {
                            // alipayBean.data is itself a JSON string, and its inner data field
                            // holds the order info handed to the SDK. optString gives an empty
                            // string if that field is absent.
                            String data = alipayBean.data;
                            try {
                                JSONObject jsonObject = new JSONObject(data);
                                launchAlipaySdk(mOrderNo, jsonObject.optString("data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Any nonzero code or null bean shows the generic failure message.
                            mView.showErrorDialog(getString(R.string.postpay_pay_fail));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mView.showErrorDialog(getString(R.string.postpay_pay_fail));
                    }
                });
    }

    /**
     * 拉起支付宝 sdk
     *
     * @param orderNo
     */
    private void launchAlipaySdk(String orderNo, String orderInfo) {
        AliPayRequest aliPayRequest = new AliPayRequest.AliPayRequestBuilder()
                .setActivity((Activity) getContext())
                .setOrderInfo(orderInfo)
                .setListener(new AliPayListener() {
                    @Override
                    public void onSuccess(String s) {
                        // 支付宝支付成功，说明用户使用支付宝支付成功，不代表已经与后台服务器同步，需要检验是否支付成功
                        recheckPayStatus();
                    }

                    @Override
                    public void onFailure(String s) {
                        // A failure reported by the SDK is shown directly, without asking the
                        // server.
                        mView.showErrorDialog(getString(R.string.postpay_pay_fail));
                    }

                    @Override
                    public void onCancel(String s) {
                        mView.showErrorDialog(getString(R.string.postpay_pay_cancel));
                    }

                    // A pending result is handled like success, so the server is asked for the
                    // real status.
                    @Override
                    public void onPending(String s) {
                        recheckPayStatus();
                    }
                })
                .build();
        PayManager.getInstance().payAli(aliPayRequest);
    }

    /**
     * 执行微信支付
     */
    public void executeWXpay() {
        // Coordinates come from the current location; with no fix, both are sent as empty strings.
        String longtitude = "";
        String latitude = "";
        if (OkLocation.getCurrentLocation() != null) {
            longtitude = OkLocation.getCurrentLocation().getLongitude() + "";
            latitude = OkLocation.getCurrentLocation().getLatitude() + "";
        }
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("orderNo", mOrderNo);
        // payAmount is the balance stored by fetchPostPayData, so it is null if no lookup has
        // succeeded.
        params.put("payAmount", mPayAmount);
        params.put("longitude", longtitude);
        params.put("latitude", latitude);
        PaxOk.post(ApiUrls.wechatDelayPaymentUrl())
                .params(params)
                .execute(new JsonBeanCallback<WXPayBean>(getContext()) {
                    @Override
                    public void onSuccess(WXPayBean wxPayBean, Call call, Response response) {
                        // Only returnCode 0 goes on to the SDK; anything else shows the generic
                        // failure.
                        if (wxPayBean != null && wxPayBean.returnCode == 0) {
                            launchWxPay(wxPayBean);
                        } else {
                            mView.showErrorDialog(getString(R.string.postpay_pay_fail));
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        mView.showErrorDialog(getString(R.string.postpay_pay_fail));
                    }
                });
    }

    /**
     * 拉起微信支付 sdk
     *
     * @param wxPayBean
     */
    private void launchWxPay(WXPayBean wxPayBean) {
        // The WeChat app id is read from config under WX_ID and registered in PayConfig on every
        // launch, before the request is built.
        String token = ConfigUtils.getString(getContext(), "WX_ID");
        TokenHolder build = TokenHolder.create().setToken(token);
        PayConfig.getInstance().setWxConfig(build);
        WXPayRequest wxPayRequest = new WXPayRequest.WXPayRequestBuilder()
                .setActivity((Activity) getContext())
                .setAppId(wxPayBean.appid)
                .setPartnerId(wxPayBean.partnerid)
                .setPrepayId(wxPayBean.prepayid)
                .setNonceStr(wxPayBean.noncestr)
                .setTimeStamp(wxPayBean.timestamp)
                .setPackageValue(wxPayBean.packageX)
                .setSign(wxPayBean.sign)
                .setListener(new WXPayListener() {
                    @Override
                    public void onSuccess() {
                        // 微信支付成功，说明用户使用微信支付成功，不代表已经与后台服务器同步，需要检验是否支付成功
                        recheckPayStatus();
                    }

                    @Override
                    public void onError(String s) {
                        // Only this exact SDK error text gets the version-specific message; every
                        // other error text gets the generic failure.
                        if ("weixin version not support".equals(s)) {
                            mView.showErrorDialog(getString(R.string.postpay_weixin_version_not_support));
                        } else {
                            mView.showErrorDialog(getString(R.string.postpay_pay_fail));
                        }
                    }

                    @Override
                    public void onCancel() {
                        // Cancelling shows the cancel message rather than the failure message,
                        // matching the Alipay path.
                        mView.showErrorDialog(getString(R.string.postpay_pay_cancel));
                    }
                }).build();
        PayManager.getInstance().payWeixin(wxPayRequest);
    }

    /**
     * 检查支付状态
     */
    private void recheckPayStatus() {
        // Re-queries the same post-pay endpoint that fetchPostPayData uses, but parses the reply
        // as PostPayRecheckBean. A returnCode of 0 is taken as the server confirming the payment.
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("orderNo", mOrderNo);
        PaxOk.post(ApiUrls.postpayUrl())
                .params(params)
                .execute(new JsonBeanCallback<PostPayRecheckBean>(getContext()) {

                    @Override
                    public void onSuccess(PostPayRecheckBean bean, Call call, Response response) {
                        if (bean != null && bean.returnCode == 0) {
                            mView.showSuccess();
                            // After success is shown, the rating screen opens for the same stored
                            // order number.
                            DriverRateNewActivity.start(getContext(), mOrderNo, 1, true);
                        } else {
                            mView.showErrorDialog(getString(R.string.postpay_pay_fail));
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A network failure here shows the generic failure even though the SDK
                        // already reported the payment as made or pending.
                        mView.showErrorDialog(getString(R.string.postpay_pay_fail));
                    }
                });

    }
}
