/*
 * Seeds the stub server with recharges and one spending, opens the wallet and checks the balance
 * and the coupon count. Worked example: only the paid 100 counts, because the unpaid 50 and the 30
 * paid on another phone are excluded. Subtracting the 25.5 spent gives 100 − 25.5 = 74.5, shown
 * with two decimals as 74.50.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.AccountRoutes;

/** Job J1: the wallet shows the balance (the user's paid recharges less what was spent) and the
 * coupon count. */
@RunWith(RobolectricTestRunner.class)
public class MyWalletTest {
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
    public void showsBalanceOfPaidRechargesOnly() throws Exception {
        AccountRoutes.Recharge paid = d.server.account.addRecharge(AppDriver.PHONE, 100, "支付宝");
        d.server.account.markPaid(paid);
        d.server.account.addRecharge(AppDriver.PHONE, 50, "微信");   // never paid
        // Paid, but on another phone, so it must not reach this user's balance.
        d.server.account.markPaid(d.server.account.addRecharge("13900000000", 30, "微信"));
        d.server.account.addSpending(AppDriver.PHONE, 25.5, "国贸", "首都机场T3");

        MyWalletActivity.start(d.app, false);   // the drawer's "account"
        MyWalletActivity wallet = d.followTo(MyWalletActivity.class, 10000);
        assertNotNull(wallet);
        TextView amount = wallet.findViewById(R.id.wallet_amount_num);
        // Waits for any text at all, since the balance arrives after the screen opens; the exact
        // value is checked once after that.
        assertTrue("balance not shown", d.waitUntil(() -> amount.getText().length() > 0, 10000));
        assertEquals("74.50", amount.getText().toString());
        // No coupons were seeded, so the count must read zero.
        assertEquals("0张", ((TextView) wallet.findViewById(R.id.wallet_coupon_num)).getText().toString());
    }
}
