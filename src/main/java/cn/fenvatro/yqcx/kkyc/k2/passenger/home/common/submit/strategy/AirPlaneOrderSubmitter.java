/*
 * Submits an airport pickup or drop-off order in one or two network steps. dispatch checks whether
 * the order carries selected drivers. If it does, submitWithDrivers first posts to the
 * designated-driver limit endpoint, and the returned status decides whether to go on to
 * createOrder (possibly after the user confirms a message) or stop with a message. Without
 * selected drivers, createOrder runs directly. createOrder builds the full parameter set from the
 * OrderParams helpers plus the flight fields, picks one of four endpoints from the service type
 * and pay flag, and reports loading, success and errors through the shared view.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityNameNormalizer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderAirPlaneBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.xuhao.android.lib.utils.PreferenceManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Extends OrderParams without a type argument, so submit receives the base bean type and must cast
 * it itself.
 */
public class AirPlaneOrderSubmitter extends OrderParams {

    @Override
    public void submit(OrderBaseBean orderBaseBean) {
        // Any bean that is not an OrderAirPlaneBean fails here with a ClassCastException before a
        // request is made.
        dispatch((OrderAirPlaneBean) orderBaseBean);
    }

    public AirPlaneOrderSubmitter(Context context, OrderSubmitContract.OrderSubmitView view) {
        super(context, view);
    }

    public void dispatch(final OrderAirPlaneBean orderBaseBean) {
        // A null driver list and an empty one both count as no selection and skip the limit check
        // entirely.
        if (hasSelectedDrivers(orderBaseBean)) {
            submitWithDrivers(orderBaseBean);
        } else {
            createOrder(orderBaseBean);
        }
    }

    public boolean hasSelectedDrivers(OrderAirPlaneBean orderBaseBean) {
        return orderBaseBean.getSelectDriverList() != null && !orderBaseBean.getSelectDriverList().isEmpty();
    }

