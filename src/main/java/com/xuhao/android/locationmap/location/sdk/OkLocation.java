/*
 * Static entry point. initialize must run once with the application before any with(...) or
 * getCurrentLocationPolicy call, and those calls throw RuntimeException otherwise. Each with
 * overload hands its caller to the shared retriever, which returns the location manager for it.
 * getCurrentLocation needs no initialization and reads the fix the managers stored.
 */
package com.xuhao.android.locationmap.location.sdk;

import android.app.Application;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.common.AbsLocationManager;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;

public class OkLocation {

    private static Application app;
    private static OkLocationManagerRetriever retriever;
    private static boolean isInit = false;
    private OkLocation(){
    }

    public static void initialize(@NonNull Application application, OkLocationOptions options) {
        // A second call throws, because app and isInit are already set.
        assertIsNotInit();
        OkLocation.isInit = true;
        retriever = OkLocationManagerRetriever.getInstance();
        retriever.setOptions(options);
        // Stores the application context, cast back to Application, rather than the object that
        // was passed in.
        app = (Application) application.getApplicationContext();
    }


    public static IOkLocationManager with(Fragment fragment){
        assertIsInit();
        return retriever.get(fragment);
    }

    public static IOkLocationManager with(FragmentActivity activity){
        assertIsInit();
        return retriever.get(activity);
    }

    public static IOkLocationManager with(Context context){
        assertIsInit();
        return retriever.get(context);
    }

    public static IOkLocationManager with(AbsPresenter presenter){
        assertIsInit();
        return retriever.get(presenter);
    }

    public static OkLocationOptions.LocationPolicy getCurrentLocationPolicy(){
        assertIsInit();
        return retriever.getOptionsPolicy();
    }
    private static void assertIsNotInit() throws RuntimeException {
        if(app != null || isInit){
            throw new RuntimeException("不能初始化多次");
        }
    }

    private static void assertIsInit() throws RuntimeException{
        if(app == null){
            throw new RuntimeException("上下文不能为空");
        }
        if(!isInit){
            throw new RuntimeException("定位需要先初始化,请先先初始化");
        }
    }

    public static OkLocationInfo getCurrentLocation(){
        // Reads the static field that GDLocationManagerImpl overwrites on every successful fix,
        // shared by all managers.
        return AbsLocationManager.CurrentLocation;
    }

}
