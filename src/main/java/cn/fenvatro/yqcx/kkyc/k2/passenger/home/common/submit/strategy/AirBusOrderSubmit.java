/*
 * Submits an airport-shuttle order in up to two HTTP steps. submit casts the bean, and
 * dispatchByPayFlag picks the path: pay flags 0 and -1 first run a balance check, and only a reply
 * with code 0 goes on to createOrder, while any other flag places the order directly. createOrder
 * gathers login, flight, route, current-location, fare-estimate and special-line fields into one
 * form post. On success it stores the pay amount in preferences under the returned order number,
 * then hands the result to the view. The loading dialog shown before each request stays open from
 * a passed check into the order request, which closes it when it finishes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.strategy;

import android.content.Context;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityNameNormalizer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusPrePayResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.BusOrderSubmitView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBusAirPlaneBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.BusOrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimatedInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.utils.PreferenceManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 机场巴士
 */

public class AirBusOrderSubmit extends OrderParams {
    /**
     * The bean must be an OrderBusAirPlaneBean; any other OrderBaseBean subtype fails the cast
     * with a ClassCastException before any request is sent.
     */
    @Override
    public void submit(final OrderBaseBean orderParams) {
        final OrderBusAirPlaneBean bean = (OrderBusAirPlaneBean) orderParams;
        dispatchByPayFlag(bean);
    }

    public AirBusOrderSubmit(Context context, BusOrderSubmitView view) {
        super(context, view);
    }

    /**
     * Flags 0 and -1 must pass the balance check before ordering; for example payFlag 3 or 4 skips
     * the check and calls createOrder at once.
     */
    public void dispatchByPayFlag(OrderBusAirPlaneBean bean) {
        if (bean.getPayFlag() == 0 || bean.getPayFlag() == -1) {
            requestPrePay(bean);
        } else {
            createOrder(bean);
        }
    }

