/*
 * Sends the pay-result screen's two network requests and turns their replies into view calls.
 * loadPayOrderSuc posts the login token and order number; a reply with return code 0 goes to
 * showInfo and then to the order-status check, while onAfter picks the spinner outcome.
 * cancleOrder posts the token with the order number and hands each successful reply to the view.
 * getPayTypeDescreption maps a pay flag to text for the view.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.uniquepayordersuc;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data.UniqueCancelOrderApticipationBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.data.UniquePayOrderSucBean;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import okhttp3.Call;
import okhttp3.Response;

public class UniquePayOrderSucPresenter extends AbsPresenter<UniquePayOrderSucContract.PayOrderSucView> {

    public UniquePayOrderSucPresenter(@NonNull UniquePayOrderSucContract.PayOrderSucView view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    public void loadPayOrderSuc(String orderNo) {
        // The token is read from LoginManager each time the request is built.
        PaxOk.post(ApiUrls.szhkBookingSuccessUrl()).params("token", LoginManager.getToken()).params("orderNo", orderNo).execute(new JsonBeanCallback<UniquePayOrderSucBean>(getContext()) {
            @Override
            public void onAfter(UniquePayOrderSucBean o, Exception e) {
                UniquePayOrderSucBean uniquePayOrderSucBean = o;
                handleLoadError(uniquePayOrderSucBean,e);
            }

            @Override
            public void onSuccess(UniquePayOrderSucBean o, Call call, Response response) {
                UniquePayOrderSucBean uniquePayOrderSucBean = o;
                handleLoaded(uniquePayOrderSucBean,call,response);
            }

            public void handleLoaded(UniquePayOrderSucBean o, Call call, Response response) {
                // A null reply or a non-zero code shows nothing here; the spinner still ends in
                // onAfter.
                if (o != null) {
                    if (o.returnCode == 0) {
                        mView.showInfo(o);
                        // Checked after showInfo, so the views are filled before the page may be
                        // closed.
                        isFinish(o.data.orderStatus);
                    }
                }
            }

            public void handleLoadError(UniquePayOrderSucBean o, Exception e) {
                // The base callback's onAfter runs before the view is updated.
                super.onAfter(o, e);
                // Code 0 stops the spinner; a null reply or any other code shows the failed state
                // with its reload button.
                if (o !=null && o.returnCode == 0){
                    mView.loadFinish();
                }else{
                    mView.loadFail();
                }
            }
        });
    }

    public void isFinish (int orderStatus) {
        // Only status 60 closes the page; any other status leaves it open.
        if (60 == orderStatus) {
            mView.finishPage();
        }
    }

    public void getPayTypeDescreption(int payFlag) {
        String payTypeText ;
        // Flag 1 gives the person text; any other value, 0 included, gives the company text.
        if (payFlag == 1){
            payTypeText = getString(R.string.unique_line_person);
        }else {
            payTypeText = getString(R.string.unique_line_company);
        }
        mView.setPayType(payTypeText);
    }
    public void cancleOrder(String orderNo) {
        PaxOk.post(ApiUrls.szhkCancelOrderApticipationUrl())
                .params("token", LoginManager.getToken())
                .params("charteredNo", orderNo)
                .execute(new JsonBeanCallback<UniqueCancelOrderApticipationBean>(getContext()) {
                    @Override
                    public void onSuccess(UniqueCancelOrderApticipationBean o, Call call, Response response) {
                        UniqueCancelOrderApticipationBean apticipationBean = o;
                        handleCancel(apticipationBean, call, response);
                    }

                    public void handleCancel(UniqueCancelOrderApticipationBean apticipationBean, Call call, Response response) {
                        // The reply is passed on unchanged; the activity decides from its message
                        // and return code what to show.
                        mView.doCancleReason(apticipationBean);
                    }
                });
    }
}
