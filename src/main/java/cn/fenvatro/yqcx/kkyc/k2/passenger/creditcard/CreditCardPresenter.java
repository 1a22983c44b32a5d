/*
 * Drives the screen that shows the bound credit card and unbinds it, posting the login token to
 * the card-info and unbind endpoints through PaxOk and turning each parsed reply into calls on the
 * UnbindView passed in. Card-info replies either show the card, leave the screen as is, or switch
 * to the failed-loading layout. Unbind replies lead to a success dialog or a toast.
 * doActivityResult lets the host show a card handed back by another screen without a new request.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.contract.UnbindContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.data.CreditCardEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.data.UnWrapBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocation;

import okhttp3.Call;

public class CreditCardPresenter extends AbsPresenter<UnbindContract.UnbindView> {

    public CreditCardPresenter(@NonNull UnbindContract.UnbindView view) {
        super(view);
    }

    /**
     * stopLoadingLayout runs for every parsed reply, null included, before the code is checked, so
     * loading ends even when nothing else is shown.
     */
    public void loadRemoteData() {
        PaxOk.<CreditCardEntity>post(ApiUrls.creditCardInfoUrl())
                .params("token", LoginManager.getToken())
                .execute(new JsonBeanCallback<CreditCardEntity>(getContext()) {
                    @Override
                    public void onSuccess(CreditCardEntity response, Call call, okhttp3.Response httpResponse) {
                        onCreditInfoLoaded(response, call, httpResponse);
                    }

                    // Code 0 shows the card, and any code other than 0 or 106 shows the failed
                    // layout. A null reply shows nothing.
                    public void onCreditInfoLoaded(CreditCardEntity response, Call call, okhttp3.Response httpResponse) {
                        mView.stopLoadingLayout();
                        if (response != null) {
                            if (response.returnCode == 0) {
                                mView.showCreditInfo(response);
                            } else if (response.returnCode == 106) {
                                //106 不显示加载失败
                            } else {
                                mView.failLoadingLayout();
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, okhttp3.Response response, Exception e) {
                        // The base callback's own error handling runs before the view switches to
                        // the failed layout.
                        super.onError(call, response, e);
                        mView.failLoadingLayout();
                    }
                });
    }

    /**
     * When no location is known, both coordinates are still sent, as empty strings.
     */
    public void postUnwrapCreditCard() {
        String latitude;
        String longitude;
        if (OkLocation.getCurrentLocation() != null) {
            longitude = OkLocation.getCurrentLocation().getLongitude() + "";
            latitude = OkLocation.getCurrentLocation().getLatitude() + "";
        } else {
            longitude = "";
            latitude = "";
        }

        PaxOk.<UnWrapBean>post(ApiUrls.unbindCreditCardUrl())
                .params("token", LoginManager.getToken())
                .params("longitude", longitude)
                .params("latitude", latitude)
                .execute(new JsonBeanCallback<UnWrapBean>(getContext()) {
                    @Override
                    public void onSuccess(UnWrapBean response, Call call, okhttp3.Response httpResponse) {
                        onUnwrapLoaded(response, call, httpResponse);
                    }

                    // This returnCode is a String, so success is the text "0", not the int used by
                    // the card-info reply. A null reply falls back to the shared message for 999.
                    public void onUnwrapLoaded(UnWrapBean response, Call call, okhttp3.Response httpResponse) {
                        if (response != null) {
                            if ("0".equals(response.returnCode)) {
                                mView.showUnbundSucDialog(response.returnTextMessage);
                            } else {
                                mView.showMyToast(response.returnTextMessage);
                            }
                        } else {
                            mView.showMyToast(ErrorMessages.getErrorMessage(999));
                        }
                    }
                });
    }

    /**
     * Returns true only for request 115 with RESULT_OK, after reading the card from the
     * "intent_credit_card_result" extra, so the caller handles every other result.
     */
    public boolean doActivityResult(int requestCode, int resultCode, Intent data) {
        boolean ret = false;
        if (requestCode == 115 &&
                resultCode == Activity.RESULT_OK) {
            CreditCardEntity entity = (CreditCardEntity) data.getSerializableExtra("intent_credit_card_result");
            mView.showCreditInfo(entity);
            ret = true;
        }
        return ret;
    }
}
