/*
 * Activity with no layout of its own that decides at creation whether to start the splash screen,
 * then closes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.push;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.splash.SplashActivity;
import cn.xuhao.android.lib.activity.ActivityStack;

//栈中不超过一个页面时打开启动页，然后关闭自身
public class PushTransActivity extends AppCompatActivity {

    @Override
    protected void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stack sizes 0 and 1 both start the splash screen, using the application context with
        // null as the second argument.
        if(ActivityStack.size() <= 1) {
            SplashActivity.start(PaxApplication.APP, null);
        }
        // Runs in both branches, so this activity never stays on screen.
        finish();
    }
}
