package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;

/** Job B5: the city in the home screen's top bar opens the city picker, which lists the served
 * cities and the user's common ones; the city tapped becomes the home screen's city. */
@RunWith(RobolectricTestRunner.class)
public class CityPickerTest {
    private AppDriver d;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Logged in on a fresh driver, with 北京 as the home city.
        d = new AppDriver(null);
        main = BookingSteps.login(d);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void picksCityForHome() throws Exception {
        // an address of the user's book in Shanghai makes it a common city
        d.server.booking.addAddress(AppDriver.PHONE, "6", BookingSteps.place("外滩"));
        View topBar = main.findViewById(R.id.main_top_bar);
        // The city is only tapped once the top bar shows it. An earlier tap would find nothing.
        assertTrue(d.waitUntil(() -> BookingSteps.shows(topBar, "北京"), 10000));
        d.tapText(topBar, "北京");
        CityPickerActivity picker = d.followTo(CityPickerActivity.class, 10000);
        assertNotNull("no city picker", picker);
        View common = picker.findViewById(R.id.city_picker_gv_city_usually);
        // The common cities come from the user's address book, so 上海 appears only because of the
        // address added above.
        assertTrue("no common city", d.waitUntil(() -> BookingSteps.shows(common, "上海"), 10000));
        View list = picker.findViewById(R.id.city_picker_lv_country_list);
        assertTrue("no city list", d.waitUntil(() -> BookingSteps.shows(list, "广州"), 10000));

        d.tapText(list, "广州");
        BookingSteps.returnResult(d, main, picker);
        assertTrue("the top bar kept the old city", d.waitUntil(() -> BookingSteps.shows(topBar, "广州"), 10000));
        // The chosen city's id must change as well, not only the top bar text.
        assertEquals("46", CityManager.getInstance().getCityId());
    }
}
