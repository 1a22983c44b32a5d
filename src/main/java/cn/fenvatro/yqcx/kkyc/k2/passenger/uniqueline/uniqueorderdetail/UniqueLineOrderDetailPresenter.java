/*
 * Drives this order detail screen: it loads chartered car groups, requests a fare estimate, then
 * requests a rate configuration before showing price, discount text and a prepay amount. The
 * estimate flow is chained. fetchEstimatePrice clears the stored configuration and the prepay
 * display in onBefore, and only after it succeeds does fetchOrderRateAndPrompt store a new
 * configuration and call computeEstimatePriceAndShow, which returns early until that configuration
 * is present. Selected car type, car type list, city, service type and pay type live in the base
 * presenter and are shared by all these steps. fillOrderBean needs setUniqueLinePresenter to have
 * been called so it can read city names.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.uniqueorderdetail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderUniqueLineBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimatedInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data.UniqueLineOrderRateAndPrompt;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.fragment.UniqueLineContract;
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

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class UniqueLineOrderDetailPresenter extends OrderDetailSettingPresenter<UniqueLineOrderDetailContract.UniqueLineOrderDetailView> {
    /**
     * Source of start and end city names for fillOrderBean; it is null until
     * setUniqueLinePresenter is called.
     */
    private UniqueLineContract.CityNameProvider mUniqueLinePresenter;
    /**
     * Rate configuration from the second estimate request; resetEstimatePrice sets it back to
     * null, so no prepay is computed from an old percent.
     */
    private UniqueLineOrderRateAndPrompt mUniqueLineOrderRateAndPrompt;

    public UniqueLineOrderDetailPresenter(@NonNull UniqueLineOrderDetailContract.UniqueLineOrderDetailView view, @NonNull FragmentManager fragmentManager) {
        super(view, fragmentManager);
        setShowCarImage(true);
    }

    /**
     * Returns this so the call can be chained after the constructor.
     */
    public UniqueLineOrderDetailPresenter setUniqueLinePresenter(UniqueLineContract.CityNameProvider uniqueLinePresenter) {
        mUniqueLinePresenter = uniqueLinePresenter;
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mView.setDriverVisible(false);
    }

    /**
     * 获取费用估算
     */
    @Override
    public void fetchEstimatePrice(final OkLocationInfo.LngLat startPoint, final OkLocationInfo.LngLat endPoint, final Date orderDate) {
        // Nothing is sent until both points, a city, a service type other than -1 and a pay type
        // are all known, and the caller gets no error in that case.
        if (null == startPoint || null == endPoint || TextUtils.isEmpty(mCityId) || mServiceType == -1 || null == mPayType) {
            return;
        }
        // Cancels an estimate still in flight so an earlier, slower response cannot arrive after
        // this newer request.
        if (null != mLastEstimateCall) {
            mLastEstimateCall.cancel();
            mLastEstimateCall = null;
        }
        String startLat = String.valueOf(startPoint.mLatitude);
        String startLng = String.valueOf(startPoint.mLongitude);
        String endLat = String.valueOf(endPoint.mLatitude);
        String endLng = String.valueOf(endPoint.mLongitude);
        String bookingDate = getBookingDate(orderDate);
        // Latitude and longitude go as separate decimal strings, and payFlag comes from
        // getPayFlag.
        mLastEstimateCall = PaxOk.post(ApiUrls.szhkEstimatedAmountUrl())
                .params("token", LoginManager.getToken())
                .params("serviceType", String.valueOf(mServiceType))
                .params("cityId", mCityId)
                .params("payFlag", getPayFlag())
                .params("riderPhone", riderPhone())
                .params("bookingDate", bookingDate)
                .params("common_bookingStartPointLa", startLat)
                .params("common_bookingStartPointLo", startLng)
                .params("common_bookingEndPointLa", endLat)
                .params("common_bookingEndPointLo", endLng)
                .execute(new JsonBeanCallback<EstimateFeeResponse>(getContext()) {
                    @Override
                    public void onAfter(@Nullable EstimateFeeResponse estimateFeeResponse, @Nullable Exception e) {
                        super.onAfter(estimateFeeResponse, e);
                        // Cleared once the call finishes, so the next fetch does not try to cancel
                        // a completed call.
                        mLastEstimateCall = null;
                    }

                    @Override
                    public void onSuccess(EstimateFeeResponse estimateFee, Call call, Response response) {
                        // A non-zero returnCode or an empty estimated list counts as failure; the
                        // error mask's retry re-runs the whole estimate with the same arguments.
                        if (null == estimateFee || estimateFee.returnCode != 0 || null == estimateFee.estimated || estimateFee.estimated.size() == 0) {
                            mView.showEstimateError();
                            showEstErrorMast(new Runnable() {
                                @Override
                                public void run() {
                                    fetchEstimatePrice(startPoint, endPoint, orderDate);
                                }
                            });
                        } else {
                            // The estimate is shown only after the rate configuration arrives,
                            // because the prepay depends on its percent.
                            fetchOrderRateAndPrompt(estimateFee);
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        mView.estimateInProgress(true);
                        // This also drops mUniqueLineOrderRateAndPrompt (see resetEstimatePrice),
                        // so computeEstimatePriceAndShow does nothing until a new configuration is
                        // loaded.
                        resetEstimatePrice();
                        mView.resetPrepayMoney();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        mView.showEstimateError();
                        showEstErrorMast(new Runnable() {
                            @Override
                            public void run() {
                                fetchEstimatePrice(startPoint, endPoint, orderDate);
                            }
                        });
                    }
                });
    }

    /**
     * Second step of the estimate: fetches the prepay percent and prompt for the current service
     * type and city, then caches and displays the estimate passed in. A null estimate sends
     * nothing.
     */
    private void fetchOrderRateAndPrompt(final EstimateFeeResponse estimateFee) {
        if (null != estimateFee) {
            PaxOk.post(ApiUrls.szhkParameterConfigureUrl())
                    .params("token", LoginManager.getToken())
                    .params("serviceTypeId", mServiceType)
                    .params("cityId", mCityId)
                    .execute(new JsonBeanCallback<UniqueLineOrderRateAndPrompt>(getContext()) {
                        @Override
                        public void onSuccess(UniqueLineOrderRateAndPrompt uniqueLineOrderRateAndPrompt, Call call, Response response) {
                            mUniqueLineOrderRateAndPrompt = uniqueLineOrderRateAndPrompt;
                            // The configuration is stored before computing because
                            // computeEstimatePriceAndShow returns early while it is null.
                            flashEstimateCache(estimateFee);
                            computeEstimatePriceAndShow(estimateFee);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e) {
                            super.onError(call, response, e);
                            mView.showEstimateError();
                            showEstErrorMast(new Runnable() {
                                @Override
                                public void run() {
                                    // The retry repeats only the configuration request and reuses
                                    // the estimate already received.
                                    fetchOrderRateAndPrompt(estimateFee);
                                }
                            });
                        }

                        @Override
                        public void onAfter(@Nullable UniqueLineOrderRateAndPrompt s, @Nullable Exception e) {
                              // Turns off the progress indicator that the estimate's onBefore
                              // turned on, after this second request either succeeds or fails.
                              mView.estimateInProgress(false);
                        }
                    });
        }
    }

    /**
     * Loads the chartered car groups for the city and service type, replaces mCarTypeList and
     * picks the default car type. A failure or an empty group list shows the load error mask, and
     * its retry repeats this call with the same arguments.
     */
    @Override
    public void fetchCarTypeInfoAndEstimatePrice(final OkLocationInfo.LngLat startPoint, final OkLocationInfo.LngLat endPoint, final Date orderDate) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("cityId", mCityId);
        httpParams.put("serviceTypeId", mServiceType);
        httpParams.put("token", LoginManager.getToken());
        httpParams.put("charteredStatus", "2");
        PaxOk.post(ApiUrls.charteredGroupUrl()).params(httpParams).execute(new JsonBeanCallback<CarTypeResponse>(getContext()) {
            @Override
            public void onSuccess(CarTypeResponse carTypeResponse, Call call, Response response) {
                /**
                 * 1、处理和/或解析网络回来的数据
                 * 2、保存网络数据为成员变量
                 * 3、设置必要的前端显示
                 * 4、处理前端逻辑
                 */
                if (null == carTypeResponse || carTypeResponse.returnCode != 0 || null == carTypeResponse.charteredgroup || carTypeResponse.charteredgroup.size() == 0) {
                    mView.showLoadCarTypeError();
                    showLoadDataErrorMask("fetchCarTypeInfoAndEstimatePrice", new Runnable() {
                        @Override
                        public void run() {
                            fetchCarTypeInfoAndEstimatePrice(startPoint, endPoint, orderDate);
                        }
                    });
                } else {
                    // The list is replaced, not merged, so car types from an earlier response do
                    // not linger.
                    mCarTypeList.clear();
                    mCarTypeList.addAll(carTypeResponse.charteredgroup);
                    GlideRequestBuilder builder = GlideHelper.with(getContext().getApplicationContext());
                    String groupIds = "";
                    for (CarTypeResponse.CarType carType : mCarTypeList) {
                        // A car type with defaultSelection "1" becomes mCarType. If several match,
                        // the last one wins; if none match, mCarType keeps its previous value.
                        if ("1".equals(carType.defaultSelection)) {
                            mCarType = carType;
                            mCarType.tagSelect = true;
                        }
                        // Both the selected and the normal image are preloaded into Glide's disk
                        // cache ahead of display.
                        builder.load(carType.selectedImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                        builder.load(carType.imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                        groupIds += carType.groupId + ",";
                    }
                    if (!TextUtils.isEmpty(groupIds)) {
                        groupIds = groupIds.substring(0, groupIds.length() - 1);
                    }
                    notifySelectDriverHasChanged(null);
                    mView.fillCarTypeListData(carTypeResponse.charteredgroup, mCarType);
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                mView.hideLoadDataErrorLayout();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                showLoadDataErrorMask("fetchCarTypeInfoAndEstimatePrice", new Runnable() {
                    @Override
                    public void run() {
                        fetchCarTypeInfoAndEstimatePrice(startPoint, endPoint, orderDate);
                    }
                });
            }
        });
    }

    /**
     * 获取费用估算后，计算费用并显示
     *
     * @param estimateFee 服务器返回的费用信息
     */
    @Override
    protected void computeEstimatePriceAndShow(@Nullable EstimateFeeResponse estimateFee) {
        // Returns without touching the view until both the estimate and the rate configuration
        // exist.
        if (null == estimateFee || null == mUniqueLineOrderRateAndPrompt) {
            return;
        }
        // The prepay is cleared first so an old amount is not left beside the new price.
        mView.resetPrepayMoney();

        String chooseADContent = PaxApplication.preferences.getDiscountMessage();
        String chooseADRatio = PaxApplication.preferences.getDiscountRate();
        boolean chooseADSwitch = PaxApplication.preferences.isDiscountSwitch();

        // getPriceByCarTypeAndDriver already truncates this price to whole units.
        int estimatePrice = getPriceByCarTypeAndDriver(estimateFee);
        String showPrice = estimatePrice + "";
        String adMoney = "";
        String showContent;
        // With the discount switch off, the text is empty. With the switch on and no ratio, the
        // stored message is shown as is. Otherwise the discount is price times ratio over 100,
        // truncated: a price of 80 and ratio "15" give adMoney "12", and a price of 0 gives empty
        // text.
        if (!chooseADSwitch) {
            showContent = "";
        } else if (TextUtils.isEmpty(chooseADRatio)) {
            showContent = chooseADContent;
        } else {
            int adPrice = (int) (estimatePrice * CoordinateParser.toDouble(chooseADRatio) / 100);
            adMoney = String.valueOf(adPrice);
            showContent = estimatePrice == 0 ? "" : getContext().getString(R.string.home_est_ad, chooseADContent, adMoney);
        }
        EstimatedInfoResponse estimatedInfo = getEstimatedInfoByCarType(estimateFee);
        String couponFee = "0";
        // The coupon fee stays "0" when no estimate matches the selected car type or when its
        // couponAmount is empty.
        if (null != estimatedInfo) {
            couponFee = TextUtils.isEmpty(estimatedInfo.couponAmount) ? "0" : estimatedInfo.couponAmount;
        }
        mView.showEstimateInfo(showPrice, couponFee, showContent);

        // The list is refilled because getPriceByCarTypeAndDriver has just written each car type's
        // fee.
        if (null != mCarTypeList && !mCarTypeList.isEmpty()) {
            mView.fillCarTypeListData(mCarTypeList, mCarType);
        }
        // The prepay is percent of the shown price, rounded down to a whole number: percent 30 and
        // price 85 give 25.5, shown as "25".
        int money = (int) CoordinateParser.toDouble(showPrice);
        double prepay = ((double)mUniqueLineOrderRateAndPrompt.percent) * money / 100;
        DecimalFormat df = new DecimalFormat("0");
        df.setRoundingMode(RoundingMode.DOWN);
        mView.showCarPrepay(df.format(prepay), mUniqueLineOrderRateAndPrompt.promptOpen);
    }

    /**
     * 通过选定的车型获取费用估算详细信息
     *
     * @param estimateFee 费用估算信息
     * @return 选定车型的费用估算信息
     */
    @Override
    protected EstimatedInfoResponse getEstimatedInfoByCarType(EstimateFeeResponse estimateFee) {
        // Only the first entry of each inner list is compared with the selected group. The result
        // is null when no car type is selected or no group matches.
        if (null != mCarType) {
            for (List<EstimatedInfoResponse> estimatedInfos : estimateFee.estimated) {
                if (TextUtils.equals(mCarType.groupId, estimatedInfos.get(0).groupId)) {
                    return estimatedInfos.get(0);
                }
            }
        }
        return null;
    }

    /**
     * 获取选定车型的预估费用，此费用已经减去优惠券，且不低于 extraFree
     *
     * @param estimateFee 费用估算相关信息
     * @return 预估费用
     */
    @Override
    protected int getPriceByCarTypeAndDriver(EstimateFeeResponse estimateFee) {
        // Does two jobs: copies each group's amount into the matching car type's fee, and computes
        // the selected type's price. Returns 0 when the list is empty or no group matches.
        int price = 0;
        if (null != mCarTypeList && !mCarTypeList.isEmpty()) {
            for (List<EstimatedInfoResponse> estimatedInfos : estimateFee.estimated) {
                for (CarTypeResponse.CarType carType : mCarTypeList) {
                    if (TextUtils.equals(carType.groupId, estimatedInfos.get(0).groupId)) {
                        carType.fee = estimatedInfos.get(0).amount;
                    }
                }
                // The price is amount minus coupon but never below extraFree. Amount 100,
                // extraFree 10 and coupon 20 give 80; amount 25, extraFree 10 and coupon 20 give
                // 10. The result is truncated to an int.
                if (TextUtils.equals(mCarType.groupId, estimatedInfos.get(0).groupId)) {
                    price = CoordinateParser.toDouble(estimatedInfos.get(0).amount) - CoordinateParser.toDouble(estimatedInfos.get(0).extraFree) - CoordinateParser.toDouble(estimatedInfos.get(0).couponAmount) > 0
                            ? (int) (CoordinateParser.toDouble(estimatedInfos.get(0).amount) - CoordinateParser.toDouble(estimatedInfos.get(0).couponAmount))
                            : (int) CoordinateParser.toDouble(estimatedInfos.get(0).extraFree);
                }
            }
        }
        return price;
    }

    @Override
    public void resetEstimatePrice() {
        super.resetEstimatePrice();
        // Dropping the configuration keeps computeEstimatePriceAndShow from running until a new
        // one arrives.
        mUniqueLineOrderRateAndPrompt = null;
    }

    @Override
    public void resetEstimatePriceAndClearShow() {
        super.resetEstimatePriceAndClearShow();
        mView.resetPrepayMoney();
    }

    /**
     * 刷新支付方式列表
     */
    @Override
    public void flashPayType() {
        // Options are rebuilt only while isPassengerModeHasChanged is set. The personal entry with
        // id 0 is always added. The company entry with id -1 goes first only when the user is
        // biz-authed and both isBussUsable and the stored "business" flag are true.
        if (isPassengerModeHasChanged) {
            mPayWayDatas.clear();
            mPayWayDatas.add(new PayWayData(0, getString(R.string.home_pay_by_me)));
            if (LoginManager.isBizAuthed()) {
                if (LoginManager.isBussUsable() && (new BankCardChecker(getContext()).getBoolean("business"))) {
                    mPayWayDatas.add(0, new PayWayData(-1, getString(R.string.home_pay_by_company)));
                }
            }
            flashPayTypeSelect();
        }
        // Without a selected pay type the view is not updated.
        if (null != mPayType) {
            mView.fillPayTypeData(mPayWayDatas, mPayType);
            mView.showPayTypeHasChanged(mPayType);
        }
    }

    @Override
    protected void flashPayTypeSelect() {
        // A biz-authed user with neither isBussUsable nor the "business" flag gets the personal
        // entry selected explicitly; every other case uses selectPayType(0).
        if (LoginManager.isBizAuthed()) {
            if (LoginManager.isBussUsable() || (new BankCardChecker(getContext()).getBoolean("business"))) {
                selectPayType(0);
            } else {
                selectPayType(new PayWayData(0, getString(R.string.home_pay_by_me)));
            }
        } else {
            selectPayType(0);
        }
    }

    /**
     * 所有设置项设置完成，填充订单信息到订单实体类中
     *
     * @param builder 订单差别项实体类
     */
    @Override
    public <T extends OrderBaseBean.Builder> void fillOrderBean(T builder) {
        // The builder must be an OrderUniqueLineBean.Builder and setUniqueLinePresenter must have
        // been called, or the cast or the city name calls throw.
        super.fillOrderBean(builder);
        ((OrderUniqueLineBean.Builder)builder).setStartCityName(mUniqueLinePresenter.getStartCityName());
        ((OrderUniqueLineBean.Builder)builder).setEndCityName(mUniqueLinePresenter.getEndCityName());

    }

    @Override
    protected int getPayFlag() {
        // Sent as payFlag with the estimate request: 1 when isDoorman is true, otherwise 0.
        return LoginManager.isDoorman() ? 1 : 0;
    }
}
