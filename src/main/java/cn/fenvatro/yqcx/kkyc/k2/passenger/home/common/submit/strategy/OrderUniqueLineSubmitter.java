/*
 * Builds and posts an exclusive-line order request from an OrderUniqueLineBean, then reports the
 * outcome to the submit view. submit casts the base bean and passes it through
 * submitOrderUniqueLine to postSubmit. postSubmit picks the endpoint by pay flag and fills the
 * form from the bean, the login token, the app version, the inherited OrderParams helpers and the
 * optional current location. The callback shows a loading dialog before the request and closes it
 * afterwards. A parsed result gets the pay amount cached under its order number and is filled with
 * fields from the bean before it reaches the view.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityNameNormalizer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderUniqueLineBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimatedInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.PreferenceManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 独有经典线路订单 提交
 */

public class OrderUniqueLineSubmitter extends OrderParams {
    public OrderUniqueLineSubmitter(Context context, OrderSubmitContract.OrderSubmitView mview) {
        super(context, mview);
    }

    @Override
    public void submit(OrderBaseBean orderBaseBean) {
        // The cast throws ClassCastException if any other OrderBaseBean subtype is routed to this
        // submitter.
        submitOrderUniqueLine((OrderUniqueLineBean) orderBaseBean);
    }

    public void submitOrderUniqueLine(final OrderUniqueLineBean bean) {
        postSubmit(bean);
    }

