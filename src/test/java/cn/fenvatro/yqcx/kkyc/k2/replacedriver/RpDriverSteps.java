package cn.fenvatro.yqcx.kkyc.k2.replacedriver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.List;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.home.ReplaceDriverBookingTest;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.RpDriverCompleteOrderDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.RpDriverCurrentTripActivty;
import stub.server.DriverRoutes;

/** Steps the designated-driver jobs share: a booking of the test's own from the tab, and the ride
 * of the driver the stand-in assigns, to its end. */
public class RpDriverSteps {

    /** Books a driver to 国贸 from the designated-driver tab; returns the waiting screen. */
    public static DispatchOrderActivity book(AppDriver d) throws Exception {
        return book(d, ReplaceDriverBookingTest.toEstimate(d));
    }

    /** Books on the tab's page that shows the estimate (tapping again while the button takes no
     * tap); returns the waiting screen. */
    public static DispatchOrderActivity book(AppDriver d, View page) throws Exception {
        int placed = d.server.calls(DriverRoutes.COMMIT).size();
        d.tapUntil(page.findViewById(R.id.home_normal_commit_order), () -> d.server.calls(DriverRoutes.COMMIT).size() > placed, 10000);
        DispatchOrderActivity dispatch = d.followTo(DispatchOrderActivity.class, 10000);
        assertNotNull("no waiting screen", dispatch);
        return dispatch;
    }

    /** The user's newest order at the stand-in. */
    public static DriverRoutes.Order order(AppDriver d) {
        List<DriverRoutes.Order> orders = d.server.driver.orders(AppDriver.PHONE);
        return orders.get(orders.size() - 1);
    }

    /** A driver takes the newest order; the trip page opens with the driver on the way. */
    public static RpDriverCurrentTripActivty accept(AppDriver d) throws Exception {
        DriverRoutes.Order o = order(d);
        d.server.driver.accept(o.bookingId);
        RpDriverCurrentTripActivty trip = d.followTo(RpDriverCurrentTripActivty.class, 20000);
        assertNotNull("the taken order did not open its trip", trip);
        assertTrue("no driver on the way shown", d.waitUntil(() -> AppDriver.hasText(trip, o.driverName)
                && titled(d, trip, R.string.mytrip_current_trip_waiting), 20000));
        // a driver nobody has rated yet has no level: the page shows none and stays open
        assertEquals(d.server.driver.level(o.driverId), ((TextView) trip.findViewById(R.id.rp_current_trip_driver_score)).getText().toString());
        assertFalse("the trip page closed", trip.isFinishing());
        return trip;
    }

    /** A driver takes the newest order and moves it on step by step; the trip page shows each
     * step (arrived, then driving without the cancel button) and the finished order opens its
     * detail. */
    public static RpDriverCompleteOrderDetailActivity ride(AppDriver d) throws Exception {
        RpDriverCurrentTripActivty trip = accept(d);
        String bookingId = order(d).bookingId;
        d.server.driver.moveOn(bookingId);
        assertTrue("no arrival shown", d.waitUntil(() -> titled(d, trip, R.string.mytrip_current_trip_driver_arrive), 20000));
        d.server.driver.moveOn(bookingId);
        assertTrue("no driving shown", d.waitUntil(() -> titled(d, trip, R.string.mytrip_current_trip_in_service)
                && !trip.findViewById(R.id.rp_current_trip_cancel_order_btn).isShown(), 20000));
        d.server.driver.moveOn(bookingId);
        RpDriverCompleteOrderDetailActivity done = d.followTo(RpDriverCompleteOrderDetailActivity.class, 20000);
        assertNotNull("the finished trip did not open its detail", done);
        return done;
    }

    private static boolean titled(AppDriver d, RpDriverCurrentTripActivty trip, int title) {
        return d.app.getString(title).contentEquals(trip.getTitle());
    }
}
