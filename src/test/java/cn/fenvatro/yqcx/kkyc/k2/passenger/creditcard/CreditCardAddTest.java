package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.wallet.MyWalletActivity;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;

import com.yanzhenjie.permission.PermissionActivity;

import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import stub.server.AccountRoutes;

/** Job J4: from the drawer's wallet the user adds a credit card: the number read by the card scan
 * fills the field without spaces and names the bank, 下一步 opens once the CVN and expiry are given
 * (the expiry chosen last), the SMS code sent to the phone binds the card; the wallet then opens
 * the bound card, which the user unbinds. */
@RunWith(RobolectricTestRunner.class)
public class CreditCardAddTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /** The system's permission prompt (the library's PermissionActivity) asks for the camera and
     * the user answers. */
    private void answerCamera(int result) throws Exception {
        PermissionActivity ask = d.followTo(PermissionActivity.class, 10000);
        assertNotNull("the camera not asked for", ask);
        // the system's own prompt, which the phone shows over it
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(d.app).getNextStartedActivity().getAction());
        ShadowActivity.PermissionsRequest asked = shadowOf(ask).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        ask.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{result});
    }

    @Test
    public void bindsAScannedCardAndUnbindsIt() throws Exception {
        MainActivity main = BookingSteps.login(d);
        BusinessSteps.drawer(d, main, R.id.account);
        MyWalletActivity wallet = d.followTo(MyWalletActivity.class, 10000);
        assertNotNull(wallet);
        d.waitUntil(() -> false, 1100);   // the row ignores taps within a second of the last
        d.tap(wallet.findViewById(R.id.wallet_ll_my_credit));   // no card bound yet
        CreditCardAddStepOneActivity add = d.followTo(CreditCardAddStepOneActivity.class, 10000);
        assertNotNull(add);
        assertTrue("no card tip", d.waitUntil(() -> AppDriver.dialog() != null, 10000));
        TripSteps.tapInDialog(d, "我知道了");

        // The user refuses the camera, not to be asked again: the form stays and asks no more.
        shadowOf(d.app).denyPermissions(Manifest.permission.CAMERA);
        d.tap(add.findViewById(R.id.take_photo));
        answerCamera(PackageManager.PERMISSION_DENIED);
        assertTrue(d.waitUntil(() -> d.current() == add, 5000));
        assertNull("asked again after the refusal", d.follow(2000));
        // Refused without "don't ask again", the camera may be asked for again: the app explains
        // first, and 去绑定 asks the system.
        shadowOf(d.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
        d.tap(add.findViewById(R.id.take_photo));
        assertTrue("no explanation", d.waitUntil(() -> AppDriver.dialog() != null, 5000));
        TripSteps.tapInDialog(d, "去绑定");
        shadowOf(d.app).grantPermissions(Manifest.permission.CAMERA);
        answerCamera(PackageManager.PERMISSION_GRANTED);
        shadowOf(d.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, false);
        assertNotNull("no card scan after allowing", d.followTo(BankCardScanActivity.class, 10000));
        d.current().finish();   // the user backs out of the scan and taps the icon again
        assertTrue(d.waitUntil(() -> d.current() == add, 5000));

        d.tap(add.findViewById(R.id.take_photo));
        BankCardScanActivity scan = d.followTo(BankCardScanActivity.class, 10000);
        assertNotNull("no card scan", scan);
        ViewGroup content = scan.findViewById(android.R.id.content);
        LinearLayout form = (LinearLayout) content.getChildAt(0);   // the number field, then "OK"
        d.type((EditText) form.getChildAt(0), "6225 8801 2345 6789");
        d.tap(form.getChildAt(1));
        BookingSteps.returnResult(d, add, scan);
        assertEquals("6225880123456789", ((EditText) add.findViewById(R.id.ccadd_edit_number)).getText().toString());
        EditText bank = add.findViewById(R.id.ccadd_edit_name);
        assertTrue("bank not named", d.waitUntil(() -> "招商银行".contentEquals(bank.getText()), 10000));

        d.type(add.findViewById(R.id.ccadd_edit_cvn), "123");
        View next = add.findViewById(R.id.step_one_next);
        assertFalse(next.isEnabled());
        d.tap(add.findViewById(R.id.ccadd_text_date));   // the expiry last: this month of this year
        assertTrue(d.waitUntil(() -> add.getSupportFragmentManager().findFragmentByTag("DateDialog") != null, 5000));
        View picker = ((DialogFragment) add.getSupportFragmentManager().findFragmentByTag("DateDialog")).getDialog()
                .getWindow().getDecorView();
        d.tap(((TopBarView) picker.findViewById(R.id.date_picker_credit_title)).getRightView());
        assertTrue("下一步 stays disabled", next.isEnabled());
        d.tap(next);

        CreditCardAddStepTwoActivity two = d.followTo(CreditCardAddStepTwoActivity.class, 10000);
        assertNotNull(two);
        d.type(two.findViewById(R.id.ccadd_edit_name), "张三");
        d.type(two.findViewById(R.id.ccadd_edit_cardno), "110101199001011234");
        d.type(two.findViewById(R.id.ccadd_edit_phone), AppDriver.PHONE);
        d.tap(two.findViewById(R.id.ccadd_btn_code));
        assertTrue("no SMS code", d.waitUntil(() -> d.server.account.cardCodeFor(AppDriver.PHONE) != null, 10000));
        d.type(two.findViewById(R.id.ccadd_edit_code), d.server.account.cardCodeFor(AppDriver.PHONE));
        d.tap(two.findViewById(R.id.ccadd_btn_submit));
        assertTrue("not bound", d.waitUntil(two::isFinishing, 10000));
        AccountRoutes.Card card = d.server.account.cardOf(AppDriver.PHONE);
        assertEquals("招商银行", card.bankName);
        assertEquals("张三", card.holderName);
        assertEquals(String.format("%1$tm%1$ty", new Date()), card.expiredDate);
        int walletCalls = d.server.calls(AccountRoutes.WALLET).size();
        BookingSteps.returnResult(d, add, two);
        assertTrue(add.isFinishing());
        assertTrue(d.waitUntil(() -> d.server.calls(AccountRoutes.WALLET).size() > walletCalls, 10000));
        d.waitUntil(() -> false, 1100);   // the wallet has asked again: the card is bound
        d.tap(wallet.findViewById(R.id.wallet_ll_my_credit));
        CreditCardActivity bound = d.followTo(CreditCardActivity.class, 10000);
        assertNotNull("the bound card does not open", bound);
        View screen = bound.getWindow().getDecorView();
        assertTrue(d.waitUntil(() -> TripSteps.shows(screen, "招商银行") && TripSteps.shows(screen, "6225 **** **** 6789"), 10000));
        d.tap(((TopBarView) bound.findViewById(R.id.lib_title_bar_top_bar)).getRightView());
        d.tap(shadowOf(d.app).getLatestPopupWindow().getContentView().findViewById(R.id.credit_card_bank_unbund_pop));
        TripSteps.tapInDialog(d, "确定");
        assertTrue("not unbound", d.waitUntil(() -> d.server.account.cardOf(AppDriver.PHONE) == null, 10000));
        assertNotNull("add card not offered again", d.followTo(CreditCardAddStepOneActivity.class, 10000));
    }
}
