/*
 * Runs the two network requests behind the recharge result screen and pushes their parsed results
 * to the view. One fetches the order detail by token and order number. The other fetches banner
 * ads by token, city and fixed ad parameters. Both requests post asynchronously through PaxOk and
 * do not depend on each other.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.RechargeAdsResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.RechargeSuccessBean;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import okhttp3.Call;
import okhttp3.Response;

/**
 * @描述 充值结果页
 */
public class RechargeResultPresenter extends AbsPresenter<RechargeResultContract.RechargeResultView> {

    public RechargeResultPresenter(@NonNull RechargeResultContract.RechargeResultView iView) {
        super(iView);
    }

    //充值成功详情
    public void rechargeSuccessDetail(String code) {
        // The token is read from LoginManager at call time; code is the order number taken from
        // the activity's extra.
        PostRequest post = PaxOk.post(ApiUrls.queryRechargeResultDetailUrl())
                .params("token", LoginManager.getToken())
                .params("payOrderNo", code);//订单号
        post.execute(new JsonBeanCallback<RechargeSuccessBean>(getContext()) {
            @Override
            public void onSuccess(RechargeSuccessBean o, Call call, Response response) {
                onDetailLoaded(o, call, response);
            }

            public void onDetailLoaded(RechargeSuccessBean data, Call call, Response response) {
                // A null bean skips both initNum and closeLoadingLayout, so the overlay stays up.
                if (null != data) {
                    mView.initNum(data);
                    mView.closeLoadingLayout();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // Base error handling runs first, then the overlay is stopped.
                super.onError(call, response, e);
                mView.closeLoadingLayout();
            }
        });
    }

    //获取广告栏信息
    public void getAdInfo() {
        // Every ad parameter except token and city is a fixed string sent unchanged.
        PostRequest post = PaxOk.post(ApiUrls.adInfoUrl())
                .params("token", LoginManager.getToken())
                .params("cityId", PaxApplication.preferences.getCityId())
                .params("clientType", "0")
                .params("resolutionWidth", "1080")
                .params("resolutionHeight", "460")
                .params("adCode", "10017");
        post.execute(new JsonBeanCallback<RechargeAdsResponse>(getContext()) {
            @Override
            public void onSuccess(RechargeAdsResponse o, Call call, Response response) {
                onAdsLoaded(o, call, response);
            }

            public void onAdsLoaded(RechargeAdsResponse data, Call call, Response response) {
                // Only a non-empty ad list reaches the view. An empty list or a failed request
                // leaves the banner as it was, because no onError is overridden here.
                if (data != null && null != data.data && !data.data.isEmpty())
                    mView.initAdsAndData(data);
            }
        });
    }
}