    private void postSubmit(final OrderUniqueLineBean bean) {

        // A pay flag of -1 selects the business order URL, and every other value selects the
        // normal one; the same -1 test later sets bussnissPay on the result.
        String payFlagKey = getPayFlagConfigKey(bean);
        /**
         * 独有线路单参数
         * bookingStartCityName 从哪个城市出发
         * bookingEndCityName 到达哪个城市
         * orderCityAreaCode 定位所在城市Code
         * orderCityName 定位所在城市名
         */
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("cityId", bean.getCityId());
        params.put("version", PaxApplication.preferences.getVersionName());
        params.put("clientType", "0");
        params.put("bookingDate", getBookingDate(bean));
        params.put("riderName", getRiderName(bean));
        params.put("bookingStartAddr", getBeginAddress(bean));
        params.put("bookingEndAddr", getEndAddress( bean));
        params.put("shortAddr", bean.getShortAddr());
        params.put("bookingStartShortAddr", getBeginName(bean));
        params.put("bookingEndShortAddr", getEndName( bean));
        // Null or empty city names both become "", so these keys always carry a string value.
        params.put("bookingStartCityName", startCityNameOrEmpty(bean));
        params.put("bookingEndCityName", endCityNameOrEmpty(bean));
        params.put("serviceTypeId", bean.getServiceType());
        params.put("payFlag", getPayFlag());
        params.put("groupIds", bean.getCarType().groupId);
        params.put("estimatedAmount", getEstimatedAmount(bean));
        params.put("riderPhone", getRiderPhone(bean));
        params.put("estimatedId", getEstimatedId(bean));
        // The begin and end locations are read without null checks, so both must be set before
        // submitting; only the current location is optional.
        params.put("common_bookingStartPointLa", bean.getBeginLocation().location.mLatitude);
        params.put("common_bookingStartPointLo", bean.getBeginLocation().location.mLongitude);
        params.put("common_bookingEndPointLa", bean.getEndLocation().location.mLatitude);
        params.put("common_bookingEndPointLo", bean.getEndLocation().location.mLongitude);
        // When the current location is missing, each current-location key is still sent, filled
        // with "", so the request keeps the same set of keys either way.
        if (bean.getMyLocation() != null) {
            params.put("bookingCurrentAddr", bean.getMyLocation().getAddress());
            params.put("common_bookingCurrentPointLo", bean.getMyLocation().getLongitude());
            params.put("common_bookingCurrentPointLa", bean.getMyLocation().getLatitude());
            params.put("orderCityName", bean.getMyLocation().getCityName());
            params.put("orderCityAreaCode", bean.getMyLocation().getCityCode());
            // The order city id is looked up from the normalized form of the located city name,
            // not taken from the location itself.
            params.put("orderCityId  ", CityQuery.getCityIdByName(CityNameNormalizer.normalize(bean.getMyLocation().getCityName())));
        } else {
            params.put("bookingCurrentAddr", "");
            params.put("common_bookingCurrentPointLo","");
            params.put("common_bookingCurrentPointLa","");
            params.put("orderCityName", "");
            params.put("orderCityAreaCode", "");
            params.put("orderCityId  ","");
        }
        params.put("fromApp","1");
        // The endpoint comes from getPayFlagConfigKey, and the anonymous callback keeps the bean
        // so that the result can be completed from it.
        PaxOk.post(payFlagKey).params(params).execute(new JsonBeanCallback<OrderResult>(mContext){
            @Override
            public void onAfter(OrderResult o, Exception e) {
                handleSubmitFinished(o,e);
            }

            @Override
            public void onSuccess(OrderResult o, Call call, Response response) {
                handleSubmitResult(o,call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                view.showLoadingDialog();
            }
            public void handleSubmitFinished(OrderResult orderResult, Exception e){
                view.closeLoadingDialog();
            }

            public void handleSubmitResult(OrderResult orderResult, Call call, Response response) {
                // A null result means the body could not be turned into an OrderResult, and it is
                // shown as a submit failure even though the call itself succeeded.
                if (orderResult == null) {
                    view.showCommitError(view.getContext().getString(R.string.home_submit_order_fail));
                } else {
                    // The pay amount is stored in preferences under the order number, so later
                    // code can look it up by orderNo alone.
                    PreferenceManager.getInstance().putString(orderResult.orderNo, getPayAmount(bean));
                    orderResult.beginLocation = bean.getBeginLocation().location;
                    orderResult.bussnissPay = bean.getPayFlag() == -1;
                    orderResult.groupIds = bean.getCarType().groupId;
                    // Orders on this line never book other drivers, so the flag is fixed to false
                    // rather than derived from the bean.
                    orderResult.otherDrivers = false;
                    orderResult.serviceType = bean.getServiceType();
                    orderResult.beginLocation = bean.getBeginLocation().location;
                    view.showCommitSuccess(orderResult);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Transport or parse errors all show the same fixed message from ErrorMessages
                // instead of the server's text.
                view.showCommitError(ErrorMessages.getErrorMessage(1));
            }
        });
    }

    /**
     * 独有线路 当前价
     */
    @Override
    protected String getEstimatedAmount(OrderBaseBean bean) {
        // Starts as "", which is returned when the estimate list is null or empty or no group
        // matches the selected car type.
        String estimatedAmount ="";
        List<List<EstimatedInfoResponse>> estimatedInfoResponse  = bean.getEstimateFee().estimated;
        if(estimatedInfoResponse!=null&&estimatedInfoResponse.size()>0){
            for(List<EstimatedInfoResponse> estimatedInfo : estimatedInfoResponse){
                // Only the first entry of each inner list is compared; if several lists match the
                // car type's groupId, the last one wins.
                if(estimatedInfo.get(0).groupId.equals(bean.getCarType().groupId)){
                    double estimatedAmounts = CoordinateParser.parseDouble(estimatedInfo.get(0).amount);
                    double couponAmounts = CoordinateParser.parseDouble(estimatedInfo.get(0).couponAmount);
                    // The coupon is subtracted and the result is truncated to a whole number; for
                    // example, amount 35.8 minus coupon 5 gives 30.8, which is formatted as "30".
                    double  amountTotal = estimatedAmounts-couponAmounts;
                    if(amountTotal>0) {
                        DecimalFormat estimatedAmountFormat = new DecimalFormat("0");
                        estimatedAmountFormat.setRoundingMode(RoundingMode.DOWN);
                        estimatedAmount = estimatedAmountFormat.format(amountTotal);
                    }else
                    {
                        // A coupon that covers the whole amount or more yields "0", never a
                        // negative price.
                        estimatedAmount ="0";
                    }
                }
            }
        }
        return estimatedAmount;
    }

    /**
     * 独有线路 从哪个城市出发
     */
    public String startCityNameOrEmpty(OrderUniqueLineBean bean){
        String  startCityName= bean.getStartCityName();
        if(TextUtils.isEmpty(startCityName)){
            startCityName = "";
        }
        return startCityName;
    }

    /**
     * 独有线路 到达哪个城市
     */

    public String endCityNameOrEmpty(OrderUniqueLineBean bean){
        String  endCityName= bean.getEndCityName();
        if(TextUtils.isEmpty(endCityName)){
            endCityName = "";
        }
        return endCityName;
    }

    /**
     * 根据支付方式 选择下单地址
     */
    public String getPayFlagConfigKey(OrderUniqueLineBean bean) {
        String payFlagKey=null;
        if (-1 == bean.getPayFlag()) {
            payFlagKey = ApiUrls.szhkBusinessOrderUrl();
        } else {
            payFlagKey = ApiUrls.szhkOrderUrl();
        }
        return payFlagKey;
    }
}
