/*
 * Sends two POST requests, each carrying the token and customer id from LoginManager. fetchHobbies
 * loads the hobby list, shows it when present, then stops or fails the loading layout depending on
 * whether any response arrived. hobbiesSubmit saves the chosen ids under a progress dialog opened
 * before sending and closed afterwards. It tells the view to finish only when the returned status
 * is 0.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting.hobby;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.data.HobbiesResponse;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import okhttp3.Call;
import okhttp3.Response;

public class HobbiesPresenter extends AbsPresenter<HobbiesContract.HobbiesView> {
    public HobbiesPresenter(@NonNull HobbiesContract.HobbiesView view) {
        super(view);
    }

    public void fetchHobbies() {
        PaxOk.post(ApiUrls.hobbiesUrl())
                .params("token", LoginManager.getToken())
                .params("customerId", LoginManager.getCustomerId())
                .execute(new JsonBeanCallback<HobbiesResponse>(getContext()) {
                    @Override
                    public void onAfter(HobbiesResponse response, Exception e) {
                        // This runs through the helper below, which calls the parent's onAfter
                        // first and then chooses the loading outcome.
                        onHobbiesFetchFinished(response, e);
                    }

                    @Override
                    public void onSuccess(HobbiesResponse response, Call call, Response r) {
                        handleHobbiesResponse(response, call, r);
                    }

                    public void handleHobbiesResponse(HobbiesResponse response, Call call, Response r) {
                        // This guard means showHobbies never gets a null list, which matters
                        // because it calls size() on it.
                        if (response != null && response.hobbies != null) {
                            mView.showHobbies(response);
                        }
                    }

                    public void onHobbiesFetchFinished(HobbiesResponse response, Exception e) {
                        // Inside the anonymous class, super refers to JsonBeanCallback, so its own
                        // after-handling still runs even though onAfter is overridden.
                        super.onAfter(response, e);
                        // A null response leaves the failed state with its reload button. A
                        // non-null one stops loading, even when hobbies was null and nothing was
                        // shown.
                        if (response == null) {
                            mView.failLoadingLayout();
                        } else {
                            mView.stopLoadingLayout();
                        }
                    }
                });
    }

    public void hobbiesSubmit(String ids) {
        PaxOk.post(ApiUrls.saveHobbiesUrl())
                .params("token", LoginManager.getToken())
                .params("id", ids)
                .params("customerId", LoginManager.getCustomerId())
                .execute(new HttpJsonDataCallback(getContext()) {
                    @Override
                    public void onAfter(HttpJSONData response, Exception e) {
                        onSubmitFinished(response, e);
                    }

                    @Override
                    public void onSuccess(HttpJSONData response, Call call, Response r) {
                        handleSubmitResponse(response, call, r);
                    }

                    public void handleSubmitResponse(HttpJSONData response, Call call, Response r) {
                        // Any status other than 0 leaves the screen open. The dialog is still
                        // closed in onSubmitFinished.
                        if (response.getStatus() == 0) {
                            mView.notifyHobbies();
                        }
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The dialog opened here is closed in onSubmitFinished, so it covers the
                        // whole request.
                        HobbiesPresenter.this.showPDialog();
                    }

                    public void onSubmitFinished(HttpJSONData response, Exception e) {
                        // As in fetchHobbies, the parent's onAfter runs before the dialog is
                        // closed.
                        super.onAfter(response, e);
                        HobbiesPresenter.this.closePDialog();
                    }
                });
    }
}
