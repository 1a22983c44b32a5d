/*
 * Runs the replace-driver order detail panel. It asks for a fare estimate between a start and an
 * end point, shows the fee and any coupon deduction, and offers a retry when the request fails.
 * The last good response is kept so the fee-detail screen can open from it. When the order is
 * filled, the bonus number and the values passed to setOrderParameter are copied into the order
 * builder. Pay type has two fixed options, and the first is always selected.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.orderdetail;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderRpDriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.RpDriverEstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.home.feedetail.FeeDetailRpDriverActivity;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo.LngLat;

import java.util.Date;

import okhttp3.Call;
import okhttp3.Response;

public class ReplaceDriverOrderDetailPresenter extends OrderDetailSettingPresenter<ReplaceDriverOrderDetailContract.ReplaceDriverOrderDetailView> {
    /**
     * Set only by a successful estimate; toEstimateDetailActivity does nothing while this is null.
     */
    private RpDriverEstimateFeeResponse mRpEstimateFee;
    /**
     * Kept across calls, so retries and fillOrderBean reuse the last bonus number given to
     * fetchRPDriverEstimatePrice.
     */
    private String mBonusSn;
    private String mDynamicFee;
    private String mDynamicRate;
    private String mFeeMax;

    public ReplaceDriverOrderDetailPresenter(@NonNull ReplaceDriverOrderDetailContract.ReplaceDriverOrderDetailView view,
                                             @NonNull FragmentManager fragmentManager) {
        super(view, fragmentManager);
        setShowCarImage(false);
        mView.setCarTypeVisible(false);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void showOrderDetailLayout() {
        // Only the passenger row is filled here; fillPassengerData then decides whether the pay
        // controls are visible.
        mView.fillPassengerData(mSelectContact);
    }

    public void fetchRPDriverEstimatePrice(LngLat startLngLat, LngLat endLngLat, String bonusSn) {
        // The bonus number is stored before the request so that fetchEstimatePrice can add it; the
        // plan date is passed as null.
        mBonusSn = bonusSn;
        fetchEstimatePrice(startLngLat, endLngLat, null);
    }

    @Override
    public void fetchEstimatePrice(final LngLat startLngLat, final LngLat endLngLat, Date planDate) {
        // Missing coordinates, an empty city id or a service type of -1 skip the request without
        // any message, and the view stays as it was.
        if (startLngLat == null || endLngLat == null || TextUtils.isEmpty(mCityId)
                || mServiceType == -1) {
            return;
        }

        String sLat = String.valueOf(startLngLat.mLatitude);
        String sLng = String.valueOf(startLngLat.mLongitude);
        String eLat = String.valueOf(endLngLat.mLatitude);
        String eLng = String.valueOf(endLngLat.mLongitude);

        HttpParams params = new HttpParams();
        params.put("token", PaxApplication.preferences.getToken(), new boolean[0]);
        params.put("gpsType", "baidu", new boolean[0]);
        params.put("startLat", sLat, new boolean[0]);
        params.put("startLng", sLng, new boolean[0]);
        params.put("endLat", eLat, new boolean[0]);
        // bonusSn is sent only when it is non-empty; a null or "" value leaves the parameter out
        // entirely.
        if (!TextUtils.isEmpty(mBonusSn)) {
            params.put("bonusSn", mBonusSn, new boolean[0]);
        }
        params.put("endLng", eLng, new boolean[0]);

        mLastEstimateCall = PaxOk.get(ApiUrls.edaiCostEstimateUrl())
                .params(params)
                .execute(new JsonBeanCallback<RpDriverEstimateFeeResponse>(getContext()) {
                    @Override
                    public void onAfter(RpDriverEstimateFeeResponse rpDriverEstimateFeeResponse, Exception e) {
                        finishEstimateRequest(rpDriverEstimateFeeResponse, e);
                    }

                    @Override
                    public void onSuccess(RpDriverEstimateFeeResponse rpDriverEstimateFeeResponse, Call call, Response response) {
                        handleEstimateSuccess(rpDriverEstimateFeeResponse, call, response);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // Marks the view as busy and clears any earlier error before the request
                        // is sent.
                        mView.estimateInProgress(true);
                        resetEstimatePrice();

                    }

                    public void handleEstimateSuccess(RpDriverEstimateFeeResponse rpDriverEstimateFeeResponse, Call call, Response response) {
                        // Success needs code 0, non-null data and at least one fee-detail entry; a
                        // code-0 reply with an empty fee list counts as a failure.
                        if (rpDriverEstimateFeeResponse != null
                                && rpDriverEstimateFeeResponse.code == 0
                                && rpDriverEstimateFeeResponse.data != null
                                && rpDriverEstimateFeeResponse.data.feeDetail != null
                                && rpDriverEstimateFeeResponse.data.feeDetail.size() > 0
                                ) {
                            mRpEstimateFee = rpDriverEstimateFeeResponse;
                            applyEstimateResponse(rpDriverEstimateFeeResponse);
                        } else {
                            // The retry runnable reuses the same coordinates and a null plan date;
                            // the bonus number is read from the field when the retry runs.
                            showEstErrorMast(new Runnable() {
                                @Override
                                public void run() {
                                    fetchEstimatePrice(startLngLat, endLngLat, null);
                                }
                            });

                            // Only codes 2 and 5 that carry a non-empty message raise a centered
                            // toast; every other failure shows just the error mask.
                            if (rpDriverEstimateFeeResponse != null
                                    && rpDriverEstimateFeeResponse.code != 0
                                    && !TextUtils.isEmpty(rpDriverEstimateFeeResponse.message)) {
                                switch (rpDriverEstimateFeeResponse.code) {
                                    case 2:
                                    case 5:
                                        ToastUtil.showCenter(getContext(), rpDriverEstimateFeeResponse.message);
                                        break;
                                }
                            }
                        }
                    }

                    public void finishEstimateRequest(RpDriverEstimateFeeResponse rpDriverEstimateFeeResponse, Exception e) {
                        // Called from the callback's onAfter; it clears the stored call and ends
                        // the busy state whether the request succeeded or failed.
                        super.onAfter(rpDriverEstimateFeeResponse, e);
                        mLastEstimateCall = null;
                        mView.estimateInProgress(false);
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Request errors show the same retry mask but never a toast.
                        showEstErrorMast(new Runnable() {
                            @Override
                            public void run() {
                                fetchEstimatePrice(startLngLat, endLngLat, null);
                            }
                        });
                    }
                });
    }

    @Override
    public void toEstimateDetailActivity() {
        // Opens nothing until an estimate has succeeded and both the city and the service type are
        // known.
        if (mServiceType == -1 || mRpEstimateFee == null || mCityId == null) {
            return;
        }
        FeeDetailRpDriverActivity.start(getContext(), mRpEstimateFee,mCityId, FeeDetailRpDriverActivity.FEE_DETAIL_TYPE_CONSTANT_FROM_ESTIMATEFEE, mServiceType, false);
    }

    private void applyEstimateResponse(RpDriverEstimateFeeResponse rpDriverEstimateFeeResponse) {
        if (rpDriverEstimateFeeResponse != null) {
            mView.showEstimateInfo(rpDriverEstimateFeeResponse.data.fee, "0", "");
            // A deduction that parses to zero or less becomes an empty coupon string; for example,
            // "8.5" is passed on as "8.5", while "0" gives "".
            String coupon = CoordinateParser.parseDouble(rpDriverEstimateFeeResponse.data.deductMoney) <= 0.0 ? "" : rpDriverEstimateFeeResponse.data.deductMoney;
            mView.showCoupon(coupon);
        }
    }

    @Override
    public void resetEstimatePrice() {
        // Removes the troubleshooters registered under the "estimate" key and hides the error
        // layout; onBefore calls this before every request.
        mTroubleshooters.clear("estimate");
        mView.hideEstimateErrorLayout();
    }

    @Override
    public void flashPayType() {
        // The list is rebuilt on each call with ids 0 and 1, so repeated calls never duplicate
        // options.
        mPayWayDatas.clear();
        mPayWayDatas.add(new PayWayData(0, getString(R.string.home_pay_by_booking_man)));
        mPayWayDatas.add(new PayWayData(1, getString(R.string.replace_driver_pay_by_passenger)));

        flashPayTypeSelect();
        mView.flashPayTypeSuccess();

        // The pay-type list and the change notice are sent only when a pay type is set; with a
        // null pay type, the view gets just the success callback.
        if (mPayType != null) {
            mView.fillPayTypeData(mPayWayDatas, mPayType);
            mView.showPayTypeHasChanged(mPayType);
        }
    }

    /**
     * The values are stored as given and read only by fillOrderBean, so this must run before the
     * order is filled, or the builder gets nulls.
     */
    public void setOrderParameter(String dynamicFee, String dynamicRate, String feeMax) {
        mDynamicFee = dynamicFee;
        mDynamicRate = dynamicRate;
        mFeeMax = feeMax;
    }

    @Override
    protected void flashPayTypeSelect() {
        selectPayType(0);
    }

    @Override
    public <T extends OrderBaseBean.Builder> void fillOrderBean(T builder) {
        // The builder must be an OrderRpDriverBean.Builder, or the casts throw; any field that was
        // never set is passed on as null.
        super.fillOrderBean(builder);
        ((OrderRpDriverBean.Builder)builder).bonusSn(mBonusSn);
        ((OrderRpDriverBean.Builder)builder).dynamicFee(mDynamicFee);
        ((OrderRpDriverBean.Builder)builder).dynamicRate(mDynamicRate);
        ((OrderRpDriverBean.Builder)builder).feeMax(mFeeMax);
    }
}
