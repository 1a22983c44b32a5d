/*
 * Posts a request through the shared client after checking connectivity. When offline, it sends
 * nothing and instead hands the callback a ServerException carrying the localized network-error
 * text.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.impl;

import android.content.res.Resources;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.taxi.exception.ServerException;
import cn.xuhao.android.lib.utils.NetworkUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;

public class HttpUtils2 {

    public static void post(String url, HttpParams params, ContextCallback callback) {

        boolean connected = NetworkUtils.isNetworkAvailable(PaxApplication.APP.getApplicationContext());
        if (!connected) {
            // With a null callback and no network, the call is dropped without any report.
            if (callback != null) {
                Resources res = PaxApplication.APP.getResources();
                callback.onServerError(new ServerException(res.getString(R.string.tip_net_exception)));
            }
        } else {
            PaxOk.post(url).params(params).execute(callback);
        }
    }

}
