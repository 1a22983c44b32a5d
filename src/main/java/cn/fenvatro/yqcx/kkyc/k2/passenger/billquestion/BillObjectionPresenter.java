/*
 * Makes the two network calls behind the bill-objection screen and reports back through the
 * BillObjectionView it was built with. getBillQuestions loads the reasons a passenger can choose
 * and passes the parsed bean to setBillQuestions. postBillQuestions saves the chosen reason and
 * passes the response code to dealBillQuestion. Both check connectivity first and drive the view's
 * loading layout around the request.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion.data.BillObjectionBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpBaseData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.xuhao.android.lib.utils.NetworkUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.GetRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import okhttp3.Call;
import okhttp3.Response;

public class BillObjectionPresenter extends AbsPresenter<BillObjectionContract.BillObjectionView> {

    public BillObjectionPresenter(@NonNull BillObjectionContract.BillObjectionView view) {
        super(view);
    }

    public void getBillQuestions() {
        // Without a network no request is made and the view shows its failed state; its reload
        // button calls this method again.
        if (!NetworkUtils.isNetworkAvailable(getContext())) mView.failLoadingLayout();
        else {
            GetRequest getRequest = PaxOk.get(ApiUrls.objectionReasonListUrl());
            // Asks for the reasons under the fixed first-level id "1".
            getRequest.params("oneLevelId","1", new boolean[0]);
            getRequest.execute(new JsonBeanCallback<BillObjectionBean>(getContext()) {

                @Override
                public void onAfter(BillObjectionBean billObjectionBean, Exception e) {
                    super.onAfter(billObjectionBean, e);
                    mView.stopLoadingLayout();
                }

                @Override
                public void onSuccess(BillObjectionBean billObjectionBean, Call call, Response response) {
                    if(billObjectionBean!=null) {
                        mView.setBillQuestions(billObjectionBean);
                    }
                }
            });
        }
    }

    /**
     * Arguments map as follows: billid goes to orderNo, others to reason, and reasonTypeId to
     * reasonId, while the request's own reasonTypeId field is fixed at "1". Without a network the
     * spinner is stopped and nothing is sent or shown.
     */
    public void postBillQuestions(String billid, String others, String reasonTypeId) {
        if (!NetworkUtils.isNetworkAvailable(getContext())) mView.stopLoadingLayout();
        else {
            PostRequest postRequest = PaxOk.post(ApiUrls.saveObjectionUrl());
            postRequest.params("orderNo", billid, new boolean[0]);//账单ID
            postRequest.params("phone", LoginManager.getPhone(), new boolean[0]);//手机号码
            // A null or empty text is sent as an empty string.
            postRequest.params("reason", TextUtils.isEmpty(others)?"":others, new boolean[0]);//原因
            postRequest.params("reasonId", reasonTypeId, new boolean[0]);//选中的类型
            postRequest.params("reasonTypeId", "1", new boolean[0]);//反馈类型
            postRequest.params("source", "2", new boolean[0]);//来源
            postRequest.params("version", ActivityUtils.getVersionName(mView.getContext()), new boolean[0]);//版本
            postRequest.params("token", LoginManager.getToken(), new boolean[0]);//token
            postRequest.execute(new JsonBeanCallback<HttpBaseData>(getContext()) {
                @Override
                public void onAfter(HttpBaseData httpBaseData, Exception e) {
                    super.onAfter(httpBaseData, e);
                    mView.stopLoadingLayout();
                }

                @Override
                public void onSuccess(HttpBaseData httpBaseData, Call call, Response response) {
                    mView.stopLoadingLayout();
                    if (null != httpBaseData) {
                        int code = httpBaseData.code;
                        mView.dealBillQuestion(code);
                    }
                }

                @Override
                public void onBefore(BaseRequest request) {
                    mView.startLoadingLayout();
                }
            });
        }
    }
}
