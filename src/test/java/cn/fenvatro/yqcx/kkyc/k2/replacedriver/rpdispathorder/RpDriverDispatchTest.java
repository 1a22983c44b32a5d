/*
 * Covers both ways a designated-driver order is cancelled. After toEstimate, the number of
 * nearby-driver calls so far is recorded so the booking's own query can be picked out. The order
 * is cancelled from the waiting screen once polling has run twice, and the stub order must end in
 * the CANCELLED state. A second booking is accepted through RpDriverSteps.accept and cancelled
 * from the current-trip page through the confirm and reason screens. After that, the test waits
 * for both the stub order's state to change and the trip page to close.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.rpdispathorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.CancelReasonActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.ConfirmCancelActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.RpDriverSteps;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.home.ReplaceDriverBookingTest;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.RpDriverCurrentTripActivty;
import stub.server.AppServer;
import stub.server.DriverRoutes;

/** Job D2: while the test's own booking waits for a driver, the user cancels it; the dialog gives
 * the stand-in's hint for an order no driver has taken, and the stand-in keeps the order
 * cancelled. Booked again and taken by a driver, the order is cancelled from its trip page with the
 * hint for a taken order and a reason, and the trip page closes. */
@RunWith(RobolectricTestRunner.class)
public class RpDriverDispatchTest {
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
    public void orderIsCancelledWhileWaitingAndOnceTaken() throws Exception {
        View page = ReplaceDriverBookingTest.toEstimate(d);
        // Snapshot of the calls made while estimating; after booking, the booking's own query sits
        // at this index.
        int asked = d.server.calls(DriverRoutes.IDLE_DRIVERS).size();
        DispatchOrderActivity dispatch = RpDriverSteps.book(d, page);
        assertTrue("no nearby drivers asked for", d.waitUntil(() -> d.server.calls(DriverRoutes.IDLE_DRIVERS).size() > asked, 10000));
        // get(asked) reads the first call after the snapshot; with 2 earlier calls, for example,
        // it reads index 2.
        AppServer.Call nearby = d.server.calls(DriverRoutes.IDLE_DRIVERS).get(asked);
        assertEquals("customer latitude: " + nearby, nearby.param("latitude"), nearby.param("customerLat"));
        assertEquals("customer longitude: " + nearby, nearby.param("longitude"), nearby.param("customerLng"));
        // the hint is asked for with the first poll; the next poll comes 5 s later
        assertTrue("no polling", d.waitUntil(() -> d.server.calls(DriverRoutes.POLLING).size() >= 2, 10000));
        // The dialog wait is only 5 s because the hint should already have come with the first
        // poll.
        d.tap(dispatch.findViewById(R.id.dispatch_order_cancel_btn));
        assertTrue("no cancel dialog", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "还没有司机接单"), 5000));
        TripSteps.tapInDialog(d, d.app.getString(R.string.home_dispatch_confirm_cancel));
        assertTrue("the waiting screen stayed", d.waitUntil(dispatch::isDestroyed, 10000));
        // Beyond the screen closing, the stub order itself must now be in the CANCELLED state.
        assertEquals(DriverRoutes.CANCELLED, RpDriverSteps.order(d).state);

        RpDriverSteps.book(d, page);
        // Held before acceptance so that its state field can be polled after the cancel.
        DriverRoutes.Order taken = RpDriverSteps.order(d);
        RpDriverCurrentTripActivty trip = RpDriverSteps.accept(d);
        d.tap(trip.findViewById(R.id.rp_current_trip_cancel_order_btn));
        ConfirmCancelActivity confirm = d.followTo(ConfirmCancelActivity.class, 10000);
        assertNotNull("no cancel confirmation", confirm);
        // Checked once, without waiting: the hint must be present as soon as the confirm screen is
        // followed to.
        assertTrue("no hint for a taken order", TripSteps.shows(confirm.getWindow().getDecorView(), "司机已接单"));
        d.tap(confirm.findViewById(R.id.btn_confirm_cancel));
        CancelReasonActivity reasons = d.followTo(CancelReasonActivity.class, 10000);
        assertNotNull("no cancel reasons", reasons);
        View screen = reasons.getWindow().getDecorView();
        // The reasons appear later, so the text is awaited before being tapped; a reason must be
        // chosen before submitting.
        assertTrue("no reasons shown", d.waitUntil(() -> TripSteps.shows(screen, "司机太远"), 10000));
        d.tapText(screen, "司机太远");
        d.tap(reasons.findViewById(R.id.home_cancel_tv_reason_submit));
        assertTrue("not cancelled", d.waitUntil(() -> taken.state == DriverRoutes.CANCELLED, 10000));
        // Allowed 20 s, twice the usual wait, and awaited only after the stub state has already
        // changed.
        assertTrue("the trip page stayed", d.waitUntil(trip::isDestroyed, 20000));
    }
}
