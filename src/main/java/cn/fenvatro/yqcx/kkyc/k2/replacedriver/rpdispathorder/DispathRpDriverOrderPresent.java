/*
 * Runs the waiting screen while a replace-driver order looks for a driver. fetchData starts a
 * countdown of maxReleaseTime seconds, falling back to 90, and runs the first poll; it also loads
 * the cancel hint text and the nearby drivers. reckonTime then polls every 5 seconds, and each
 * poll's qt value decides the outcome: 0 means keep waiting, 1 means the order was cancelled, 2
 * means a driver was assigned. When the countdown ends or the user cancels, pendingCancelOrder
 * polls once more before sending the cancel request, and cancelResult closes the page or reopens
 * cancelling. The flags mSuccess and mCanceling are shared by all these paths, so each finishes
 * the dispatch or starts a cancel at most once.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.rpdispathorder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.DispatchOrderEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.DriverInfo;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.NearbyDriverResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.RpDriverCancelReasonResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.RpDriverPullOrderResponse;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.RpDriverCurrentTripActivty;
import cn.xuhao.android.lib.util.DeviceUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * 正在呼叫代驾司机
 */
public class DispathRpDriverOrderPresent extends DispatchPresenter<DispatchContract.View2> {
    protected static final int DEFAULT_DISPATCH_TIME = 90;
    protected static final int RP_DRIVER_POLL_TIME = 5;
    private RpDriverPullOrderResponse mRpDriverPullOrderInfo;
    private String mMessage;

    /**
     * The value is sent with each poll and then incremented in onBefore; since the params are
     * built before execute, the first request sends 1 and the next sends 2.
     */
    private int mPollingCount = 1;
    private long mMaxDispatchTime;
    private boolean mSuccess;
    private String mCancelReasonHit;
    private boolean mCanceling;
    private List<DriverInfo> mDriverList;

    public DispathRpDriverOrderPresent(@NonNull DispatchContract.View2 view, OrderResult orderResult) {
        super(view, orderResult);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping every queued message and callback stops countdown ticks and polls from reaching
        // a view that is already destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void fetchData() {
        // For example, a maxReleaseTime of 0 gives a 90 second countdown, and the same value later
        // limits which ticks trigger a poll.
        mMaxDispatchTime = mOrderResult.maxReleaseTime > 0 ? mOrderResult.maxReleaseTime : DEFAULT_DISPATCH_TIME;
        startDispatchCountDown(mMaxDispatchTime * UNIT_MILLISECOND);
        getRpDriverPollServicePost();
        fetchCancelHit();
        // The pickup location is passed as both the driver search point and the customer point.
        fetchNearbyDriverList(mOrderResult.beginLocation, mOrderResult.beginLocation);
    }

