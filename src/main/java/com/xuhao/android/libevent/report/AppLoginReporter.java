/*
 * Reports an app login or launch event. A lazily created single instance adds the login status,
 * the start type, a time value from AppInfo.handleOpenTime, and the device brand and model to the
 * shared parameters. BaseEventReporter.report then posts them to the login path.
 */
package com.xuhao.android.libevent.report;

import android.content.Context;

import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.util.DeviceUtils;

import com.xuhao.android.libevent.bean.AppLoginEventBean;
import com.xuhao.android.libevent.util.AppInfo;

public class AppLoginReporter extends BaseEventReporter<AppLoginEventBean> {
    private static AppLoginReporter instance;

    /**
     * The outer null check skips the lock once the instance exists. The inner check runs under the
     * class lock, so a thread that waited sees the instance and does not build another.
     */
    public static AppLoginReporter getInstance(){
        if(instance == null){
            synchronized (AppLoginReporter.class){
                if(instance == null){
                    instance = new AppLoginReporter();
                }
            }
        }
        return instance;
    }

    private AppLoginReporter() {

    }

    @Override
    public HttpParams buildParams(Context context, AppLoginEventBean bean) {
        // Starts from the common identity, location and device parameters, then appends the
        // login-specific keys after them.
        HttpParams params = super.buildParams(context, bean);
        params.put("status", bean.status);
        params.put("start_type", bean.start_type);
        params.put("usetime", AppInfo.handleOpenTime(context, bean.status));

        params.put("brand", DeviceUtils.getBrand());
        params.put("model", DeviceUtils.getModel());
        params.put("ref", "1001");
        return params;
    }

    @Override
    public String getPath() {
        // getUrl appends this to the chosen tracking host, so it must begin with a slash.
        return "/gw-track-passenger/appDataLogin";
    }

}
