/*
 * Drives a custom-line order from the bus tab through the line list, the stop wheel, the car
 * pager, the seat wheel and the pay way, then checks the booking the server stored. The line
 * list's choice comes back through BookingSteps.returnResult, so the page shows the line only
 * after that call. Wheels are found by tag: the stop picker under the page's own fragment manager,
 * the seat picker under its child manager. The expected fare is derived from the distance between
 * StubLocation's default point and the stop.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.ordering.BusTripActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.BusUniqueLineFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.selectline.BusUniqueLineSelectActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import stub.map.Place;
import stub.map.StubLocation;
import stub.server.BusRoutes;
import stub.server.TripRoutes;

/** Job E3: on the bus tab's custom lines the user picks a line of the city, gets off at one of its
 * stops, swipes to the big bus, takes 20 seats round trip and orders with Alipay; the order is
 * stored with the line, the stop, the seats and the return, and waits for its prepayment. */
@RunWith(RobolectricTestRunner.class)
public class BusLineTest {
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
    public void ordersSeatsOnACustomLine() throws Exception {
        BusUniqueLineFragment page = BusSteps.open(d, "专线", BusUniqueLineFragment.class);
        View view = page.getView();
        // Waits for the pick-up address before the line list is opened.
        assertTrue(d.waitUntil(() -> BookingSteps.shows(view, "天安门"), 10000));

        d.tap(view.findViewById(R.id.unique_bus_select_line_num));
        BusUniqueLineSelectActivity lines = d.followTo(BusUniqueLineSelectActivity.class, 10000);
        assertNotNull("no line list", lines);
        View list = lines.findViewById(R.id.home_bus_select_unique_line);
        assertTrue(d.waitUntil(() -> BookingSteps.shows(list, "天安门—望京专线"), 10000));
        d.tapText(list, "天安门—望京专线");
        BookingSteps.returnResult(d, page.getActivity(), lines);
        assertTrue(BookingSteps.shows(view, "天安门—望京专线"));

        d.tap(view.findViewById(R.id.pick_location_end_address));
        FragmentManager dialogs = page.getFragmentManager();
        // The stop wheel sits under the page's fragment manager, not its child manager, unlike the
        // seat wheel below.
        BusSteps.turnWheel(d, dialogs, "endLocationPicker", R.id.taxi_dispatch_picker_select, R.id.taxi_dispatch_picker_topbar, "望京");
        BusSteps.chooseCar(page, 2);
        d.tap(view.findViewById(R.id.order_detail_passenger_number));
        BusSteps.turnWheel(d, page.getChildFragmentManager(), "passagerNumPicker",
                R.id.taxi_dispatch_picker_select, R.id.taxi_dispatch_picker_topbar, "20");
        Place stop = BookingSteps.place("望京");
        double km = TripRoutes.distanceKm(StubLocation.DEFAULT_LAT, StubLocation.DEFAULT_LNG, stop.latitude, stop.longitude);
        // The one-way price is rounded first, then doubled for the return. At 10 km: 3 × (10 + 20)
        // = 90, × 2 = 180, looked for as "180.0". At 10.25 km, 3 × 30.5 = 91.5 rounds to 92,
        // giving 184 rather than 183.
        double fare = Math.round(3 * (10 + 2 * km)) * 2;
        BusSteps.waitForFare(d, page, R.id.unique_bus_commit_order, fare);
        BusSteps.payWith(d, page, "支付宝");
        BusSteps.order(d, page, R.id.unique_bus_commit_order);

        BusTripActivity trip = d.followTo(BusTripActivity.class, 10000);
        assertNotNull("no trip page after ordering", trip);
        assertTrue(d.waitUntil(() -> BookingSteps.shows(trip.getWindow().getDecorView(), "待支付"), 10000));
        BusRoutes.Booking b = d.server.bus.last();
        assertEquals(34, b.order.serviceType);
        assertEquals("101", b.lineId);
        assertTrue(b.isReturn);
        assertEquals("望京", b.order.endAddr);
        assertEquals(20, b.riderCount);
        assertEquals("3", b.groupId);
        assertEquals(fare, b.order.amount, 0.001);
        assertEquals(BusRoutes.TO_PAY, b.order.status);
    }
}
