/*
 * Drives the daily booking detail panel: it loads the chartered car-type groups, picks the default
 * car type, asks the daily combo listener for package data, then requests a fare estimate and
 * pushes price, coupon, discount and prepay text to the view. Failed or empty responses show an
 * error mask whose retry re-runs the same request with the same arguments. The loaded car types,
 * the selected car type, the pay type and the in-flight estimate call are fields inherited from
 * OrderDetailSettingPresenter and shared across these steps.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.widget.dailyorderdetail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.SelectDriverActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.DailyContracts;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimatedInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideRequestBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 描述：日常预定
 */
public class DailyOrderDetailPresenter extends OrderDetailSettingPresenter<DailyOrderDetailContract.DailyOrderDetailView>
    implements OrderDetailSettingContract.Presenter{

    /**
     * Set only through setDailyPresenter and dereferenced without a null check after car types
     * load, so it must be set before fetchCarTypeInfoAndEstimatePrice succeeds.
     */
    private DailyContracts.DailyComboListener mDailyPresenter;
    public DailyOrderDetailPresenter(@NonNull DailyOrderDetailContract.DailyOrderDetailView view, FragmentManager fragmentManager) {
        super(view, fragmentManager);
    }

    /**
     * 设置日常组合接口
     */
    public DailyOrderDetailPresenter setDailyPresenter(DailyContracts.DailyComboListener listener) {
        mDailyPresenter = listener;
        return this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after the parent's onCreate so the estimate label is set once base setup is done.
        mView.setEstimateNameTv(getString(R.string.home_estimate_car_fee_label));
    }

    @Override
    protected void flashPayType() {
        // The pay-way list is rebuilt only when the passenger mode flag is set. Personal account
        // payment is always added, and company payment is inserted at index 0 only when the user
        // is biz-authed, business is usable and the "business" check passes.
        if (isPassengerModeHasChanged) {
            mPayWayDatas.clear();
            mPayWayDatas.add(new PayWayData(PayWayData.ACCOUNT , getString(R.string.home_pay_by_me)));
            if (LoginManager.isBizAuthed()) {
                if (LoginManager.isBussUsable() && new BankCardChecker(getContext()).getBoolean("business")) {
                    mPayWayDatas.add(0, new PayWayData(PayWayData.BIZ , getString(R.string.home_pay_by_company)));
                }
            }
            flashPayTypeSelect();
        }
        // The view is updated only once a pay type has been chosen; with a null mPayType the list
        // is rebuilt but not shown.
        if (mPayType != null) {
            mView.fillPayTypeData(mPayWayDatas, mPayType);
            mView.showPayTypeHasChanged(mPayType);
        }
    }


    @Override
    protected void flashPayTypeSelect() {
        // Falls back to an explicit personal-account pay type only for a biz-authed user whose
        // business is unusable and whose "business" check also fails; every other case passes
        // index 0.
        if (LoginManager.isBizAuthed()) {
            if (!LoginManager.isBussUsable() && !new BankCardChecker(getContext()).getBoolean("business")) {
                selectPayType(new PayWayData(PayWayData.ACCOUNT, getString(R.string.home_pay_by_me)));
            } else {
                selectPayType(0);
            }
        } else {
            selectPayType(0);
        }
    }

    @Override
    public void fetchEstimatePrice(final OkLocationInfo.LngLat startPoint, final OkLocationInfo.LngLat endPoint, final Date bookingDate) {
        // Returns silently without touching the view when the city, service type, booking date or
        // pay type is missing.
        if (TextUtils.isEmpty(mCityId) || mServiceType == -1 || bookingDate == null || mPayType == null) { return ; }

        // Cancels the previous estimate so that only the most recent request updates the view.
        if (mLastEstimateCall != null) {
            mLastEstimateCall.cancel();
            mLastEstimateCall = null;
        }
        PostRequest request = PaxOk.post(ApiUrls.carpoolingFareEstimateUrl())
                .params("token", LoginManager.getToken())
                .params("serviceType", mServiceType + "")
                .params("cityId", mCityId)
                .params("payFlag", getPayFlag())
                .params("type", 1)
                .params("riderPhone", riderPhone())
                .params("bookingDate", getBookingDate(bookingDate));
        // Coordinates are optional; a null start or end point just omits those params.
        if (startPoint != null) {
            request.params("common_bookingStartPointLo", startPoint.mLongitude)
                    .params("common_bookingStartPointLa", startPoint.mLatitude);
        }
        if (endPoint != null) {
            request.params("common_bookingEndPointLo", endPoint.mLongitude)
                    .params("common_bookingEndPointLa", endPoint.mLatitude);
        }
        mLastEstimateCall = request.execute(new JsonBeanCallback<EstimateFeeResponse>(getContext()) {
                @Override
                public void onAfter(EstimateFeeResponse response, Exception e) {
                    super.onAfter(response, e);
                    mView.estimateInProgress(false);
                    // Cleared after completion so a later call does not cancel a request that has
                    // already finished.
                    mLastEstimateCall = null;
                }

                @Override
                public void onSuccess(EstimateFeeResponse response, Call call, Response httpResponse) {
                    // A failed return code or an empty estimate list shows the error view and a
                    // mask whose retry repeats this estimate with the same points and date.
                    if (response == null || response.returnCode != 0 ||
                            response.estimated == null || response.estimated.size() == 0) {
                        mView.showEstimateError();
                        showEstErrorMast(new Runnable() {
                            @Override
                            public void run() {
                                fetchEstimatePrice(startPoint, endPoint, bookingDate);
                            }
                        });
                        return;
                    }
                    // The response is cached before the pay type and car type are re-checked on
                    // arrival. If either is missing, the mask's retry reloads that data instead of
                    // the estimate.
                    flashEstimateCache(response);
                    if (mPayType == null) {
                        showEstErrorMast(new Runnable() {
                            @Override
                            public void run() {
                                fetchPayTypeDescribe();
                            }
                        });
                    } else if (mCarType == null) {
                        showEstErrorMast(new Runnable() {
                            @Override
                            public void run() {
                                fetchCarTypeInfo();
                            }
                        });
                    } else {
                        computeEstimatePriceAndShow(response);
                    }
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // Network errors get the same error view and the same retry as a bad response.
                    mView.showEstimateError();
                    showEstErrorMast(new Runnable() {
                        @Override
                        public void run() {
                            fetchEstimatePrice(startPoint, endPoint, bookingDate);
                        }
                    });
                }

                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    // Progress is shown, the old error hidden and the old price reset before each
                    // request is sent. onAfter undoes the progress state whether the request
                    // succeeded or failed.
                    mView.estimateInProgress(true);
                    mView.hideEstimateErrorLayout();
                    resetEstimatePrice();
                }
            });
    }

    @Override
    protected void computeEstimatePriceAndShow(@Nullable EstimateFeeResponse estimateFeeResponse) {
        // A null response leaves the displayed estimate unchanged.
        if (estimateFeeResponse != null) {
            String adString = PaxApplication.preferences.getDiscountMessage();
            String ratio = PaxApplication.preferences.getDiscountRate();
            boolean adVisible = PaxApplication.preferences.isDiscountSwitch();

            int price = getPriceByCarTypeAndDriver(estimateFeeResponse);
            String estimatePrice = "" + price;
            // With the discount switch off, no ad text is shown. With it on and a ratio set, the
            // ad amount is ratio × price / 100, truncated: ratio "10" and price 58 give 5.8, shown
            // as 5. A zero price blanks the text. With the switch on but no ratio, the stored
            // message is used as is.
            if (!adVisible) {
                adString = "";
            } else if (!TextUtils.isEmpty(ratio)) {
                String adPriceText = String.valueOf((int) (CoordinateParser.parseDouble(ratio) * price / 100.0));
                adString = price == 0 ? "" : ResourceUtils.getString(R.string.home_est_ad, adString, adPriceText);
            }

            String couponPriceText = "0";
            EstimatedInfoResponse infoResponse = getEstimatedInfoByCarType(estimateFeeResponse);
            if (infoResponse != null) {
                if (!TextUtils.isEmpty(infoResponse.couponAmount)) {
                    couponPriceText = infoResponse.couponAmount;
                }
                // The deposit is shown as a double string, so a deposit of "50" appears as "50.0".
                double prepay = CoordinateParser.parseDouble(infoResponse.deposit);
                mView.showCarPrepay("" + prepay, estimateFeeResponse.advanceDepositOrderPriceMsg);
            } else {
                // When there is no estimate entry for the selected car type, the prepay is shown
                // as "0" but the server message is still passed.
                mView.showCarPrepay("0", estimateFeeResponse.advanceDepositOrderPriceMsg);
            }
            // The coupon amount defaults to "0" when the entry is missing or its coupon amount is
            // empty.
            mView.showEstimateInfo(estimatePrice, couponPriceText, adString);
        }
    }

    @Override
    protected int getPriceByCarTypeAndDriver(EstimateFeeResponse estimateFeeResponse) {
        // Returns 0 without filling any car estimate info when no car types are loaded.
        if (mCarTypeList == null || mCarTypeList.isEmpty()) {
            return 0;
        }
        fillCarEstimateInfo(estimateFeeResponse);

        // 获取该车型下的估价信息
        EstimatedInfoResponse infoResponse = getEstimatedInfoByCarType(estimateFeeResponse);
        if (infoResponse != null) {
            // If amount − extraFree − coupon is positive, the price is amount − coupon; otherwise
            // it is extraFree. For example, 100, 20 and 30 give 70, while 40, 20 and 30 (net −10)
            // give 20. Results are truncated to int.
            if ((CoordinateParser.parseDouble(infoResponse.amount) -
                    CoordinateParser.parseDouble(infoResponse.extraFree) -
                    CoordinateParser.parseDouble(infoResponse.couponAmount)) > 0) {
                return (int) (CoordinateParser.parseDouble(infoResponse.amount) - CoordinateParser.parseDouble(infoResponse.couponAmount));
            }
            return (int) CoordinateParser.parseDouble(infoResponse.extraFree);
        }
        return 0;
    }

    @Override
    public void fetchCarTypeInfoAndEstimatePrice(final OkLocationInfo.LngLat startPoint, final OkLocationInfo.LngLat endPoint, final Date bookingDate) {
        HttpParams params=new HttpParams();
        // Falls back to the CityManager city and stores it in the field, so the chained estimate
        // passes its city check.
        if (TextUtils.isEmpty(mCityId)) {
            mCityId = CityManager.getInstance().getCityId();
        }
        params.put("cityId", mCityId);
        params.put("serviceTypeId", mServiceType);
        params.put("type", orderType);
        params.put("token", LoginManager.getToken());
        params.put("charteredStatus", "1");
        PaxOk.post(ApiUrls.charteredGroupUrl())
            .params(params)
            .execute(new JsonBeanCallback<CarTypeResponse>(getContext()) {
                @Override
                public void onSuccess(CarTypeResponse response, Call call, Response httpResponse) {
                    // A bad or empty group list shows the car-type error and a mask keyed by this
                    // method's name; its retry re-runs the whole load-and-estimate chain.
                    if (response == null || response .returnCode != 0
                            || response .charteredgroup == null
                            || response .charteredgroup.size() == 0) {
                        mView.showLoadCarTypeError();
                        showLoadDataErrorMask("fetchCarTypeInfoAndEstimatePrice", new Runnable() {
                            @Override
                            public void run() {
                                fetchCarTypeInfoAndEstimatePrice(startPoint, endPoint, bookingDate);
                            }
                        });
                        return;
                    }
                    // The shared list is replaced, not appended to, so repeated loads do not
                    // duplicate groups.
                    mCarTypeList.clear();
                    mCarTypeList.addAll(response.charteredgroup);
                    GlideRequestBuilder builder = GlideHelper.with(getContext().getApplicationContext());
                    String ids = "";
                    // The last group marked defaultSelection "1" becomes mCarType; if none is
                    // marked, the previous selection stays. Both images of each group are
                    // preloaded into the disk cache, and the group ids are joined, so ids 3 and 7
                    // build "3,7,".
                    for (CarTypeResponse.CarType type : mCarTypeList) {
                        if ("1".equals(type.defaultSelection)) {
                            mCarType = type;
                            mCarType.tagSelect = true;
                        }
                        builder.load(type.selectedImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                        builder.load(type.imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                        ids +=type.groupId+",";
                    }
                    // Strips the trailing comma, turning "3,7," into "3,7".
                    if (!TextUtils.isEmpty(ids)) {
                        ids=ids.substring(0,ids.length()-1);
                    }
                    // Order matters here: the driver selection is reset and the view filled, the
                    // combo data is fetched with the joined ids, and only then is the estimate
                    // requested against the new car type.
                    notifySelectDriverHasChanged(null);
                    mView.fillCarTypeListData(response.charteredgroup, mCarType);
                    mDailyPresenter.fetchDailyComboData(ids);
                    fetchEstimatePrice(startPoint, endPoint, bookingDate);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    // Network failures show only the retry mask, not the car-type error view.
                    showLoadDataErrorMask("fetchCarTypeInfoAndEstimatePrice", new Runnable() {
                        @Override
                        public void run() {
                            fetchCarTypeInfoAndEstimatePrice(startPoint, endPoint, bookingDate);
                        }
                    });
                }

                @Override
                public void onBefore(BaseRequest request) {
                    // Hides any earlier load error mask before each attempt, including retries.
                    mView.hideLoadDataErrorLayout();
                }
            });
    }

    @Override
    public void toSelectDriverActivity(int requestCode) {
        // Returns silently unless the service type, city, selected-driver list and car type are
        // all set.
        if (mServiceType == -1 || TextUtils.isEmpty(mCityId) || mSelectedDrivers == null || mCarType==null) { return ; }

        String phone = "";
        // Drivers are searched for the chosen contact's phone, falling back to the logged-in
        // user's phone when no contact is selected.
        if (mSelectContact == null) {
            phone = LoginManager.getPhone();
        } else {
            phone = mSelectContact.phone;
        }
        String groupId = mCarType.groupId;
        SelectDriverActivity.start(getContext(), groupId, mCityId, mSelectedDrivers, requestCode, mServiceType, phone);
    }

    @Override
    protected int getPayFlag() {
        // Sent as the payFlag in estimate requests: 1 for doorman accounts, 0 otherwise.
        return LoginManager.isDoorman() ? 1 : 0;
    }

}
