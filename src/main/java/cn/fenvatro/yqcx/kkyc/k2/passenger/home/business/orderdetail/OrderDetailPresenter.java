/*
 * Runs the order detail screen for business car orders. It loads the chartered car types, then
 * requests a fare estimate and shows the price, coupon and discount line on the view.
 * fetchCarTypeInfoAndEstimatePrice calls fetchEstimatePrice once the car types load, and a failed
 * request shows an error mask whose retry runs the same call again. Both requests read and write
 * state held by the settings presenter: city id, service type, pay type, selected car type and car
 * type list. The estimate can only be shown once a pay type and a car type exist; if either is
 * missing, the retry fetches that first. SubmitShowData flags and the estimate response are posted
 * on EventBus.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.orderdetail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.SelectDriverActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimatedInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.SubmitShowData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideRequestBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import org.greenrobot.eventbus.EventBus;

import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 公务用车下单详情(日租单)
 */
public class OrderDetailPresenter extends OrderDetailSettingPresenter<OrderDetailContract.OrderDetailView> implements OrderDetailSettingContract.Presenter {

    /**
     * 逻辑业务层接口
     */
    private BusinessContract.DailyComboFetcher mReqPresenter;

    /**
     * 是否选择司机餐补
     */
    public boolean isChoiceDriverMeal;

    /**
     * mReqPresenter is not set here; setResPresenter returns this so it can be chained right after
     * construction, and it must be set before car types load for the stored service types 6 or 7.
     */
    public OrderDetailPresenter(@NonNull OrderDetailContract.OrderDetailView view, FragmentManager fragmentManager) {
        super(view, fragmentManager);
    }

    public OrderDetailPresenter setResPresenter(BusinessContract.DailyComboFetcher presenter) {
        this.mReqPresenter = presenter;
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate() so the parent's setup runs first and this label is the one
        // that stays.
        mView.setEstimateNameTv(getString(R.string.home_estimate_car_fee_label));
    }

    /**
     * 重写支付方式类型选择
     */
    @Override
    protected void flashPayType() {

        // The list is rebuilt only when the passenger mode has changed. The personal account
        // option is always added. The company option is put at position 0 only when the user is
        // biz-authed, business is usable and the checker's "business" flag is true.
        if (isPassengerModeHasChanged) {
            mPayWayDatas.clear();
            mPayWayDatas.add(new PayWayData(PayWayData.ACCOUNT, getString(R.string.home_pay_by_me)));
            if (LoginManager.isBizAuthed() && LoginManager.isBussUsable()) {
                BankCardChecker bankCardChecker = new BankCardChecker(getContext());
                if (bankCardChecker.getBoolean("business")) {
                    mPayWayDatas.add(0, new PayWayData(PayWayData.BIZ, getString(R.string.home_pay_by_company)));
                }
            }
            flashPayTypeSelect();
        }

        // Whether or not the list was rebuilt, the view is refreshed with the list and the current
        // choice, but only once a pay type exists.
        if (mPayType != null){
            mView.fillPayTypeData(mPayWayDatas, mPayType);
            mView.showPayTypeHasChanged(mPayType);
        }
    }

    /**
     * 企业支付选中
     */
    @Override
    protected void flashPayTypeSelect() {
        // Authed and (usable or "business" flag) passes index 0. Authed with neither picks the
        // personal account explicitly. Not authed also passes index 0, and when flashPayType
        // rebuilt the list without the company option, index 0 is the personal account.
        if (LoginManager.isBizAuthed()) {
            if (LoginManager.isBussUsable() || new BankCardChecker(getContext()).getBoolean("business")) {
                selectPayType(0);

            } else {
                selectPayType(new PayWayData(PayWayData.ACCOUNT, getString(R.string.home_pay_by_me)));
            }

        } else {
            selectPayType(0);
        }
    }

    /**
     * 设置选择司机餐补标志
     *
     * @param isChoiceDriverMeal 是否选择
     */
    public void setDailyDriverMeal(boolean isChoiceDriverMeal) {
        // Only stored here; it takes effect when the next estimate request is built, and this call
        // does not start one.
        this.isChoiceDriverMeal = isChoiceDriverMeal;
    }

