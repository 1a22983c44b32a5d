/*
 * Checks that changing the taxi pick-up after a destination is set redirects both the fare
 * estimate and the order to the new start. TaxiSteps.toGuomao sets the destination first. The
 * pick-up view is then tapped until an activity start is pending, the picker chooses 西单, and its
 * result is returned to main. The test waits for any price prediction whose start point is 西单's,
 * then commits and reads the first placed-order call.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.TaxiSteps;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment.TaxiHomeFragment;
import cn.fenvatro.yqcx.kkyc.k2.taxi.widget.SelectAddrView;
import stub.server.AppServer;
import stub.server.TaxiRoutes;
import stub.map.Place;

/** Job C1: with 国贸 already the destination, the user moves the pick-up to 西单 and hails; the
 * fare is estimated from 西单, the order's own start, not from the located pick-up. */
@RunWith(RobolectricTestRunner.class)
public class TaxiPickUpChangeTest {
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
    public void theEstimateFollowsANewPickUp() throws Exception {
        MainActivity main = BookingSteps.login(d);
        TaxiHomeFragment taxi = TaxiSteps.tab(d, main);
        TaxiSteps.toGuomao(d, main, taxi);

        View page = taxi.getView();
        SelectAddrView addresses = page.findViewById(R.id.taxi_select_addr_view);
        // Tapping repeats until Robolectric reports a queued activity start, which followTo then
        // picks up.
        d.tapUntil(addresses.getUpAddressView(), () -> shadowOf(d.app).peekNextStartedActivity() != null, 10000);
        LocationPickerActivity picker = d.followTo(LocationPickerActivity.class, 10000);
        assertNotNull("no address picker", picker);
        BookingSteps.pick(d, picker, "西单", "西单");
        BookingSteps.returnResult(d, main, picker);
        Place xidan = BookingSteps.place("西单");
        // Points are written longitude first, then latitude, comma-separated; a place at latitude
        // 39.9 and longitude 116.4, for example, becomes "116.4,39.9". The same string must appear
        // in both the estimate and the order.
        String xidanPoint = xidan.longitude + "," + xidan.latitude;
        // anyMatch is used because earlier estimates were made from the located pick-up; only one
        // estimate from 西单 needs to exist.
        assertTrue("no estimate from the new pick-up", d.waitUntil(() -> d.server.calls(TaxiRoutes.PREDICT_PRICE).stream()
                .anyMatch(c -> c.param("bookingStartPoint").equals(xidanPoint)), 10000));
        TaxiSteps.commit(d, taxi);

        // Index 0 is the only order this test places.
        AppServer.Call placed = d.server.calls(TaxiRoutes.PLACE_ORDER).get(0);
        assertEquals("西单", placed.param("bookingStartName"));
        assertEquals(xidanPoint, placed.param("bookingStartPoint"));
    }
}
