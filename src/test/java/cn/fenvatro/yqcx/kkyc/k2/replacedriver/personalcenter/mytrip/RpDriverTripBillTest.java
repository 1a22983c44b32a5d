/*
 * Books and rides a designated-driver trip through RpDriverSteps, then computes the expected fare
 * from the order's start and destination with DriverRoutes.fee. It checks that fare and the pay
 * prompt on the finished-order screen, then the bill WebView's URL and loaded HTML. Last, it
 * drives the cashier's first pay mode until the pay server records that amount and a failure
 * dialog shows. payModes returns null until the cashier fragment has a view, so it also serves as
 * the wait condition.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.RpDriverSteps;
import stub.server.DriverRoutes;

/** Job D3: the stand-in's driver takes the test's own booking and drives it to the end, the trip
 * page showing each step; the finished order shows the fare of the trip and asks for payment,
 * 费用明细 opens that order's bill page at the stand-in, and paying by balance goes to the cashier
 * with the fare, which the pay stand-in leaves unpaid. */
@RunWith(RobolectricTestRunner.class)
public class RpDriverTripBillTest {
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
    public void finishedTripShowsItsBillAndStaysUnpaid() throws Exception {
        RpDriverSteps.book(d);
        RpDriverCompleteOrderDetailActivity done = RpDriverSteps.ride(d);
        DriverRoutes.Order o = RpDriverSteps.order(d);
        // Recomputed from coordinates instead of read from the order, and cut to whole yuan, so
        // the screen and the bill must agree with the server's fee formula.
        String fare = String.valueOf((int) DriverRoutes.fee(o.latitude, o.longitude, o.destLat, o.destLng));
        View screen = done.getWindow().getDecorView();
        assertTrue("no fare to pay", d.waitUntil(() -> TripSteps.shows(screen, fare)
                && TripSteps.shows(screen, d.app.getString(R.string.rpdriver_trip_please_commit_pay)), 10000));
        // A finished order must not offer a cancel option.
        assertFalse("a finished order offers to cancel", TripSteps.shows(screen, d.app.getString(R.string.mytrip_cancel_order)));

        d.tap(done.findViewById(R.id.rpdriver_complete_order_see_fees_detail));
        RpDriverBillDetailActivity bill = d.followTo(RpDriverBillDetailActivity.class, 10000);
        assertNotNull("no bill", bill);
        WebView page = bill.findViewById(R.id.bill_web_order_fee_detail);
        // Robolectric's shadow keeps the last URL given to the WebView, so no page needs to render
        // to check it.
        String url = shadowOf(page).getLastLoadedUrl();
        // The URL must start with the server's base plus the cost page path and carry this order's
        // djOrderId; the URL itself is the failure message.
        assertTrue(url, url.startsWith(d.server.getUrl() + DriverRoutes.COST_PAGE) && url.contains("djOrderId=" + o.orderId));
        String html = TripSteps.loadedPage(d, page);
        assertTrue(html, html.contains("合计 " + fare));
        // Closing the bill page and letting the app settle makes the next tap land on the
        // finished-order screen.
        bill.finish();
        d.idle();

        d.tap(done.findViewById(R.id.rpdriver_complete_order_pay_comments_tv));
        assertTrue("no cashier", d.waitUntil(() -> payModes(done) != null, 10000));
        RecyclerView modes = payModes(done);
        // Without this measure and layout pass the RecyclerView creates no child views, and
        // getChildAt(0) would be null.
        modes.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        modes.layout(0, 0, 480, 800);
        d.tap(modes.getChildAt(0));   // balance
        assertTrue("no payment asked", d.waitUntil(() -> d.server.pay.getOrder(o.orderId) != null, 10000));
        // The amount the pay server received must equal the whole-yuan fare string exactly.
        assertEquals(fare, d.server.pay.getOrder(o.orderId).get("payAmt"));
        assertTrue("no failure shown", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "支付失败"), 10000));
        // The failed payment must leave the order unpaid on the server.
        assertFalse(o.paid);
    }

    /**
     * Returns null while the "selectPayMode" fragment is absent or has no view yet, so callers can
     * poll it.
     */
    private static RecyclerView payModes(RpDriverCompleteOrderDetailActivity a) {
        Fragment f = a.getSupportFragmentManager().findFragmentByTag("selectPayMode");
        return f == null || f.getView() == null ? null : f.getView().findViewById(com.valmetor.pay.R.id.rlv_sy_pay_mode_list);
    }
}
