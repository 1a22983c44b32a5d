/*
 * Checks that logging out needs confirmation. After login in setUp, the test opens settings and
 * cancels the confirmation dialog, so the user stays logged in. It then confirms and expects the
 * app to be logged out, a LOGOUT call on the stub server, and the user's token cleared there.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.LoginRoutes;

/** Job K3: settings; logging out asks first, then ends the session on the server and in the app. */
@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    private AppDriver d;
    private SettingActivity setting;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        TripSteps.login(d);
        SettingActivity.start(d.app, false);   // the drawer's "settings"
        setting = d.followTo(SettingActivity.class, 10000);
        assertNotNull(setting);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void logOutOnlyAfterConfirming() throws Exception {
        d.tap(setting.findViewById(R.id.setting_logout));
        assertTrue(TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "确定退出登录吗？"));
        TripSteps.tapInDialog(d, "取消");
        // Cancelling leaves the session as it was.
        assertTrue(LoginManager.isLoggedIn());

        d.waitUntil(() -> false, 1100);   // the button ignores a second tap within a second
        d.tap(setting.findViewById(R.id.setting_logout));
        TripSteps.tapInDialog(d, "确定");
        // The app's login state changes as soon as the user confirms, while the server's LOGOUT
        // call is waited for separately.
        assertFalse(LoginManager.isLoggedIn());
        assertTrue("server not told", d.waitUntil(() -> !d.server.calls(LoginRoutes.LOGOUT).isEmpty(), 10000));
        // A null token on the server means the session was ended there as well.
        assertEquals(null, d.server.login.user(AppDriver.PHONE).token);
    }
}
