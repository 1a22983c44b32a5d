/*
 * Tests PayFailDialog, built on SYDialog, inside a bare Robolectric activity that uses the app
 * theme. Each listener callback is recorded in a list, so a test can check which buttons ran and
 * in what order. Helpers show the dialog for a failure code and find views by the text of a string
 * resource anywhere in the dialog's view tree. Code 0 gives the daily payment-failed text with the
 * bind-card and recharge buttons. Code 152 has no recharge button and offers go-charge instead.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.PayFailDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * SYDialog through the daily-order "payment failed" dialog (PayFailDialog): each button runs its
 * own action, the negative "bind credit card" button sits left of "recharge", and the dialog can't
 * be closed with back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SYDialogTest {

    private Activity mActivity;
    /**
     * Each callback appends its own name; tests compare the list's toString, for example
     * "[bindCreditCard, recharge]". JUnit builds a new instance for each test, so every test
     * starts with an empty list.
     */
    private final List<String> mCalls = new ArrayList<>();
    private PayFailDialog mPayFailDialog;

    @Before
    public void setUp() {
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before PayFailDialog is built from this activity, so the dialog takes its styling
        // from the app theme.
        mActivity.setTheme(R.style.AppTheme);
        // The listener is set right after construction, before any test shows the dialog or taps a
        // button.
        mPayFailDialog = new PayFailDialog(mActivity);
        mPayFailDialog.setPayFailListener(new PayFailDialog.PayFailListener() {
            @Override
            public void onRecharge() {
                mCalls.add("recharge");
            }

            @Override
            public void onGoCharge() {
                mCalls.add("goCharge");
            }

            @Override
            public void onBindCreditCard() {
                mCalls.add("bindCreditCard");
            }
        });
    }

    /**
     * Depth-first walk that gathers every TextView in order. Buttons are TextViews too, so the
     * dialog's buttons are included.
     */
    private static void collectTexts(View view, List<TextView> out) {
        if (view instanceof TextView) {
            out.add((TextView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /**
     * Returns the first TextView whose text equals the resource's string, or null if none matches;
     * tests use the null to prove a button is absent.
     */
    private TextView findText(Dialog dialog, int textRes) {
        String text = mActivity.getString(textRes);
        List<TextView> texts = new ArrayList<>();
        collectTexts(dialog.getWindow().getDecorView(), texts);
        for (TextView view : texts) {
            if (text.contentEquals(view.getText())) {
                return view;
            }
        }
        return null;
    }

    private Dialog showFor(int code) {
        // The reason is set before show, so the dialog opens already showing the text and buttons
        // for that code.
        mPayFailDialog.showPayFailReason(code);
        mPayFailDialog.show();
        // The dialog being checked is taken from Robolectric's record of the latest shown dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void eachButtonRunsItsOwnAction() {
        Dialog dialog = showFor(0);
        assertNotNull(findText(dialog, R.string.mytrip_daily_pay_fail));

        // Tapping bind-card must fire only its own callback, leaving exactly one entry.
        findText(dialog, R.string.mytrip_bound_credit_card).performClick();
        assertEquals("[bindCreditCard]", mCalls.toString());
        // A second tap appends, so the order in the list confirms each button ran once.
        findText(dialog, R.string.mytrip_recharge).performClick();
        assertEquals("[bindCreditCard, recharge]", mCalls.toString());
    }

    @Test
    public void negativeButtonSitsLeftOfTheOthers() {
        Dialog dialog = showFor(0);
        TextView bind = findText(dialog, R.string.mytrip_bound_credit_card);
        TextView recharge = findText(dialog, R.string.mytrip_recharge);
        ViewGroup row = (ViewGroup) bind.getParent();
        // A lower child index means further left in a horizontal row; this requires both buttons
        // to share one parent.
        assertTrue(row.indexOfChild(bind) < row.indexOfChild(recharge));
    }

    @Test
    public void noMoneyCodeOffersOnlyGoCharge() {
        Dialog dialog = showFor(152);
        // With code 152 no view carries the recharge text, so findText returns null.
        assertNull(findText(dialog, R.string.mytrip_recharge));
        findText(dialog, R.string.mytrip_go_charge).performClick();
        assertEquals("[goCharge]", mCalls.toString());
    }

    @Test
    public void backDoesNotCloseIt() {
        Dialog dialog = showFor(0);
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
        // Back must not fire any callback either.
        assertTrue(mCalls.isEmpty());
    }
}
