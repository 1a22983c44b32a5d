/*
 * Turns a push action or an incoming link into navigation and always finishes itself without
 * showing content. A push arrives through start(), which puts the action, extra message and
 * message id in the extras. A link arrives as the intent's data. onCreate parses the action into a
 * Uri and records events, then hands the Uri to WebSchemeRedirect, restarts SplashActivity, or
 * sends a logged-out user to the login.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.LoginEventReporter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.splash.SplashActivity;
import cn.xuhao.android.lib.activity.ActivityStack;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.Logger;

import java.util.HashMap;
import java.util.Map;

//huawei push 离线消息缺省页面
public class BlankActivity extends AppCompatActivity {

    private String extraMsg;
    /**
     * Holds the intent's data when present; otherwise the push action parsed as a Uri, or null
     * when that action is null or empty.
     */
    private Uri mUri;

    private Bundle mBundle;
    private boolean isStart = false;

    /**
     * The three keys are the ones onCreate reads back, and they match the constants in
     * NotificationReceiver; isFinish goes straight to ActivityLauncher.
     */
    public static void start(Context context, String action, String extraMsg,String msgId,boolean isFinish) {
        Bundle bundle = new Bundle();
        bundle.putString("action", action);
        bundle.putString("extraMsg", extraMsg);
        bundle.putString("msgId", msgId);
        Logger.error("onReceiver", "BlankActivity start extraMsg=" + extraMsg);
        Logger.error("onReceiver", "BlankActivity start action=" + action);
        ActivityLauncher.launch(context, BlankActivity.class, isFinish, bundle);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        mUri = intent.getData();
        // A null data Uri marks the push path: this branch only records events, then falls through
        // to the login check below.
        if (mUri == null) {
            if (bundle != null) {
                String action = "";
                action = bundle.getString("action");
                extraMsg = bundle.getString("extraMsg");
                if (!TextUtils.isEmpty(action)) {
                    mUri = Uri.parse(action);
                }
            }
            //登录 离线推送
            LoginEventReporter.reportLogin(this, 0, 2);
            Map<String,String> map = new HashMap<>();
            // A missing bundle or msgId is sent as an empty string, so the map never holds null.
            map.put("msgid",bundle != null ? bundle.getString("msgId","") : "");
            // An empty action leaves mUri null and selects the second event code, as does a Uri
            // that judgeNoneType accepts.
            if (mUri != null && !WebSchemeRedirect.judgeNoneType(mUri)) {
                EventTracker.reportEventWithMap(this, "18-87-300", "", map);
            }else {
                EventTracker.reportEventWithMap(this, "18-86-300", "", map);
            }
        } else if (LoginManager.isLoggedIn()) {
            // A link (the intent's data) opens here for a logged-in user only; a logged-out one is
            // sent to the login below, as a push is (it opened before the login, and twice after).
            if (ActivityStack.size() > 0) {
                // When handleWebClick returns false and SplashActivity sits above the bottom of
                // the stack, the entry just below it is finished, and Splash is started again.
                if (!WebSchemeRedirect.handleWebClick(this, mUri, bundle, true)) {
                    int index = ActivityStack.indexOf(SplashActivity.class);
                    if (index > 0) {
                        index--;
                        ActivityStack.finishAt(index, true);
                    }
                    SplashActivity.start(this, null);
                }
            } else {
                // With no activities in the stack there is nothing to redirect into, so the app is
                // started from SplashActivity.
                SplashActivity.start(this, null);
            }
            finish();
            return;
        }

        if (!LoginManager.isLoggedIn()) {
            LoginManager.redirectToLoginIfNeeded(this);
        } else {
            if (mUri != null) {
                WebSchemeRedirect.handleWebClick(this, mUri, bundle, true);
            }
        }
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
