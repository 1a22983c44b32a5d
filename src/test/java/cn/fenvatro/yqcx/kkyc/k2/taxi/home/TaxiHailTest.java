package cn.fenvatro.yqcx.kkyc.k2.taxi.home;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.TaxiSteps;
import stub.server.TaxiRoutes;

/** Job C1: on the taxi tab the user picks a destination, sees the fare estimate and hails a taxi
 * now; the server gets the order from the located start and the app waits for a driver. */
@RunWith(RobolectricTestRunner.class)
public class TaxiHailTest {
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
    public void hailsATaxiNowToTheChosenPlace() throws Exception {
        MainActivity main = BookingSteps.login(d);
        TaxiSteps.hail(d, main, TaxiSteps.tab(d, main));

        assertEquals(1, d.server.calls(TaxiRoutes.PLACE_ORDER).size());
        stub.server.AppServer.Call placed = d.server.calls(TaxiRoutes.PLACE_ORDER).get(0);
        assertEquals("国贸", placed.param("bookingEndName"));
        assertEquals("1", placed.param("bookingOrderType"));   // now, not booked ahead
    }
}
