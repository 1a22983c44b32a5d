/*
 * Seeds one paid recharge, one unpaid recharge and one spending for the user, then opens the
 * wallet and taps its statement row. The first tab must list only the paid recharge with its
 * payment channel. The second tab must list the spending with its place.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.wallet;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job J3: the account statement lists the paid recharges and, on its second tab, the trips paid
 * from the balance. */
@RunWith(RobolectricTestRunner.class)
public class UserAccountDetailTest {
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
    public void listsPaidRechargesThenSpending() throws Exception {
        d.server.account.markPaid(d.server.account.addRecharge(AppDriver.PHONE, 100, "支付宝"));
        d.server.account.addRecharge(AppDriver.PHONE, 66, "微信");   // never paid
        d.server.account.addSpending(AppDriver.PHONE, 25.5, "国贸", "首都机场T3");

        MyWalletActivity.start(d.app, false);
        MyWalletActivity wallet = d.followTo(MyWalletActivity.class, 10000);
        assertNotNull(wallet);
        // A condition that never holds turns waitUntil into a plain pause of 1100 ms, just past
        // the one-second window.
        d.waitUntil(() -> false, 1100);   // the row ignores taps within a second of the last
        d.tap(wallet.findViewById(R.id.wallet_accout_detail));
        UserAccountDetailActivity detail = d.followTo(UserAccountDetailActivity.class, 10000);
        assertNotNull(detail);
        View screen = detail.getWindow().getDecorView();
        // Amounts are shown with two decimals, so the paid 100 appears as 100.00.
        assertTrue("recharge not listed", d.waitUntil(() -> TripSteps.shows(screen, "100.00")
                && TripSteps.shows(screen, "支付宝"), 10000));
        // Checked once, after the paid row has shown, so the list has already loaded when the
        // unpaid 66 is found absent.
        assertFalse(TripSteps.shows(screen, "66.00"));

        ((TabLayout) detail.findViewById(R.id.user_account_detail)).getTabAt(1).select();
        // Idling runs the tab switch before the wait for the second tab's rows begins.
        d.idle();
        assertTrue("spending not listed", d.waitUntil(() -> TripSteps.shows(screen, "25.50")
                && TripSteps.shows(screen, "国贸"), 10000));
    }
}
