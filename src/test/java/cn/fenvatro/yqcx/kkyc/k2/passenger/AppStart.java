package cn.fenvatro.yqcx.kkyc.k2.passenger;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.fenvatro.yqcx.kkyc.k2.passenger.login.LoginActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.AppServer;

/**
 * The start command (README): {@code mvn -B test -Dtest=AppStart}. Boots the app from its manifest
 * under Robolectric against the server stand-in and prints every screen it reaches: the splash,
 * the home screen with the located city's tabs, the login screen, and the home screen again after
 * the user logs in with the code the stand-in sent. Surefire's normal run leaves it out; with
 * -Dstart.calls=1 it also lists every request the stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        AppDriver d = new AppDriver(System.out);
        try {
            d.out.println("server stand-in at " + d.server.getUrl());
            MainActivity main = d.bootToHome();
            assertNotNull("the splash did not move on to the home screen", main);
            // A logged-out user is sent on from the home screen to the login screen.
            LoginActivity login = d.followTo(LoginActivity.class, 10000);
            assertNotNull("no login screen for a logged-out user", login);
            String code = d.askCode(login, AppDriver.PHONE);
            d.show(login);
            d.out.println("   (SMS to " + AppDriver.PHONE + ": " + code + ")");
            d.type((EditText) login.findViewById(R.id.login_code_input), code);
            // The same MainActivity instance must come back to the top: the login screen finished,
            // and the home screen was not recreated.
            assertTrue("login failed", d.waitUntil(() -> LoginManager.isLoggedIn() && d.current() == main, 10000));
            d.waitForTabs(main);
            d.show(main);
            d.out.println("signed in as " + LoginManager.getPhone() + " (customer " + LoginManager.getCustomerId() + ")");
        } finally {
            // In finally, so the request summary prints even when an assertion failed.
            d.out.println("server: " + d.server.calls().size() + " calls; unanswered paths: " + d.server.unanswered());
            // Any value turns the listing on, including -Dstart.calls with nothing after it.
            if (System.getProperty("start.calls") != null) {
                for (AppServer.Call call : d.server.calls()) {
                    d.out.println("   " + call);
                }
            }
            d.close();
        }
    }
}