    @Override
    public void fetchEstimatePrice(final OkLocationInfo.LngLat startLatLng, final OkLocationInfo.LngLat endLatLng, final Date bookingDate) {
        // If the city id is empty, the service type is -1, or the booking date or pay type is
        // null, nothing is sent and the view is not changed.
        if (!TextUtils.isEmpty(mCityId)
                && mServiceType != -1
                && bookingDate != null
                && mPayType != null) {

            // Any estimate still in flight is cancelled so that an older response cannot overwrite
            // the newer one.
            if (mLastEstimateCall != null) {
                mLastEstimateCall.cancel();
                mLastEstimateCall = null;
            }

            PostRequest postRequest = PaxOk
                    .post(ApiUrls.carpoolingFareEstimateUrl())
                    .params("token", LoginManager.getToken())
                    .params("serviceType", mServiceType + "")
                    .params("cityId", mCityId)
                    .params("payFlag", getPayFlag())
                    .params("type", orderType)
                    .params("riderPhone", riderPhone())
                    .params("bookingDate", getBookingDate(bookingDate));
            // The driver meal flag is sent as "Y" or "N" on every request.
            if (isChoiceDriverMeal){
                postRequest.params("bearDriverSsFee", "Y");
            }else {
                postRequest.params("bearDriverSsFee", "N");
            }

            // Start and end coordinates are optional; a null point just leaves its two parameters
            // out.
            if (startLatLng != null) {
                postRequest.params("common_bookingStartPointLo", startLatLng.mLongitude)
                        .params("common_bookingStartPointLa", startLatLng.mLatitude);
            }
            if (endLatLng != null) {
                postRequest.params("common_bookingEndPointLo", endLatLng.mLongitude)
                        .params("common_bookingEndPointLa", endLatLng.mLatitude);
            }
            mLastEstimateCall = postRequest.execute(new JsonBeanCallback<EstimateFeeResponse>(getContext()) {

                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);

                    // While the request runs, the old price is reset and a SubmitShowData with
                    // isShow false is posted; onSuccess posts isShow true only when a usable
                    // estimate arrives.
                    mView.estimateInProgress(true);
                    mView.hideEstimateErrorLayout();
                    resetEstimatePrice();
                    SubmitShowData submitShow = new SubmitShowData();
                    submitShow.isShow = false;
                    EventBus.getDefault().post(submitShow);
                }

                @Override
                public void onAfter(EstimateFeeResponse data, Exception e) {
                    super.onAfter(data, e);

                    mView.estimateInProgress(false);
                    // Cleared on success and on failure alike, so the next fetch does not cancel a
                    // finished call.
                    mLastEstimateCall = null;
                }

                @Override
                public void onSuccess(final EstimateFeeResponse estimateResponse, Call call, Response response) {

                    if (estimateResponse != null
                            && estimateResponse.returnCode == 0
                            && estimateResponse.estimated != null
                            && estimateResponse.estimated.size() != 0) {

                        SubmitShowData submitShow = new SubmitShowData();
                        submitShow.isShow = true;
                        EventBus.getDefault().post(submitShow);
                        // The cache is updated before the pay type and car type checks, so the
                        // estimate is kept even when the price cannot be shown yet.
                        flashEstimateCache(estimateResponse);

                        // With no pay type, the retry fetches the pay type description instead of
                        // the estimate.
                        if (mPayType == null) {

                            showEstErrorMast(new Runnable() {
                                @Override
                                public void run() {
                                    fetchPayTypeDescribe();
                                }
                            });

                            return;
                        }


                        // With no car type, the retry reloads the car type info.
                        if (mCarType == null) {

                            showEstErrorMast(new Runnable() {
                                @Override
                                public void run() {
                                    fetchCarTypeInfo();
                                }
                            });

                            return;
                        }


                        computeEstimatePriceAndShow(estimateResponse);

                    } else {

                        // A null response, a nonzero returnCode or an empty estimate list is
                        // handled like a network error: the error view is shown and the retry
                        // repeats this fetch with the same arguments.
                        mView.showEstimateError();

                        showEstErrorMast(new Runnable() {
                            @Override
                            public void run() {
                                fetchEstimatePrice(startLatLng, endLatLng, bookingDate);
                            }
                        });
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {

                    mView.showEstimateError();

                    showEstErrorMast(new Runnable() {
                        @Override
                        public void run() {
                            fetchEstimatePrice(startLatLng, endLatLng, bookingDate);
                        }
                    });
                }
            });

        }
    }