    /**
     * 余额校验
     */
    protected void requestPrePay(final OrderBusAirPlaneBean bean) {
        // payAmt is the same estimate later sent as estimatedAmount, and userType comes from
        // payTypeCode, so payFlag -1 sends "2" and payFlag 0 sends "1".
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("userId", LoginManager.getCustomerId());
        params.put("userPhone", LoginManager.getPhone());
        params.put("payAmt", getEstimatedAmount(bean));
        params.put("userType", payTypeCode(bean));
        PaxOk.<BusPrePayResponse>post(ApiUrls.accountPrepayCheckUrl())
                .params(params)
                .execute(new JsonBeanCallback<BusPrePayResponse>(mContext) {

                    @Override
                    public void onBefore(BaseRequest request) {
                        view.showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(BusPrePayResponse busPrePayResponse, Call call, Response
                            response) {
                        // A null body shows an error and closes the loading dialog, as the non-zero
                        // code branches and onError do.
                        if (busPrePayResponse == null) {
                            view.showCommitError(ErrorMessages.getErrorMessage(1));
                            view.closeLoadingDialog();
                        } else {
                            // Code 0 means the balance is enough; the dialog is left open here
                            // because createOrder shows it again and closes it when its own
                            // request ends.
                            if (busPrePayResponse.code == 0) {
                                createOrder(bean);
                            } else if (2 == busPrePayResponse.code) {
                                view.closeLoadingDialog();
                                view.showAccountNoMoney(busPrePayResponse.msg);
                            } else if (3 == busPrePayResponse.code) {
                                view.closeLoadingDialog();
                                ((BusOrderSubmitView) view).showCompanyAccountNoMoney(busPrePayResponse.msg);
                            } else {
                                view.closeLoadingDialog();
                                ((BusOrderSubmitView) view).showCompanyAccountNoMoney(busPrePayResponse.msg);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // A transport or parse failure gets the same generic message as a null
                        // body, and the dialog is closed so the user can retry.
                        view.showCommitError(ErrorMessages.getErrorMessage(1));
                        view.closeLoadingDialog();
                    }
                });
    }

    /**
     * 下单
     */
    protected void createOrder(final OrderBusAirPlaneBean bean) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("clientType", ApiUrls.boolToFlag(false));
        // Without a selected flight, flightNo and arrDate are sent as "-1" and the two airport
        // codes as empty strings.
        params.put("flightNo", flightNumber(bean));
        params.put("arrDate", arrivalDate(bean));
        params.put("depCode", departureCode(bean));
        params.put("arrCode", arrivalCode(bean));

        params.put("userId", LoginManager.getCustomerId());
        params.put("bookingDate", bookingDate(bean));
        params.put("riderName", getRiderName(bean));
        params.put("riderPhone", getRiderPhone(bean));
        // Begin and end locations and their location objects must be non-null here, or building
        // the request throws before anything is posted.
        params.put("bookingStartPointLo", bean.getBeginLocation().location.mLongitude);
        params.put("bookingStartPointLa", bean.getBeginLocation().location.mLatitude);
        params.put("bookingEndPointLo", bean.getEndLocation().location.mLongitude);
        params.put("bookingEndPointLa", bean.getEndLocation().location.mLatitude);
        params.put("bookingStartAddr", getBeginAddress(bean));
        params.put("bookingStartAddrShort", getBeginName(bean));
        params.put("bookingEndAddr", getEndAddress(bean));
        params.put("bookingEndAddrShort", getEndName(bean));
        params.put("cityId", bean.getCityId());
        params.put("serviceTypeId", bean.getServiceType());
        params.put("payFlag", getPayFlag());
        params.put("groupId", bean.getCarType().groupId);
        params.put("groupName", bean.getCarType().groupName);
        params.put("estimatedAmount", getEstimatedAmount(bean));
        params.put("bookingDriverId", "0");
        // When the device location is missing, all six current-location keys are still sent, each
        // as an empty string.
        if (bean.getMyLocation() != null) {
            params.put("bookingCurrentAddr", bean.getMyLocation().getAddress());
            params.put("bookingCurrentPointLo", bean.getMyLocation().getLongitude());
            params.put("bookingCurrentPointLa", bean.getMyLocation().getLatitude());
            params.put("orderCityName", bean.getMyLocation().getCityName());
            params.put("orderCityAreaCode", bean.getMyLocation().getCityCode());// 区号
            // The order city id is resolved from the normalized city name of the device location,
            // not taken from the bean's cityId.
            params.put("orderCityId  ", CityQuery.getCityIdByName(CityNameNormalizer.normalize(bean.getMyLocation().getCityName())));
        } else {
            params.put("bookingCurrentAddr", "");
            params.put("bookingCurrentPointLo", "");
            params.put("bookingCurrentPointLa", "");
            params.put("orderCityName", "");
            params.put("orderCityAreaCode", "");// 区号
            params.put("orderCityId  ", "");
        }
        // type reuses the prepay userType mapping, while channelCode tells flags 3 and 4 apart
        // ("4" and "3").
        params.put("type", payTypeCode(bean));
        params.put("channelCode", channelCode(bean));
        params.put("routePlanKey", routePlanKey(bean));
        params.put("payDetailKey", payDetailKey(bean));
        params.put("receiveSms", "1"); //1接收短信
        params.put("cityName", bean.getCityName()); //城市名称

        //机场包车字段
        params.put("carGroupName", bean.getCarType().groupName);
        params.put("riderCount", bean.getPassagerNum());
        params.put("luggageCount", bean.getLuggageNum());

        // Special-line fields are sent only when a line is selected; isReturn is 1 when its
        // round-trip button is selected, else 0.
        if (bean.getSelectUniqueData() != null) {
            params.put("specialLineId", bean.getSelectUniqueData().id);
            params.put("isReturn", bean.getSelectUniqueData().isSelectComeGOBtn ? 1 : 0);
        }
        PaxOk.<BusOrderResult>post(ApiUrls.groupPlaceOrderUrl())
                .params(params)
                .execute(new JsonBeanCallback<BusOrderResult>(mContext) {
                    @Override
                    public void onBefore(BaseRequest request) {
                        view.showLoadingDialog();
                    }


                    @Override
                    public void onSuccess(BusOrderResult busOrderResult, Call call, Response response) {
                        onOrderSuccess(busOrderResult, call, response);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The error path only shows the message; the dialog is closed in onAfter
                        // through onOrderFinish.
                        view.showCommitError(ErrorMessages.getErrorMessage(1));
                    }

                    @Override
                    public void onAfter(BusOrderResult busOrderResult, Exception e) {
                        // onOrderFinish is the only place this request closes the loading dialog.
                        onOrderFinish(busOrderResult, e);
                    }

                    public void onOrderFinish(BusOrderResult busOrderResult, Exception e) {
                        view.closeLoadingDialog();
                    }

                    public void onOrderSuccess(BusOrderResult result, Call call, Response response) {
                        // A null result reports the order-failed string; a non-null result is
                        // reported as success even when its data is null, in which case nothing is
                        // stored.
                        if (result == null) {
                            view.showCommitError(view.getContext().getString(R.string.home_submit_order_fail));
                        } else {
                            if (result.data != null) {
                                // The preference key is the order number and the value is
                                // getPayAmount for this bean, so a later screen can look up the
                                // amount by order number.
                                PreferenceManager.getInstance().putString(result.data.orderNo, getPayAmount(bean));
                            }
                            ((BusOrderSubmitView) view).showCommitSuccess(result);
                        }
                    }
                });
    }

    /**
     * Returns "-1" both when no flight is attached and when its number is empty.
     */
    private String flightNumber(OrderBusAirPlaneBean bean) {
        AirPortResponse.AirPlaneEntity airPlaneEntity = bean.getAirPlaneInfo();
        if (airPlaneEntity == null || TextUtils.isEmpty(airPlaneEntity.planeNumber)) {
            return "-1";
        }
        return airPlaneEntity.planeNumber;
    }

    /**
     * Same fallback as flightNumber: "-1" for a missing flight or an empty arrival date.
     */
    private String arrivalDate(OrderBusAirPlaneBean bean) {
        AirPortResponse.AirPlaneEntity airPlaneEntity = bean.getAirPlaneInfo();
        if (airPlaneEntity == null || TextUtils.isEmpty(airPlaneEntity.arrDate)) {
            return "-1";
        }
        return airPlaneEntity.arrDate;
    }

    /**
     * Only a missing flight maps to ""; a flight whose depCode is null passes null through.
     */
    private String departureCode(OrderBusAirPlaneBean bean) {
        AirPortResponse.AirPlaneEntity airPlaneEntity = bean.getAirPlaneInfo();
        return airPlaneEntity == null ? "" : airPlaneEntity.depCode;
    }

    private String arrivalCode(OrderBusAirPlaneBean bean) {
        AirPortResponse.AirPlaneEntity airPlaneEntity = bean.getAirPlaneInfo();
        return airPlaneEntity == null ? "" : airPlaneEntity.arrCode;
    }

    /**
     * Returns epoch milliseconds as a decimal string, using the order date or the current time
     * when none is set. The default zone ID is saved first and restored after switching to
     * Shanghai; the millisecond value itself does not depend on the zone.
     */
    private String bookingDate(OrderBaseBean bean) {
        String timeZone = TimeZone.getDefault().getID();
        Date orderDate = bean.getOrderDate();
        String bookingStr = "";
        DateUtils.setShanghaiTimeZone();
        if (orderDate == null) {
            bookingStr += Calendar.getInstance(Locale.CHINA).getTimeInMillis();
        } else {
            bookingStr += orderDate.getTime();
        }
        DateUtils.setTimeZone(timeZone);
        return bookingStr;
    }

    /**
     * Maps the pay flag to a payer type: -1 gives "2"; 0, 3 and 4 give "1"; any other flag gives
     * "".
     */
    private String payTypeCode(OrderBaseBean bean) {
        String result = "";
        switch (bean.getPayFlag()) {
            case -1:
                result = "2";
                break;
            case 0:
            case 3:
            case 4:
                result = "1";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Maps the pay flag to a channel: -1 gives "2", 0 gives "1", 3 gives "4", 4 gives "3", any
     * other gives "".
     */
    private String channelCode(OrderBusAirPlaneBean bean) {
        String result = "";
        switch (bean.getPayFlag()) {
            case -1:
                result = "2";
                break;
            case 0:
                result = "1";
                break;
            case 3:
                result = "4";
                break;
            case 4:
                result = "3";
                break;
            default:
                break;
        }
        return result;
    }

    /**
     * Looks for the estimate group whose first entry has the selected car's groupId and returns
     * its routePlanKey. The last match wins and no match returns "". The fee estimate must be
     * non-null and every inner list non-empty, or this throws.
     */
    protected String routePlanKey(final OrderBaseBean bean) {
        List<List<EstimatedInfoResponse>> list = bean.getEstimateFee().estimated;
        String routePlanKey = "";
        for (List<EstimatedInfoResponse> estimatedInfoResponse : list) {
            if (estimatedInfoResponse.get(0).groupId.equals(bean.getCarType().groupId)) {
                routePlanKey = estimatedInfoResponse.get(0).routePlanKey;
            }
        }
        return routePlanKey;
    }

    /**
     * Same scan as routePlanKey but returns payDetailKey, so both keys come from the same estimate
     * group when groupIds are unique.
     */
    protected String payDetailKey(final OrderBaseBean bean) {
        List<List<EstimatedInfoResponse>> list = bean.getEstimateFee().estimated;
        String payDetailKey = "";
        for (List<EstimatedInfoResponse> estimatedInfoResponse : list) {
            if (estimatedInfoResponse.get(0).groupId.equals(bean.getCarType().groupId)) {
                payDetailKey = estimatedInfoResponse.get(0).payDetailKey;
            }
        }
        return payDetailKey;
    }
}
