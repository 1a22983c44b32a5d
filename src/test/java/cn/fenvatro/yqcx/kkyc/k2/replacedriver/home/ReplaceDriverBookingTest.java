/*
 * Exercises booking a designated driver from the home screen against the stub server. toEstimate
 * is the shared lead-in, also used by other tests: it logs in, opens the 代驾 tab, finds the tab's
 * view through tabPage, picks 国贸 as the destination, and waits until the fee the stub server would
 * compute is on screen. The booking test then checks the nearby-driver queries, and that the
 * placed order carries the chosen destination.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import stub.map.Place;
import stub.server.AppServer;
import stub.server.DriverRoutes;

/** Job D1: on the designated-driver tab the user picks a destination, sees the estimated fee and
 * books; the server gets the order from the located start to the destination. Without a
 * destination (no estimate yet) the booking button is disabled. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceDriverBookingTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /**
     * The tabs are child fragments, so the ReplaceDriverFragment is looked up among the children
     * of the home_fragment container. Returns null if none is attached, which toEstimate turns
     * into an assertion failure.
     */
    private static View tabPage(MainActivity main) {
        Fragment container = main.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        for (Fragment f : container.getChildFragmentManager().getFragments()) {
            if (f instanceof ReplaceDriverFragment) {
                return f.getView();
            }
        }
        return null;
    }

    /** Signs in, opens the designated-driver tab, picks 国贸 as destination and waits for the fee;
     * returns the tab's page. */
    public static View toEstimate(AppDriver d) throws Exception {
        MainActivity main = BookingSteps.login(d);
        d.openTab(main, "代驾");
        View page = tabPage(main);
        assertNotNull("no designated-driver tab", page);
        // The start address comes from location, so its appearance marks the tab as ready; the
        // button must still be disabled then, because no destination has been set.
        assertTrue("no start address", d.waitUntil(() -> TripSteps.shows(page, "天安门"), 10000));
        assertFalse("booking enabled without a destination", page.findViewById(R.id.home_normal_commit_order).isEnabled());

        d.tap(page.findViewById(R.id.home_normal_end_address_layout));
        LocationPickerActivity picker = d.followTo(LocationPickerActivity.class, 10000);
        assertNotNull("no address picker", picker);
        BookingSteps.pick(d, picker, "国贸", "国贸");
        // Hands the picker's result back to main so the tab receives the chosen destination.
        BookingSteps.returnResult(d, main, picker);

        // The expected fee is rebuilt from the first estimate call's own start coordinates, so the
        // check does not depend on exactly where the start was located.
        assertTrue("no estimate", d.waitUntil(() -> !d.server.calls(DriverRoutes.ESTIMATE).isEmpty(), 10000));
        Place to = BookingSteps.place("国贸");
        AppServer.Call est = d.server.calls(DriverRoutes.ESTIMATE).get(0);
        // The cast drops any fraction, so a computed 57.8 is looked for as the text "57".
        int fee = (int) DriverRoutes.fee(Double.parseDouble(est.param("startLat")), Double.parseDouble(est.param("startLng")),
                to.latitude, to.longitude);
        assertTrue("no fee of " + fee + " shown", d.waitUntil(() -> TripSteps.shows(page, String.valueOf(fee)), 10000));
        return page;
    }

    @Test
    public void booksADriverToTheChosenPlace() throws Exception {
        View page = toEstimate(d);
        // Every nearby-driver query, not only the first, must send a customer position equal to
        // its query position.
        List<AppServer.Call> nearby = d.server.calls(DriverRoutes.IDLE_DRIVERS);
        assertFalse("no nearby drivers asked for", nearby.isEmpty());
        for (AppServer.Call c : nearby) {
            assertEquals("customer latitude: " + c, c.param("latitude"), c.param("customerLat"));
            assertEquals("customer longitude: " + c, c.param("longitude"), c.param("customerLng"));
        }
        Place to = BookingSteps.place("国贸");
        d.tap(page.findViewById(R.id.home_normal_commit_order));
        // Orders are read from the stub's driver routes by phone; the first is this booking, since
        // this test places only one.
        assertTrue("no order placed", d.waitUntil(() -> !d.server.driver.orders(AppDriver.PHONE).isEmpty(), 10000));
        List<DriverRoutes.Order> placed = d.server.driver.orders(AppDriver.PHONE);
        assertEquals("国贸", placed.get(0).destination);
        // Compared as doubles with a 1e-6 tolerance rather than for exact equality.
        assertEquals(to.latitude, placed.get(0).destLat, 1e-6);
    }
}
