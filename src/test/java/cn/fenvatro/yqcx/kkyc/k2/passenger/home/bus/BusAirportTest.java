/*
 * Orders the airport drop-off on the bus tab and checks it from three sides: the fare the page
 * shows, the booking the server stored, and the order text PayTask last received. The expected
 * fares are computed here with TripRoutes.distanceKm from StubLocation's default point to the
 * chosen airport. BusSteps.waitForFare then matches them as text, searching for String.valueOf of
 * the double, so a fare of 148 is looked for as "148.0".
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.ordering.BusTripActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.send.BusSendFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import stub.map.Place;
import stub.map.StubLocation;
import stub.server.BusRoutes;
import stub.server.TripRoutes;

/** Job E1: on the bus tab's airport drop-off the user, at Tiananmen with the city's airport
 * chosen for him, swipes to the minibus, picks and Alipay and orders; the order is stored with these choices,
 * the prepayment is handed to Alipay at once and, not paid, the trip page shows it waiting for
 * payment. */
@RunWith(RobolectricTestRunner.class)
public class BusAirportTest {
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
    public void ordersAirportDropOffAndLeavesThePrepaymentUnpaid() throws Exception {
        BusSendFragment page = BusSteps.open(d, "送机", BusSendFragment.class);
        Place airport = BookingSteps.place("首都国际机场T3航站楼");
        double km = TripRoutes.distanceKm(StubLocation.DEFAULT_LAT, StubLocation.DEFAULT_LNG, airport.latitude, airport.longitude);
        // Waiting for the first car's fare before swiping makes sure the estimate has arrived, so
        // the later wait sees the changed fare and not the first load. At 25 km this is 60 + 87.5
        // = 147.5, rounded to 148.
        BusSteps.waitForFare(d, page, R.id.send_bus_commit_order, Math.round(60 + 3.5 * km));

        BusSteps.chooseCar(page, 1);
        // The second car doubles the price before rounding: at 25 km that gives 2 × 147.5 = 295,
        // not 2 × 148 = 296.
        double fare = Math.round(2 * (60 + 3.5 * km));
        BusSteps.waitForFare(d, page, R.id.send_bus_commit_order, fare);
        BusSteps.payWith(d, page, "支付宝");
        BusSteps.order(d, page, R.id.send_bus_commit_order);

        BusTripActivity trip = d.followTo(BusTripActivity.class, 10000);
        assertNotNull("no trip page after ordering", trip);
        View screen = trip.getWindow().getDecorView();
        assertTrue("not waiting for payment", d.waitUntil(() -> BookingSteps.shows(screen, "待支付"), 10000));
        BusRoutes.Booking b = d.server.bus.last();
        assertEquals(31, b.order.serviceType);
        assertEquals("天安门", b.order.startAddr);
        assertEquals(airport.name, b.order.endAddr);
        assertEquals("2", b.groupId);
        assertEquals(3, b.payType);
        assertEquals(fare, b.order.amount, 0.001);
        assertEquals(BusRoutes.TO_PAY, b.order.status);
        assertFalse(b.order.paid);
        assertTrue("Alipay got no order", PayTask.lastOrderInfoForTest().contains(b.order.orderNo));
    }
}
