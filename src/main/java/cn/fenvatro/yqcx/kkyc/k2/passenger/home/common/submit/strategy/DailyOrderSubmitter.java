/*
 * Builds and posts a chartered-order request from an OrderDailyBean, then reports the result to
 * the submit view. submit casts the generic bean and passes it through submitDaily to
 * requestDailyOrder. requestDailyOrder gathers its fields from helpers inherited from OrderParams
 * and from the three local helpers at the end of the class. The request callback shows a loading
 * dialog before sending and closes it in onAfter. On a non-null response it stores the pay amount
 * under the main order number in preferences and builds a fresh OrderResult for showCommitSuccess.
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderDailyBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract.OrderSubmitView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.data.DailyOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimatedInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.utils.PreferenceManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class DailyOrderSubmitter extends OrderParams {


    public DailyOrderSubmitter(Context context, OrderSubmitView view) {
        super(context, view);
    }

    @Override
    public void submit(OrderBaseBean data) {
        // The cast throws ClassCastException if a caller passes any other OrderBaseBean subtype,
        // so this submitter must only be paired with daily beans.
        submitDaily((OrderDailyBean) data);
    }

    /**
     * 提交包车
     */
    public void submitDaily(OrderDailyBean data) {
        requestDailyOrder(data);
    }

    private void requestDailyOrder(final OrderDailyBean data) {
        String url = ApiUrls.charteredPlaceAnOrderUrl();
        HttpParams params;
        params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("cityId", data.getCityId());
        params.put("type", 1);
        params.put("serviceTypeId", data.getServiceType());
        params.put("bookingDate", getBookingDate(data));
        params.put("riderName", getRiderName(data));
        params.put("drivers", getDriversJson(data));
        params.put("bookingStartAddr", getBeginAddress(data));
        params.put("shortAddr", data.getShortAddr());
        params.put("bookingStartShortAddr", getBeginName(data));
        params.put("bookingEndShortAddr", getEndName(data));
        params.put("bookingEndAddr", getEndAddress(data));
        params.put("riderPhone", getRiderPhone(data));
        // The begin location is read without a null check, so the bean must always carry one; the
        // end location below is optional and its two keys are simply left out when it is absent.
        params.put("common_bookingStartPointLa", data.getBeginLocation().location.mLatitude);
        params.put("common_bookingStartPointLo", data.getBeginLocation().location.mLongitude);
        if (data.getEndLocation() != null) {
            params.put("common_bookingEndPointLa", data.getEndLocation().location.mLatitude);
            params.put("common_bookingEndPointLo", data.getEndLocation().location.mLongitude);
        }
        if (data.getMyLocation() != null) {
            params.put("bookingCurrentAddr", data.getMyLocation().getAddress());
            params.put("common_bookingCurrentPointLo", data.getMyLocation().getLongitude());
            params.put("common_bookingCurrentPointLa", data.getMyLocation().getLatitude());
            params.put("orderCityName", data.getMyLocation().getCityName());
            params.put("orderCityAreaCode", data.getMyLocation().getCityCode());
            params.put("orderCityId  ", CityQuery.getCityIdByName(CityNameNormalizer.normalize(data.getMyLocation().getCityName())));
        } else {
            params.put("bookingCurrentAddr", "");
            params.put("common_bookingCurrentPointLo", "");
            params.put("common_bookingCurrentPointLa", "");
            params.put("orderCityName", "");
            params.put("orderCityAreaCode", "");
            params.put("orderCityId  ", "");
        }
        // Always a single group with count 1, for example groupId "5" gives "5:1".
        params.put("groups", getGroupCountKey(data));
        // Resolved by the local override below, which takes the deposit of the matching estimate
        // group.
        params.put("estimatedAmount",getEstimatedAmount(data));

        // The same flag is compared with "2" in onSuccess to set result.otherDrivers.
        params.put("otherDrivers", getDriverCountFlag(data));
        // Pairs the selected group with its fee, for example groupId "5" and fee "300" give
        // "5:300".
        params.put("estimatedId", getGroupFeeKey(data));
        params.put("bookingDrivers", getDriverIds(data));
        params.put("fromApp", "1");

        // onAfter takes both the parsed response and an exception, so closing the dialog there
        // pairs with the onBefore call whichever way the request ends.
        PaxOk.post(url).params(params).execute(new JsonBeanCallback<DailyOrderResponse>(mContext) {
            @Override
            public void onBefore(BaseRequest request) {
                view.showLoadingDialog();
            }

            @Override
            public void onSuccess(DailyOrderResponse response, Call call, Response httpResponse) {
                // A null parsed body is reported with the generic submit-failure string; otherwise
                // the pay amount is saved in preferences under mainOrderNo before the result
                // object is built.
                if (response == null) {
                    view.showCommitError(view.getContext().getString(R.string.home_submit_order_fail));
                } else {
                    //添加订单的金额
                    PreferenceManager.getInstance().putString(response.mainOrderNo,getPayAmount(data));
                    OrderResult result = new OrderResult();
                    result.beginLocation = data.getBeginLocation().location;
                    // Marks business payment only when the bean's pay flag is exactly -1.
                    result.bussnissPay = data.getPayFlag() == -1;
                    result.groupIds = data.getCarType().groupId;
                    result.otherDrivers = TextUtils.equals("2", getDriverCountFlag(data));
                    result.returnCode = response.returnCode;
                    result.authorizeQuota = response.authorizeQuota;
                    result.cancelCount = response.cancelCount;
                    result.serviceType = data.getServiceType();
                    result.msg = response.msg;
                    // The server's main order id and number become the result's order id and
                    // number for the view.
                    result.orderId = response.mainOrderId;
                    result.orderNo = response.mainOrderNo;
                    result.restrictedHours = response.restrictedHours;
                    result.beginLocation = data.getBeginLocation().location;
                    view.showCommitSuccess(result);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Every transport or parsing failure shows the message ErrorMessages returns for
                // code 1, whatever the exception was.
                view.showCommitError(ErrorMessages.getErrorMessage(1));
            }

            @Override
            public void onAfter(DailyOrderResponse dailyOrderResponse, Exception e) {
                view.closeLoadingDialog();
            }
        });
    }

    /**
     * Scans each estimate group list and compares only its first entry's groupId with the selected
     * car type; the last matching list's deposit wins, and "" is returned when none match.
     * Example: lists [{groupId "3", deposit "100"}] and [{groupId "5", deposit "200"}] with car
     * group "5" give "200". An empty inner list makes get(0) throw IndexOutOfBoundsException.
     */
    @Override
    protected String getEstimatedAmount(OrderBaseBean data) {
        String price = "";
        for(List<EstimatedInfoResponse> response  : data.getEstimateFee().estimated){
            price = response.get(0).groupId.equals(data.getCarType().groupId)?response.get(0).deposit:price;
        }

        return price;
    }

    protected String getGroupFeeKey(OrderDailyBean data) {
        return data.getCarType().groupId + ":" + data.getCarType().fee;
    }


    protected String getGroupCountKey(OrderDailyBean data) {

        return data.getCarType().groupId + ":1";
    }

}
