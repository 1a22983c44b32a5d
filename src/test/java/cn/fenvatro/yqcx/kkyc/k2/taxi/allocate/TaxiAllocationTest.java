package cn.fenvatro.yqcx.kkyc.k2.taxi.allocate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.TaxiCurrentTripActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.data.TaxiOrderBean;
import stub.server.TaxiRoutes;

/** Jobs C2 and C3: after a taxi order is placed the app waits for a driver, polling the order;
 * once a driver takes it the trip page opens and shows the driver and the car. */
@RunWith(RobolectricTestRunner.class)
public class TaxiAllocationTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        TripSteps.login(d);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void waitsForADriverThenOpensTheTrip() throws Exception {
        TaxiRoutes.Order order = d.server.taxi.addOrder(AppDriver.PHONE, "西单", "116.3740,39.9130", "国贸", "116.4600,39.9090");
        // What the taxi home page hands over after PLACE_ORDER answered the order
        TaxiOrderBean placed = new TaxiOrderBean();
        placed.orderId = order.orderId;
        placed.serviceType = 35;
        placed.dispatch = "0";
        placed.bookingStartAddr = order.startName;
        placed.bookingStartPoint = order.startPoint;
        placed.bookingEndAddr = order.endName;
        placed.bookingEndPoint = order.endPoint;
        placed.bookingDate = order.bookingDate;
        placed.lngLat = new OkLocationInfo.LngLat(116.3740, 39.9130);
        TaxiOrderAllocatedActivity.start(d.app, placed);
        TaxiOrderAllocatedActivity waiting = d.followTo(TaxiOrderAllocatedActivity.class, 10000);
        assertNotNull(waiting);
        d.idle();
        assertTrue("stopped waiting with no driver", d.current() == waiting);

        d.server.taxi.accept(order.orderId);
        TaxiCurrentTripActivity trip = d.followTo(TaxiCurrentTripActivity.class, 60000);
        assertNotNull("the trip page did not open after the driver took the order", trip);
        assertFalse(d.server.calls(TaxiRoutes.QUERY_STATUS).isEmpty());
        View page = trip.getWindow().getDecorView();
        assertTrue("no driver shown", d.waitUntil(() -> TripSteps.shows(page, order.driverName), 10000));
        assertTrue(TripSteps.shows(page, order.plateNumber));
        assertEquals(order.orderId, d.server.calls(TaxiRoutes.DRIVER_INFO).get(0).param("orderId"));
    }
}
