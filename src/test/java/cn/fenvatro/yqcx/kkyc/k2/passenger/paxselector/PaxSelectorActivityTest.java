/*
 * Checks the passenger picker's phone validation by driving the real activity under Robolectric.
 * `submit` starts the picker from a bare host activity, fills in a name and a phone, clicks the
 * confirm view found by its label and drains the main looper. The test then reads whether the
 * picker finished, its result and the latest toast.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The phone validator through its caller: the passenger picker (opened from the order
 * settings) returns the typed passenger only with an 11-digit mainland mobile number (spaces
 * dropped), else asks for the passenger's number. On the app's own Application (its resources helper).
 */
@RunWith(RobolectricTestRunner.class)
public class PaxSelectorActivityTest {

    /** Opens the picker as the order settings do, types name and phone and taps "确定". */
    private static Activity submit(String phone) {
        // A throwaway host; its shadow records the intent the picker's `start` asks it to launch.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PaxSelectorActivity.start(host, 1, null, 100);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The picker is built from the exact intent `start` produced, so it sees the same extras
        // as a real launch.
        Activity picker = Robolectric.buildActivity(PaxSelectorActivity.class, intent).setup().get();
        ((EditText) picker.findViewById(R.id.selected_contact_name)).setText("王五");
        ((EditText) picker.findViewById(R.id.selected_contact_phone)).setText(phone);
        // Finds the confirm label, then climbs to the first ancestor that has a click listener.
        View v = find(picker.getWindow().getDecorView(), "确定");
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        v.performClick();
        // Runs the posted work so finishing and toasts are visible to the asserts.
        ShadowLooper.idleMainLooper();
        return picker;
    }

    /**
     * Depth-first and pre-order; the first view whose whole text equals the label wins.
     */
    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    @Test
    public void onlyMobileNumbersAreAccepted() {
        Activity ok = submit("139 0013 8000");
        assertTrue(ok.isFinishing());
        // Unlike the ID number screen, the result code here is `RESULT_OK`.
        assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
        SelectContact contact = shadowOf(ok).getResultIntent().getParcelableExtra(PaxSelectorActivity.PAX_SELECTOR);
        // The spaces are dropped: "139 0013 8000" comes back as "13900138000".
        assertEquals("13900138000", contact.phone);

        // Each bad number breaks one rule: a second digit of 2, only ten digits, and a first digit
        // of 2.
        for (String bad : new String[]{"12800138000", "1380013800", "23800138000"}) {
            assertFalse(bad, submit(bad).isFinishing());
            // Every rejection keeps the picker open with the same toast.
            assertEquals(bad, "请输入乘车人手机号", ShadowToast.getTextOfLatestToast());
        }
    }
}
