/*
 * Follows a taxi trip from hailing to its paid detail page, moving the order along directly on the
 * stub server: accept, start, and end with fare 38. The trip page is then opened and must show
 * 38.0元 in a dialog. Marking the order paid makes the app move to TaxiOrderDetailActivity, whose
 * driver, plate, fare and share link are checked. The bill page's WebView must load the stub's
 * bill route with the order id. Finally, back on the detail page, a touch near the right end of
 * the stars and a tap on the top bar's right view must send score 5.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.xuhao.android.libshare.shareData.BaseShareParam;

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
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import stub.server.TaxiRoutes;

/** Job C5: a taxi hailed with no markup is driven to its end while the app still waits; the trip
 * page opens with the fare to pay, and once paid the trip's detail shows the driver, the car and
 * the fare, and its 费用明细 opens the trip's bill; (L7) its share offers the trip's link from the
 * server's share info. */
@RunWith(RobolectricTestRunner.class)
public class TaxiOrderDetailTest {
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
    public void showsDriverFareAndBillOfAPaidTrip() throws Exception {
        MainActivity main = BookingSteps.login(d);
        TaxiSteps.hail(d, main, TaxiSteps.tab(d, main));
        TaxiRoutes.Order order = d.server.taxi.last();
        // These three calls advance the stub order before the trip page opens, so the app finds
        // the trip already ended.
        d.server.taxi.accept(order.orderId);
        d.server.taxi.startTrip(order.orderId);
        d.server.taxi.endTrip(order.orderId, 38);
        TaxiCurrentTripActivity trip = TaxiSteps.tripPage(d, order);
        // The fare 38 appears as 38.0元, formatted as a double with one decimal.
        assertTrue("no amount to pay", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "38.0元"), 10000));

        d.server.taxi.markPaid(order.orderId);
        // No tap comes first: the detail page is expected to open by itself once the stub marks
        // the order paid.
        TaxiOrderDetailActivity detail = d.followTo(TaxiOrderDetailActivity.class, 10000);
        assertNotNull("no trip detail once paid", detail);
        View page = detail.getWindow().getDecorView();
        // The driver's name is shown with 师傅 appended, so the search looks for that combined text.
        assertTrue("no driver shown", d.waitUntil(() -> BookingSteps.find(page, order.driverName + "师傅") != null, 10000));
        assertTrue(TripSteps.shows(page, order.plateNumber));
        assertTrue("no fare shown", TripSteps.shows(page, "38.0"));

        View share = detail.findViewById(R.id.taxi_order_detail_red_pocket);
        assertTrue("no share", d.waitUntil(() -> share.getVisibility() == View.VISIBLE, 10000));
        // the block shows before the share info has come: the user taps until the choice opens
        assertTrue("no share choice", d.waitUntil(() -> {
            // Tapping only while no dialog is open avoids tapping again behind a dialog that has
            // already come up.
            if (AppDriver.dialog() == null) {
                d.tap(share);
            }
            return AppDriver.dialog() != null && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "微信");
        }, 10000));
        BaseShareParam shared = detail.getShareContent(0, null);
        // The link must be the stub's /share/taxi/ path plus the order id, and the content must
        // join the start and end names with " - ".
        assertEquals(d.server.getUrl() + "/share/taxi/" + order.orderId, shared.getTargetUrl());
        assertEquals(order.startName + " - " + order.endName, shared.getContent());
        // Dismissed so that the bill tap below reaches the detail page.
        AppDriver.dialog().dismiss();

        d.tap(detail.findViewById(R.id.tv_show_detail));
        TaxiBillDetailActivity bill = d.followTo(TaxiBillDetailActivity.class, 10000);
        assertNotNull("no bill", bill);
        String url = shadowOf((WebView) bill.findViewById(R.id.bill_web_order_fee_detail)).getLastLoadedUrl();
        // startsWith fixes the route, and contains allows the order id anywhere in the query.
        assertTrue(url, url.startsWith(d.server.getUrl() + TaxiRoutes.BILL) && url.contains("orderId=" + order.orderId));

        // back on the detail: five stars, with no tag and no words, are sent as they are
        bill.finish();
        // After the bill closes, d.current() is polled until the detail page is on top again; that
        // page is then used for rating.
        assertTrue(d.waitUntil(() -> d.current() instanceof TaxiOrderDetailActivity, 10000));
        TaxiOrderDetailActivity rate = (TaxiOrderDetailActivity) d.current();
        View stars = rate.findViewById(R.id.taxi_rate_ll_container);
        assertTrue("no stars to rate", d.waitUntil(() -> stars.isShown() && stars.getWidth() > 0, 10000));
        long t = SystemClock.uptimeMillis();
        // The touch lands at 90% of the row's width, e.g. x = 450 in a 500 px row, which is on the
        // last star.
        float x = stars.getWidth() * 0.9f;
        float y = stars.getHeight() / 2f;
        // Down and up share x, y and start time t, with up 50 ms later, forming a tap the star row
        // handles itself rather than through d.tap.
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        stars.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        d.tap(((TopBarView) rate.findViewById(R.id.lib_title_bar_top_bar)).getRightView());
        assertTrue("the five-star rating was not sent",
                d.waitUntil(() -> !d.server.calls(TaxiRoutes.APPRAISAL_SUBMIT).isEmpty(), 10000));
        // The score is sent as the text "5".
        assertEquals("5", d.server.calls(TaxiRoutes.APPRAISAL_SUBMIT).get(0).param("score"));
    }
}
