/*
 * Places a ride-share (carpool) order in one form post to the private-car order endpoint, marked
 * with carpoolMark 1 and fixed serviceTypeId 1. The price on the bean falls back to the estimated
 * amount and is written back before it is sent. On success the carpool reply is copied into a
 * plain OrderResult, with fields from both the reply and the bean, and passed to the view. The pay
 * amount is also stored under the order number.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderCarpoolBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResultCarpool;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.utils.PreferenceManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 顺风车
 */
public class CarpoolSubmit extends OrderParams {
    /**
     * The bean must be an OrderCarpoolBean, or the cast throws before any request.
     */
    @Override
    public void submit(OrderBaseBean orderParams) {
        OrderCarpoolBean bean = (OrderCarpoolBean) orderParams;
        submitCarpool(bean);
    }

    public CarpoolSubmit(Context context, OrderSubmitContract.OrderSubmitView view) {
        super(context, view);
    }

    public void submitCarpool(final OrderCarpoolBean bean) {
        // Fare, seat and coupon values must already be set on the bean; this call starts the
        // request with nothing else in between.
        requestCarpoolOrder(bean);
    }

    /**
     * 顺风车下单
     *
     * @param bean
     */
    protected void requestCarpoolOrder(final OrderCarpoolBean bean) {
        // An empty price is replaced by the estimated amount and written back to the bean, so
        // estimatedAmount below and later readers see the same value.
        bean.setPrice(TextUtils.isEmpty(bean.getPrice()) ? getEstimatedAmount(bean) : bean.getPrice());
        // A null or empty coupon amount is sent as an empty string.
        String couponAmt = TextUtils.isEmpty(getCouponAmount(bean)) ? "" : getCouponAmount(bean);
        HttpParams params = new HttpParams();
        // Enterprise pay (flag -1) sends type 2; every other flag, including unknown ones, sends
        // type 1.
        if (-1 == bean.getPayFlag()) {
            params.put("type", 2);
        } else {
            params.put("type", 1);
        }

        // Points are sent as "longitude,latitude" strings, for example "121.47,31.23".
        String beginLocation = bean.getBeginLocation().location.mLongitude + "," + bean
                .getBeginLocation().location.mLatitude;
        params.put("bookingStartPoint", beginLocation);
        params.put("bookingStartAddr", getBeginAddress(bean));
        params.put("bookingStartShortAddr", getBeginName(bean));
        params.put("bookingEndPoint", bean.getEndLocation().location.mLongitude + "," + bean
                .getEndLocation().location.mLatitude);
        params.put("bookingEndAddr", getEndAddress(bean));
        params.put("bookingEndShortAddr", getEndName(bean));

        if (bean.getMyLocation() != null) {
            String loc = bean.getMyLocation().getLongitude() + "," + bean.getMyLocation()
                    .getLatitude();
            loc = !TextUtils.isEmpty(loc) ? loc : beginLocation;
            params.put("bookingCurrentPoint", loc);
            String addr = bean.getMyLocation().getCityName();
            // An empty city name from the device location falls back to the city currently held by
            // CityManager.
            addr = TextUtils.isEmpty(addr) ? CityManager.getInstance().getCityName() : addr;
            params.put("bookingCurrentAddr", addr);
        } else {
            // Without a device location, the start point and CityManager's city stand in for the
            // current position.
            params.put("bookingCurrentPoint", beginLocation);
            params.put("bookingCurrentAddr", CityManager.getInstance().getCityName());
        }

        params.put("cityId", bean.getCityId());
        params.put("serviceTypeId", 1);
        params.put("groupIds", bean.getCarType().groupId);
        params.put("payFlag", getPayFlag());
        // buyoutFlag and carpoolMark are fixed at 1 for every carpool order.
        params.put("buyoutFlag", 1);
        params.put("estimatedAmount", bean.getPrice());
        params.put("carpoolMark", 1);// 区分顺风车和拼车
        params.put("seats", bean.getCarpoolPassenger());// 下单人数
        params.put("couponsEstimatedAmount", couponAmt);
        params.put("ruleId", bean.getCarType().ruleId);
        params.put("couponId", bean.getCarType().couponsId);
        PaxOk.<OrderResultCarpool>post(ApiUrls.zhuancheOrderPlaceOrderUrl())
                .params(params)
                .execute(new JsonBeanCallback<OrderResultCarpool>(mContext) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The base callback's onBefore runs first, then the loading dialog is
                        // shown.
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(OrderResultCarpool result, Call call, Response response) {
                        onCarpoolSuccess(result, call, response);
                    }

                    @Override
                    public void onAfter(OrderResultCarpool carpoolResult, Exception e) {
                        onCarpoolFinish(carpoolResult, e);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        view.showCommitError(ErrorMessages.getErrorMessage(1));
                    }

                    public void onCarpoolFinish(OrderResultCarpool carpoolResult, Exception e) {
                        // The base onAfter runs before the dialog is closed.
                        super.onAfter(carpoolResult, e);
                        view.closeLoadingDialog();
                    }

                    public void onCarpoolSuccess(OrderResultCarpool carpoolResult, Call call, Response
                            response) {
                        // A null body reports the order-failed string and no OrderResult is built.
                        if (carpoolResult == null) {
                            view.showCommitError(view.getContext().getString(R.string
                                    .home_submit_order_fail));
                        } else {
                            // The reply's data must be non-null here; its order number is the key
                            // and getPayAmount the stored value.
                            PreferenceManager.getInstance().putString(carpoolResult.data.orderNo,
                                    getPayAmount(bean));
                            OrderResult orderResult = new OrderResult();
                            orderResult.beginLocation = bean.getBeginLocation().location;
                            // bussnissPay is true only for payFlag -1, and otherDrivers is true
                            // only when getDriverCountFlag returns "2".
                            orderResult.bussnissPay = bean.getPayFlag() == -1;
                            orderResult.groupIds = bean.getCarType().groupId;
                            orderResult.otherDrivers = TextUtils.equals("2", getDriverCountFlag
                                    (bean));
                            orderResult.returnCode = carpoolResult.code;
                            orderResult.msg = carpoolResult.msg;
                            // The numeric order id is turned into a string because OrderResult
                            // holds the id as text.
                            orderResult.orderId = String.valueOf(carpoolResult.data.orderId);
                            orderResult.orderNo = carpoolResult.data.orderNo;
                            orderResult.beginLocation = bean.getBeginLocation().location;
                            orderResult.serviceType = bean.getServiceType();
                            orderResult.orderServiceType = 1; // 顺风车
                            orderResult.maxReleaseTime = carpoolResult.data.maxReleaseTime;
                            view.showCommitSuccess(orderResult);
                        }
                    }
                });
    }
}