    public void fetchNearbyDriverList(OkLocationInfo.LngLat lngLat, OkLocationInfo.LngLat destLngLat) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("udid", DeviceUtils.getDeviceId(getContext()) + "");
        httpParams.put("gpsType", "baidu");
        if (lngLat != null) {
            httpParams.put("longitude", lngLat.mLongitude);
            httpParams.put("latitude", lngLat.mLatitude);
        }
        if (destLngLat != null) {
            // Latitude goes into customerLat and longitude into customerLng, matching the key
            // names.
            httpParams.put("customerLat", destLngLat.mLatitude);
            httpParams.put("customerLng", destLngLat.mLongitude);
        }
        httpParams.put("token", PaxApplication.preferences.getToken());
        PaxOk.get(ApiUrls.edaiIdleDriverListUrl()).params(httpParams).execute(new JsonBeanCallback<NearbyDriverResponse>(getContext()) {
            @Override
            public void onSuccess(NearbyDriverResponse response, Call call, Response rawResponse) {
                handleNearbyDrivers(response, call, rawResponse);
            }

            public void handleNearbyDrivers(NearbyDriverResponse response, Call call, Response rawResponse) {
                // A failed or empty answer returns early and keeps any driver list stored by an
                // earlier call, so the periodic refresh keeps showing that list.
                if (response == null || response.code != 0 || response.driverList == null
                        || response.driverList.size() <= 0) {
                    return;
                }
                mDriverList = response.driverList;
                onNearbyDriverInfo(mDriverList);
            }
        });
    }

    public void onNearbyDriverInfo(List<DriverInfo> driverList) {
        // The view receives a null position when there is no list, for example before the first
        // nearby-driver response arrives.
        if (driverList == null || driverList.size() <= 0) {
            OkLocationInfo.LngLat nearbyDriverInfo = null;
            mView.onNearbyCarLngLat(nearbyDriverInfo);
            return;
        }
        // only the first driver of the list is shown
        DriverInfo driverInfo = driverList.get(0);
        // The LngLat constructor takes longitude first, then latitude.
        OkLocationInfo.LngLat nearbyDriverInfo = new OkLocationInfo.LngLat(driverInfo.longitude, driverInfo.latitude);
        mView.onNearbyCarLngLat(nearbyDriverInfo);
    }

    @Override
    public void getAds() {
        // No ads are fetched on this screen; the view always gets null.
        mView.showMarqueeAds(null);
    }

    @Override
    public void onCountDownFinish() {
        // Neither a found driver nor a cancel already under way allows a second cancel; the type
        // "11" marks a cancel caused by the countdown ending.
        if (!mSuccess && !mCanceling) {
            pendingCancelOrder("11");
        }
    }

    private void startDispatchCountDown(long time) {
        startCountDown(time);
    }


    @Override
    protected void reckonTime(long time) {
        super.reckonTime(time);
        long secondTime = time / UNIT_MILLISECOND;
        // For a 90 second limit, the poll and the marker refresh run at seconds 85, 80 and so on
        // down to 5, 17 times in all. They are skipped at 90, because fetchData has already
        // polled, and at 0, where onCountDownFinish takes over.
        if (secondTime > 0 && secondTime < mMaxDispatchTime && secondTime % RP_DRIVER_POLL_TIME == 0) {
            getRpDriverPollServicePost();
            onNearbyDriverInfo(mDriverList);
        }
    }

    public void getRpDriverPollServicePost() {
        // This callback serves the regular polls: no driver yet (onFailure) does nothing and waits
        // for the next tick, while errors and cancellation close the page.
        getRpDriverPollServicePost(new CancellableCallback<RpDriverPullOrderResponse>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(RpDriverPullOrderResponse response) {
                handlePullResult(response);
            }

            @Override
            public void onError(int code) {
                // mRpDriverPullOrderInfo is stored only after the code check passes, so the
                // message shown here comes from an earlier successful poll, not from the failing
                // one.
                if (mRpDriverPullOrderInfo != null && !TextUtils.isEmpty(mRpDriverPullOrderInfo.message)) {
                    mView.showTips(mRpDriverPullOrderInfo.message);
                }
                mView.closePage();
            }

            @Override
            public void onCancel() {
                mView.showTips(getString(R.string.replace_driver_dispatch_order_has_cancel));
                mView.closePage();
            }

            public void handlePullResult(RpDriverPullOrderResponse response) {
                if (response != null) {
                    handlePullOrderSuccess(response);
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    public void getRpDriverPollServicePost(CancellableCallback<RpDriverPullOrderResponse> cancellableCallback) {
        // The pollingStart stamp is the current time, formatted with a pattern taken from a string
        // resource.
        SimpleDateFormat format = new SimpleDateFormat(getContext().getString(R.string.replace_driver_user_info_data));
        String pollStart = format.format(new Date(System.currentTimeMillis()));
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", PaxApplication.preferences.getToken());
        httpParams.put("bookingType", mOrderResult.bookingType);
        httpParams.put("pollingStart", pollStart);
        httpParams.put("pollingCount", mPollingCount);
        httpParams.put("bookingId", mOrderResult.bookingId);
        PaxOk.get(ApiUrls.edaijiaOrderPollingUrl()).params(httpParams).execute(new JsonBeanCallback<RpDriverPullOrderResponse>(getContext()) {
            @Override
            public void onSuccess(RpDriverPullOrderResponse response, Call call, Response rawResponse) {
                handleSuccess(response, call, rawResponse);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mPollingCount++;
                if (cancellableCallback != null) {
                    cancellableCallback.onStart();
                }
            }

            @Override
            public void onAfter(RpDriverPullOrderResponse response, Exception e) {
                handleAfter(response, e);
            }

            public void handleAfter(RpDriverPullOrderResponse response, Exception e) {
                super.onAfter(response, e);
                // A null parsed response never reaches handleSuccess's callbacks, so this is where
                // it becomes onFailure.
                if (response == null) {
                    if (cancellableCallback != null) {
                        cancellableCallback.onFailure();
                    }
                }
            }

            public void handleSuccess(RpDriverPullOrderResponse response, Call call, Response rawResponse) {
                // A parsed response without data is reported as "no driver yet".
                if (response == null || response.data == null) {
                    // Data is checked before the code, so a response with a non-zero code but no
                    // data counts as onFailure, not onError.
                    if (response != null && cancellableCallback != null) {
                        cancellableCallback.onFailure();
                    }
                    return;
                }
                if (cancellableCallback != null && response.code != 0) {
                    cancellableCallback.onError(response.code);
                    return;
                }

                // The response is stored before branching, so cancelOrder can later send its
                // orderId and onError can show its message.
                mRpDriverPullOrderInfo = response;

                switch (response.data.qt) {
                    case 0:
                        // no driver yet
                        if (cancellableCallback != null) {
                            cancellableCallback.onFailure();
                        }
                        break;
                    case 1:
                        // order cancelled
                        if (cancellableCallback != null) {
                            cancellableCallback.onCancel();
                        }
                        break;
                    case 2:
                        // driver assigned
                        if (cancellableCallback != null) {
                            cancellableCallback.onSuccess(response);
                        }
                        break;
                    default:

                        // Non-zero codes have already returned above, so an unknown qt reports
                        // onError with code 0.
                        if (cancellableCallback != null) {
                            cancellableCallback.onError(response.code);
                        }
                        break;
                }
            }
        });
    }


    private void handlePullOrderSuccess(RpDriverPullOrderResponse response) {
        // mSuccess makes sure the dispatch event is posted, and the trip screen opened, only once,
        // even if several polls in flight report an assigned driver.
        if (!mSuccess) {
            mSuccess = true;
            mRpDriverPullOrderInfo = response;
            // dispatch order has been success!
            DispatchOrderEvent dispatchOrderEvent = new DispatchOrderEvent(mOrderResult
                    .serviceType, mOrderResult);
            EventBus.getDefault().post(dispatchOrderEvent);
            RpDriverCurrentTripActivty.start(getContext(), mOrderResult.serviceType, mOrderResult.bookingId,
                    response.data.orderId, response.data.driverId, true);
        }
    }

    @Override
    public void onDailyOrderBinding() {
        // This is an extra poll outside the 5 second schedule, and it uses the same callback as
        // the regular polls.
        getRpDriverPollServicePost();
    }

    public void pendingCancelOrder(final String cancelType) {
        // The flag is set before the final poll so that onCountDownFinish and cancelOrder() ignore
        // repeat requests while the cancel is running.
        mCanceling = true;
        getRpDriverPollServicePost(new CancellableCallback<RpDriverPullOrderResponse>() {
            @Override
            public void onStart() {
                showPDialog(getString(R.string.home_dispatch_order_canceling));
            }

            @Override
            public void onSuccess(RpDriverPullOrderResponse response) {
                // If this last poll finds that a driver was assigned, the dispatch is completed
                // instead of cancelled.
                handlePullResult(response);
            }

            @Override
            public void onError(int code) {
                // 只要后台返回值不为0(正常)，就执行取消订单操作
                cancelOrder("12");
            }

            @Override
            public void onCancel() {
                closePDialog();
                mView.showTips(getString(R.string.mytrip_dispatch_order_has_cancel));
                mView.closePage();
            }

            public void handlePullResult(RpDriverPullOrderResponse response) {
                closePDialog();
                handlePullOrderSuccess(response);
            }

            @Override
            public void onFailure() {
                // Here there is no driver yet or no usable response, so the cancel goes ahead with
                // the type given by the caller.
                cancelOrder(cancelType);
            }
        });
    }

    public void fetchCancelHit() {
        HttpParams httpParams = new HttpParams();
        PaxOk.get(ApiUrls.edaiCancelReasonListUrl()).params(httpParams).execute(new JsonBeanCallback<RpDriverCancelReasonResponse>(getContext()) {
            @Override
            public void onSuccess(RpDriverCancelReasonResponse response, Call call, Response rawResponse) {
                handleCancelHit(response, call, rawResponse);
            }

            public void handleCancelHit(RpDriverCancelReasonResponse response, Call call, Response rawResponse) {
                if (response.code == 0 && response.data != null) {
                    // Until this response arrives, setCancelDialogHit passes null to the cancel
                    // dialog.
                    mCancelReasonHit = response.data.cancelDescNoOrder;
                }
            }
        });
    }

    @Override
    public void setCancelDialogHit() {
        mView.showCancelDialog(mCancelReasonHit);
    }

    @Override
    public void cancelOrder() {
        if (!mSuccess && !mCanceling) {
            // "12" is the cancel type for a cancel started by the user; the guard matches the one
            // in onCountDownFinish.
            pendingCancelOrder("12");
        }
    }

    @Override
    protected void cancelOrder(final String cancelReason, final CancelCallback cancelCallback) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", PaxApplication.preferences.getToken());
        httpParams.put("bookingId", mOrderResult.bookingId);
        // orderId is sent only after a poll has stored response data; otherwise the cancel carries
        // only the booking id.
        if (mRpDriverPullOrderInfo != null && mRpDriverPullOrderInfo.data != null) {
            httpParams.put("orderId", mRpDriverPullOrderInfo.data.orderId);
        }
        PaxOk.post(ApiUrls.edaijiaOrderCancelUrl()).params(httpParams).execute(new HttpJsonDataCallback(mView.getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                if (cancelCallback != null) {
                    cancelCallback.onStart();
                }
            }

            @Override
            public void onAfter(HttpJSONData httpJSONData, Exception e) {
                handleAfter(httpJSONData, e);
            }

            public void handleAfter(HttpJSONData httpJSONData, Exception e) {
                if (httpJSONData == null) {
                    if (cancelCallback != null) {
                        cancelCallback.onFailure();
                    }
                }
            }

            @Override
            public void onSuccess(HttpJSONData httpJSONData, Call call, Response response) {
                handleSuccess(httpJSONData, call, response);
            }

            public void handleSuccess(HttpJSONData httpJSONData, Call call, Response response) {
                // A missing result object is reported as code -1, which cancelResult treats like
                // any other failure.
                if (httpJSONData == null || httpJSONData.getResult() == null) {
                    if (cancelCallback != null) {
                        cancelCallback.onResult(-1, cancelReason);
                    }
                } else {
                    if (cancelCallback != null) {
                        int code = httpJSONData.getResult().optInt("code");
                        // mMessage is updated only on this path; for code -1 it keeps whatever
                        // message was stored before.
                        mMessage = httpJSONData.getResult().optString("message");
                        cancelCallback.onResult(code, cancelReason);
                    }
                }
            }
        });
    }

    @Override
    protected void cancelOrder(final String cancelReason) {
        cancelOrder(cancelReason, new CancelCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onResult(int code, String type) {
                cancelResult(code, type);
            }

            @Override
            public void onFailure() {
                // A request with no parsed result is turned into code -1 with the original cancel
                // type.
                cancelResult(-1, cancelReason);
            }
        });
    }

    @Override
    public void cancelResult(int code, String cancelType) {
        switch (code) {
            case 0:

                // On success, the cancel type is returned to the caller in the "canceltype" extra.
                Intent intent = new Intent();
                intent.putExtra("canceltype", cancelType);
                mView.closePage(intent);
                break;
            default:

                // Clearing the flag lets the user or the countdown try cancelling again after a
                // failure.
                mCanceling = false;
                closePDialog();
                mView.showTips(mMessage);
                break;
        }
    }
}
