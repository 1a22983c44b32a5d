package cn.fenvatro.yqcx.kkyc.k2.taxi.allocate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.NormalFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.taxi.TaxiSteps;
import stub.server.TaxiRoutes;

/** Job C2: a hailed taxi waits a dispatch round (300 s) for a driver; when none answers, the app
 * offers a private car. Taking the offer cancels the taxi and fills the 专车 tab with the trip;
 * "继续用车" keeps waiting until a driver takes the order, then the trip page opens. */
@RunWith(RobolectricTestRunner.class)
public class TaxiAllocationTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        // Each test gets its own driver, closed in tearDown, so server calls and orders do not
        // carry over between tests.
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /** Hails from the taxi tab and lets the dispatch round run out; the offer shows. */
    private TaxiOrderAllocatedActivity noTaxiAnswers(MainActivity main) throws Exception {
        // Counted before hailing, so only a request made for this hail ends the wait below.
        int offers = d.server.calls(TaxiRoutes.TRANSFER_SPECIAL_CAR).size();
        TaxiOrderAllocatedActivity waiting = TaxiSteps.hail(d, main, TaxiSteps.tab(d, main));
        assertTrue("no private-car offer asked for", d.waitUntil(() -> d.server.calls(TaxiRoutes.TRANSFER_SPECIAL_CAR).size() > offers, 10000));
        // 301 s is one second past the 300 s dispatch round, so its timer has fired once the
        // looper idles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        assertTrue("no offer of a private car", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "改叫专车约"), 10000));
        return waiting;
    }

    @Test
    public void offersAPrivateCarThenWaitsOnForADriver() throws Exception {
        MainActivity main = BookingSteps.login(d);
        TaxiOrderAllocatedActivity waiting = noTaxiAnswers(main);
        // Taken before the offer is accepted, so the cancel can be checked on this order after
        // later orders are placed.
        TaxiRoutes.Order first = d.server.taxi.last();
        TripSteps.find(AppDriver.dialog().getWindow().getDecorView(), "改叫专车").performClick();
        // Android fixes a screen's result when it finishes: the cancel's answer coming later
        // does not change it
        Intent result = shadowOf(waiting).getResultIntent();
        int code = shadowOf(waiting).getResultCode();
        // 60 is the status a cancelled order is expected to hold, as in TaxiCancelTest.
        assertTrue("the taxi order stayed", d.waitUntil(() -> first.status == 60, 10000));
        // Robolectric does not pass a finished screen's result back to its caller. It is handed to
        // the main screen here, with the intent that started the waiting screen.
        shadowOf(main).receiveResult(waiting.getIntent(), code, result);
        d.idle();
        Fragment car = null;
        Fragment container = main.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        for (Fragment f : container.getChildFragmentManager().getFragments()) {
            // Keeps the last NormalFragment among the tabs' fragments; null if there is none.
            car = f instanceof NormalFragment ? f : car;
        }
        assertNotNull(car);
        Fragment carTab = car;
        View carPage = car.getView();
        assertTrue("the 专车 tab did not take the trip", d.waitUntil(() -> carTab.isVisible()
                && TripSteps.shows(carPage.findViewById(R.id.home_normal_end_address_layout), "国贸"), 10000));

        // the user closes the trip's confirm view with the top bar's back arrow: the tabs show again
        ViewGroup bar = main.findViewById(R.id.main_top_bar);
        // Every child of the bar laid out against the parent's left edge is tapped. Each child
        // must have RelativeLayout params, or the cast throws.
        for (int i = 0; i < bar.getChildCount(); i++) {
            if (((RelativeLayout.LayoutParams) bar.getChildAt(i).getLayoutParams()).getRule(RelativeLayout.ALIGN_PARENT_LEFT) != 0) {
                d.tap(bar.getChildAt(i));
            }
        }
        // The second hail runs on the same main screen, so the tabs must be visible again for the
        // taxi tab to be found.
        waiting = noTaxiAnswers(main);
        TaxiRoutes.Order order = d.server.taxi.last();
        TripSteps.tapInDialog(d, main.getString(R.string.taxi_continue_car));
        assertTrue(d.waitUntil(() -> !d.server.calls(TaxiRoutes.CONTINUE_ORDER).isEmpty(), 10000));
        // No screen may start within 2 s: continuing keeps the user on the waiting screen.
        assertNull("went on without a driver", d.follow(2000));
        assertTrue(d.current() == waiting);
        // After continuing and before any driver takes the order, the order must still be at
        // status 10.
        assertEquals(10, order.status);

        TaxiSteps.accepted(d, order);
        // The earliest driver-info request the server saw in this test must be for this order.
        assertEquals(order.orderId, d.server.calls(TaxiRoutes.DRIVER_INFO).get(0).param("orderId"));
    }
}
