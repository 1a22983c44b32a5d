package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.send.BusSendFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import stub.server.BusRoutes;

/** Job E1: ordering the airport bus on the personal account when its balance does not cover the
 * fare is stopped by the balance check (code 2) before any order is placed, and the user is
 * offered to recharge. */
@RunWith(RobolectricTestRunner.class)
public class BusRechargeTest {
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
    public void balanceThatDoesNotCoverTheFareLeadsToRecharge() throws Exception {
        BusSendFragment page = BusSteps.open(d, "送机", BusSendFragment.class);
        // Waits for the personal account and an enabled order button before tapping.
        assertTrue(d.waitUntil(() -> BookingSteps.shows(page.getView(), "个人账户")
                && page.getView().findViewById(R.id.send_bus_commit_order).isEnabled(), 10000));
        // Waits up to ten seconds for the balance check to be called.
        assertTrue("no balance check", d.tapUntil(page.getView().findViewById(R.id.send_bus_commit_order),
                () -> !d.server.calls(BusRoutes.PREPAY_CHECK).isEmpty(), 10000));

        BusSteps.answerDialog(d, "账户余额不足", "去充值");
        // Exactly one balance check, even if more than one tap was needed.
        assertEquals(1, d.server.calls(BusRoutes.PREPAY_CHECK).size());
        // The failed check stops the flow before any order is placed.
        assertTrue(d.server.calls(BusRoutes.PLACE_ORDER).isEmpty());
        assertNotNull("no recharge screen", d.followTo(MyAccountActivity.class, 10000));
    }
}
