/*
 * Drives the drop-off page. It first checks that the time cannot be picked before the pick-up
 * place; then it picks a place, a Narita terminal and a time, and queries the cars. It checks the
 * car query's parameters and compares the fare shown with IntlRoutes.transferFare over the two
 * places' coordinates. Each picker returns its result to the home screen, which hosts the send
 * fragment.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.fragment.InterSendFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.motortype.InterSelectCarActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import stub.map.Place;
import stub.server.AppServer;
import stub.server.IntlRoutes;

/** Job F1, drop-off: the user who taps the time first is asked for the pick-up place; then picks
 * 银座 in Tokyo, Narita's T2 among Tokyo's terminals and the first time offered, and the cars show
 * the fares from 银座 to that terminal. */
@RunWith(RobolectricTestRunner.class)
public class IntlSendTest {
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
    public void asksForThePlaceFirstThenQueriesCarsToTheTerminal() throws Exception {
        MainActivity main = IntlSteps.openTab(d);
        InterSendFragment send = IntlSteps.page(d, main, R.id.home_international_send, InterSendFragment.class);
        View page = send.getView();
        // Called before the first tap, so the toast check looks at what that tap raises.
        d.newToasts();
        // With no pick-up place yet, tapping the time only shows the hint to choose one.
        d.tap(page.findViewById(R.id.home_inter_send_ll_time));
        assertTrue(d.toast(d.app.getString(R.string.home_hint_select_up_address)));

        d.tap(page.findViewById(R.id.home_inter_send_tv_start_address));
        // The address picker was opened by the tap on the start address just above.
        IntlSteps.pickAddress(d, main, "银座", "银座");
        d.tap(page.findViewById(R.id.home_inter_send_tv_end_airport));
        InterSelectTerminalActivity terminals = d.followTo(InterSelectTerminalActivity.class, 10000);
        assertNotNull("no terminals", terminals);
        View list = terminals.findViewById(R.id.home_inter_select_terminal_rv);
        // The terminal list loads asynchronously, so the test waits for the T2 row before tapping
        // it.
        assertTrue(d.waitUntil(() -> BookingSteps.find(list, "成田国际机场T2航站楼") != null, 5000));
        d.tapText(list, "成田国际机场T2航站楼");
        BookingSteps.returnResult(d, main, terminals);
        d.tap(page.findViewById(R.id.home_inter_send_ll_time));
        // Now that a place is set, the time tap opens the date dialog; confirming it keeps the
        // first offered time.
        IntlSteps.confirm(d, send.getFragmentManager(), "DateDialog", R.id.date_picker_title);

        View check = page.findViewById(R.id.home_inter_send_button_check);
        // Stays disabled until place, terminal and time are all set.
        assertTrue("cannot query cars", d.waitUntil(check::isEnabled, 5000));
        d.tap(check);
        InterSelectCarActivity cars = d.followTo(InterSelectCarActivity.class, 10000);
        assertNotNull("no cars", cars);
        AppServer.Call query = d.server.calls(IntlRoutes.CAR_QUERY).get(0);
        // Drop-off queries use serviceType "26".
        assertEquals("26", query.param("serviceType"));
        assertEquals("银座", query.param("departLocation"));
        assertEquals("成田国际机场T2航站楼", query.param("airport"));
        // The chosen terminal is sent together with its airport code, "NRT".
        assertEquals("NRT", query.param("airportCode"));

        Place from = IntlRoutes.place("银座");
        Place to = IntlRoutes.place("成田国际机场T2航站楼");
        // The expected fare uses each place's coordinates joined as "latitude,longitude", from 银座
        // to the terminal.
        double fare = IntlRoutes.transferFare(IntlRoutes.CARS.get(0), from.latitude + "," + from.longitude,
                to.latitude + "," + to.longitude);
        // Formatted like ¥123.00; Locale.CHINA keeps the decimal point a dot, so the text matches
        // what the car list shows.
        String price = String.format(Locale.CHINA, "¥%.2f", fare);
        assertTrue("no fare " + price, d.waitUntil(() -> BookingSteps.shows(cars.getWindow().getDecorView(), price), 5000));
    }
}
