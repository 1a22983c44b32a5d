/*
 * Walks a signed-in user from the drawer to the wallet and on to its top-up page. It then checks
 * the amount limit, recharge cards and both Alipay outcomes against the stub server's account
 * records. PayTask.answerPaidForTest is a static switch: false makes a payment come back cancelled
 * and true makes it go through. tearDown sets it back to false for later tests. The finished
 * top-up page's result is handed to the wallet by hand, and the wallet then shows the success
 * dialog and refreshes the balance.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.wallet.MyWalletActivity;

import com.alipay.sdk.app.PayTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.server.AccountRoutes;

/** Job J2: topping up the balance from the drawer's wallet. An amount over Alipay's limit of the
 * city is refused with the limit; a recharge card credits its amount once, a used or unknown code
 * is refused; a payment Alipay cancels leaves the recharge unpaid, one that goes through shows the
 * amount the server confirms and the balance grows by it. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {
    /**
     * Each test builds its own driver in setUp and closes it in tearDown.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        // Reset even when the test fails, so that no later test finds payments answered as paid.
        PayTask.answerPaidForTest(false);
        d.close();
    }

    /**
     * False when no dialog is showing; otherwise true if any visible text in the latest dialog
     * contains text.
     */
    private static boolean dialogShows(String text) {
        return AppDriver.dialog() != null && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), text);
    }

    /** Types the card code, taps 充值 and returns the toast that answers. */
    private String redeem(ChargeCardActivity card, String code) {
        // Cleared first, because the same field takes several codes in one test.
        EditText field = card.findViewById(R.id.charge_card_edt_num);
        field.setText("");
        d.type(field, code);
        d.tap(card.findViewById(R.id.charge_card_btn));
        List<String> toasts = new ArrayList<>();
        // addAll is true only once new toasts have come, so this waits for the first answer. The
        // caller must drain older toasts beforehand, as the test does before the first call.
        assertTrue("no answer", d.waitUntil(() -> toasts.addAll(d.newToasts()), 10000));
        return toasts.get(toasts.size() - 1);
    }

    @Test
    public void topsUpByCardAndAlipay() throws Exception {
        // A card worth 50; the redeem steps below use it once and then find it used.
        d.server.account.addRechargeCard("CZ2024A", 50);
        MainActivity main = BookingSteps.login(d);
        BusinessSteps.drawer(d, main, R.id.account);
        MyWalletActivity wallet = d.followTo(MyWalletActivity.class, 10000);
        assertNotNull(wallet);
        TextView balance = wallet.findViewById(R.id.wallet_amount_num);
        // A new account starts at 0.00. The final check expects 50 from the card plus 100 from
        // Alipay, which gives 150.00.
        assertTrue(d.waitUntil(() -> "0.00".contentEquals(balance.getText()), 10000));
        d.waitUntil(() -> false, 1100);   // the row ignores taps within a second of the last
        d.tap(wallet.findViewById(R.id.rl_wallet_charge));
        MyAccountActivity topUp = d.followTo(MyAccountActivity.class, 10000);
        assertNotNull(topUp);
        View page = topUp.getWindow().getDecorView();
        // The page is ready once the preset amounts are shown and the top-up switch request has
        // been made.
        assertTrue("amounts not shown", d.waitUntil(() -> TripSteps.shows(page, "500元")
                && !d.server.calls(AccountRoutes.TOPUP_SWITCH).isEmpty(), 10000));

        // 9000 is over the limit the dialog names, so no recharge is recorded.
        d.type(topUp.findViewById(R.id.edt_charge_num_other), "9000");
        d.tap(topUp.findViewById(R.id.btn_show_charge_pop));
        assertTrue("no limit shown", d.waitUntil(() -> dialogShows("充值金额不能超过5000元"), 10000));
        d.tap(AppDriver.dialog().findViewById(R.id.ll_sure));
        assertTrue(d.server.account.recharges(AppDriver.PHONE).isEmpty());

        d.tapText(page, "充值卡");
        ChargeCardActivity card = d.followTo(ChargeCardActivity.class, 10000);
        assertNotNull(card);
        d.newToasts();
        assertEquals("充值成功", redeem(card, "CZ2024A"));
        assertEquals(50, d.server.account.balance(AppDriver.PHONE), 0);
        assertEquals("充值卡无效或已使用", redeem(card, "CZ2024A"));   // used
        assertEquals("充值卡无效或已使用", redeem(card, "CZ9999"));    // unknown
        assertEquals(50, d.server.account.balance(AppDriver.PHONE), 0);
        // Back closes the card page, and idle lets the top-up page come back to the front.
        card.onBackPressed();
        d.idle();

        d.tapText(page, "100元");
        d.tap(topUp.findViewById(R.id.btn_show_charge_pop));   // Alipay answers cancelled
        assertTrue("no outcome shown", d.waitUntil(() -> dialogShows("充值已取消"), 10000));
        d.tap(AppDriver.dialog().findViewById(R.id.ll_sure));
        // Records come one per card credit and one per top-up order, and the refused 9000 adds
        // none. So the cancelled order is at index 1 and the paid one at index 2, three records in
        // all.
        assertFalse(d.server.account.recharges(AppDriver.PHONE).get(1).paid);

        PayTask.answerPaidForTest(true);
        // The stub server is told to confirm this phone's top-ups, so the app can show the amount
        // the server confirms.
        d.server.account.payTopUps(AppDriver.PHONE);
        d.tap(topUp.findViewById(R.id.btn_show_charge_pop));
        // On a paid answer the top-up page finishes by itself, and its result then goes to the
        // wallet.
        assertTrue("the top-up page stays", d.waitUntil(topUp::isFinishing, 10000));
        BookingSteps.returnResult(d, wallet, topUp);
        assertTrue("no success shown", d.waitUntil(() -> dialogShows("成功充值100.00元"), 10000));
        List<AccountRoutes.Recharge> recharges = d.server.account.recharges(AppDriver.PHONE);
        assertEquals(3, recharges.size());
        assertTrue(recharges.get(2).paid);
        assertTrue("balance not updated", d.waitUntil(() -> "150.00".contentEquals(balance.getText()), 10000));
    }
}
