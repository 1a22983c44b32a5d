package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.wallet.MyWalletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import stub.server.AccountRoutes;

/** Job J2: topping up the balance from the wallet; the default amount goes to Alipay, and a
 * payment that does not go through leaves the recharge unpaid and the balance as it was. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {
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
    public void unpaidTopUpLeavesTheBalance() throws Exception {
        MyWalletActivity.start(d.app, false);
        MyWalletActivity wallet = d.followTo(MyWalletActivity.class, 10000);
        assertNotNull(wallet);
        d.waitUntil(() -> false, 1100);   // the row ignores taps within a second of the last
        d.tap(wallet.findViewById(R.id.rl_wallet_charge));
        MyAccountActivity topUp = d.followTo(MyAccountActivity.class, 10000);
        assertNotNull(topUp);
        assertTrue("amounts not shown", d.waitUntil(() -> !d.server.calls(AccountRoutes.TOPUP_HINT).isEmpty()
                && !d.server.calls(AccountRoutes.TOPUP_SWITCH).isEmpty(), 10000));
        d.idle();

        d.tap(topUp.findViewById(R.id.btn_show_charge_pop));
        assertTrue("no outcome shown", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "充值已取消"), 10000));
        List<AccountRoutes.Recharge> recharges = d.server.account.recharges(AppDriver.PHONE);
        assertEquals(1, recharges.size());
        assertEquals(100, recharges.get(0).amount, 0);
        assertFalse(recharges.get(0).paid);
        assertEquals(0, d.server.account.balance(AppDriver.PHONE), 0);
    }
}
