/*
 * Drives the day-rental page from start to finish. It picks an address after switching city, then
 * a time, a range and a number of days; it queries the cars, books one with typed names, and
 * checks the car query, the displayed fare and the stored order. The range, date and days dialogs
 * are fragments found by tag in the rent fragment's FragmentManager, taken once at the start. The
 * page only gets the day choices from the server after a range is picked, so the test waits for
 * that request before opening the days dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.fragment.InterRentFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.motortype.InterSelectCarActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order.InterConfirmOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order.InterOrderDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;
import stub.server.AppServer;
import stub.server.IntlRoutes;

/** Job F2: on the day-rental page the user switches the address picker to Bangkok among the cities
 * abroad, picks 大皇宫, the first time offered, the range outside the city (whose days start at
 * two) and three days; the cars of Bangkok show three days' fares at the outside rate; the 商务型
 * is booked for the passenger's names typed in. */
@RunWith(RobolectricTestRunner.class)
public class IntlRentTest {
    /**
     * Driver for the single test, created in setUp and closed in tearDown.
     */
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
    public void rentsACarOutsideTheCityForThreeDays() throws Exception {
        MainActivity main = IntlSteps.openTab(d);
        InterRentFragment rent = IntlSteps.page(d, main, R.id.home_international_daily, InterRentFragment.class);
        View page = rent.getView();
        // Every picker dialog below ("DateDialog", "dialog", "CarRangeDialog") is looked up by tag
        // in this manager.
        FragmentManager fm = rent.getFragmentManager();
        d.tap(page.findViewById(R.id.home_inter_rent_ll_start_address));
        LocationPickerActivity picker = d.followTo(LocationPickerActivity.class, 10000);
        assertNotNull("no address picker", picker);
        // Switching the picker's city first makes the search for 大皇宫 run among Bangkok's places.
        d.tap(picker.findViewById(R.id.location_pick_ll_location_city));
        CityPickerActivity cities = d.followTo(CityPickerActivity.class, 10000);
        assertNotNull("no city picker", cities);
        View list = cities.findViewById(R.id.city_picker_lv_country_list);
        assertTrue("no cities abroad", d.waitUntil(() -> BookingSteps.find(list, "曼谷") != null, 10000));
        d.tapText(list, "曼谷");
        BookingSteps.returnResult(d, picker, cities);
        BookingSteps.pick(d, picker, "大皇宫", "大皇宫");
        // The result goes back to main, because the rent fragment lives inside the home screen.
        BookingSteps.returnResult(d, main, picker);
        d.tap(page.findViewById(R.id.home_inter_rent_ll_time));
        // Confirming the date dialog without scrolling keeps its first offered time.
        IntlSteps.confirm(d, fm, "DateDialog", R.id.date_picker_title);

        d.tap(page.findViewById(R.id.home_inter_rent_ll_car_range));
        View ranges = IntlSteps.dialog(d, fm, "dialog");
        // RANGES[1] is the range outside the city; the list must also show 暹罗广场.
        assertTrue("no ranges", d.waitUntil(() -> BookingSteps.find(ranges, IntlRoutes.RANGES[1]) != null, 5000));
        assertTrue(BookingSteps.shows(ranges, "暹罗广场"));
        d.tapText(ranges, IntlRoutes.RANGES[1]);
        // Choosing the range sends a RENT_DAYS request, and settle waits until its answer has
        // filled the day choices.
        assertTrue("no rental days", d.waitUntil(() -> !d.server.calls(IntlRoutes.RENT_DAYS).isEmpty(), 5000));
        IntlSteps.settle(d);
        d.tap(page.findViewById(R.id.home_inter_rent_ll_car_days));
        // For this range the days start at two, so wheel position 0 is two days and position 1 is
        // three; the page then shows "3天".
        View days = IntlSteps.dialog(d, fm, "CarRangeDialog");
        ((WheelPicker) days.findViewById(R.id.inter_car_days_picker)).setSelectedItemPosition(1);
        IntlSteps.confirm(d, fm, "CarRangeDialog", R.id.inter_car_days_title);
        assertTrue(BookingSteps.shows(page, "3天"));

        View check = page.findViewById(R.id.home_inter_rent_button_check);
        // Stays disabled until place, time, range and days are all set.
        assertTrue("cannot query cars", d.waitUntil(check::isEnabled, 5000));
        d.tap(check);
        InterSelectCarActivity cars = d.followTo(InterSelectCarActivity.class, 10000);
        assertNotNull("no cars", cars);
        AppServer.Call query = d.server.calls(IntlRoutes.CAR_QUERY).get(0);
        // Rental queries use serviceType "27", where the pick-up and drop-off tests see "25" and
        // "26".
        assertEquals("27", query.param("serviceType"));
        assertEquals("2002", query.param("cityId"));
        // serviceArea "2" and serviceDay "3" are the same values passed to rentalFare below.
        assertEquals("2", query.param("serviceArea"));
        assertEquals("3", query.param("serviceDay"));
        // The expected fare is the first car's rate for area 2 over 3 days, formatted like
        // ¥123.00; Locale.CHINA keeps the decimal point a dot.
        String price = String.format(Locale.CHINA, "¥%.2f", IntlRoutes.rentalFare(IntlRoutes.CARS.get(0), 2, 3));
        assertTrue("no fare " + price, d.waitUntil(() -> BookingSteps.shows(cars.getWindow().getDecorView(), price), 5000));

        // (F3) the 商务型 takes the passenger's last and first name, typed in, instead of a contact
        InterConfirmOrderActivity confirm = IntlSteps.book(d, cars, "商务型");
        // This car type takes the passenger's last and first names in place of a contact.
        d.type((EditText) confirm.findViewById(R.id.home_inter_confirm_last_name), "Zhang");
        d.type((EditText) confirm.findViewById(R.id.home_inter_confirm_first_name), "San");
        d.type((EditText) confirm.findViewById(R.id.home_inter_confirm_phone_tv), AppDriver.PHONE);
        View submit = confirm.findViewById(R.id.btnSubmitOrder);
        assertTrue("cannot submit", d.waitUntil(submit::isEnabled, 5000));
        d.tap(submit);
        InterOrderDetailActivity detail = d.followTo(InterOrderDetailActivity.class, 10000);
        assertNotNull("no order placed", detail);
        // Last stored order, checked for the booked car and the three days.
        assertEquals("商务型", d.server.intl.last().car.name);
        assertEquals("3", d.server.intl.last().param("serviceDay"));
        View shown = detail.getWindow().getDecorView();
        // The detail shows the last name, then a space, then the first name: "Zhang San".
        assertTrue("no passenger", d.waitUntil(() -> BookingSteps.shows(shown, "Zhang San"), 10000));
    }
}
