/*
 * Drives the bus-booking order-detail screen through a chain of requests.
 * fetchCarTypeInfoAndEstimatePrice loads the car types for the city and service type, chooses a
 * default one as mCarType, preloads images and then calls fetchEstimatePrice. The bus estimate
 * reply is converted into the generic EstimateFeeResponse shape so the parent's cache and display
 * code can use it, and computeEstimatePriceAndShow shows the selected type's fee with an optional
 * promotion line. flashPayType loads the allowed pay methods, rebuilds mPayWayDatas and selects
 * index 0. Any failed or empty reply shows an error mask whose retry reruns the same request with
 * the same arguments.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.busorderdetail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.feedetail.FeeDetailInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusCarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusEstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.data.BusPayType;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBusAirPlaneBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimatedInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideRequestBuilder;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.utils.CoordinateParser;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo.LngLat;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BusOrderDetailPresenter extends OrderDetailSettingPresenter<BusOrderDetailContract.BusOrderDetailView> {

    /**
     * Coupon text of the selected car type. fillFeesAndGetSelectedAmount captures it and
     * computeEstimatePriceAndShow shows it once, then clears it.
     */
    private String mCouponTxt;
    /**
     * Sent as lineType in the estimate request: true gives 0, false gives 1.
     */
    private boolean isSelectComeGo;
    /**
     * Line id sent with every estimate request; set through isSelectComeGo, which must run before
     * the fetch it should affect.
     */
    public int mLineId;

    public BusOrderDetailPresenter(@NonNull BusOrderDetailContract.BusOrderDetailView view, @NonNull FragmentManager fragmentManager) {
        super(view, fragmentManager);
        setShowCarImage(true);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mView.setDriverVisible(false);
        mView.setEstimateNameTv(getString(R.string.home_estimate_bus_car_fee_label));
    }

    @Override
    public void fetchEstimatePrice(final LngLat startLngLat, final LngLat endLngLat, Date bookingDate) {
        // Returns without sending anything when either point, the city id or the service type is
        // missing; mServiceType of -1 counts as missing here.
        if (startLngLat == null || endLngLat == null || TextUtils.isEmpty(mCityId) || mServiceType == -1)
            return;
        String startLa = String.valueOf(startLngLat.mLatitude);
        String startLo = String.valueOf(startLngLat.mLongitude);
        String endLa = String.valueOf(endLngLat.mLatitude);
        String endLo = String.valueOf(endLngLat.mLongitude);
        String bDate = getBookingDate(bookingDate);
        // mLastEstimateCall holds the in-flight request until finishEstimate clears it. The
        // coordType test compares two equal constants, so "mars" is always sent.
        mLastEstimateCall = PaxOk.post(getBusSettlementUrl())
                .params("token", LoginManager.getToken())
                .params("serviceType", String.valueOf(mServiceType))
                .params("cityId", mCityId)
                .params("coordType", TextUtils.equals("GD", "GD") ? "mars" : "baidu")
                .params("busFlag", "2")
                .params("riderPhone", riderPhone())
                .params("bookingDate", bDate)
                .params("common_bookingStartPointLa", startLa)
                .params("common_bookingStartPointLo", startLo)
                .params("common_bookingEndPointLa", endLa)
                .params("common_bookingEndPointLo", endLo)
                .params("lineId", mLineId)
                .params("lineType", isSelectComeGo ? 0 : 1)
                .execute(new JsonBeanCallback<BusEstimateFeeResponse>(getContext()) {
                    @Override
                    public void onSuccess(BusEstimateFeeResponse o, Call call, Response response) {
                        onEstimateSuccess(o, call, response);
                    }

                    @Override
                    public void onAfter(BusEstimateFeeResponse o, Exception e) {
                        finishEstimate(o, e);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Marks the estimate as running and clears the previous price before the
                        // request goes out, so a stale price is not shown while waiting.
                        mView.estimateInProgress(true);
                        resetEstimatePrice();
                    }

                    // Runs from onAfter; it drops the finished call from mLastEstimateCall and
                    // ends the in-progress state.
                    public void finishEstimate(BusEstimateFeeResponse response, Exception e) {
                        super.onAfter(response, e);
                        mLastEstimateCall = null;
                        mView.estimateInProgress(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // On a transport error the mask's retry reruns the same estimate with the
                        // captured points and booking date.
                        showEstErrorMast(new Runnable() {
                            @Override
                            public void run() {
                                fetchEstimatePrice(startLngLat, endLngLat, bookingDate);
                            }
                        });
                    }

                    public void onEstimateSuccess(BusEstimateFeeResponse response, Call call, Response httpResponse) {
                        // Only code 0 with a non-empty data list counts as success; any other
                        // reply gets the same retry mask as a network error.
                        if (response != null && response.code == 0 && response.data != null && response.data.size() != 0) {
                            EstimateFeeResponse estimateResponse = new EstimateFeeResponse();
                            // The converted response is handed to flashEstimateCache before
                            // computeEstimatePriceAndShow displays it.
                            convertEstimateResponse(response, estimateResponse);
                            flashEstimateCache(estimateResponse);
                            computeEstimatePriceAndShow(estimateResponse);
                        } else {
                            showEstErrorMast(new Runnable() {
                                @Override
                                public void run() {
                                    fetchEstimatePrice(startLngLat, endLngLat, bookingDate);
                                }
                            });
                        }
                    }
                });
    }

    /**
     * Maps each bus estimate entity to one EstimatedInfoResponse, turning the amount and groupId
     * into strings with + "" and copying the fee rows and sub-rows. Each result is wrapped in its
     * own one-element list, so two entities for groups 5 and 7 give estimated = [[info5],
     * [info7]]. fillFeesAndGetSelectedAmount reads only get(0) of each inner list.
     */
    private void convertEstimateResponse(BusEstimateFeeResponse response, EstimateFeeResponse estimateResponse) {
        estimateResponse.estimated = new ArrayList<>();
        for (int i = 0; i < response.data.size(); i++) {
            BusEstimateFeeResponse.EstimateEntity entity = response.data.get(i);
            EstimatedInfoResponse estimatedInfoResponse = new EstimatedInfoResponse();
            estimatedInfoResponse.amount = entity.amount + "";
            estimatedInfoResponse.groupId = entity.groupId + "";
            estimatedInfoResponse.groupName = entity.groupName;
            estimatedInfoResponse.payDetailKey = entity.payDetailKey;
            estimatedInfoResponse.routePlanKey = entity.routePlanKey;
            estimatedInfoResponse.couponTxt = entity.couponText;
            estimatedInfoResponse.isBaseOut = entity.isBaseOut;
            estimatedInfoResponse.baseOutDesc = entity.baseOutDesc;
            estimatedInfoResponse.detail = new ArrayList<>();
            for (int j = 0; j < response.data.get(i).detail.size(); j++) {
                FeeDetailInfoResponse feeDetailInfoResponse = new FeeDetailInfoResponse();
                feeDetailInfoResponse.desc = response.data.get(i).detail.get(j).desc;
                feeDetailInfoResponse.para = response.data.get(i).detail.get(j).para;
                feeDetailInfoResponse.isRed = response.data.get(i).detail.get(j).isRed;
                feeDetailInfoResponse.subDetail = new ArrayList<>();
                // A null subDetail leaves an empty list rather than null, so the fee adapter's
                // readers get a list either way.
                if (response.data.get(i).detail.get(j).subDetail != null) {
                    for (int k = 0; k < response.data.get(i).detail.get(j).subDetail.size(); k++) {
                        FeeDetailInfoResponse.FeeSubDetailInfoResponse subDetailInfoResponse = new FeeDetailInfoResponse.FeeSubDetailInfoResponse();
                        subDetailInfoResponse.subDesc = response.data.get(i).detail.get(j).subDetail.get(k).subDesc;
                        subDetailInfoResponse.subPara = response.data.get(i).detail.get(j).subDetail.get(k).subPara;
                        feeDetailInfoResponse.subDetail.add(subDetailInfoResponse);
                    }
                }
                estimatedInfoResponse.detail.add(feeDetailInfoResponse);
            }
            List<EstimatedInfoResponse> estimatedInfoList = new ArrayList<>();
            estimatedInfoList.add(estimatedInfoResponse);
            estimateResponse.estimated.add(estimatedInfoList);
        }
    }

    @Override
    public void fetchCarTypeInfoAndEstimatePrice(final LngLat startLngLat, final LngLat endLngLat, final Date bookingDate) {
        // The car-type list is filtered by city id and service type; the token ties the request to
        // the logged-in user.
        HttpParams params = new HttpParams();
        params.put("cid", mCityId);
        params.put("serviceTypeId", mServiceType);
        params.put("token", LoginManager.getToken());
        params.put("type", "2");
        PaxOk.get(ApiUrls.carTypeListUrl())
                .params(params)
                .execute(new JsonBeanCallback<BusCarTypeResponse>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                // Hides any earlier error layout so a retry starts without the old mask on screen.
                mView.hideLoadDataErrorLayout();
            }

            @Override
            public void onSuccess(BusCarTypeResponse o, Call call, Response response) {
                onCarTypeSuccess(o, call, response);
            }

            public void onCarTypeSuccess(BusCarTypeResponse response, Call call, Response httpResponse) {
                if (response != null
                        && response.code == 0
                        && response.data != null
                        && !response.data.isEmpty()) {
                    // The shared list is cleared before refilling so repeated loads or retries do
                    // not accumulate entries.
                    mCarTypeList.clear();
                    List<CarTypeResponse.CarType> carTypeList = new ArrayList<>();
                    boolean isDefaultExits = false;
                    for (int i = 0; i < response.data.size(); i++) {
                        CarTypeResponse.CarType carType = new CarTypeResponse.CarType();
                        carType.groupId = String.valueOf(response.data.get(i).id);
                        // Only the first entry with defaultModel 1 is marked "1"; earlier entries
                        // get "0" and later ones skip this block. For example, defaultModel values
                        // [0, 1, 1] give "0", "1", and the third is not assigned.
                        if (!isDefaultExits) {
                            isDefaultExits = response.data.get(i).defaultModel == 1;
                            carType.defaultSelection = response.data.get(i).defaultModel == 1 ? "1" : "0";
                        }
                        carType.groupName = response.data.get(i).name;
                        carType.selectedImgUrl = response.data.get(i).imageUrl;
                        carType.imgUrl = response.data.get(i).imageUrl;
                        carType.memo = response.data.get(i).memo;
                        carType.seatNum = response.data.get(i).seatNum;
                        carTypeList.add(carType);
                    }
                    // With no server default, the first entry becomes the default; data was
                    // checked non-empty, so get(0) exists.
                    if (!isDefaultExits)
                        carTypeList.get(0).defaultSelection = "1";
                    mCarTypeList.addAll(carTypeList);
                    // preload car images.
                    GlideRequestBuilder gb = GlideHelper.with(BusOrderDetailPresenter.this.getContext().getApplicationContext());
                    // Picks the entry marked "1" as mCarType and flags it selected. Preloading
                    // through the application context with DiskCacheStrategy.ALL caches the images
                    // so the car list can show them without waiting.
                    for (CarTypeResponse.CarType t : mCarTypeList) {
                        if ("1".equals(t.defaultSelection)) {
                            mCarType = t;
                            mCarType.tagSelect = true;
                        }
                        gb.load(t.selectedImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                        gb.load(t.imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                    }
                    mView.fillCarTypeListData(carTypeList, mCarType);
                    // The estimate is fetched only after mCarType is set, because
                    // fillFeesAndGetSelectedAmount matches entries against mCarType.groupId.
                    fetchEstimatePrice(startLngLat, endLngLat, bookingDate);
                    mView.showLoadCarTypeSuccess(mCarType);
                } else {
                    // The retry reruns the whole chain, so the car types are reloaded before the
                    // estimate is fetched again.
                    showLoadDataErrorMask("fetchCarTypeInfoAndEstimatePrice",
                            new Runnable() {
                                @Override
                                public void run() {
                                    fetchCarTypeInfoAndEstimatePrice(startLngLat, endLngLat, bookingDate);
                                }
                            });
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showLoadDataErrorMask("fetchCarTypeInfoAndEstimatePrice", new Runnable() {
                    @Override
                    public void run() {
                        fetchCarTypeInfoAndEstimatePrice(startLngLat, endLngLat, bookingDate);
                    }
                });
            }
        });
    }

    @Override
    protected void computeEstimatePriceAndShow(@Nullable EstimateFeeResponse response) {
        if (response != null) {
            String adTitle = PaxApplication.preferences.getAdTitle();
            String adLink = PaxApplication.preferences.getDiscountRate();
            boolean isShowAdDesToApp = PaxApplication.preferences.isDiscountSwitch();
            String paychannel = PaxApplication.preferences.getPayChannel();
            double fee = fillFeesAndGetSelectedAmount(response); // get fee for find selected car type.
            DecimalFormat df = new DecimalFormat("0.0");
            String feeStr = df.format(fee);
            // The promotion line is kept only when the pay channel is not "BUS" and the discount
            // switch is on; otherwise it is blanked. With an empty rate the stored title is shown
            // unformatted.
            if (!TextUtils.equals(paychannel, "BUS") && isShowAdDesToApp) { // is not bus only payType
                if (!TextUtils.isEmpty(adLink)) {
                    // Rounds half up by adding 0.5 before the int cast: rate "15" and fee 40.0
                    // give 6.0 + 0.5 = 6.5, so 6; rate "12.5" and fee 30.0 give 3.75 + 0.5, so 4.
                    int benefitAmount = (int) ((CoordinateParser.parseDouble(adLink) * fee) / 100 + 0.5); // compute passenger unfolded benefit amount.
                    adTitle = getContext().getString(R.string.home_est_ad, adTitle, String.valueOf(benefitAmount));
                }
            } else {
                adTitle = "";
            }
            mView.showEstimateInfo(feeStr, "0", adTitle);
            if (!TextUtils.isEmpty(mCouponTxt)) {
                mView.fillDiscountTip(mCouponTxt);
                mCouponTxt = null;
            }
        }
    }

    /**
     * For each estimate entry, copies its amount into every car type with the same groupId. When
     * the entry matches mCarType it also returns that amount as a double and captures its coupon
     * text. For example, [[{groupId "5", amount "30.0"}]] with mCarType in group 5 returns 30.0.
     * The result stays 0 when the car-type list is empty or nothing matches, and mCarType must be
     * set whenever the list is non-empty.
     */
    private double fillFeesAndGetSelectedAmount(EstimateFeeResponse response) {
        double fee = 0;
        if (mCarTypeList != null && !mCarTypeList.isEmpty()) {
            for (List<EstimatedInfoResponse> list : response.estimated) {
                for (CarTypeResponse.CarType type : mCarTypeList) {
                    if (TextUtils.equals(type.groupId, list.get(0).groupId)) {
                        type.fee = list.get(0).amount;
                    }
                }
                if (TextUtils.equals(mCarType.groupId, list.get(0).groupId)) {
                    fee = CoordinateParser.parseDouble(list.get(0).amount);
                    mCouponTxt = list.get(0).couponTxt;
                }
            }
        }
        return fee;
    }

    @Override
    public void resetEstimatePrice() {
        super.resetEstimatePrice();
    }

    //////////////flash pay type////////////////////////
    @Override
    public void flashPayType() {
        // Pay methods are requested for the service type and the logged-in user; the app version
        // name is appended to the URL path.
        HttpParams params = new HttpParams();
        params.put("serviceTypeId", mServiceType);
        params.put("userId", LoginManager.getCustomerId());
        params.put("userPhone", LoginManager.getPhone());
        params.put("token", LoginManager.getToken());
        params.put("type", "0");
        PaxOk.post(ApiUrls.busPayMethodUrl() + "/" + PaxApplication.preferences.getVersionName())
                .params(params)
                .execute(new JsonBeanCallback<BusPayType>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                mView.hideLoadDataErrorLayout();
            }

            @Override
            public void onSuccess(BusPayType o, Call call, Response response) {
                onPayTypeSuccess(o, call, response);
            }

            public void onPayTypeSuccess(BusPayType response, Call call, Response httpResponse) {
                // Only code 0 with a non-empty list is used; anything else shows a retry mask that
                // reruns flashPayType.
                if (response != null && response.code == 0
                        && response.data != null && !response.data.isEmpty()) {
                    fillPayWayList(response.data);
                } else {
                    showLoadDataErrorMask("flashPayType", new Runnable() {
                        @Override
                        public void run() {
                            flashPayType();
                        }
                    });
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showLoadDataErrorMask("flashPayType", new Runnable() {
                    @Override
                    public void run() {
                        flashPayType();
                    }
                });
            }
        });
    }

    /**
     * Rebuilds the pay-way list from server codes: "1" becomes ACCOUNT, "2" BIZ, "3" ALI and "4"
     * WX, and unknown codes are skipped. BIZ is inserted at index 0, so codes ["3", "2", "1"] give
     * [BIZ, ALI, ACCOUNT]. flashPayTypeSelect then selects index 0, so BIZ is preselected whenever
     * it is offered.
     */
    private void fillPayWayList(List<BusPayType.payTypeEntity> payEntityList) {
        mPayWayDatas.clear();
        int len = payEntityList.size();

        for (int i = 0; i < len; i++) {
            switch (payEntityList.get(i).payType) {
                case "1":
                    mPayWayDatas.add(new PayWayData(PayWayData.ACCOUNT, payEntityList.get(i).payName));
                    break;

                case "2":
                    mPayWayDatas.add(0, new PayWayData(PayWayData.BIZ, payEntityList.get(i).payName));
                    break;

                case "3":
                    mPayWayDatas.add(new PayWayData(PayWayData.ALI, payEntityList.get(i).payName));
                    break;

                case "4":
                    mPayWayDatas.add(new PayWayData(PayWayData.WX, payEntityList.get(i).payName));
                    break;

                default:
                    break;
            }
        }
        flashPayTypeSelect();
        mView.flashPayTypeSuccess();
        // The view gets the list and the change notice only when a pay type ended up selected.
        if (mPayType != null) {
            mView.fillPayTypeData(mPayWayDatas, mPayType);
            mView.showPayTypeHasChanged(mPayType);
        }
    }

    public PayWayData getPayType() {
        return mPayType;
    }

    /**
     * Only stores the line id and direction for the next fetchEstimatePrice; it sends no request
     * itself.
     */
    public void isSelectComeGo(int lineTd, boolean isSelectComeGo) {
        mLineId = lineTd;
        this.isSelectComeGo = isSelectComeGo;
    }

    @Override
    protected void flashPayTypeSelect() {
        // Always selects index 0, which fillPayWayList fills with BIZ when that method is offered.
        selectPayType(0);
    }

    @Override
    public <T extends OrderBaseBean.Builder> void fillOrderBean(T builder) {
        // The cast needs an OrderBusAirPlaneBean.Builder; any other builder type throws
        // ClassCastException. The city name is looked up from mCityId.
        super.fillOrderBean(builder);
        ((OrderBusAirPlaneBean.Builder) builder).setCityName(CityQuery.getCityNameById(mCityId));
    }

    public String getBusSettlementUrl() {
        // A service type of 0x22 uses the special-line estimate endpoint; every other value uses
        // the settlement-detail endpoint.
        return mServiceType == 0x22 ? ApiUrls.specialLineEstimateUrl() : ApiUrls.settlementDetailUrl();
    }
}
