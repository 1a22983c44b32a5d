/*
 * Checks that recreating the day-charter activity, as turning the phone does, leaves exactly one
 * booking form on the rebuilt screen. A fresh AppDriver is built before the test and closed after
 * it, so each run starts from its own app and stub server. The test logs in through BookingSteps,
 * opens the 日租 tab, and waits for the car groups to load. It then recreates the activity and
 * counts the "预约用车" texts on the new window.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;

/** Job B10: the user turns the phone on the day-charter screen; the screen comes back with one
 * charter form, not the restored one with a new one on top of it. */
@RunWith(RobolectricTestRunner.class)
public class DailyTurnTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void turningThePhoneKeepsOneCharterForm() throws Exception {
        MainActivity main = BookingSteps.login(d);
        d.openTab(main, "日租");
        DailyActivity daily = d.followTo(DailyActivity.class, 10000);
        assertNotNull("no day-charter screen", daily);
        assertTrue("no car groups", d.waitUntil(() -> BookingSteps.shows(daily.getWindow().getDecorView(), "经济型"), 10000));

        // recreate() swaps in a new DailyActivity instance, so the wait below compares the
        // driver's current activity by identity with the old one rather than waiting for a fixed
        // time.
        daily.recreate();
        assertTrue("the screen did not turn", d.waitUntil(() -> d.current() != daily, 10000));
        DailyActivity turned = (DailyActivity) d.current();
        View screen = turned.getWindow().getDecorView();
        assertTrue("no form after turning", d.waitUntil(() -> BookingSteps.shows(screen, "预约用车"), 10000));
        // Collections.frequency counts every "预约用车" among the screen's texts, so a restored form
        // with a new one on top gives 2; the wait above only proves at least one exists.
        assertEquals("charter forms shown", 1, Collections.frequency(AppDriver.texts(screen), "预约用车"));
    }
}
