/*
 * Checks the shared submit path's refusal of a new ride while an earlier ride is unpaid. The test
 * seeds the stub trip store with an ended, unpaid order for the user and books through
 * BookingSteps.book. It then expects a dialog mentioning 未支付, no dispatch screen, and a payment
 * screen for the earlier order once the dialog's pay button is tapped.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.postpay.PostPayNewActivity;
import stub.server.BookingRoutes;
import stub.server.TripRoutes;

/** Jobs B1-B15, the shared submit path: its payment gate (OrderSubmitSolution, code 219) refuses
 * a new ride while an earlier one is unpaid and offers to pay that one. */
@RunWith(RobolectricTestRunner.class)
public class PaymentGateTest {
    private AppDriver d;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        main = BookingSteps.homeWithPickup(d);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void unpaidRideMustBePaidBeforeNextBooking() throws Exception {
        // an earlier ride has ended and is not paid
        TripRoutes.Order earlier = d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.POST_PAY, "西单", "王府井");

        BookingSteps.book(d, main);
        assertTrue("no pay-first dialog", d.waitUntil(() -> AppDriver.dialog() != null
                && BookingSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "未支付"), 15000));
        // Exactly one INSTANT_ORDER call means the submit went out once and was refused, not
        // repeated.
        assertEquals(1, d.server.calls(BookingRoutes.INSTANT_ORDER).size());
        // Nothing may be started for 500 ms after the refusal, so the booking must not move on to
        // a dispatch screen.
        assertNull("an order went to dispatch", d.follow(500));

        BookingSteps.tapInDialog(d, d.app.getString(R.string.main_pay_now));
        PostPayNewActivity pay = d.followTo(PostPayNewActivity.class, 10000);
        assertNotNull("no payment screen", pay);
        // The payment screen must be opened for the seeded order, read from its "order_no" extra.
        assertEquals(earlier.orderNo, pay.getIntent().getExtras().getString("order_no"));
    }
}
