package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption;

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
import stub.server.TaxiRoutes;

/** Job C4: with a driver on the way the user cancels the taxi with one of the server's reasons;
 * the server cancels the order and the app confirms it. */
@RunWith(RobolectricTestRunner.class)
public class TaxiCancelTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        TripSteps.login(d);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void cancelsWithAReason() throws Exception {
        TaxiRoutes.Order order = d.server.taxi.addOrder(AppDriver.PHONE, "西单", "116.3740,39.9130", "国贸", "116.4600,39.9090");
        d.server.taxi.accept(order.orderId);

        TaxiOrderCancelActivity.start(d.app, order.orderId);   // the trip page's "cancel"
        TaxiOrderCancelActivity page = d.followTo(TaxiOrderCancelActivity.class, 10000);
        assertNotNull(page);
        View list = page.findViewById(R.id.home_cancel_rv_reason);
        String reason = TaxiRoutes.CANCEL_REASONS[1];
        assertTrue("no reasons", d.waitUntil(() -> TripSteps.shows(list, reason), 10000));
        d.tapText(list, reason);
        d.tap(page.findViewById(R.id.sbtn_cancel_tv_reason_submit));

        assertTrue("not cancelled", d.waitUntil(() -> order.status == 60, 10000));
        assertEquals(2, order.cancelReasonId);
        assertEquals(reason, order.cancelReason);
        String done = page.getString(R.string.taxi_cancel_text_success);
        assertTrue("no confirmation", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), done), 10000));
    }
}
