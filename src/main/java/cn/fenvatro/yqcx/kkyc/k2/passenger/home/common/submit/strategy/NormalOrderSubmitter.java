/*
 * Submits a normal order, first checking a designated driver when the passenger picked one. submit
 * casts the bean to OrderNormalBean and calls submitNormal, which sends it to submitWithDriver if
 * the selected-driver list is non-empty and otherwise straight to submitWithoutDriver.
 * submitWithDriver posts to the driver-limit endpoint and continues to submitWithoutDriver only on
 * status 0, after an alert when the server sends a message. submitWithoutDriver fills in any
 * missing price and price id from the estimates, writes them back into the bean, and picks one of
 * three order endpoints. On success it stores the pay amount and completes the server's
 * OrderResult for the view.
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderNormalBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract.OrderSubmitView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.utils.PreferenceManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Response;

public class NormalOrderSubmitter extends OrderParams {

    public NormalOrderSubmitter(Context context, OrderSubmitView view) {
        super(context, view);
    }

    @Override
    public void submit(OrderBaseBean data) {
        // The cast throws ClassCastException for any bean that is not an OrderNormalBean.
        submitNormal((OrderNormalBean) data);
    }

    /**
     * 提交普通订单
     */
    public void submitNormal(final OrderNormalBean data) {
        if (hasSelectedDrivers(data))
            submitWithDriver(data);//进行验证,是否可以进行提交
        else {
            submitWithoutDriver(data);//否则,直接进行提交
        }
    }

    /**
     * A null list and an empty list both count as no driver selected.
     */
    public boolean hasSelectedDrivers(OrderNormalBean data) {
        return data.getSelectDriverList() != null && !data.getSelectDriverList().isEmpty();
    }


    /**
     * 校验所选司机,通过后再提交订单
     */
    protected void submitWithDriver(final OrderNormalBean data) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("cityId", data.getCityId());
        // Only the first selected driver's id is sent here, or "0" when there is none; the full
        // set goes in bookingDrivers.
        params.put("bookingDriverId", getSelectedDriverId(data));
        params.put("bookingDrivers", getDriverIds(data));
        params.put("payFlag", getPayFlag());
        params.put("groupId", data.getCarType().groupId);
        params.put("isOrderOthers", getContactType(data));
        params.put("riderPhone", getRiderPhone(data));
        params.put("isOtherDrivers", getDriverCountFlag(data));
        PaxOk.post(ApiUrls.designateDriverLimitUrl()).params(params).execute(new HttpJsonDataCallback(mContext) {

            @Override
            public void onSuccess(HttpJSONData response, Call call, Response httpResponse) {
                // A null response makes no view call at all, so no error is shown.
                if (response != null) {
                    final int status = response.getStatus();
                    final String msg = response.getResult().optString("msg");
                    // Status 0 lets the order proceed, 200 and 201 have their own dialogs carrying
                    // the server message, and any other status is mapped through ErrorMessages.
                    switch (status) {
                        case 0:
                            // With a non-empty message the order is placed only if the view runs
                            // the Runnable it is handed; with an empty message it is placed at
                            // once.
                            if (!TextUtils.isEmpty(msg)) {
                                view.showAlertDriverPay(msg, new Runnable() {
                                    @Override
                                    public void run() {
                                        submitWithoutDriver(data);
                                    }
                                });
                            } else
                                submitWithoutDriver(data);
                            break;
                        case 200:
                            view.showCanNotSelectDriver(msg);
                            break;
                        case 201:
                            view.showAccountNoMoney(msg);
                            break;
                        default:
                            view.showCommitError(ErrorMessages.getErrorMessage(status));
                            break;
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                view.showCommitError(ErrorMessages.getErrorMessage(1));
            }
        });
    }

    /**
     * Returns "0" for a null bean or a null or empty list, and otherwise the first driver's id
     * even when several are selected.
     */
    private String getSelectedDriverId(OrderBaseBean data){
        String driverId = "0";
        if (data != null) {
            List<DriverBean> drivers = data.getSelectDriverList();
            if(drivers != null && drivers.size() > 0){
                driverId = drivers.get(0).driverId;

            }
        }
        return driverId;
    }


    /**
     * 直接提交订单
     */
    protected void submitWithoutDriver(final OrderNormalBean data) {
        // TextUtils.isEmpty treats null like "", so a price set earlier on the bean is kept and
        // only a missing one falls back to the estimate; the price id follows the same rule.
        final String price = TextUtils.isEmpty(data.getPrice())?getEstimatedAmount(data):data.getPrice();
        final String priceId = TextUtils.isEmpty(data.getPriceId())?getEstimatedId(data):data.getPriceId();

        // Writing the values back is needed because the estimatedId and estimatedAmount parameters
        // below read them from the bean, not from these locals.
        data.setPrice(price);
        data.setPriceId(priceId);

        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("cityId", data.getCityId());
        params.put("version", PaxApplication.preferences.getVersionName());
        params.put("clientType", ApiUrls.boolToFlag(false));

        params.put("bookingDate", getBookingDate(data));

        params.put("riderName", getRiderName(data));
        params.put("riderPhone", getRiderPhone(data));

        params.put("bookingStartAddr", getBeginAddress(data));
        params.put("shortAddr", data.getShortAddr());
        params.put("bookingStartShortAddr", getBeginName(data));
        params.put("bookingEndShortAddr", getEndName(data));


        params.put("common_bookingStartPointLa", data.getBeginLocation().location.mLatitude);
        params.put("common_bookingStartPointLo", data.getBeginLocation().location.mLongitude);

        params.put("bookingEndAddr", getEndAddress(data));
        // Unlike the current location, the end location is read without a null check, so a normal
        // order bean must carry one.
        params.put("common_bookingEndPointLa", data.getEndLocation().location.mLatitude);
        params.put("common_bookingEndPointLo", data.getEndLocation().location.mLongitude);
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
        params.put("payFlag", getPayFlag());
        params.put("groupIds", data.getCarType().groupId);

        // Always "0" on the order request itself; any chosen driver went through the validation
        // call and is carried here only in bookingDrivers.
        params.put("bookingDriverId", "0");
        params.put("isOtherDrivers", getDriverCountFlag(data));
        params.put("estimatedId", data.getPriceId());
        params.put("estimatedAmount", data.getPrice());
        params.put("bookingDrivers", getDriverIds(data));

        params.put("isOrderOthers", getOrderOthersFlag(data));
        params.put("fromApp", "1");
        params.put("serviceTypeId",data.getServiceType());

        //新能源标志
        if(TextUtils.isEmpty(data.getCarType().energyWriting) || !data.isNewEnergy()){
            params.put("newEnergySign",false);
        }else{
            params.put("newEnergySign",true);
        }

        String url;
        // The business flag is checked first, so a business order never gets receiveSMS even when
        // the contact type is "1" or the user is a doorman.
        if (new BankCardChecker(view.getContext()).getBoolean("business")) {
            url = ApiUrls.proxyServiceUrl();
        } else if ("1".equals(getContactType(data)) || LoginManager.isDoorman()) {
            params.put("receiveSMS", "0");
            url = ApiUrls.proxyServicePostUrl();
        } else {
            url = ApiUrls.instantOrderUrl();
        }
        // This callback calls super in onBefore and onAfter, so any loading behaviour in
        // JsonBeanCallback runs alongside the view's dialog.
        PaxOk.post(url).params(params).execute(new JsonBeanCallback<OrderResult>(mContext) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);

                view.showLoadingDialog();
            }

            @Override
            public void onSuccess(OrderResult result, Call call, Response httpResponse) {
                // The server's own OrderResult is reused and filled with local fields. Before
                // that, the pay amount is saved in preferences under result.orderNo.
                if (result == null) {
                    view.showCommitError(view.getContext().getString(R.string.home_submit_order_fail));
                } else {
                    //添加订单的金额
                    PreferenceManager.getInstance().putString(result.orderNo,getPayAmount(data));
                    result.beginLocation = data.getBeginLocation().location;
                    result.endLocation = data.getEndLocation().location;
                    result.bussnissPay = data.getPayFlag() == -1;
                    result.groupIds = data.getCarType().groupId;
                    result.otherDrivers = TextUtils.equals("2", getDriverCountFlag(data));
                    result.serviceType = data.getServiceType();
                    // The whole bean rides along on the result, so the view sees the price and
                    // price id written back above.
                    result.orderBaseBean = data;
                    view.showCommitSuccess(result);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                view.showCommitError(ErrorMessages.getErrorMessage(1));
            }

            @Override
            public void onAfter(OrderResult orderResult, Exception e) {
                super.onAfter(orderResult,e);
                view.closeLoadingDialog();
            }
        });
    }

    @Override
    protected String getBookingDate(OrderBaseBean data){
        // Service type 1 sends an empty booking date. Otherwise the date is sent as whole seconds
        // since the epoch, for example getTime() 1500000000500 gives "1500000000".
        Date orderDate = (data.getServiceType() == 1?null:data.getOrderDate());
        // 切换时区计算预约时间,结束后恢复原时区
        String currentTimeZoneId = TimeZone.getDefault().getID();
        DateUtils.setShanghaiTimeZone();
        String strOrderDate = orderDate == null ? "" : orderDate.getTime() / 1000 + "";
        DateUtils.setTimeZone(currentTimeZoneId);

        return strOrderDate;
    }
}
