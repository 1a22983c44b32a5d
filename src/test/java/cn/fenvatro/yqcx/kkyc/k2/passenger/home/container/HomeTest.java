package cn.fenvatro.yqcx.kkyc.k2.passenger.home.container;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.blank.BlankFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.HomeRoutes;

/**
 * Job A2: the city's popup ad shows over the home screen; once the user is logged in, the home
 * screen shows the server's service tabs for the located city in ContainerFragment, more than five
 * of them open the "more" grid, and the group the server has not opened yet (62) answers
 * "not open"; a city picked whose services are not open shows the blank map (BlankFragment).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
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
    public void homeShowsServerTabsMoreGridAndCityAd() throws Exception {
        // The ad is added before boot so the city's popup is there when the home screen first
        // loads.
        d.server.home.popupAds.add(new HomeRoutes.Ad("春节出行", "https://ad.example/spring"));
        MainActivity main = d.bootToHome();
        assertNotNull(main);
        // The ad shows before login, as the "ADAlert" fragment.
        assertTrue("city ad popup", d.waitUntil(() ->
                main.getSupportFragmentManager().findFragmentByTag("ADAlert") != null, 10000));

        assertTrue(d.logIn(AppDriver.PHONE));
        assertTrue(d.waitForTabs(main));
        RecyclerView strip = main.findViewById(R.id.home_tablayout);
        // Each tab is scrolled to, since the strip only lays out the tabs in view. Every server
        // tab must be reachable.
        for (HomeRoutes.Tab tab : HomeRoutes.TABS) {
            assertTrue(tab.groupName, d.scrollTo(strip, tab.groupName));
        }

        View more = main.findViewById(R.id.home_tab_more);
        // The "more" entry shows only when the server sends more than five tabs.
        assertEquals(View.VISIBLE, more.getVisibility());
        d.tap(more);
        // 顺风车 is the group the server has not opened, so tapping it gives the not-open toast.
        d.tapText(main.findViewById(R.id.home_tab_expand_recyclerview), "顺风车");
        assertTrue(d.toast("暂未开通，敬请期待..."));

        // a city whose services are not open yet shows the blank map
        View topBar = main.findViewById(R.id.main_top_bar);
        // The top bar shows the located city, and tapping it opens the city picker.
        d.tapText(topBar, "北京");
        CityPickerActivity picker = d.followTo(CityPickerActivity.class, 10000);
        assertNotNull("no city picker", picker);
        RecyclerView cities = picker.findViewById(R.id.city_picker_lv_country_list);
        // The city list loads asynchronously, so keep trying the scroll until 天津 is there.
        assertTrue("no city list", d.waitUntil(() -> d.scrollTo(cities, "天津"), 10000));
        d.tapText(cities, "天津");
        BookingSteps.returnResult(d, main, picker);
        assertTrue("no blank map", d.waitUntil(() -> shown(main) instanceof BlankFragment && BookingSteps.shows(topBar, "天津"), 10000));
        assertTrue(BookingSteps.shows(main.getWindow().getDecorView(), "当前城市暂未开通服务"));
    }

    /** The service fragment the home screen's container shows. */
    private static Fragment shown(MainActivity main) {
        // The home container is the activity's first fragment, and the service fragments are its
        // children. This returns null when none is visible.
        for (Fragment f : main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f;
            }
        }
        return null;
    }
}
