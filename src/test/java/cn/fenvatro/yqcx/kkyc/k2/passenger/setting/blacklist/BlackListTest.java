/*
 * Logs a user in against the stub server, bans one driver there, opens the blacklist from the
 * settings screen and checks that the driver's name and plate appear. It then taps delete and
 * checks three things: the success toast, the row leaving the screen and the server's ban list
 * becoming empty. Each test gets a fresh AppDriver that is logged in before it and closed after
 * it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting.blacklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job K5: the driver blacklist lists the drivers the user banned; unblocking one removes it
 * from the list and from the server. */
@RunWith(RobolectricTestRunner.class)
public class BlackListTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        TripSteps.login(d);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void listsBannedDriversAndUnblocksOne() throws Exception {
        // The ban is stored before the settings screen opens, so the blacklist's first load
        // already includes this driver.
        d.server.setting.ban(AppDriver.PHONE, "7001", "王师傅", "京A12345", "帕萨特");

        SettingActivity.start(d.app, false);
        SettingActivity setting = d.followTo(SettingActivity.class, 10000);
        d.tap(setting.findViewById(R.id.setting_ll_black_list));
        BlackListActivity black = d.followTo(BlackListActivity.class, 10000);
        assertNotNull(black);
        View screen = black.getWindow().getDecorView();
        assertTrue("banned driver not listed", d.waitUntil(() -> TripSteps.shows(screen, "王师傅")
                && TripSteps.shows(screen, "京A12345"), 10000));

        // Drains the toasts seen so far, so the wait below can only match a toast raised by this
        // delete.
        d.newToasts();
        d.tap(black.findViewById(R.id.delete));
        assertTrue(d.waitUntil(() -> d.newToasts().contains("删除成功"), 10000));
        // Checked once without waiting, because the row is expected to be gone by the time the
        // success toast shows.
        assertFalse(TripSteps.shows(screen, "王师傅"));
        // The removal is also checked on the server's side, not only on screen.
        assertEquals(0, d.server.setting.banned(AppDriver.PHONE).size());
    }
}
