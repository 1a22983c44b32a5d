/*
 * Drives the home screen's extend strip. fetchExtendData posts the token, the app version name and
 * type "1" to the current-trip-or-red-packet endpoint and caches the parsed bean in
 * mExtendDataBean and mTripBean; updateExtendLayout then picks between the strip and the wifi
 * display. jumpExtendType and closeShareTripTab read that cached bean, so until a fetch returns
 * code "0" with non-null data, neither does anything. fetchShareRedPacket reads the red packet's
 * order number from the same bean, so it depends on a loaded bean that carries a red packet. A
 * LoginManager event posted on EventBus hides the strip.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.normalextendlayout;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.data.ExtendDataBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.observer.lifecycle.LifecycleObservable;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ExtendPresenter extends AbsPresenter<ExtendContract.View2> implements ExtendContract.Presenter {

    /**
     * Last response with code "0" and non-null data. It is null until then, and it is kept
     * unchanged when a later fetch fails or returns another code.
     */
    private ExtendDataBean mExtendDataBean;
    /**
     * Trip part of that response, cached for updateExtendLayout; it may be null even when the bean
     * is set.
     */
    private ExtendDataBean.DataBean.TripBean mTripBean;

    public ExtendPresenter(@NonNull ExtendContract.View2 view) {
        super(view);
    }

    @Override
    public void attach(LifecycleObservable provider) {
        provider.addLifecycleObserver(this);
        // Registered on the default EventBus so that a posted LoginManager event hides the strip;
        // registered once, however often attach runs, and unregistered in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 网络请求：当前行程或者红包是否开启
     */
    @Override
    public void fetchExtendData() {
        PostRequest postRequest = PaxOk.post(ApiUrls.currentTripOrRedPackageUrl());
        postRequest.params("token", LoginManager.getToken());
        postRequest.params("version", PaxApplication.preferences.getVersionName());
        postRequest.params("type", "1");
        postRequest.execute(new JsonBeanCallback<ExtendDataBean>(getContext()) {
            @Override
            public void onSuccess(ExtendDataBean data, Call call, Response response) {
                parseExtendData(data, call, response);
            }

            public void parseExtendData(ExtendDataBean extendDataBean, Call call, Response response) {
                // A null bean, or code "0" with null data, only switches to wifi without hiding
                // the strip, while any other code hides the strip first. The cached bean is left
                // untouched in all three cases.
                if (extendDataBean == null) {
                    mView.showWifi();
                    return;
                }
                if ("0".equals(extendDataBean.code)) {
                    if (extendDataBean.data == null) {
                        mView.showWifi();
                        return;
                    }
                    mExtendDataBean = extendDataBean;
                    mTripBean = extendDataBean.data.trip;
                    updateExtendLayout();
                } else {
                    mView.hideExtendLayout();
                    mView.showWifi();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A failed request hides the strip and shows wifi, but any earlier cached bean
                // stays in place, so a later tap still routes by the old data.
                super.onError(call, response, e);
                mView.hideExtendLayout();
                mView.showWifi();
            }
        });
    }

    /**
     * 点击的td 跳转到分享红包页面或者弹出行程相关
     */
    @Override
    public void jumpExtendType() {
        if (mExtendDataBean == null || mExtendDataBean.data == null) {
            return;
        }
        // Only the trip and red-packet types act; any other type returns silently. For red packets
        // the click is reported unless the switch is open and no packet is present, which returns
        // early.
        if (ExtendDataBean.MYTRIPE == mExtendDataBean.data.type) {
            routeTrip(mExtendDataBean.data.trip);
        } else if (ExtendDataBean.REDPACKET == mExtendDataBean.data.type) {
            //红包开启时才弹出分享
            if (ExtendDataBean.PACKETOPEN == mExtendDataBean.data.redPacketSwitch) {
                if (mExtendDataBean.data.redPacket == null) {
                    return;
                }
                // The second argument is true only when shareKey is exactly "1"; a null shareKey
                // gives false.
                mView.shareRedPacket(mExtendDataBean.data.redPacket, "1".equals(mExtendDataBean.data.redPacket.shareKey));
            }
            EventTracker.reportClick(getContext(), "12-30");
        }
    }


    /**
     * 如果当前行程有以下几种情况
     */
    private void routeTrip(ExtendDataBean.DataBean.TripBean bean) {
        // With an order number, status 44 goes to post-pay and status 20 to 39 to the current
        // trip. Otherwise, an order number containing "B" opens the current trip at status 40 and
        // the rating view at any other status, and everything else opens order payment. Example:
        // status 50 with a "B" order shows driver rating, and without "B" it shows payment.
        if (bean == null) {
            return;
        }
        if (!TextUtils.isEmpty(bean.orderNo)) {
            //如果当前是未支付订单
            if (bean.status != 0 && bean.status == 44) {
                mView.showPostPay(bean.orderNo);
                EventTracker.reportClick(getContext(), "12-42");
            } else {
                if (bean.status >= 20 && bean.status < 40) {
                    mView.showCurrentTrip(bean.orderNo, bean.orderId, bean.serviceTypeId);
                } else if (bean.orderNo.contains("B")) {
                    if (bean.status == 40) {
                        mView.showCurrentTrip(bean.orderNo, bean.orderId, bean.serviceTypeId);
                    } else {
                        mView.showDriverRate(bean.serviceTypeId, bean.orderNo);
                    }
                } else {
                    mView.showOrderPay(bean.serviceTypeId, bean.orderNo, bean.orderId);
                }
                EventTracker.reportClick(getContext(), "12-36");
            }
        } else {
            //B单
            if (bean.institutionOrderCount > 0 && bean.personalOrderCount == 0) {
                mView.showMyTrip(bean.orderNo, "2");
            } else if (bean.institutionOrderCount != 0 || bean.personalOrderCount != 0) {
                mView.showMyTrip(bean.orderNo, "1");
            }

        }
    }

    /**
     * 更新红包和行程相关的布局
     */
    private void updateExtendLayout() {
        // The strip, tip text, icon and arrow show only for a trip-type response whose trip is
        // non-null with a non-zero count, and which has an order number or a positive institution
        // or personal count. Every other case, including a user for whom LoginManager.isDoorman()
        // is true, hides the strip and shows wifi.
        if (mExtendDataBean.data == null || LoginManager.isDoorman()) {
            mView.hideExtendLayout();
            mView.showWifi();
            return;
        }
        if (ExtendDataBean.MYTRIPE == mExtendDataBean.data.type && mTripBean != null) {
            if (mTripBean.count == 0) {
                mView.hideExtendLayout();
                mView.showWifi();
            } else if (!TextUtils.isEmpty(mTripBean.orderNo)) {
                mView.showExtendLayout(mExtendDataBean.data.tip, mExtendDataBean.data.tipIcon);
                mView.showExtendImgArrow();
            } else if (mTripBean.institutionOrderCount > 0 || mTripBean.personalOrderCount > 0) {
                mView.showExtendLayout(mExtendDataBean.data.tip, mExtendDataBean.data.tipIcon);
                mView.showExtendImgArrow();
            } else {
                mView.hideExtendLayout();
                mView.showWifi();
            }
        } else {
            mView.hideExtendLayout();
            mView.showWifi();
        }
    }


    /**
     * 网络请求：分享红包
     */
    @Override
    public void fetchShareRedPacket(int shareStyle) {
        PostRequest postRequest = PaxOk.post(ApiUrls.redPacketShareUrl());
        postRequest.params("orderNo", mExtendDataBean.data.redPacket.orderNo);
        postRequest.params("type", shareStyle);
        postRequest.execute(new HttpJsonDataCallback(mView.getContext()) {
            @Override
            public void onSuccess(HttpJSONData data, Call call, Response response) {
                handleShareResult(data, call, response);
            }

            public void handleShareResult(HttpJSONData jsonData, Call call, Response response) {
                if (jsonData == null || jsonData.getResult() == null || jsonData.getStatus() != 0) {
                    return;
                }
            }
        });

    }

    /**
     * 点击关闭红包
     */
    @Override
    public void closeShareTripTab() {
        if (mExtendDataBean != null && mExtendDataBean.data != null) {
            // Only a red-packet-type response reports the close click; the view itself is not
            // changed here.
            if (ExtendDataBean.REDPACKET == mExtendDataBean.data.type) {
                EventTracker.reportClick(getContext(), "12-30-190");
            }
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, where the view call is made; the
     * LoginManager argument itself is not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLogOut(LoginManager loginManager) {
        mView.hideExtendLayout();
    }

}
