/*
 * Submits a multi-day booking as one HTTP order request and reports the outcome to the submit
 * view. submit casts the generic bean to OrderSeveralBean and goes straight to postOrder, with no
 * driver pre-check. postOrder fills HttpParams from the order, login state and the inherited
 * OrderParams helpers, then posts to the multi-order URL. The callback opens a loading dialog
 * before the request and closes it afterwards. On success it saves the pay amount under the
 * returned order number and hands an OrderResult built from the response and the order to the
 * view.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityNameNormalizer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderSeveralBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract.OrderSubmitView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.data.SeveralDaysOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.utils.PreferenceManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class SeveralDaysSubmitter extends OrderParams {

    @Override
    public void submit(OrderBaseBean orderBean) {
        // Only OrderSeveralBean instances may be passed; any other OrderBaseBean subtype fails
        // this cast with a ClassCastException.
        submitSeveralDays((OrderSeveralBean) orderBean);
    }

    public SeveralDaysSubmitter(Context context, OrderSubmitView view) {
        super(context, view);
    }

    public void submitSeveralDays(final OrderSeveralBean order){
        postOrder(order);
    }

    /**
     * 提交订单
     */
    protected void postOrder(final OrderSeveralBean order) {
        // A new parameter set is built on every call, so nothing from an earlier submission
        // carries over.
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("type", getPayFlagCode(order));
        // Every selected day goes into one comma-joined bookingDate value, while bookingTime
        // carries a single time of day shared by all those days.
        params.put("bookingDate", formatDates(order));
        params.put("bookingTime", formatTime(order));
        params.put("bookingDateStr", order.getBookingDateStr());

        params.put("riderName", getRiderName(order));
        params.put("bookingStartAddr", getBeginAddress(order));
        params.put("shortAddr", order.getShortAddr());
        params.put("bookingEndAddr", getEndAddress(order));
        params.put("bookingStartShortAddr", getBeginName(order));
        params.put("bookingEndShortAddr", getEndName(order));
        // The begin and end locations, and their nested location objects, must be set, because
        // they are read here with no null checks.
        params.put("bookingStartCityName", order.getBeginLocation().city);
        params.put("bookingEndCityName", order.getEndLocation().city);
        params.put("riderPhone", getRiderPhone(order));
        params.put("common_bookingStartPointLa", order.getBeginLocation().location.mLatitude);
        params.put("common_bookingStartPointLo", order.getBeginLocation().location.mLongitude);
        params.put("common_bookingEndPointLa", order.getEndLocation().location.mLatitude);
        params.put("common_bookingEndPointLo", order.getEndLocation().location.mLongitude);
        // Without a current location, the same keys are still sent as empty strings, so the
        // request always has the same set of fields.
        if (order.getMyLocation() != null) {
            params.put("bookingCurrentAddr", order.getMyLocation().getAddress());
            params.put("common_bookingCurrentPointLo", order.getMyLocation().getLongitude());
            params.put("common_bookingCurrentPointLa", order.getMyLocation().getLatitude());
            params.put("orderCityName", order.getMyLocation().getCityName());
            params.put("orderCityAreaCode", order.getMyLocation().getCityCode());
            // The city id is looked up from the normalized form of the current city name, not
            // taken from the order.
            params.put("orderCityId  ", CityQuery.getCityIdByName(CityNameNormalizer.normalize(order.getMyLocation().getCityName())));
        } else {
            params.put("bookingCurrentAddr", "");
            params.put("common_bookingCurrentPointLo", "");
            params.put("common_bookingCurrentPointLa", "");
            params.put("orderCityName", "");
            params.put("orderCityAreaCode", "");
            params.put("orderCityId  ", "");
        }
        params.put("bookingDrivers", getDriverIds(order));
        params.put("cityId", order.getCityId());
        params.put("serviceTypeId", order.getServiceType());
        params.put("payFlag", getPayFlag());
        // The order's car type must be non-null, since its groupId is read directly.
        params.put("bookingGroupids", order.getCarType().groupId);
        //授权额度
        params.put("orderDeposit", order.getOrderDeposit());
        //指定司机费用
        params.put("designatedDriverFee", getDesignatedDriverFee(order));
        //预估费用
        params.put("estimatedAmount", getEstimatedAmount(order));
        // A fixed "0" is sent as the single booking driver; the chosen drivers travel in
        // bookingDrivers instead.
        params.put("bookingDriverId", "0");
        params.put("isOtherDrivers", getDriverCountFlag(order));
        params.put("estimatedId", getEstimatedId(order));
        params.put("bookingPhone", LoginManager.getPhone());
        params.put("fromApp", "1");

        PaxOk.post(ApiUrls.multiPlaceAnOrderUrl()).params(params).execute(new JsonBeanCallback<SeveralDaysOrderResponse>(mContext) {
            @Override
            public void onBefore(BaseRequest request) {
                view.showLoadingDialog();
            }

            @Override
            public void onSuccess(SeveralDaysOrderResponse result, Call call, Response response) {
                handleResponse(result, call, response);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                view.showCommitError(ErrorMessages.getErrorMessage(1));
            }

            @Override
            public void onAfter(SeveralDaysOrderResponse result, Exception e) {
                finishLoading(result, e);
            }

            public void handleResponse(SeveralDaysOrderResponse serverResult, Call call, Response response) {
                // A null body counts as a failed submission and shows the generic order-failure
                // text; nothing is stored.
                if (serverResult == null) {
                    view.showCommitError(view.getContext().getString(R.string.home_submit_order_fail));
                    return;
                }
                String orderNo = serverResult.multiOrderNo;
                //本地记录
                PreferenceManager.getInstance().putString(orderNo, getPayAmount(order));
                OrderResult result = new OrderResult();
                result.beginLocation = order.getBeginLocation().location;
                // A pay flag of -1 sets bussnissPay, and otherDrivers is true only when the
                // driver-count flag equals "2".
                result.bussnissPay = order.getPayFlag() == -1;
                result.groupIds = order.getCarType().groupId;
                result.otherDrivers = TextUtils.equals("2", getDriverCountFlag(order));
                result.returnCode = serverResult.returnCode;
                result.authorizeQuota = serverResult.authorizeQuota;
                result.cancelCount = serverResult.cancelCount;
                result.msg = serverResult.msg;
                result.orderId = serverResult.multiOrderId;
                result.orderNo = serverResult.multiOrderNo;
                result.restrictedHours = serverResult.restrictedHours;
                result.beginLocation = order.getBeginLocation().location;
                result.serviceType = order.getServiceType();
                view.showCommitSuccess(result);
            }

            /**
             * 请求结束时关闭对话框
             */
            public void finishLoading(SeveralDaysOrderResponse t, Exception e) {
                view.closeLoadingDialog();
            }
        });
    }

    /**
     * Only the 24-hour time of the order date is sent; the calendar days come from the separate
     * multi-date list.
     */
    protected String formatTime(OrderSeveralBean order) {
        Date orderDate = order.getOrderDate();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        return sdf.format(orderDate);
    }

    /**
     * Joins the days as yyyy-MM-dd separated by commas. For example, days d1 and d2 build "d1,"
     * and then "d1,d2,", and the trailing comma is then trimmed to give "d1,d2".
     */
    protected String formatDates(OrderSeveralBean order) {
        List<Date> multiDateList = order.getMultiDateList();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateStr = "";

        for (Date date : multiDateList) {
            dateStr = dateStr + sdf.format(date) + ",";
        }
        // An empty date list leaves the string empty, so the trim is skipped and "" is returned
        // instead of failing on substring.
        if (!TextUtils.isEmpty(dateStr)) {
            dateStr = dateStr.substring(0, dateStr.length() - 1);
        }
        return dateStr;
    }
}
