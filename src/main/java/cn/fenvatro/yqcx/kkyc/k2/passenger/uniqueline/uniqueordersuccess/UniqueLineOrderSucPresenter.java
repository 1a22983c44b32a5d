/*
 * Sends the three POST requests for the order page, each with the login token and the order
 * number: load order details, pay the booking deposit, and pre-check a cancellation. Each JSON
 * reply is parsed into its bean, and its return code is turned into View2 callbacks on the
 * activity. A load result can close the page through isFinish.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.uniqueordersuccess;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data.UniqueCancelOrderApticipationBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data.UniqueOrderSucBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data.UniquePayAdvBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import okhttp3.Call;
import okhttp3.Response;

public class UniqueLineOrderSucPresenter extends AbsPresenter<UniqueLineOrderSucContract.View2> {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public UniqueLineOrderSucPresenter(@NonNull UniqueLineOrderSucContract.View2 view) {
        super(view);
    }

    /**
     * For one response, onSuccess shows the data only when returnCode is 0, and onAfter then
     * settles the loading state for success and failure alike.
     */
    public void requestOrderSuc(String orderNo){
        PostRequest postRequest = PaxOk.post(ApiUrls.szhkBalanceUrl())
                .params("token", LoginManager.getToken())
                .params("orderNo",orderNo);
        postRequest.execute(new JsonBeanCallback<UniqueOrderSucBean>(getContext()) {
            @Override
            public void onAfter(UniqueOrderSucBean t, Exception e) {
                handleOrderSucError(t,e);
            }

            @Override
            public void onSuccess(UniqueOrderSucBean r, Call call, Response response) {
                handleOrderSucResponse(r, call, response);
            }

            public void handleOrderSucResponse(UniqueOrderSucBean uniqueOrderSucBean,Call call, Response response){
                if(uniqueOrderSucBean!=null){
                    if(uniqueOrderSucBean.returnCode == 0){
                        mView.showOrderSuc(uniqueOrderSucBean);
                        isFinish(uniqueOrderSucBean.status);
                    }
                }
            }

            public void handleOrderSucError(UniqueOrderSucBean uniqueOrderSucBean,Exception e){
                // The base callback's onAfter runs first, so its own handling still happens before
                // the view is updated.
                super.onAfter(uniqueOrderSucBean, e);
                // A null bean, as after a failed request, and a non-zero returnCode both lead to
                // loadFail. Only code 0 leads to loadFinish.
                if(uniqueOrderSucBean!=null){
                    if(uniqueOrderSucBean.returnCode == 0){
                        mView.loadFinish();
                    }else {
                        mView.loadFail();
                    }
                }else {
                    mView.loadFail();
                }
            }

        });
    }

    // Status 60 closes the page
    public void isFinish(int status){
        if(60==status){
            mView.finishPage();
        }
    }

    public void payBookingAmount(String orderNo){
        PostRequest postRequest = PaxOk.post(ApiUrls.szhkPaymentUrl())
                .params("token", LoginManager.getToken())
                .params("orderNo",orderNo);
        postRequest.execute(new JsonBeanCallback<UniquePayAdvBean>(getContext()){
            @Override
            public void onSuccess(UniquePayAdvBean r, Call call, Response response) {
                handlePayResponse(r, call, response);
            }

            public void handlePayResponse(final UniquePayAdvBean uniquePayAdvBean,Call call, Response response){
                // 5000 means the deposit was paid. 5001 to 5005 go to the view's dialogs with the
                // server message. Any other code is shown as a toast text looked up in
                // ErrorMessages.
                switch (uniquePayAdvBean.returnCode){
                    case 5000:
                        mView.gotoPaySuc();
                        break;
                    case 5001:
                    case 5002:
                    case 5003:
                    case 5004:
                    case 5005:
                        mView.showPayFailDialog(uniquePayAdvBean.returnCode,uniquePayAdvBean.msg);
                        break;
                    default:
                        UniqueLineOrderSucPresenter.this.showToast(ErrorMessages.getMessage(uniquePayAdvBean.returnCode));
                        break;
                }
            }
            
        });
    }

    public void cancleOrder(String orderNo){
        PostRequest postRequest = PaxOk.post(ApiUrls.szhkCancelOrderApticipationUrl())
                .params("token", LoginManager.getToken())
                .params("charteredNo",orderNo);
        postRequest.execute(new JsonBeanCallback<UniqueCancelOrderApticipationBean>(getContext()){
            @Override
            public void onSuccess(UniqueCancelOrderApticipationBean r, Call call, Response response) {
                handleCancelResponse(r,call,response);
            }

            public void handleCancelResponse(UniqueCancelOrderApticipationBean uniqueCancelOrderApticipationBean,Call call, Response response){
                // A null reply is dropped. Any returnCode, zero or not, goes to the view, which
                // chooses the action in doCancleReason and dealCancelType.
                if(uniqueCancelOrderApticipationBean!=null){
                    mView.doCancleReason(uniqueCancelOrderApticipationBean);
                }
            }
        });
    }
}
