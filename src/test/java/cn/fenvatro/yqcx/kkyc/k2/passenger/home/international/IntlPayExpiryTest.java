/*
 * Places a pick-up order like the cancel test but never pays. It advances the main looper's clock
 * past the pay window so the detail screen's countdown runs out without real waiting. It then
 * checks the screen, and polls the stub server until the cancellation arrives there.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order.InterOrderDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import stub.server.IntlRoutes;

/** Job F4, the user's slip: an order left unpaid on its detail until the pay countdown
 * (IntlRoutes.PAY_MINUTES) runs out shows as cancelled, and the app cancels it on the server. */
@RunWith(RobolectricTestRunner.class)
public class IntlPayExpiryTest {
    /**
     * Driver for the single test, created in setUp and closed in tearDown.
     */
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
    public void unpaidOrderExpiresWhenTheCountdownEnds() throws Exception {
        MainActivity main = IntlSteps.openTab(d);
        InterOrderDetailActivity detail = IntlSteps.placePickUp(d, main);
        View screen = detail.getWindow().getDecorView();
        String countdown = d.app.getString(R.string.intl_pay_countdown);
        assertTrue("no pay countdown", d.waitUntil(() -> BookingSteps.shows(screen, countdown), 10000));
        IntlRoutes.Order order = d.server.intl.last();

        // idleFor runs every main-looper task due within PAY_MINUTES minutes, including each tick
        // of the countdown, in simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(IntlRoutes.PAY_MINUTES));
        assertTrue("not expired", d.waitUntil(() -> BookingSteps.shows(screen, "已取消"), 10000));
        assertEquals(View.GONE, detail.findViewById(R.id.home_inter_order_detail_to_pay_btn).getVisibility());
        // The cancel request is answered asynchronously, so the server status is polled rather
        // than read once.
        assertTrue("not cancelled on the server", d.waitUntil(() ->
                d.server.intl.order(order.orderNo).status == IntlRoutes.CANCELLED, 10000));
        // Exactly one CANCEL call: the expiry cancels the order only once, however many ticks ran.
        assertEquals(1, d.server.calls(IntlRoutes.CANCEL).size());
    }
}
