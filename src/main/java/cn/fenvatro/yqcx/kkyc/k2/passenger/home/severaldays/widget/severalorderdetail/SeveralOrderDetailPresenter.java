/*
 * Prices multi-day charter orders. It fetches a fare estimate, then makes a second request for the
 * prepay rate and prompt, and combines both with the number of chosen days. The results are
 * per-day, total and prepay amounts for the view, plus a deposit for the order. Control runs from
 * fetchEstimatePrice, through its success callback, into fetchRateAndPrompt, and its success
 * stores the rate and calls computeEstimatePriceAndShow. The day count comes from mMultiDateList,
 * so notifyOrderDateChanged must run before pricing, or totals come out as zero. The class also
 * builds the pay-type list and chooses its default.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.severalorderdetail;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderSeveralBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimatedInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.data.SeveralOrderRateAndPrompt;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 包车订单明细presenter类
 *
 */

public class SeveralOrderDetailPresenter extends OrderDetailSettingPresenter<SeveralOrderDetailContract.SeveralOrderDetailView> implements SeveralOrderDetailContract.SeveralOrderDetailPresenterContract {
    // ========================================================================                    ↓数据↓
    private List<Date> mMultiDateList = new ArrayList<>();
    /**
     * Null until a rate request succeeds, and cleared again by resetEstimatePrice. While it is
     * null, pricing and fillOrderBean skip every multi-day amount.
     */
    private SeveralOrderRateAndPrompt mMultiParamResponse;
    // ========================================================================                    ↑数据↑

    public SeveralOrderDetailPresenter(@NonNull SeveralOrderDetailContract.SeveralOrderDetailView view, @NonNull FragmentManager fragmentManager) {
        super(view, fragmentManager);
    }

