package cn.fenvatro.yqcx.kkyc.k2.passenger.home.container;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.barrierfree.BarrierFreeFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.splash.SplashActivity;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.home.ReplaceDriverFragment;

/** Pages used while no city is known (the map was dragged into Hong Kong): the barrier-free and
 * designated-driver pages built again at logout as the first tab (无障碍用车 first, then, after the
 * app restarted, 代驾 first) take a map drag and the location button. */
@RunWith(RobolectricTestRunner.class)
public class CityClearedTabsTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        CityClearedSteps.firstTab("无障碍用车");
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void pagesWorkWithNoCity() throws Exception {
        MainActivity main = BookingSteps.login(d);
        CityClearedSteps.clearCity(d, main, BarrierFreeFragment.class);

        // the barrier-free page built again at logout: the user drags its map, taps the location button
        BarrierFreeFragment free = CityClearedSteps.logOut(d, main, BarrierFreeFragment.class);
        CityClearedSteps.drag(free, "国贸");
        d.idle();
        d.tap(free.getView().findViewById(R.id.home_normal_set_my_location));
        assertTrue("no locating", d.toast("正在定位…"));

        // the city now lists 代驾 first; the app restarts after the logout and the user signs in
        CityClearedSteps.firstTab("代驾");
        assertNotNull(d.followTo(SplashActivity.class, 10000));
        MainActivity again = d.followTo(MainActivity.class, 30000);
        assertTrue("login failed", d.logIn(AppDriver.PHONE));
        CityClearedSteps.clearCity(d, again, ReplaceDriverFragment.class);
        ReplaceDriverFragment driver = CityClearedSteps.logOut(d, again, ReplaceDriverFragment.class);
        CityClearedSteps.drag(driver, "国贸");
        d.idle();
    }
}
