/*
 * Cancels two orders for the logged-in user from the current-trip page and checks what d.server
 * records for each. openAndTapCancel starts the page, waits for its order query and taps cancel.
 * pickReasonAndSubmit waits for the reason list, picks one reason and submits. An order that is
 * still reserved goes straight to the reasons with no warning and no fee. An order whose trip has
 * started first shows a fee warning, which the user accepts before picking a reason.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import stub.server.TripRoutes;

/** Job H3: cancelling a trip from the current-trip page: the pre-check warns of the fee once a
 * driver is on the way, the user picks a reason and the server cancels the order; before a driver
 * is assigned the reasons come at once and nothing is charged. */
@RunWith(RobolectricTestRunner.class)
public class CancelOrderTest {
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

    /** Opens the order's current-trip page as dispatch does and taps "cancel". */
    private CurrentTripActivty openAndTapCancel(TripRoutes.Order order) throws Exception {
        // Started directly with the order's service type, id and number, the way dispatch opens
        // it.
        CurrentTripActivty.start(d.app, order.serviceType, order.orderId, order.orderNo, false);
        CurrentTripActivty trip = d.followTo(CurrentTripActivty.class, 10000);
        assertNotNull(trip);
        // Cancel is tapped only after the page has asked for the current order, so it acts on
        // loaded order data.
        assertTrue(d.waitUntil(() -> !d.server.calls(TripRoutes.CURRENT_ORDER).isEmpty(), 10000));
        d.tap(trip.findViewById(R.id.current_trip_cancel_order_btn));
        return trip;
    }

    private CancelReasonActivity pickReasonAndSubmit(String reason) throws Exception {
        CancelReasonActivity page = d.followTo(CancelReasonActivity.class, 10000);
        assertNotNull("no cancel-reason page", page);
        View screen = page.getWindow().getDecorView();
        // The reasons come from the server, so the tap waits until the wanted one is listed.
        assertTrue(d.waitUntil(() -> TripSteps.shows(screen, reason), 10000));
        d.tapText(screen, reason);
        d.tap(page.findViewById(R.id.home_cancel_tv_reason_submit));
        return page;
    }

    /** One app per test class (the app's singletons start once per process): both cases here. */
    @Test
    public void cancelIsFreeBeforeDispatchAndCostsAFeeOnceADriverIsOnTheWay() throws Exception {
        TripRoutes.Order early = d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.RESERVE, "中关村", "五道口");
        CurrentTripActivty first = openAndTapCancel(early);
        pickReasonAndSubmit(TripRoutes.REASONS[0]);
        // No dialog here: a reserved order skips the fee warning.
        assertNull("a warning for a free cancel", AppDriver.dialog());
        assertTrue(d.waitUntil(() -> early.status == TripDataStatus.CANCELED, 10000));
        // Nothing is charged for the early cancel.
        assertEquals(0, early.cancelFee);
        // Finished and idled so that the second current-trip page is the one followTo finds.
        first.finish();
        d.idle();

        TripRoutes.Order order = d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.START, "西单商场", "首都机场T3");
        // Drains the earlier toasts, so the loop that follows collects only those from this
        // cancel.
        d.newToasts();
        openAndTapCancel(order);
        assertTrue("no fee warning", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), TripRoutes.CANCEL_FEE + "元违约金"), 10000));
        TripSteps.tapInDialog(d, "取消行程");

        CancelReasonActivity page = pickReasonAndSubmit(TripRoutes.REASONS[1]);
        assertTrue("not cancelled", d.waitUntil(() -> order.status == TripDataStatus.CANCELED, 10000));
        // The second reason is stored with id 2, with its text alongside.
        assertEquals(2, order.cancelReasonId);
        assertEquals(TripRoutes.REASONS[1], order.cancelReason);
        assertEquals(TripRoutes.CANCEL_FEE, order.cancelFee);
        final List<String> toasts = new ArrayList<>();
        // Each newToasts call returns only toasts not returned before, so they are gathered across
        // polls until the cancel message appears.
        assertTrue(d.waitUntil(() -> {
            toasts.addAll(d.newToasts());
            return toasts.contains("订单已取消");
        }, 10000));
        // The reason page is destroyed once the server confirms the cancel.
        assertTrue(d.waitUntil(page::isDestroyed, 5000));
    }
}