    @Override
    public void computeEstimatePriceAndShow(@Nullable EstimateFeeResponse estimateResponse) {

        // The whole response is posted on EventBus before the values for this screen are worked
        // out.
        if (estimateResponse != null) {
            EventBus.getDefault().post(estimateResponse);
            String estimateName = PaxApplication.preferences.getDiscountMessage();
            String estimateRate = PaxApplication.preferences.getDiscountRate();
            boolean estimateEnabled = PaxApplication.preferences.isDiscountSwitch();

            int recentNearbyPrice = getPriceByCarTypeAndDriver(estimateResponse);
            String recentNearbyPriceStr = recentNearbyPrice + "";

            // Switch off gives an empty label. Switch on with a rate: the label is formatted with
            // the commission, or is empty when the price is 0. Switch on with an empty rate leaves
            // the raw discount message. Example: price 80 and rate "5" give (int)(80*5/100) = 4,
            // so commission is "4".
            if (!estimateEnabled) {
                estimateName = "";
            } else if (!TextUtils.isEmpty(estimateRate)) {
                String commission = (int) (recentNearbyPrice * CoordinateParser.parseDouble(estimateRate) / 100) + "";
                estimateName = recentNearbyPrice == 0 ? "" : ResourceUtils.getString(R.string.home_est_ad, estimateName, commission);
            }

            String youHuiMonney = "0";
            double yuYueMoney = 0;

            EstimatedInfoResponse infoResponse = getEstimatedInfoByCarType(estimateResponse);
            if (infoResponse != null) {
                // With no estimate for the car type, or an empty couponAmount, the coupon shown is
                // "0".
                youHuiMonney = TextUtils.isEmpty(infoResponse.couponAmount) ? "0" : infoResponse.couponAmount;
                yuYueMoney = CoordinateParser.parseDouble(infoResponse.deposit);
            }

            mView.showEstimateInfo(
                    recentNearbyPriceStr,
                    youHuiMonney,
                    estimateName);
        }
    }

    /**
     * 计算各个车型的预估价
     *
     * @param estimateResponse 预估价
     * @param groupId 车型id
     */
    public double cacularPrice(@Nullable EstimateFeeResponse estimateResponse, String groupId) {

        // A null response gives 0; otherwise this is the int result of getPriceByCarType, widened
        // to double.
        return estimateResponse == null ? 0 : getPriceByCarType(estimateResponse, groupId);
    }

    @Override
    protected int getPriceByCarTypeAndDriver(EstimateFeeResponse estimateResponse) {

        int recentNearbyPrice = 0;
        // Returns 0 when no car types are loaded. fillCarEstimateInfo runs before the
        // single-argument lookup for the estimate.
        if (mCarTypeList != null && !mCarTypeList.isEmpty()) {

            fillCarEstimateInfo(estimateResponse);

            EstimatedInfoResponse infoResponse = getEstimatedInfoByCarType(estimateResponse);
            if (infoResponse != null) {
                // Example: amount 100, extraFree 10, coupon 20 gives 100-10-20 = 70 > 0, so the
                // result is (int)(100-20) = 80, with extraFree not subtracted. Amount 30,
                // extraFree 10, coupon 25 gives -5, so the result is (int)10 = 10.
                recentNearbyPrice = CoordinateParser.parseDouble(infoResponse.amount)
                        - CoordinateParser.parseDouble(infoResponse.extraFree)
                        - CoordinateParser.parseDouble(infoResponse.couponAmount) > 0 ?
                        (int) (CoordinateParser.parseDouble(infoResponse.amount)
                                - CoordinateParser.parseDouble(infoResponse.couponAmount))
                        : (int) CoordinateParser.parseDouble(infoResponse.extraFree);
            }
        }
        return recentNearbyPrice;
    }

    /**
     * 根据车型，获取其预估价
     *
     * @param estimateResponse 车型对应的预估价
     * @param groupId          车型id
     */
    public int getPriceByCarType(EstimateFeeResponse estimateResponse, String groupId) {

        int recentNearbyPrice = 0;
        // The same formula as getPriceByCarTypeAndDriver, but for the given groupId and without
        // calling fillCarEstimateInfo; it also returns 0 when no car types are loaded.
        if (mCarTypeList != null && !mCarTypeList.isEmpty()) {

            EstimatedInfoResponse infoResponse = getEstimatedInfoByCarType(estimateResponse, groupId);
            if (infoResponse != null) {
                recentNearbyPrice = CoordinateParser.parseDouble(infoResponse.amount)
                        - CoordinateParser.parseDouble(infoResponse.extraFree)
                        - CoordinateParser.parseDouble(infoResponse.couponAmount) > 0 ?
                        (int) (CoordinateParser.parseDouble(infoResponse.amount)
                                - CoordinateParser.parseDouble(infoResponse.couponAmount))
                        : (int) CoordinateParser.parseDouble(infoResponse.extraFree);
            }
        }
        return recentNearbyPrice;
    }