    /**
     * Asks the server whether the chosen driver may be designated before the order is created;
     * only the first selected driver's id is sent, and isOtherDrivers is always "2" here because
     * dispatch only calls this with a non-empty list.
     */
    protected void submitWithDrivers(final OrderAirPlaneBean orderBaseBean) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", LoginManager.getToken());
        httpParams.put("cityId", orderBaseBean.getCityId());
        httpParams.put("bookingDriverId", getBookingDriverId(orderBaseBean));
        httpParams.put("payFlag", getPayFlag());
        httpParams.put("groupId", orderBaseBean.getCarType().groupId);
        // Uses getContactType, which ignores the doorman flag, whereas createOrder sends
        // getOrderOthersFlag for the same key.
        httpParams.put("isOrderOthers", getContactType(orderBaseBean));
        httpParams.put("riderPhone", getRiderPhone(orderBaseBean));
        httpParams.put("isOtherDrivers", getDriverCountFlag(orderBaseBean));
        PaxOk.post(ApiUrls.designateDriverLimitUrl())
                .params(httpParams)
                .execute(new HttpJsonDataCallback(mContext) {
                    @Override
                    public void onSuccess(HttpJSONData data, Call call, Response response) {
                        handleResponse(data, call, response);
                    }

                    public void handleResponse(HttpJSONData data, Call call, Response response) {
                        if (data != null) {
                            int status = data.getStatus();
                            // optString yields an empty string when the result has no msg key,
                            // which sends status 0 straight to createOrder without an alert.
                            String msg = data.getResult().optString("msg");
                            switch (status) {
                                // With a non-empty msg the order is created only if the view later
                                // runs the Runnable, i.e. after the user accepts the alert.
                                case 0:
                                    if (!TextUtils.isEmpty(msg)) {
                                        view.showAlertDriverPay(msg, new Runnable() {
                                            @Override
                                            public void run() {
                                                createOrder(orderBaseBean);
                                            }
                                        });
                                        return;
                                    } else {
                                        createOrder(orderBaseBean);
                                        return;
                                    }
                                // Statuses 200 and 201 end the flow after showing the server
                                // message; no order is created.
                                case 200:
                                    view.showCanNotSelectDriver(msg);
                                    return;
                                case 201:
                                    view.showAccountNoMoney(msg);
                                    return;
                                // Any other status, and a null data object, leave the view
                                // unchanged and create no order.
                                default:
                                    return;
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Transport or parsing failures show the generic commit error.
                        view.showCommitError(ErrorMessages.getMessage(1));
                    }
                });
    }

    /**
     * Returns "0" for a null bean or a null or empty list, otherwise the first driver's id; for
     * drivers [A, B] it returns A's id and ignores B.
     */
    private String getBookingDriverId(OrderAirPlaneBean orderBaseBean) {
        String bookingDriverId = "0";
        if (orderBaseBean != null) {
            List<DriverBean> driverBeans = orderBaseBean.getSelectDriverList();
            if (driverBeans != null && driverBeans.size() > 0) {
                bookingDriverId = driverBeans.get(0).driverId;
            }
        }
        return bookingDriverId;
    }

    /**
     * Builds and posts the order itself; here bookingDriverId is fixed to "0" and any selected
     * drivers travel as the comma-joined bookingDrivers list instead.
     */
    protected void createOrder(final OrderAirPlaneBean orderBaseBean) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", LoginManager.getToken());
        httpParams.put("cityId", orderBaseBean.getCityId());
        httpParams.put("version", PaxApplication.preferences.getVersionName());
        httpParams.put("clientType", ApiUrls.boolToFlag(false));
        httpParams.put("bookingDate", getBookingDate(orderBaseBean));
        httpParams.put("riderName", getRiderName(orderBaseBean));
        httpParams.put("riderPhone", getRiderPhone(orderBaseBean));
        // getBeginAddress can set shortAddr to 1 as a side effect, so it must run before shortAddr
        // is read on the next line; getEndAddress can also set it, but only after that read.
        httpParams.put("bookingStartAddr", getBeginAddress(orderBaseBean));
        httpParams.put("shortAddr", orderBaseBean.getShortAddr());
        httpParams.put("bookingStartShortAddr", getBeginName(orderBaseBean));//起点地址名称
        httpParams.put("bookingEndShortAddr", getEndName(orderBaseBean));//终点地址名称
        // Both begin and end locations and their nested location objects must be non-null here, or
        // the coordinate reads throw.
        httpParams.put("common_bookingStartPointLa", orderBaseBean.getBeginLocation().location.mLatitude);
        httpParams.put("common_bookingStartPointLo", orderBaseBean.getBeginLocation().location.mLongitude);
        httpParams.put("bookingEndAddr", getEndAddress(orderBaseBean));
        httpParams.put("common_bookingEndPointLa", orderBaseBean.getEndLocation().location.mLatitude);
        httpParams.put("common_bookingEndPointLo", orderBaseBean.getEndLocation().location.mLongitude);
        // Without a current location all six current-location fields are still sent, as empty
        // strings.
        if (orderBaseBean.getMyLocation() != null) {
            httpParams.put("bookingCurrentAddr", orderBaseBean.getMyLocation().getAddress());
            httpParams.put("common_bookingCurrentPointLo", orderBaseBean.getMyLocation().getLongitude());
            httpParams.put("common_bookingCurrentPointLa", orderBaseBean.getMyLocation().getLatitude());
            httpParams.put("orderCityName", orderBaseBean.getMyLocation().getCityName());
            httpParams.put("orderCityAreaCode", orderBaseBean.getMyLocation().getCityCode());
            // The city name is normalized before the id lookup so the lookup sees the same form as
            // the city table.
            httpParams.put("orderCityId  ", CityQuery.getCityIdByName(CityNameNormalizer.normalize(orderBaseBean.getMyLocation().getCityName())));
        } else {
            httpParams.put("bookingCurrentAddr", "");
            httpParams.put("common_bookingCurrentPointLo", "");
            httpParams.put("common_bookingCurrentPointLa", "");
            httpParams.put("orderCityName", "");
            httpParams.put("orderCityAreaCode", "");
            httpParams.put("orderCityId  ", "");
        }
        httpParams.put("payFlag", getPayFlag());
        httpParams.put("groupIds", orderBaseBean.getCarType().groupId);
        httpParams.put("bookingDriverId", "0");
        httpParams.put("isOtherDrivers", getDriverCountFlag(orderBaseBean));
        // Estimate id and amount come from the estimate entry whose group id matches the chosen
        // car type; each is an empty string when no entry matches.
        httpParams.put("estimatedId", getEstimatedId(orderBaseBean));//预估ID
        httpParams.put("estimatedAmount", getEstimatedAmount(orderBaseBean));//预估金额
        httpParams.put("bookingDrivers", getDriverIds(orderBaseBean));
        httpParams.put("isOrderOthers", getOrderOthersFlag(orderBaseBean));//是否给他人下单或者门卫下单
        httpParams.put("fromApp", "1");//是否从App发起的请求

        httpParams.put("airlineNum", getAirlineNum(orderBaseBean));//航班号
        httpParams.put("airlineDate", getAirlineDate(orderBaseBean));//航班日期
        httpParams.put("planDate", getPlanDate(orderBaseBean));//计划时间
        httpParams.put("depCode", getDepCode(orderBaseBean));//始发地三字码
        httpParams.put("arrCode", getArrCode(orderBaseBean));//目的地三字码
        httpParams.put("airlineStatus", getAirlineStatus(orderBaseBean));//航班状态
        httpParams.put("connectingFlightFlag", getConnectingFlightFlag(orderBaseBean));//是否接（转）机
        httpParams.put("fromApp", "1");
        String url;
        // Endpoint choice: service type 3 uses the meeting URLs, any other type the pickup URLs.
        // Within each, the SMS variant is used unless the pay flag is -1 and the business flag is
        // set; for example type 3, pay flag -1 and business true selects meetingPlaneServiceUrl
        // without receiveSMS.
        if (orderBaseBean.getServiceType() == 3) {
            // laterMinute is sent only for service type 3.
            httpParams.put("laterMinute", orderBaseBean.getLaterMinute());
            if (orderBaseBean.getPayFlag() != -1 || !new BankCardChecker(view.getContext()).getBoolean("business")){
                httpParams.put("receiveSMS", "1");
                url = ApiUrls.meetingFlightServiceUrl();
            }else {
                url = ApiUrls.meetingPlaneServiceUrl();
            }
        } else {
            if (orderBaseBean.getPayFlag() != -1 || !new BankCardChecker(view.getContext()).getBoolean("business")) {
                httpParams.put("receiveSMS", "1");
                url = ApiUrls.flightPickUpServiceUrl();
            } else {
                url = ApiUrls.airportPickUpServiceUrl();
            }
        }
        PaxOk.post(url)
                .params(httpParams)
                .execute(new JsonBeanCallback<OrderResult>(mContext) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        // The loading dialog opened here is closed in onAfter, which runs after
                        // both success and error.
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onAfter(OrderResult body, Exception e) {
                        handleAfter(body, e);
                    }

                    @Override
                    public void onSuccess(OrderResult data, Call call, Response response) {
                        handleResult(data, call, response);
                    }

                    public void handleResult(OrderResult jsonBean, Call call, Response response) {
                        // A null body counts as a failed submit, even though the HTTP call
                        // succeeded.
                        if (jsonBean == null) {
                            view.showCommitError(view.getContext().getString(R.string.home_submit_order_fail));
                        } else {
                            // Caches the estimated pay amount (amount minus coupon) under the new
                            // order number for later screens.
                            PreferenceManager.getInstance().putString(jsonBean.orderNo, getPayAmount(orderBaseBean));
                            jsonBean.beginLocation = orderBaseBean.getBeginLocation().location;
                            // Result fields are filled from the submitted bean so the view gets
                            // the locations, payment mode, group and driver state together with
                            // the server's reply.
                            jsonBean.bussnissPay = orderBaseBean.getPayFlag() == -1;
                            jsonBean.groupIds = orderBaseBean.getCarType().groupId;
                            // otherDrivers is true exactly when drivers were selected, because
                            // getDriverCountFlag returns "2" only then.
                            jsonBean.otherDrivers = TextUtils.equals("2", getDriverCountFlag(orderBaseBean));
                            jsonBean.beginLocation = orderBaseBean.getBeginLocation().location;
                            jsonBean.serviceType = orderBaseBean.getServiceType();
                            view.showCommitSuccess(jsonBean);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        view.showCommitError(ErrorMessages.getMessage(1));
                    }

                    public void handleAfter(OrderResult body, Exception e) {
                        view.closeLoadingDialog();
                    }
                });
    }

