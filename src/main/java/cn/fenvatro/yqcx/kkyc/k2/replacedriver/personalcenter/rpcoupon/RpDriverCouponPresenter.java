/*
 * Loads the replacement-driver coupon list page by page over HTTP, tracks which coupon number is
 * selected, and builds the result Intent that closes the screen. queryCoupons sends a GET with
 * token, version, status, page and an optional location, and its callback chooses the CouponView
 * call from first load versus next page, empty versus non-empty data, and whether the full-screen
 * loader is on. In pick mode initCouponList marks the items matching a coupon number and keeps it
 * in mBounsSn, which setClosePageData and noUseCoupon hand back to the caller.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.rpcoupon;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.rpcoupon.data.RpDriverCouponBean;
import cn.xuhao.android.lib.util.LogUtil;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class RpDriverCouponPresenter extends AbsPresenter<CouponContract.CouponView> {

    /**
     * Only COUPON_NOT_EXPIRED is sent, as the status parameter of every query.
     */
    public static final String COUPON_NOT_EXPIRED = "1";
    public static final String COUPON_EXPIRED = "3";
    public static final String COUPON_LOCK = "4";

    /**
     * Sent as pageSize; mPage is the last page number that came back with non-null data.
     */
    private int mLimit = 10;
    private int mPage = 0;

    private String mStatus;
    private String mBounsSn;
    private boolean mIsFromConfirm;



    public RpDriverCouponPresenter(@NonNull CouponContract.CouponView view, boolean isFromConfirm, String bounsSn) {
        super(view);
        mBounsSn = bounsSn;
        mIsFromConfirm = isFromConfirm;
    }

    /**
     * isFirstLoad asks for page 0, and any other call for the page after the last loaded one.
     * mShowCenterLoading controls the full-screen loading and failure view.
     */
    public void queryCoupons(boolean isFirstLoad, final boolean mShowCenterLoading) {
        // Example: after a first load mPage is 0, so load more asks for page 1; if that call
        // fails, mPage stays 0 and the next load more asks for page 1 again.
        final int page = isFirstLoad ? 0 : mPage + 1;
        HttpParams params = new HttpParams();
        params.put("version", PaxApplication.preferences.getVersionName());//版本号
        params.put("token", PaxApplication.preferences.getToken());
        params.put("status", COUPON_NOT_EXPIRED);
        params.put("pageNo", page);
        params.put("pageSize", mLimit);
        // Longitude and latitude are sent only when a current location is known.
        OkLocationInfo location = OkLocation.getCurrentLocation();
        if (location != null) {
            params.put("longitude", location.getLongitude());
            params.put("latitude", location.getLatitude());
        }
        PaxOk.get(ApiUrls.edaijiaCouponListUrl())
                .params(params)
                .execute(new JsonBeanCallback<RpDriverCouponBean>(getContext()) {

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        if (mShowCenterLoading) {
                            mView.startLoading();
                        }
                    }

                    @Override
                    public void onSuccess(RpDriverCouponBean couponBean, Call call, Response response) {
                        //更新数据
                        if (couponBean != null && couponBean.data != null) {
                            // Any reply with non-null data moves mPage forward, an empty page
                            // included.
                            mPage = page;
                        }
                        if (couponBean != null && couponBean.data != null && couponBean.data.size() > 0) {
                            // First page: mark the item matching the launch or last picked number
                            // before the list is shown.
                            if (isFirstLoad) {
                                //设置是否选择需要
                                initCouponList(couponBean.data, mBounsSn);
                                mView.showListData(couponBean.data);
                            } else {
                                //加载更多
                                if (couponBean.data.isEmpty()) {
                                    //没有更多数据
                                    mView.showLoadMoreData(false, couponBean.data);
                                } else {
                                    //有更多数据
                                    mView.showLoadMoreData(true, couponBean.data);
                                }
                            }
                            // Stops the full-screen loader and, after its delay, the refresh
                            // header.
                            mView.stopLoading();
                        } else if (couponBean != null && couponBean.data != null && couponBean.data.size() <= 0) {
                            //没有更多数据
                            if (!isFirstLoad) {
                                // Empty next page: tells the view there are no more pages.
                                mView.showLoadMoreData(false, couponBean.data);
                            } else {
                                // Empty first page shows an empty list and stops loading.
                                mView.showListData(couponBean.data);
                                mView.stopLoading();
                            }
                        } else {
                            //获取数据失败
                            if (isFirstLoad) {
                                // No bean or no data: a first load shows the failure with the
                                // try-again text, a next page only shows a toast.
                                mView.failLoading(false);
                            } else {
                                showToast(R.string.coupon_load_fail);
                            }
                        }
                    }

                    @Override
                    public void onAfter(RpDriverCouponBean couponBean, Exception e) {
                        super.onAfter(couponBean, e);
                        if (mShowCenterLoading) {
                            if (couponBean != null && couponBean.code == 0) {
                                if (couponBean.data == null || couponBean.data.size() <= 0) {
                                    mView.failLoading(true);
                                } else {
                                    mView.stopLoading();
                                }
                            } else {
                                mView.failLoading(false);
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Full-screen requests show the failure view; pull-down and next-page
                        // requests stop loading, and a failed next page also marks load more as
                        // failed.
                        if (mShowCenterLoading) {
                            mView.failLoading(false);
                        } else {
                            mView.stopLoading();
                            if (!isFirstLoad) {
                                mView.loadMoreFail();
                            }
                        }
                    }
                });
    }

    /**
     * Does nothing outside pick mode or for an empty list. Items whose remark equals bounsSn are
     * marked selected and all others cleared, and TextUtils.equals also counts two nulls as equal.
     * The number then becomes the one returned on close, and the binding request runs whenever it
     * is non-empty.
     */
    public void initCouponList(List<RpDriverCouponBean.CouponItem> datas, String bounsSn) {
        if (!mIsFromConfirm) {
            return;
        }
        if (datas.size() <= 0) {
            return;
        }
        verifyBonusNumber(bounsSn);

        for (RpDriverCouponBean.CouponItem couponItem : datas) {
            if (TextUtils.equals(couponItem.remark, bounsSn)) {
                couponItem.selected = true;
            } else {
                couponItem.selected = false;
            }
        }
        mBounsSn = bounsSn;
        // Only logs each matching position; no state changes.
        for (int i=0;i<datas.size();i++) {
            if (TextUtils.equals(datas.get(i).remark, bounsSn)) {
                LogUtil.d("代驾优惠券号码", bounsSn + "被选中的位置:" + i);
            }
        }
    }
    /**
     * Returns an empty coupon number instead of the current one.
     */
    public void noUseCoupon() {
        mBounsSn = "";
        setClosePageData();
    }

    /**
     * Sends whatever mBounsSn holds: the launch value, the last pick, empty after noUseCoupon, or
     * null from a browse launch.
     */
    public void setClosePageData() {
        Intent intent = new Intent();
        intent.putExtra(RpDriverCouponActivity.BONUS_SN,mBounsSn);
        mView.closePage(intent);
    }

    /**
     * Posts the coupon number with the token and the login phone; empty numbers are skipped and
     * the reply is not used.
     */
    private void verifyBonusNumber(String bonusNumber) {
        if (TextUtils.isEmpty(bonusNumber)) {
            return;
        }
        HttpParams params = new HttpParams();
        params.put("token", PaxApplication.preferences.getToken());
        params.put("bonusNumber", bonusNumber);
        params.put("phone",LoginManager.getPhone());
        PaxOk.post(ApiUrls.edaijiaCouponBindingUrl())
                .params(params)
                .execute(new JsonBeanCallback(getContext()) {
                    @Override
                    public void onSuccess(Object result, Call call, Response response) {

                    }
                });
    }
}
