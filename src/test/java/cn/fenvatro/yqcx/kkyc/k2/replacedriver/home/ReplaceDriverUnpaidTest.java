/*
 * Seeds the test server with a finished designated-driver order for the test phone, then tries to
 * book another trip from the estimate page that ReplaceDriverBookingTest.toEstimate reaches. It
 * checks the refusal dialog, that the server still holds one order, and that the dialog's pay-now
 * button opens the seeded order's detail screen with its fare and payment prompt. Each test gets a
 * fresh AppDriver from setUp, which tearDown closes.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.home;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.RpDriverCompleteOrderDetailActivity;
import stub.server.DriverRoutes;

/** Job D1's payment gate: while an earlier designated-driver order is unpaid, a new one is
 * refused (code 11); the app says so and offers to pay the earlier order, which "pay now" opens
 * with its fare, asking for payment. */
@RunWith(RobolectricTestRunner.class)
public class ReplaceDriverUnpaidTest {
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
    public void unpaidOrderBlocksANewOneAndOpensForPayment() throws Exception {
        DriverRoutes.Order unpaid = d.server.driver.addOrder(AppDriver.PHONE, "三里屯", 39.9334, 116.4551, "望京", 39.9968, 116.4704);
        // The order is made FINISHED but never marked paid, so the test relies on it being the
        // earlier unpaid order.
        unpaid.state = DriverRoutes.FINISHED;

        View page = ReplaceDriverBookingTest.toEstimate(d);
        d.tap(page.findViewById(R.id.home_normal_commit_order));
        // Polls for up to 10000 ms until a dialog is up whose window text includes the unpaid
        // wording.
        assertTrue("no refusal shown", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "未支付"), 10000));
        // A count of 1 means only the seeded order exists, so the refused booking stored nothing.
        assertEquals("a second order was stored", 1, d.server.driver.orders(AppDriver.PHONE).size());

        TripSteps.tapInDialog(d, d.app.getString(R.string.main_pay_now));
        RpDriverCompleteOrderDetailActivity detail = d.followTo(RpDriverCompleteOrderDetailActivity.class, 10000);
        assertNotNull("the unpaid order did not open", detail);
        // The detail screen gets its order through the "orderId" intent extra, which must be the
        // seeded order's id and not a new one.
        assertEquals(unpaid.orderId, detail.getIntent().getExtras().getString("orderId"));
        View screen = detail.getWindow().getDecorView();
        // The fee is cut to whole yuan before matching, so a fee of 52.8 is looked for as "52".
        assertTrue("the unpaid order's fare is not shown", d.waitUntil(() -> TripSteps.shows(screen, String.valueOf((int) unpaid.fee))
                && TripSteps.shows(screen, d.app.getString(R.string.rpdriver_trip_please_commit_pay)), 10000));
    }
}