    /**
     * 航班号
     */
    private String getAirlineNum(OrderAirPlaneBean orderBaseBean) {
        AirPortResponse.AirPlaneEntity airPortResponse = orderBaseBean.getAirPlaneInfo();
        // Returns "-1" when there is no flight info or the plane number is empty.
        return (airPortResponse == null || TextUtils.isEmpty(airPortResponse.planeNumber)) ? "-1" : airPortResponse.planeNumber;
    }

    /**
     * 航班日期
     */
    private String getAirlineDate(OrderAirPlaneBean orderBaseBean) {
        AirPortResponse.AirPlaneEntity airPortResponse = orderBaseBean.getAirPlaneInfo();
        // Returns "-1" when there is no flight info or the arrival date is empty.
        return (airPortResponse == null || TextUtils.isEmpty(airPortResponse.arrDate)) ? "-1" : airPortResponse.arrDate;
    }

    /**
     * 计划时间
     */
    private String getPlanDate(OrderAirPlaneBean orderBaseBean) {
        AirPortResponse.AirPlaneEntity airPortResponse = orderBaseBean.getAirPlaneInfo();
        // Returns an empty string only when there is no flight info; a present entry passes its
        // field through unchanged. The same applies to the next three helpers.
        return airPortResponse == null ? "" : airPortResponse.planDate;
    }

    /**
     * 始发地三字码
     */
    private String getDepCode(OrderAirPlaneBean orderBaseBean) {
        AirPortResponse.AirPlaneEntity airPortResponse = orderBaseBean.getAirPlaneInfo();
        return airPortResponse == null ? "" : airPortResponse.depCode;
    }

    /**
     * 目的地三字码
     */
    private String getArrCode(OrderAirPlaneBean orderBaseBean) {
        AirPortResponse.AirPlaneEntity airPortResponse = orderBaseBean.getAirPlaneInfo();
        return airPortResponse == null ? "" : airPortResponse.arrCode;
    }

    /**
     * 航班状态
     */
    private String getAirlineStatus(OrderAirPlaneBean orderBaseBean) {
        AirPortResponse.AirPlaneEntity airPortResponse = orderBaseBean.getAirPlaneInfo();
        return airPortResponse == null ? "" : airPortResponse.state;
    }

    /**
     * 是否转机
     */
    private String getConnectingFlightFlag(OrderAirPlaneBean orderBaseBean) {
        // Sent as "1" for a connecting flight and "0" otherwise.
        return orderBaseBean.isConnectingFlight() ? "1" : "0";
    }

}
