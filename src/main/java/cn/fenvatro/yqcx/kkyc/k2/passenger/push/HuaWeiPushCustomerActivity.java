/*
 * Turns a tapped push notification into in-app navigation. onCreate reads msgId, action and
 * extraMsg from the query of the launching Intent's data URI and copies them into a Bundle. It
 * then decides whether action may be routed inside the app and reports one of two analytics
 * events. Finally it hands off to the login flow, to WebSchemeRedirect.handleWebClick or to
 * SplashActivity. The activity never shows a screen of its own and calls finish() at the end of
 * onCreate on every path.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.splash.SplashActivity;
import cn.xuhao.android.lib.activity.ActivityStack;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.Logger;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class HuaWeiPushCustomerActivity extends AppCompatActivity {

    private Uri mUri;

    public static void start(Context context, boolean isFinish) {
        Bundle bundle = new Bundle();
        ActivityLauncher.launch(context, HuaWeiPushCustomerActivity.class, isFinish, bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mUri = intent.getData();
        if (mUri != null) {
            Logger.error("onReceiver","mUri="+mUri.toString());
            String msgId = "";
            String action = "";
            String extraMsg = "";
            msgId = mUri.getQueryParameter("msgId");
            action = mUri.getQueryParameter("action");
            extraMsg = mUri.getQueryParameter("extraMsg");
            Bundle bundle = new Bundle();
            bundle.putString("action", action);
            bundle.putString("extraMsg", extraMsg);
            bundle.putString("msgId", msgId);
            // Stays null when action is missing or cannot be parsed, and in that case nothing is
            // opened for a logged-in user.
            Uri uri = null;
            try {
                uri = Uri.parse(action);
                if (WebSchemeRedirect.judgeNoneType(uri) && !WebSchemeRedirect.isAppWebAddr(action)) {//外部链接带来的网页地址不是应用自己服务器的，不在应用内打开（不是网页地址时 new URL 抛出，照旧处理）
                    new URL(action);
                    uri = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map<String,String> map = new HashMap<>();
            map.put("msgid",msgId);
            // The event chosen depends on whether the notification URI itself matches a registered
            // route, not on action.
            if (mUri != null && !WebSchemeRedirect.judgeNoneType(mUri)) {
                EventTracker.reportEventWithMap(this, "18-87-300", "", map);
            }else {
                EventTracker.reportEventWithMap(this, "18-86-300", "", map);
            }
            //判断是否已经登录
            if (!LoginManager.isLoggedIn()) {
                Logger.error("onReceiver","HuaWeiPushCustomerActivity Login");
                LoginManager.redirectToLoginIfNeeded(this);
            } else {
                if (uri != null) {
                    if (ActivityStack.countOf(MainActivity.class) > 0) {
                        // Routing is only tried when MainActivity is already on the stack;
                        // otherwise SplashActivity receives the bundle. Continuing the "abc"
                        // example, handleWebClick fails the URL check and returns false, so
                        // SplashActivity is started with the bundle.
                        if (!WebSchemeRedirect.handleWebClick(this, uri, bundle, true)) {
                            // When SplashActivity sits above index 0, the stack entry just below
                            // it is finished before SplashActivity is started again.
                            int index = ActivityStack.indexOf(SplashActivity.class);
                            if (index > 0) {
                                index--;
                                ActivityStack.finishAt(index, true);
                            }
                            SplashActivity.start(this, bundle);
                        }
                    } else {
                        SplashActivity.start(this, bundle);
                    }
                }
            }
        } else {
            Logger.error("onReceiver","mUri is null");
            SplashActivity.start(this, null);
        }
        // The activity only forwards the notification, so it finishes whichever branch ran.
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
