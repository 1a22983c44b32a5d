/*
 * Places an order from an OrderRpDriverBean and reports the outcome to the submit view. submit
 * casts the bean and passes it through submitRpDriver to requestRpDriverOrder. That method builds
 * the parameters from OrderParams helpers, the channel read by WalleChannelReader, and the bean's
 * bonus and dynamic-fee fields. It then posts them to edaiOrderCommitUrl. On a non-null response
 * it copies the code, message and optional data block into a new OrderResult for
 * showCommitSuccess, and unlike the other submitters it writes nothing to preferences.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderRpDriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract.OrderSubmitView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.RpDriverOrderSuccessRespone;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import com.meituan.android.walle.WalleChannelReader;

import okhttp3.Call;
import okhttp3.Response;

public class RpDriverOrderSubmitter extends OrderParams {


    public RpDriverOrderSubmitter(Context context, OrderSubmitView view) {
        super(context, view);
    }

    @Override
    public void submit(OrderBaseBean data) {
        // The cast throws ClassCastException for any bean that is not an OrderRpDriverBean.
        submitRpDriver((OrderRpDriverBean) data);
    }

    /**
     * 提交代驾订单
     */
    public void submitRpDriver(final OrderRpDriverBean data) {
        requestRpDriverOrder(data);
    }

    /**
     * 提交代驾订单请求
     */
    private void requestRpDriverOrder(final OrderRpDriverBean data) {
        String url = ApiUrls.edaiOrderCommitUrl();
        //网络请求参数封装
        HttpParams params;
        params = new HttpParams();
        // The user's phone comes from LoginManager while the token comes from PaxApplication
        // preferences, two different sources.
        params.put("phone", LoginManager.getPhone());
        params.put("contactPhone", getRiderPhone(data));
        params.put("channel", WalleChannelReader.getChannel(mContext));//推广渠道
        // The count is fixed at 1 for every request.
        params.put("number", 1);
        params.put("address", getBeginName(data));
        // Both the begin and end locations are read without null checks, so the bean must carry
        // both.
        params.put("longitude", data.getBeginLocation().location.mLongitude);
        params.put("latitude", data.getBeginLocation().location.mLatitude);
        params.put("destinationAddress", getEndName(data));
        params.put("destinationLng", data.getEndLocation().location.mLongitude);
        params.put("destinationLat", data.getEndLocation().location.mLatitude);
        params.put("gpsType", "baidu");
        params.put("cityId", data.getCityId());
        params.put("token", PaxApplication.preferences.getToken());

        params.put("bonus_sn", data.getBounSn());
        // cash_only is added only when the contact type is not "0", and it carries the bean's pay
        // flag unchanged.
        boolean isMySelf = TextUtils.equals(getContactType(data), "0");
        if (!isMySelf)
            params.put("cash_only", data.getPayFlag());
        // bonus_sn is always sent, but isUseBonus is 1 only when it is non-empty, for example ""
        // gives 0.
        params.put("isUseBonus", TextUtils.isEmpty(data.getBounSn()) ? 0 : 1);

        //用户当前位置信息
        if (data.getMyLocation() != null) {
            params.put("customerLng", data.getMyLocation().getLongitude());
            params.put("customerLat", data.getMyLocation().getLatitude());
            params.put("cityName", data.getMyLocation().getCityName());
        } else {
            // With no current location the three customer keys are still sent as empty strings, so
            // the key set never changes.
            params.put("customerLng", "");
            params.put("customerLat", "");
            params.put("cityName", "");
        }

        // The dynamic-fee values are passed through from the bean as they are, without any check
        // here.
        params.put("dynamicFee", data.getDynamicFee());
        params.put("dynamicRate", data.getDynamicRate());
        params.put("feeMax", data.getFeeMax());

        //网络请求
        PaxOk.post(url).params(params).execute(new JsonBeanCallback<RpDriverOrderSuccessRespone>(mContext) {
            @Override
            public void onBefore(BaseRequest request) {
                view.showLoadingDialog();
            }

            @Override
            public void onSuccess(RpDriverOrderSuccessRespone response, Call call, Response httpResponse) {
                // A null parsed body is reported with the generic submit-failure string.
                if (response == null) {
                    view.showCommitError(view.getContext().getString(R.string.home_submit_order_fail));
                } else {
                    OrderResult result = new OrderResult();
                    result.returnCode = response.code;
                    result.msg = response.message;
                    // Without a data block, bookingId, orderId, maxReleaseTime and bookingType
                    // keep their OrderResult defaults. When the block is present, the server's
                    // timeout is stored as maxReleaseTime.
                    if (response.data != null) {
                        result.bookingId = response.data.bookingId;
                        result.orderId = response.data.orderId;
                        result.maxReleaseTime = response.data.timeout;
                        result.bookingType = response.data.bookingType;
                    }
                    result.beginLocation = data.getBeginLocation().location;
                    result.serviceType = data.getServiceType();
                    result.serviceType = data.getServiceType();
                    view.showCommitSuccess(result);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Every request failure shows the message ErrorMessages returns for code 1,
                // whatever the exception was.
                view.showCommitError(ErrorMessages.getErrorMessage(1));
            }

            @Override
            public void onAfter(RpDriverOrderSuccessRespone rpDriverOrderSuccessRespone, Exception e) {
                // Closes the dialog opened in onBefore, which receives both the response and any
                // exception.
                view.closeLoadingDialog();
            }
        });
    }

}
