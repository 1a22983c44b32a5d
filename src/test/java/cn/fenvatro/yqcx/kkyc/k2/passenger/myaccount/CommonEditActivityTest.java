/*
 * Checks the ID number screen's validation end to end by driving the real activity under
 * Robolectric on a plain Application. `submit` starts the screen from a bare host activity, types
 * the number and clicks the confirm view that `tapText` and `find` locate by its label. It then
 * drains the main looper, so finishing and toasts have happened before the test reads them.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * The ID-card validator through its caller: the ID number screen (opened from the user
 * info screen with request code 4098) returns the number only when it is a well-formed mainland
 * ID (region, birth date, check character; or the old 15-digit form), else asks for a correct one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonEditActivityTest {

    /** Opens the screen as the user info screen does, types the number and taps "确定". */
    private static Activity submit(String idNumber) {
        // A throwaway host activity, needed only so `start` has something to launch from and so
        // its shadow can record the launched intent.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        CommonEditActivity.start(host, "确定", "身份证号", "身份证号提交后不可修改", "",
                CommonEditActivity.USER_INFO_ID_REQUEST_CODE);
        // `start` only asks the host to launch, so the screen is built separately from the exact
        // intent it produced, extras included.
        Intent intent = shadowOf(host).getNextStartedActivity();
        Activity edit = Robolectric.buildActivity(CommonEditActivity.class, intent).setup().get();
        ((EditText) edit.findViewById(R.id.edit_id_edittext)).setText(idNumber);
        // The confirm button is found by its visible text rather than by an id.
        tapText(edit, "确定");
        // Runs the posted work, so `isFinishing` and the latest toast reflect the click.
        ShadowLooper.idleMainLooper();
        return edit;
    }

    /**
     * Climbs from the matched text view to the nearest ancestor with a click listener, because the
     * label itself may not be the clickable view.
     */
    private static void tapText(Activity activity, String text) {
        View v = find(activity.getWindow().getDecorView(), text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        v.performClick();
    }

    /**
     * Depth-first and pre-order: a parent is checked before its children, children in index order,
     * and the first exact full-text match wins.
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
    public void onlyWellFormedIdNumbersAreReturned() {
        Activity ok = submit("11010519491231002x");
        assertTrue(ok.isFinishing());
        // The result code is the request code itself, not `RESULT_OK`, and the number comes back
        // exactly as typed, lower-case check character included.
        assertEquals(CommonEditActivity.USER_INFO_ID_REQUEST_CODE, shadowOf(ok).getResultCode());
        assertEquals("11010519491231002x", shadowOf(ok).getResultIntent().getStringExtra(CommonEditActivity.EDIT_CONTENT));
        // The old 15-digit form is also accepted.
        assertTrue(submit("110105491231002").isFinishing());

        // Each bad number breaks one rule: a wrong check character, month 13, a region starting
        // 99, and a 16-digit length.
        for (String bad : new String[]{"110105194912310021", "110105194913310024", "990105194912310024", "1101051949123100"}) {
            assertFalse(bad, submit(bad).isFinishing());
            // A rejection keeps the screen open and shows the same toast whichever rule failed.
            assertEquals(bad, "请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
        }
    }
}
