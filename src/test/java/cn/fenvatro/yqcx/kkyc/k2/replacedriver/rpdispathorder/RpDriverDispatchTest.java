package cn.fenvatro.yqcx.kkyc.k2.replacedriver.rpdispathorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.RpDriverSteps;
import stub.server.DriverRoutes;

/** Job D2: while the test's own booking waits for a driver, the user cancels it; the dialog gives
 * the stand-in's hint for an order no driver has taken, and the stand-in keeps the order
 * cancelled. */
@RunWith(RobolectricTestRunner.class)
public class RpDriverDispatchTest {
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
    public void waitingOrderIsCancelled() throws Exception {
        DispatchOrderActivity dispatch = RpDriverSteps.book(d);
        // the hint is asked for with the first poll; the next poll comes 5 s later
        assertTrue("no polling", d.waitUntil(() -> d.server.calls(DriverRoutes.POLLING).size() >= 2, 10000));
        d.tap(dispatch.findViewById(R.id.dispatch_order_cancel_btn));
        assertTrue("no cancel dialog", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "还没有司机接单"), 5000));
        TripSteps.tapInDialog(d, d.app.getString(R.string.home_dispatch_confirm_cancel));
        assertTrue("the waiting screen stayed", d.waitUntil(dispatch::isDestroyed, 10000));
        assertEquals(DriverRoutes.CANCELLED, RpDriverSteps.order(d).state);
    }
}
