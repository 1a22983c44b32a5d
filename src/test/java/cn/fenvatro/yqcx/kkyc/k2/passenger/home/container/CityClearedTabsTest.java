package cn.fenvatro.yqcx.kkyc.k2.passenger.home.container;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.AirPortFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.barrierfree.BarrierFreeFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.NormalFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.TrainFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.VarnishUseCarFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.splash.SplashActivity;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.home.ReplaceDriverFragment;

/** Jobs B1, B7/B8, B9, B15 and the barrier-free and designated-driver home pages while no city is
 * known (the map was dragged into Hong Kong): each page, first tab in turn (无障碍用车 at boot, then
 * the others after each restart), is built again at logout; the barrier-free and designated-driver
 * pages then take a map drag, and the barrier-free one its location button. */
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

        // the city lists 代驾 first: its page built again takes a map drag
        CityClearedSteps.drag(nextFirst("代驾", ReplaceDriverFragment.class), "国贸");
        d.idle();

        // the airport, train station, commute and car pages, each first in turn, are built again
        nextFirst("接送机", AirPortFragment.class);
        nextFirst("接送站", TrainFragment.class);
        nextFirst("通勤用车", VarnishUseCarFragment.class);
        nextFirst("专车", NormalFragment.class);
    }

    /** The city now lists the tab first; the app restarts after the last logout, the user signs in,
     * drags the map out of the served cities and logs out; returns the page built again. */
    private <T extends Fragment> T nextFirst(String tab, Class<T> page) throws Exception {
        CityClearedSteps.firstTab(tab);
        assertNotNull(d.followTo(SplashActivity.class, 10000));
        MainActivity again = d.followTo(MainActivity.class, 30000);
        assertTrue("login failed", d.logIn(AppDriver.PHONE));
        CityClearedSteps.clearCity(d, again, page);
        return CityClearedSteps.logOut(d, again, page);
    }
}
