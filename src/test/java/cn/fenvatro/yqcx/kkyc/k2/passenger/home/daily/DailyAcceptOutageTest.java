package cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily.DailyOrderingActivity;
import stub.server.CharterRoutes;

/** Job B10: a driver pulls the user's whole-day charter while the server's accepting service is
 * down (no answer to the app's accept). The dispatch screen keeps waiting and asks again at its
 * next poll; once the service is back, the user's cancel is not ignored: its check finds the car
 * pulled and takes it, and the charter opens. */
@RunWith(RobolectricTestRunner.class)
public class DailyAcceptOutageTest {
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
    public void acceptWithoutAnswerIsAskedAgain() throws Exception {
        d.server.setDown(CharterRoutes.ACCEPT, true);
        CharterSteps.placeWholeDay(d, BookingSteps.login(d));
        DispatchOrderActivity dispatch = d.followTo(DispatchOrderActivity.class, 10000);
        assertNotNull("no dispatch screen", dispatch);
        assertTrue("the pulled car was not accepted", d.waitUntil(() -> !d.server.calls(CharterRoutes.ACCEPT).isEmpty(), 10000));

        // second by second the wait goes on; the next poll finds the car still pulled and accepts again
        for (int s = 0; s < 12 && d.server.calls(CharterRoutes.ACCEPT).size() < 2; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            d.waitUntil(() -> d.server.calls(CharterRoutes.ACCEPT).size() > 1, 200);
        }
        assertTrue("the accept without answer was not asked again", d.server.calls(CharterRoutes.ACCEPT).size() > 1);
        assertEquals("the dispatch screen closed", dispatch, d.current());

        d.server.setDown(CharterRoutes.ACCEPT, false);
        d.tap(dispatch.findViewById(R.id.dispatch_order_cancel_btn));
        BookingSteps.tapInDialog(d, d.app.getString(R.string.home_dispatch_confirm_cancel));
        DailyOrderingActivity ordering = d.followTo(DailyOrderingActivity.class, 20000);
        assertNotNull("the pulled car was not taken", ordering);
        assertTrue("no charter shown", d.waitUntil(() -> AppDriver.hasText(ordering, "经济型 × 1辆"), 10000));
    }
}
