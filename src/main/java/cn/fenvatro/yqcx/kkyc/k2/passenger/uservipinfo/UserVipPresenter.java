/*
 * Fetches the logged-in user's ride count and mileage from the server and, when both values are
 * present, passes them to the view's showCarUsedInfo. The request carries the session token, a
 * fixed client type and the app version name. If there is no current user or token, the call is
 * skipped entirely.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uservipinfo;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class UserVipPresenter  extends AbsPresenter<UserVipContract.CarUsedInfoView> {
    public UserVipPresenter(@NonNull UserVipContract.CarUsedInfoView view) {
        super(view);
    }

    public void fetchCarUsedInfo ()
    {
        UserBean currentUser = LoginManager.getCurrentUser();
        // Without a token no request is made, so the view keeps whatever figures it already shows.
        if (currentUser == null || TextUtils.isEmpty(currentUser.getToken())){
            return;
        }

        PaxOk.post(ApiUrls.hadCarCountAndMilsUrl())
                .params("token", currentUser.getToken())
                .params("clientType", "0")
                .params("version", PaxApplication.preferences.getVersionName())
                .execute(new HttpJsonDataCallback(getContext()) {
                    @Override
                    public void onSuccess(HttpJSONData data, Call call, Response response) {
                        handleCarUsedResponse(data, call, response);
                    }

                    public void handleCarUsedResponse(HttpJSONData httpJSONData, Call call, Response response) {
                        // Only status 0 with a non-null result object is used. Any other response
                        // is ignored without notice.
                        if (httpJSONData != null && httpJSONData.getStatus() == 0 && httpJSONData.getResult() != null) {
                            JSONObject result = httpJSONData.getResult();
                            String carCount = result.optString("carCount");
                            String mils = result.optString("mils");
                            // optString returns an empty string for an absent key, so a response
                            // missing either field leaves the display unchanged rather than
                            // showing a partial value.
                            if(TextUtils.isEmpty(carCount) || TextUtils.isEmpty(mils)) {
                                return;
                            }
                            mView.showCarUsedInfo(carCount,mils);
                        }
                    }
                });
    }
}