    /**
     * 获取车辆类型列表
     *
     * @param bookingDate 预约时间
     */
    @Override
    public void fetchCarTypeInfoAndEstimatePrice(final OkLocationInfo.LngLat startLatLng,
                                                 final OkLocationInfo.LngLat endLatLng,
                                                 final Date bookingDate) {
        HttpParams httpParams = new HttpParams();
        // An empty city id is filled in from CityManager and written back to mCityId, so the
        // estimate that follows uses the same city.
        if (TextUtils.isEmpty(mCityId)) {
            mCityId = CityManager.getInstance().getCityId();
        }
        httpParams.put("cityId", mCityId);
        httpParams.put("serviceTypeId", mServiceType);
        httpParams.put("type", orderType);
        httpParams.put("token", LoginManager.getToken());
        httpParams.put("charteredStatus", "1");
        PaxOk
                .post(ApiUrls.charteredGroupUrl())
                .params(httpParams)
                .execute(new JsonBeanCallback<CarTypeResponse>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                mView.hideLoadDataErrorLayout();
                SubmitShowData submitShow = new SubmitShowData();
                submitShow.isShow = false;
                EventBus.getDefault().post(submitShow);
            }

            @Override
            public void onSuccess(final CarTypeResponse typeResponse, Call call, Response response) {

                SubmitShowData submitShow = new SubmitShowData();
                // A null response, a nonzero returnCode or an empty charteredgroup list counts as
                // a failure, and the submit flag is not posted.
                if (typeResponse != null
                        && typeResponse.returnCode == 0
                        && typeResponse.charteredgroup != null
                        && typeResponse.charteredgroup.size() != 0) {
                    submitShow.isShow = true;
                    EventBus.getDefault().post(submitShow);
                    // The old list is replaced, not merged.
                    mCarTypeList.clear();
                    mCarTypeList.addAll(typeResponse.charteredgroup);

                    GlideRequestBuilder mGlideRequester = GlideHelper.with(getContext().getApplicationContext());

                    String groupId = "";
                    for (CarTypeResponse.CarType carType : mCarTypeList) {
                        // When several types have defaultSelection "1", the last one wins. When
                        // none do, mCarType keeps its previous value.
                        if ("1".equals(carType.defaultSelection)) {
                            mCarType = carType;
                            mCarType.tagSelect = true;
                        }
                        // 预加载车型图片
                        mGlideRequester.load(carType.selectedImgUrl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                        mGlideRequester.load(carType.imgUrl)
                                .diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                        // Each groupId is joined with a trailing comma, and the last comma is then
                        // removed: groupIds 3 and 5 give "3,5," and then "3,5".
                        groupId += carType.groupId + ",";
                    }
                    if (!TextUtils.isEmpty(groupId)) {
                        groupId = groupId.substring(0, groupId.length() - 1);
                    }

                    // The selected drivers are reset before the new list and selection are handed
                    // to the view.
                    notifySelectDriverHasChanged(null);
                    mView.fillCarTypeListData(typeResponse.charteredgroup, mCarType);

                    // The daily combo data is requested only when the stored serviceType is 6 or
                    // 7; this needs mReqPresenter to be set.
                    if (6 == (new BankCardChecker(getContext())).getInteger("serviceType")
                            || 7 == (new BankCardChecker(getContext())).getInteger("serviceType")) {
                        //获取支持餐补标准
                        mReqPresenter.fetchDailyComboData(groupId);
                    }
                    // The estimate is chained here, so it runs only after a usable car type list
                    // has loaded.
                    fetchEstimatePrice(startLatLng, endLatLng, bookingDate);

                } else {
                    mView.showLoadCarTypeError();
                    // The key string passed with the retry is this method's name, and the retry
                    // reloads the car types and then the estimate.
                    showLoadDataErrorMask("fetchCarTypeInfoAndEstimatePrice", new Runnable() {
                        @Override
                        public void run() {
                            fetchCarTypeInfoAndEstimatePrice(startLatLng, endLatLng, bookingDate);
                        }
                    });
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {

                // Unlike the bad-response branch above, a network error shows only the mask, not
                // showLoadCarTypeError.
                showLoadDataErrorMask("fetchCarTypeInfoAndEstimatePrice", new Runnable() {
                    @Override
                    public void run() {
                        fetchCarTypeInfoAndEstimatePrice(startLatLng, endLatLng, bookingDate);
                    }
                });
            }
        });
    }

    /**
     * 进入选择司机界面
     */
    @Override
    public void toSelectDriverActivity(int orderType) {
        // Does nothing unless the service type, city id, selected drivers and car type are all
        // set.
        if (mServiceType != -1
                && !TextUtils.isEmpty(mCityId)
                && mSelectedDrivers != null
                && mCarType != null) {
            //本次下单联系人手机号
            String contactPhone = mSelectContact == null ? LoginManager.getPhone() : mSelectContact.phone;
            //当前车型
            String groupId = mCarType.groupId;
            SelectDriverActivity.start(getContext(), groupId, mCityId, mSelectedDrivers, orderType, mServiceType, contactPhone);
        }
    }

    @Override
    protected int getPayFlag() {
        int payFlag;
        // Order type 2 always gives 2. Other types give 1 for a doorman login and 0 otherwise.
        if (orderType == 2) {
            payFlag = 2;
        } else {
            payFlag = LoginManager.isDoorman() ? 1 : 0;
        }

        return payFlag;
    }

    /**
     * 清理价格明细
     */
    public void clearPrice() {
        // Puts the view back to price "0", coupon "0" and an empty discount label, without
        // changing any cached estimate.
        mView.clearEstimateInfo("0", "0", "");
    }
}
