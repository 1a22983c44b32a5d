/*
 * Posts a travel-around order to the dispatcher endpoint and turns the SubmitOrderResult it gets
 * back into the OrderResult the submit view expects. submit casts the base bean, and postSubmit
 * fills the form from login state, the bean and the inherited OrderParams helpers. Coordinates are
 * sent as "longitude,latitude" strings built by formatLngLat. The callback wraps the request in a
 * loading dialog, and handleSubmitResult splits the response into three cases: a failure, a
 * business error carrying only code and message, and a full success carrying the order data.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.TravelAroundOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.SubmitOrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.utils.PreferenceManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import okhttp3.Call;
import okhttp3.Response;

public class TravelAroundOrderSubmitter extends OrderParams {
    public TravelAroundOrderSubmitter(Context context, OrderSubmitContract.OrderSubmitView mview) {
        super(context, mview);
    }

    @Override
    public void submit(OrderBaseBean orderBaseBean) {
        // The cast throws ClassCastException if any other OrderBaseBean subtype is routed to this
        // submitter.
        submitTravelAroundOrder((TravelAroundOrderBean) orderBaseBean);
    }

    public void submitTravelAroundOrder(final TravelAroundOrderBean bean) {
        postSubmit(bean);
    }

    private void postSubmit(final TravelAroundOrderBean bean) {
        HttpParams params = new HttpParams();
        boolean isDoorman = LoginManager.isDoorman();
        // The doorman login state is sent as 1 or 0 rather than as a boolean.
        params.put("isDoorman", isDoorman?1:0);

        // 企业支付传 type 2，否则传 1
        if(-1 == bean.getPayFlag()){
            params.put("type", 2);
        }else{
            params.put("type", 1);
        }

        params.put("lineId",bean.getLineId());
        params.put("isOrderOthers",getOrderOthersFlag(bean));

        params.put("lineName", bean.getLineName());
        params.put("bookingDrivers", getDriverIds(bean));
        params.put("bookingStartPoint", formatLngLat(bean.getBeginLocation().location));
        params.put("bookingStartAddr", getBeginAddress(bean));
        params.put("bookingStartShortAddr", getBeginName(bean));
        params.put("bookingEndPoint", formatLngLat(bean.getEndLocation().location));
        params.put("bookingEndAddr", getEndAddress(bean));
        params.put("bookingEndShortAddr", getEndName(bean));
        // The current location is used without a null check here, so getMyLocation must be set
        // before submitting this order type.
        params.put("bookingCurrentPoint", formatLngLat(bean.getMyLocation().getLngLat()));
        params.put("bookingCurrentAddr", bean.getMyLocation().getAddress());
        params.put("cityId", bean.getCityId());
        params.put("serviceTypeId", bean.getServiceType());
        params.put("payFlag", getPayFlag());
        params.put("buyoutFlag", bean.getBuyoutFlag());
        params.put("estimatedAmount", getEstimatedAmount(bean));
        // A null or empty coupon amount is normalized to "", so the key always carries a string.
        params.put("couponsEstimatedAmount", TextUtils.isEmpty(getCouponAmount(bean)) ? "" : getCouponAmount(bean));
        params.put("bookingGroupIds", bean.getCarType().groupId);
        params.put("ruleId", bean.getCarType().ruleId);
        params.put("couponId", bean.getCarType().couponsId);
        // Unlike the other fields, the booking date is sent as the raw getTime() of the order date
        // and not through an OrderParams helper.
        params.put("bookingDate", bean.getOrderDate().getTime());
        params.put("riderName", getRiderName(bean));
        params.put("riderPhone", getRiderPhone(bean));
        PaxOk.post(ApiUrls.dispatcherOrderUrl()).params(params).execute(new JsonBeanCallback<SubmitOrderResult>(mContext){

            @Override
            public void onAfter(SubmitOrderResult o, Exception e) {
                handleSubmitFinished(o,e);
            }

            @Override
            public void onSuccess(SubmitOrderResult o, Call call, Response response) {
                handleSubmitResult(o,call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                // The base callback's onBefore runs first, and the loading dialog is shown after
                // it.
                super.onBefore(request);
                view.showLoadingDialog();
            }
            public void handleSubmitFinished(SubmitOrderResult orderResult, Exception e){
                // The base onAfter handling runs before the dialog is closed.
                super.onAfter(orderResult, e);
                view.closeLoadingDialog();
            }

            public void handleSubmitResult(SubmitOrderResult submitOrderResult, Call call, Response response) {
                if (submitOrderResult == null || submitOrderResult.data == null && submitOrderResult.code == 0) {
                    // A null parsed body, or a success code without data, counts as a failed
                    // submit even though the HTTP call succeeded.
                    view.showCommitError(view.getContext().getString(R.string.home_submit_order_fail));
                } else if (submitOrderResult.data == null) {
                    // A business error comes without data; its code and message go to the view,
                    // which hands a non-zero code to OrderSubmitSolution.
                    OrderResult orderResult = new OrderResult();
                    orderResult.returnCode = submitOrderResult.code;
                    orderResult.msg = submitOrderResult.msg;
                    // The service type is the only bean field copied on the error path, alongside
                    // the server's code and message.
                    orderResult.serviceType = bean.getServiceType();
                    view.showCommitSuccess(orderResult);
                } else {
                    // Caches the pay amount keyed by order number, so orderNo must be present
                    // whenever data is non-null.
                    PreferenceManager.getInstance().putString(submitOrderResult.data.orderNo, getPayAmount(bean));

                    OrderResult orderResult = new OrderResult();
                    orderResult.beginLocation = bean.getBeginLocation().location;
                    orderResult.bussnissPay = bean.getPayFlag() == -1;
                    orderResult.groupIds = bean.getCarType().groupId;
                    // Other drivers count as booked only when the driver-count flag equals "2";
                    // any other value, including null, gives false.
                    orderResult.otherDrivers = TextUtils.equals("2", getDriverCountFlag(bean));
                    orderResult.returnCode = submitOrderResult.code;
                    orderResult.msg = submitOrderResult.msg;
                    // The numeric order id is turned into a string because OrderResult stores
                    // orderId as text.
                    orderResult.orderId = String.valueOf(submitOrderResult.data.orderId);
                    orderResult.orderNo = submitOrderResult.data.orderNo;
                    orderResult.beginLocation = bean.getBeginLocation().location;
                    orderResult.serviceType = bean.getServiceType();
                    // The order service type is fixed to 1 for every successful travel-around
                    // submit.
                    orderResult.orderServiceType = 1;
                    orderResult.maxReleaseTime = submitOrderResult.data.maxReleaseTime;
                    // Dispatch counts as successful only when dispatcherCode is exactly 0, even
                    // though the order itself was created.
                    orderResult.isDispatchSucess = (submitOrderResult.data.dispatcherCode == 0);
                    view.showCommitSuccess(orderResult);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                view.showCommitError(ErrorMessages.getErrorMessage(1));
            }
        });
    }

    private String formatLngLat(OkLocationInfo.LngLat lngLat){
        // Longitude comes first; for example, longitude 116.4 and latitude 39.9 give "116.4,39.9".
        return lngLat.mLongitude+","+lngLat.mLatitude;
    }
}