    @Override
    public void fetchEstimatePrice(OkLocationInfo.LngLat startPoint, OkLocationInfo.LngLat endPoint, Date time) {
        // If any required input is missing, the method returns without sending a request or
        // changing what is displayed.
        if (startPoint == null || endPoint == null || TextUtils.isEmpty(mCityId) || mServiceType == -1 || mPayType == null || time == null) {
            // 如果重要参数未填充，不进行网络请求
            return;
        }

        // Cancels any estimate still in flight, so only the latest request is pending.
        if (mLastEstimateCall != null) {
            mLastEstimateCall.cancel();
            mLastEstimateCall = null;
        }
        String startPointLa = String.valueOf(startPoint.mLatitude);
        String startPointLo = String.valueOf(startPoint.mLongitude);
        String endPointLa = String.valueOf(endPoint.mLatitude);
        String endPointLo = String.valueOf(endPoint.mLongitude);
        String bookingDate = getBookingDate(time);
        // 发送请求
        mLastEstimateCall = PaxOk.post(ApiUrls.carpoolingFareEstimateUrl())
                .params("token", LoginManager.getToken())
                .params("serviceType", String.valueOf(mServiceType))
                .params("cityId", mCityId)
                .params("payFlag", getPayFlag())
                .params("type", 1)
                .params("riderPhone", riderPhone())
                .params("bookingDate", bookingDate)
                .params("common_bookingStartPointLa", startPointLa)
                .params("common_bookingStartPointLo", startPointLo)
                .params("common_bookingEndPointLa", endPointLa)
                .params("common_bookingEndPointLo", endPointLo)
                .execute(new JsonBeanCallback<EstimateFeeResponse>(getContext()) {
                    @Override
                    public void onAfter(EstimateFeeResponse o, Exception e) {
                        handleEstimateAfter(o, e);
                    }

                    @Override
                    public void onSuccess(EstimateFeeResponse o, Call call, Response response) {
                        handleEstimateSuccess(o, call, response);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // 下发准备估价请求的指令
                        mView.estimateInProgress(true);
                        resetEstimatePrice();
                        mView.hidePrepayLayout();
                    }

                    public void handleEstimateAfter(EstimateFeeResponse response, Exception e) {
                        super.onAfter(response, e);
                        // Clearing the reference once the call ends keeps a later fetch from
                        // cancelling a call that has already finished.
                        mLastEstimateCall = null;
                    }

                    public void handleEstimateSuccess(EstimateFeeResponse response, Call call, final Response httpResponse) {
                        // A failed return code or an empty estimate list counts as an error. The
                        // retry task reruns this fetch with the same captured points and time.
                        if (response == null || response.returnCode != 0 || response.estimated == null || response.estimated.size() == 0) {
                            mView.showEstimateError();
                            showEstErrorMast(new Runnable() {
                                @Override
                                public void run() {
                                    fetchEstimatePrice(startPoint, endPoint, time);
                                }
                            });
                        } else {
                            // Only a usable estimate leads on to the rate request. The in-progress
                            // state is turned off in that request's onAfter.
                            fetchRateAndPrompt(response);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        mView.showEstimateError();
                        showEstErrorMast(new Runnable() {
                            @Override
                            public void run() {
                                fetchEstimatePrice(startPoint, endPoint, time);
                            }
                        });
                    }
                });
    }

    /**
     * The estimate is passed along so it can be cached and priced once the rate arrives. A null
     * estimate sends nothing.
     */
    private void fetchRateAndPrompt(EstimateFeeResponse estimate) {
        if (estimate != null) {
            PostRequest rateAndPromptRequest = PaxOk.post(ApiUrls.multiOrderRateUrl())
                    .params("token", LoginManager.getToken());
            rateAndPromptRequest.execute(new JsonBeanCallback<SeveralOrderRateAndPrompt>(getContext()) {
                @Override
                public void onAfter(SeveralOrderRateAndPrompt o, Exception e) {
                    handleRateAfter(o, e);
                }

                @Override
                public void onSuccess(SeveralOrderRateAndPrompt o, Call call, Response response) {
                    handleRateSuccess(o, call, response);
                }

                public void handleRateSuccess(SeveralOrderRateAndPrompt o, Call call, Response response) {
                    // A null response or a non-zero return code is dropped silently: no error is
                    // shown and the estimate is not cached.
                    if (o == null || o.returnCode != 0) return;
                    // The rate is stored before computing because computeEstimatePriceAndShow
                    // shows nothing while mMultiParamResponse is null.
                    mMultiParamResponse = o;
                    flashEstimateCache(estimate);
                    computeEstimatePriceAndShow(estimate);
                }

                @Override
                public void onError(Call call, Response response, Exception e) {
                    super.onError(call, response, e);
                    mView.showEstimateError();
                    showEstErrorMast(new Runnable() {
                        @Override
                        public void run() {
                            // The retry resends only the rate request, with the same estimate; the
                            // estimate itself is not fetched again.
                            fetchRateAndPrompt(estimate);
                        }
                    });
                }

                public void handleRateAfter(SeveralOrderRateAndPrompt o, Exception e) {
                    mView.estimateInProgress(false);
                }
            });
        }
    }

    @Override
    protected void computeEstimatePriceAndShow(@Nullable EstimateFeeResponse estimate) {
        // Nothing is shown unless both the estimate and the rate's multiParam are present.
        if (estimate != null && mMultiParamResponse != null && mMultiParamResponse.multiParam != null) {
            mView.hideDriverFeeLayout();
            String adText = PaxApplication.preferences.getDiscountMessage();
            String adRateText = PaxApplication.preferences.getDiscountRate();
            boolean adIsAll = PaxApplication.preferences.isDiscountSwitch();

            // 当前选中的车型和司机价格
            int price = getPriceByCarTypeAndDriver(estimate);
            String fee = price + "";

            // With the switch off, the discount text is empty. With it on and a rate present, the
            // per-day discount is rate times price over 100, truncated; for example rate "10" and
            // price 850 give 85. A price of 0 gives empty text. With the switch on but no rate,
            // the stored message is used unchanged.
            if (!adIsAll) {
                adText = "";
            } else if (!TextUtils.isEmpty(adRateText)) {
                int perAd = (int) (CoordinateParser.parseDouble(adRateText) * price / 100);
                String perAdText = String.valueOf(perAd);
                adText = (price == 0) ? "" : getContext().getString(R.string.home_several_days_est_ad, adText, perAdText);
            }

            // 刷新页面显示
            mView.showEstimateInfo(fee, "0", adText);
            // 总价等于单价乘以天数
            int totalFee = (int) (CoordinateParser.parseDouble(fee) * mMultiDateList.size());
            mView.showTotalPrice(totalFee + "");
            // 预付金额为全款总价 * 比例
            double total = totalFee * (mMultiParamResponse.multiParam.priceRate / 100.0);
            // 小数点后保留一位
            DecimalFormat format = new DecimalFormat("0.0");
            mView.showCarPrepay(format.format(total), mMultiParamResponse.multiParam.pricePrompt);

            if (!mSelectedDrivers.isEmpty()) {
                // 刷新司机的代驾价格
                double driverPrice = getDesignatedDriverPrice(mEstimateFee);
                mView.showDriverPrepay(driverPrice + "");
            }
        }
    }

    @Override
    protected int getPriceByCarTypeAndDriver(EstimateFeeResponse estimate) {
        // For each group of estimates only the first entry is read. Every car type with a matching
        // groupId gets its fee overwritten as a side effect. The selected type's amount is
        // truncated to an int, so "850.9" becomes 850. The result is 0 when the car-type list is
        // null or empty or nothing matches, and if several groups match, the last one wins.
        int price = 0;
        if (mCarTypeList != null && !mCarTypeList.isEmpty()) {
            for (List<EstimatedInfoResponse> estList : estimate.estimated) {
                // 将所有车型的花费金额放入list内，并将页面的集合赋值
                for (CarTypeResponse.CarType carType : mCarTypeList) {
                    if (TextUtils.equals(carType.groupId, estList.get(0).groupId)) {
                        carType.fee = estList.get(0).amount;
                    }
                }
                // 获取当前所选车型的价格
                if (TextUtils.equals(mCarType.groupId, estList.get(0).groupId)) {
                    Double d = CoordinateParser.parseDouble(estList.get(0).amount);
                    price = d.intValue();
                }
            }
        }
        return price;
    }

    /**
     * Walks the groups the same way and also rewrites the car-type fees. It returns the
     * designated-driver fee of the first group matching the selected car type, or 0.0 when nothing
     * matches or no driver is selected.
     */
    protected double getDesignatedDriverPrice(EstimateFeeResponse response) {
        if (mCarTypeList != null && !mCarTypeList.isEmpty()) {
            for (List<EstimatedInfoResponse> list : response.estimated) {
                // 将所有车型的价格放入list内，并将页面的集合赋值
                for (CarTypeResponse.CarType carType : mCarTypeList) {
                    if (TextUtils.equals(carType.groupId, list.get(0).groupId)) {
                        carType.fee = list.get(0).amount;
                    }
                }
                // 获取当前所选车型的价格
                if (TextUtils.equals(mCarType.groupId, list.get(0).groupId)) {
                    return mSelectedDrivers.isEmpty() ? 0.0d : CoordinateParser.parseDouble(list.get(0).designatedDriverFee);
                }
            }
        }
        return 0.0d;
    }

    @Override
    public void resetEstimatePrice() {
        super.resetEstimatePrice();
        // Also drops the rate, so the next estimate has to fetch a new one before any prepay is
        // computed.
        mMultiParamResponse = null;
    }

    @Override
    protected void flashPayType() {
        // The list is rebuilt only when the passenger mode has changed. The personal option is
        // always added. The company option is put in front only when all three checks pass, so
        // index 0 is company only in that case.
        if (isPassengerModeHasChanged) {
            mPayWayDatas.clear();
            mPayWayDatas.add(new PayWayData(PayWayData.ACCOUNT, getString(R.string.home_pay_by_me)));
            if (LoginManager.isBizAuthed() && LoginManager.isBussUsable() && new BankCardChecker(getContext()).getBoolean("business")) {
                mPayWayDatas.add(0, new PayWayData(PayWayData.BIZ, getString(R.string.home_pay_by_company)));
            }
            flashPayTypeSelect();
        }

        if (mPayType != null) {
            // 支付方式已经被选择，填充之前已有的数据
            mView.fillPayTypeData(mPayWayDatas, mPayType);
            mView.showPayTypeHasChanged(mPayType);
        }
    }

    @Override
    protected void flashPayTypeSelect() {
        if (LoginManager.isBizAuthed()) {
            // 企业员工满足公务支付时选第一项，否则选个人支付
            if (LoginManager.isBussUsable() || new BankCardChecker(getContext()).getBoolean("business")) {
                selectPayType(0);
            } else {
                selectPayType(new PayWayData(PayWayData.ACCOUNT, getString(R.string.home_pay_by_me)));
            }
        } else {
            selectPayType(0);
        }
    }

    @Override
    public void notifyOrderDateChanged(List<Date> list) {
        // Copies the list so later changes to the caller's list do not alter the day count. Prices
        // are not recomputed here; the new count takes effect on the next
        // computeEstimatePriceAndShow or fillOrderBean.
        mMultiDateList.clear();
        mMultiDateList.addAll(list);
    }

    @Override
    public void resetEstimatePriceAndClearShow() {
        super.resetEstimatePriceAndClearShow();
        mView.hidePrepayLayout();
    }

    @Override
    protected int getPayFlag() {
        // 统一判断当前乘客身份，传入payflag
        // 如果是门童为1，否则为0
        return LoginManager.isDoorman() ? 1 : 0;
    }

    @Override
    public <T extends OrderBaseBean.Builder> void fillOrderBean(T t) {
        super.fillOrderBean(t);

        // 单价乘以天数再乘以预付比例
        if (mEstimateFee != null && mMultiParamResponse != null && mMultiParamResponse.multiParam != null) {
            // getPriceByCarTypeAndDriver rewrites the car-type fees from mEstimateFee here as
            // well.
            double perPrice = getPriceByCarTypeAndDriver(mEstimateFee) * mMultiDateList.size();
            // 总金额*比例（服务器获取得到的比例为乘以100之后的值，在客户端的时候需要除以100）
            double total = perPrice * (mMultiParamResponse.multiParam.priceRate / 100.0);
            DecimalFormat mFormat = new DecimalFormat("#.0");
            ((OrderSeveralBean.Builder) t).setOrderDeposit(mFormat.format(total));
        }
    }
}
