package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.wallet.MyWalletActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job J4: adding a credit card from the wallet; the number read by the card scan fills the
 * field without spaces and the bank is looked up from it. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardAddTest {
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
    public void scannedNumberFillsTheFieldAndNamesTheBank() throws Exception {
        MyWalletActivity.start(d.app, false);
        MyWalletActivity wallet = d.followTo(MyWalletActivity.class, 10000);
        assertNotNull(wallet);
        d.waitUntil(() -> false, 1100);   // the row ignores taps within a second of the last
        d.tap(wallet.findViewById(R.id.wallet_ll_my_credit));   // no card bound yet
        CreditCardAddStepOneActivity add = d.followTo(CreditCardAddStepOneActivity.class, 10000);
        assertNotNull(add);

        d.tap(add.findViewById(R.id.take_photo));
        BankCardScanActivity scan = d.followTo(BankCardScanActivity.class, 10000);
        assertNotNull("no card scan", scan);
        ViewGroup content = scan.findViewById(android.R.id.content);
        LinearLayout form = (LinearLayout) content.getChildAt(0);   // the number field, then "OK"
        d.type((EditText) form.getChildAt(0), "6225 8801 2345 6789");
        d.tap(form.getChildAt(1));
        assertTrue(scan.isFinishing());
        returnResult(add, scan);

        assertEquals("6225880123456789", ((EditText) add.findViewById(R.id.ccadd_edit_number)).getText().toString());
        EditText bank = add.findViewById(R.id.ccadd_edit_name);
        assertTrue("bank not named", d.waitUntil(() -> "招商银行".contentEquals(bank.getText()), 10000));
    }

    /** The result a finished screen set goes back to the screen that started it for a result. */
    private void returnResult(Activity to, Activity finished) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        d.idle();
    }
}
