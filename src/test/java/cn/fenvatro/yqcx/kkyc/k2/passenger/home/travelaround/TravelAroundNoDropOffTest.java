/*
 * Checks that the tour tab keeps showing the route a user swipes to when that route has no
 * drop-off points, and that booking on it never opens the drop-off dialog with another route's
 * points. After logging in and opening the tab, the test makes a leftward swipe with raw touch
 * events on the route pager. It then waits for the app to ask the test server for the drop-off
 * points of the route with lineId 5. Next it taps the start button and the drop-off field. Last,
 * it checks that the booking form is still shown and that no line_type_data_dialog fragment was
 * added.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.TransferSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import stub.server.TourRoutes;

/** Job B14: the user swipes to a tour route whose drop-off points are not open yet; the tour tab
 * stays, and no drop-off of another route is offered for it. */
@RunWith(RobolectricTestRunner.class)
public class TravelAroundNoDropOffTest {
    /**
     * A new driver for each test, made in setUp and closed in tearDown, so no server state or
     * activity carries over between tests.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        // Closes the driver even when the test fails, so the next test starts from a fresh app and
        // server.
        d.close();
    }

    @Test
    public void routeWithoutDropOffsOffersNone() throws Exception {
        MainActivity main = BookingSteps.login(d);
        // Opens the tab titled 周边游 and returns its fragment, whose view is the root searched by
        // the later lookups.
        TravelAroundFragment page = TransferSteps.openTab(d, main, "周边游", TravelAroundFragment.class);
        View screen = page.getView();
        // The route list loads asynchronously, so the swipe waits until the first route's title is
        // drawn; swiping an empty pager would prove nothing.
        assertTrue("no route", d.waitUntil(() -> BookingSteps.shows(screen, "长城一日游"), 10000));

        View lines = screen.findViewById(R.id.vp_line_type);
        // All touch points share the pager's vertical middle, so the gesture is purely horizontal.
        float y = lines.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The finger goes down at 90% of the width; each MOVE then steps 10% left every 10 ms (i=1
        // gives 0.8, i=8 gives 0.1), and UP comes at 10% at t+90. This right-to-left fling turns
        // the pager to the next route.
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, lines.getWidth() * 0.9f, y, 0));
        for (int i = 1; i <= 8; i++) {
            lines.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, lines.getWidth() * (0.9f - i * 0.1f), y, 0));
        }
        lines.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, lines.getWidth() * 0.1f, y, 0));
        // A turned page is detected by the server log rather than by the UI: exactly one drop-off
        // request for lineId 5 means the app loaded the new route's points once.
        assertTrue("the route did not change", d.waitUntil(() -> dropOffAsks(5) == 1, 10000));
        View start = screen.findViewById(R.id.btn_start_bespeak);
        // The button is enabled only after the route's data arrives, so tapping it earlier could
        // be ignored.
        assertTrue("cannot start booking", d.waitUntil(start::isEnabled, 10000));
        d.tap(start);
        // Asks for drop-off points on a route that has none.
        d.tap(screen.findViewById(R.id.ll_select_get_off));
        // The result is ignored on purpose. This is only a bounded wait for either a second
        // request for route 5 or the dialog, and the asserts below decide the outcome.
        d.waitUntil(() -> dropOffAsks(5) == 2 || page.getChildFragmentManager().findFragmentByTag("line_type_data_dialog") != null, 10000);
        // The booking form, marked by 用车时间, must still be on screen, so the tour tab was not left.
        assertTrue(BookingSteps.shows(screen, "用车时间"));
        // A dialog here would list points that cannot belong to route 5, since that route has
        // none.
        assertNull("another route's drop-offs offered", page.getChildFragmentManager().findFragmentByTag("line_type_data_dialog"));
    }

    /** How often the app asked for the drop-off points of the route. */
    private long dropOffAsks(int route) {
        // The expected value is on the left of equals, so a call without a lineId parameter counts
        // as not matching instead of throwing.
        return d.server.calls(TourRoutes.DROP_OFFS).stream().filter(c -> String.valueOf(route).equals(c.param("lineId"))).count();
    }
}
