/*
 * Fetches paged coupon lists for one status and redeems coupon keys, reporting to a CouponView.
 * queryCoupons keeps a page counter: a refresh resets it to 1 and shows the result as a fresh
 * list, while a load-more increments it and appends, with an empty page signalling the end.
 * getExchange posts the typed key along with the current location when one is known. On success it
 * takes the view out of exchange mode and reloads page 1 so the redeemed coupon appears. A
 * progress dialog covers the exchange request from onBefore to onAfter.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.coupon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.data.CouponBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.data.CouponExchangeBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocation;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 优惠券请求类
 */
public class CouponPresenter extends AbsPresenter<CouponContract.CouponView>{

    /**
     * Values sent as the status parameter; each screen picks one when it builds its presenter.
     */
    public static final String COUPON_NOT_EXPIRED = "1";
    public static final String COUPON_EXPIRED = "3";
    public static final String COUPON_LOCK = "4";
    /**
     * Page number of the last request; only queryCoupons changes it.
     */
    private int mPage = 1;
    /**
     * Page size sent with every list request.
     */
    private int mLimit = 10;
    private String mStatus;

    public CouponPresenter(@NonNull CouponContract.CouponView view,String status) {
        super(view);
        mStatus = status;
    }

    public void queryCoupons(final boolean isRefresh) {
        // Example: a refresh sends page 1, two load-mores then send 2 and 3, and another refresh
        // goes back to 1.
        mPage = isRefresh ? 1 : ++mPage;
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", LoginManager.getToken());
        httpParams.put("version", PaxApplication.preferences.getVersionName());
        httpParams.put("status", mStatus);
        httpParams.put("page", mPage);
        httpParams.put("limit", mLimit);
        // The callback reads isRefresh, so each response is routed by the kind of request that
        // produced it.
        PaxOk.post(ApiUrls.queryCouponsListUrl()).params(httpParams).execute(new JsonBeanCallback<CouponBean>(getContext()) {
            @Override
            public void onSuccess(CouponBean response, Call call, Response rawResponse) {
                handleCouponResponse(response, call, rawResponse);
            }

            public void handleCouponResponse(CouponBean rep, Call call, Response rawResponse) {
                // A null body or a missing list counts as a failure.
                if (rep != null && rep.list != null) {
                    if (isRefresh){
                        mView.showListData(rep.list);
                    }else {
                        // Only an empty page means there are no more pages. Any non-empty page,
                        // even one shorter than mLimit, reports hasMore as true, so one extra
                        // request is needed to reach the end.
                        if (rep.list.isEmpty()){
                            mView.showLoadMoreData(false,rep.list);
                        }else {
                            mView.showLoadMoreData(true,rep.list);
                        }

                    }
                    // Only the success path calls stopLoading; failures end through failLoading or
                    // a toast alone.
                    mView.stopLoading();
                }else {
                    if (isRefresh){
                        mView.failLoading();
                    }else {
                        // A failed load-more only shows a toast.
                        showToast(R.string.coupon_load_fail);
                    }
                }
            }
        });
    }

    /**
     * 激活优惠券
     */
    public void getExchange(@NonNull final String couponKey) {

        // An empty key never reaches the network; the user gets a toast instead.
        if (TextUtils.isEmpty(couponKey)) {
            showToast(getString(R.string.coupon_couponkey_null));
        } else {
            PostRequest postRequest = PaxOk.post(ApiUrls.couponskeyUrl())
                    .params("token", LoginManager.getToken())
                    .params("clientType", "0")
                    .params("version", PaxApplication.preferences.getVersionName())
                    .params("latitude", OkLocation.getCurrentLocation()!=null? OkLocation.getCurrentLocation().getLatitude()+"":"")
                    .params("longitude", OkLocation.getCurrentLocation()!=null? OkLocation.getCurrentLocation().getLongitude()+"":"")
                    .params("key", couponKey);
            postRequest.execute(new JsonBeanCallback<CouponExchangeBean>(getContext()) {
                @Override
                public void onSuccess(CouponExchangeBean response, Call call, Response rawResponse) {
                    handleExchangeResponse(response, call, rawResponse);
                }

                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    showPDialog();
                }

                @Override
                public void onAfter(CouponExchangeBean exchangeBean, Exception e) {
                    handleExchangeFinished(exchangeBean, e);
                }

                public void handleExchangeResponse(CouponExchangeBean rep, Call call, Response rawResponse) {
                    if (rep != null) {
                        // A returnCode of "0" is success: toast, leave exchange mode, hide the
                        // keyboard and reload page 1 so the new coupon shows up.
                        if (rep.returnCode != null && "0".equals(rep.returnCode)) {
                            showToast(getString(R.string.coupon_exchange_success));
                            mView.showEtCoupon("");
                            InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                            imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                            queryCoupons(true);
                            mView.closeSoftInput();
                        } else if (rep.returnCode != null && "112".equals(rep.returnCode)) {
                            showToast(getString(R.string.coupon_couponkey_wrong_rewrite));
                        }else {
                            // Any other code is looked up as a number in ErrorMessages; a null or
                            // non-numeric code makes parseInt throw, which falls back to the
                            // generic failure text.
                            try {
                                showToast(ErrorMessages.getMessage(Integer.parseInt(rep.returnCode)));
                            } catch (NumberFormatException e) {
                                showToast(R.string.coupon_load_fail);
                            }
                        }
                    }
                }

                // Inside the anonymous callback, super refers to JsonBeanCallback, so its own
                // onAfter work still runs before the progress dialog opened in onBefore is closed.
                public void handleExchangeFinished(CouponExchangeBean rep, Exception error) {
                    super.onAfter(rep, error);
                     closePDialog();
                }

            });
        }
    }
}
