/*
 * Drives the app from sign-in to the pick-up tab's flight picker through shared step helpers, then
 * checks the outcome against the calls the server recorded. A fresh driver is made before the test
 * and closed after it. The flight is typed with AirportPickupTest's helpers. The checks cover the
 * message and also what must not happen: the picker stays open and no confirmation dialog is
 * added.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.AirlinePickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.reception.ReceptionFragment2;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import stub.server.TransferRoutes;

/** Job B7, a mistyped flight: a number that flies on no day is looked up, the user is told that
 * no such flight is found and stays in the flight picker to correct it. */
@RunWith(RobolectricTestRunner.class)
public class UnknownFlightTest {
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
    public void unknownFlightIsReportedAndNothingChosen() throws Exception {
        MainActivity main = BookingSteps.login(d);
        ReceptionFragment2 page = TransferSteps.openTab(d, main, "接送机", ReceptionFragment2.class);
        AirlinePickerActivity picker = AirportPickupTest.typeFlight(d, page.getView().findViewById(R.id.rl_flight_number_info), "CA1599");
        AirportPickupTest.takeDay(d, picker, 2);
        // Waiting for the flight lookup to reach the server first means the toast and parameter
        // checks below run only once that request has been made.
        assertTrue(d.waitUntil(() -> !d.server.calls(TransferRoutes.FLIGHT_INFO).isEmpty(), 10000));
        assertTrue(d.toast(d.app.getString(R.string.airline_no_flight_info)));
        assertEquals("CA1599", d.server.calls(TransferRoutes.FLIGHT_INFO).get(0).param("planeNumber"));
        assertFalse(picker.isFinishing());
        assertEquals(null, picker.getSupportFragmentManager().findFragmentByTag("sure_flight_info_dialog"));
    }
}
