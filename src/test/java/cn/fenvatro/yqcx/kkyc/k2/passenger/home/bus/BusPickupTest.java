/*
 * Orders the bus airport pick-up for a looked-up flight. The flight is typed and confirmed on the
 * picker with AirportPickupTest's helpers and returned to the main activity; the page must then
 * show both the flight and the airport it lands at. After the destination, car and pay way are
 * set, the test compares the shown fare and the stored booking with values derived here. It also
 * checks that the last order text PayTask received carries the new order number.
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.AirlinePickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.AirportPickupTest;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.TransferSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.ordering.BusTripActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.reception.BusReceptionFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import stub.map.Place;
import stub.server.BusRoutes;
import stub.server.TripRoutes;

/** Job E1 (pick-up): on the bus tab's airport pick-up the user looks up tomorrow's flight CZ3101,
 * which lands at Daxing (the airport follows the flight), picks 国贸, the big bus and Alipay and
 * orders; the order is stored with the flight, the airport and these choices at the fare of the
 * distance, the prepayment is handed to Alipay and, not paid, the trip page shows it waiting for
 * payment. */
@RunWith(RobolectricTestRunner.class)
public class BusPickupTest {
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
    public void ordersAirportPickUpOfTomorrowsFlight() throws Exception {
        BusReceptionFragment page = BusSteps.open(d, "接机", BusReceptionFragment.class);
        View view = page.getView();
        // The default airport must be on screen before the flight is typed, so the later check for
        // 大兴国际机场 shows the airport was replaced from the flight, not merely loaded.
        assertTrue(d.waitUntil(() -> BookingSteps.shows(view, "首都国际机场T3航站楼"), 10000));
        AirlinePickerActivity picker = AirportPickupTest.typeFlight(d, view.findViewById(R.id.reception_bus_airline_num_layout), "CZ3101");
        AirportPickupTest.takeDay(d, picker, 1);
        AirportPickupTest.confirmFlight(d, picker);
        MainActivity main = (MainActivity) page.getActivity();
        // The result goes to the main activity because the page is a fragment inside it, as taken
        // from getActivity above.
        BookingSteps.returnResult(d, main, picker);
        assertTrue(BookingSteps.shows(view, "CZ3101") && BookingSteps.shows(view, "大兴国际机场"));

        TransferSteps.toGuomao(d, main, view.findViewById(R.id.pick_location_end_address));
        BusSteps.chooseCar(page, 2);
        Place airport = BookingSteps.place("大兴国际机场");
        Place guomao = BookingSteps.place("国贸");
        // Unlike the drop-off tests, the distance runs from the flight's airport to 国贸, not from
        // StubLocation. At 40 km: 3 × (60 + 140) = 600, looked for as "600.0".
        double fare = Math.round(3 * (60 + 3.5 * TripRoutes.distanceKm(airport.latitude, airport.longitude, guomao.latitude, guomao.longitude)));
        BusSteps.waitForFare(d, page, R.id.reception_bus_commit_order, fare);
        BusSteps.payWith(d, page, "支付宝");
        BusSteps.order(d, page, R.id.reception_bus_commit_order);

        BusTripActivity trip = d.followTo(BusTripActivity.class, 10000);
        assertNotNull("no trip page after ordering", trip);
        assertTrue(d.waitUntil(() -> BookingSteps.shows(trip.getWindow().getDecorView(), "待支付"), 10000));
        BusRoutes.Booking b = d.server.bus.last();
        assertEquals(30, b.order.serviceType);
        assertEquals("CZ3101", b.flightNo);
        assertEquals("大兴国际机场", b.order.startAddr);
        assertEquals("国贸", b.order.endAddr);
        assertEquals("3", b.groupId);
        assertEquals(3, b.payType);
        assertEquals(fare, b.order.amount, 0.001);
        assertEquals(BusRoutes.TO_PAY, b.order.status);
        // The booking stays unpaid because this test never calls the server's markPaid, unlike
        // BusTripTest.
        assertFalse(b.order.paid);
        assertTrue("Alipay got no order", PayTask.lastOrderInfoForTest().contains(b.order.orderNo));
    }
}
