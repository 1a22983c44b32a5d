package cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
import stub.server.TripRoutes;

/** Job H7: the user objects to a trip's fare with one of the server's reasons; the server keeps
 * the objection and the page closes. A second objection while the first is handled is refused
 * and the page says so and stays. */
@RunWith(RobolectricTestRunner.class)
public class BillObjectionTest {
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

    /** Opens the objection page of the order as the bill page does and submits the reason. */
    private BillObjectionActivity object(TripRoutes.Order order, String reason) throws Exception {
        BillObjectionActivity.start(d.app, order.orderNo);
        BillObjectionActivity page = d.followTo(BillObjectionActivity.class, 10000);
        assertNotNull(page);
        View list = page.findViewById(R.id.bill_lv_question);
        assertTrue("no reasons", d.waitUntil(() -> TripSteps.shows(list, reason), 10000));
        d.tapText(list, reason);
        d.newToasts();
        d.tap(page.findViewById(R.id.bill_submit_question));
        return page;
    }

    @Test
    public void objectsOnceAndIsRefusedWhileItIsHandled() throws Exception {
        TripRoutes.Order order = d.server.trip.addOrder(AppDriver.PHONE, 1, 40, "中关村", "五道口");
        d.server.trip.markPaid(order.orderNo);

        BillObjectionActivity first = object(order, "司机绕路");
        assertTrue("objection not kept", d.waitUntil(() -> order.objectionReasonId != null, 10000));
        assertEquals("12", order.objectionReasonId);
        assertTrue(d.waitUntil(first::isFinishing, 5000));
        assertTrue(d.newToasts().contains(first.getString(R.string.bill_txt_bill_commit)));
        d.idle();

        BillObjectionActivity second = object(order, "多收了高速费");
        String refused = second.getString(R.string.bill_txt_not_commit_again);
        assertTrue("no refusal", d.waitUntil(() -> d.newToasts().contains(refused), 10000));
        assertFalse(second.isFinishing());
        assertEquals("12", order.objectionReasonId);
    }
}
