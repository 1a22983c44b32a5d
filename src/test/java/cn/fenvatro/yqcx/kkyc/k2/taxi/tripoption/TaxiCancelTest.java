/*
 * Runs two taxi hails in one test. The first is accepted and then cancelled by the driver through
 * the server, and the test checks that a notice screen names the destination and the trip page
 * finishes. The second is accepted and then cancelled by the user from the trip page's more popup
 * with a server-supplied reason. The server's order must then carry the cancelled status, the
 * reason's id and text, and a success dialog must show.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.taxi.TaxiSteps;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.TaxiCurrentTripActivity;
import stub.server.TaxiRoutes;

/** Job C4: when the driver cancels, the app tells the user (the taxi socket's notice) and closes
 * the trip; with a driver on the way the user cancels the taxi from the trip page with one of the
 * server's reasons, and the app confirms it. */
@RunWith(RobolectricTestRunner.class)
public class TaxiCancelTest {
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
    public void driverCancelsThenUserCancelsWithAReason() throws Exception {
        MainActivity main = BookingSteps.login(d);
        TaxiSteps.hail(d, main, TaxiSteps.tab(d, main));
        TaxiRoutes.Order first = d.server.taxi.last();
        TaxiCurrentTripActivity trip = TaxiSteps.accepted(d, first);
        // The cancel starts on the server side; the app must react on its own and open the notice
        // screen.
        d.server.taxi.driverCancel(first.orderId);
        TaxiOrderCancelDialogActivity notice = d.followTo(TaxiOrderCancelDialogActivity.class, 10000);
        assertNotNull("no notice of the driver's cancel", notice);
        assertTrue(TripSteps.shows(notice.getWindow().getDecorView(), "国贸"));
        // The trip page has to close by itself once the driver cancels.
        assertTrue("the trip page stayed", d.waitUntil(trip::isFinishing, 10000));
        d.tap(notice.findViewById(R.id.sbtn_taxi_order_cancel_confirm));
        assertTrue(notice.isFinishing());

        // Hailing starts again from the taxi tab because the first trip page is gone.
        TaxiSteps.hail(d, main, TaxiSteps.tab(d, main));
        TaxiRoutes.Order order = d.server.taxi.last();
        trip = TaxiSteps.accepted(d, order);
        d.tapText(trip.getWindow().getDecorView(), trip.getString(R.string.taxi_more));
        // Robolectric returns the popup shown most recently, which is the menu that taxi_more just
        // opened.
        PopupWindow more = shadowOf(d.app).getLatestPopupWindow();
        d.tap(more.getContentView().findViewById(R.id.tv_taxi_order_cancel));
        TaxiOrderCancelActivity page = d.followTo(TaxiOrderCancelActivity.class, 10000);
        assertNotNull(page);
        View list = page.findViewById(R.id.home_cancel_rv_reason);
        // The test expects the entry at index 1 to be sent with reason id 2, as asserted below.
        String reason = TaxiRoutes.CANCEL_REASONS[1];
        assertTrue("no reasons", d.waitUntil(() -> TripSteps.shows(list, reason), 10000));
        d.tapText(list, reason);
        d.tap(page.findViewById(R.id.sbtn_cancel_tv_reason_submit));

        // Waits up to 10 s for the server-side order object's status to reach 60.
        assertTrue("not cancelled", d.waitUntil(() -> order.status == 60, 10000));
        assertEquals(2, order.cancelReasonId);
        assertEquals(reason, order.cancelReason);
        String done = page.getString(R.string.taxi_cancel_text_success);
        // The cancel is confirmed only by a dialog that carries the success text.
        assertTrue("no confirmation", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), done), 10000));
    }
}
