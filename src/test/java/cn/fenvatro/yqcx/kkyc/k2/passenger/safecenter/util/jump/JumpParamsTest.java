/*
 * Makes two jumps from one activity through ActivityJumper and reads each started intent to check
 * that the second jump carries none of the first jump's extras.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.util.jump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.EditContactActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Job K9: the extras ActivityJumper puts on a jump are those built for that jump only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JumpParamsTest {

    @Test
    public void aJumpCarriesOnlyItsOwnExtras() {
        // setup() runs the activity through its lifecycle so that it can start others.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityJumper.startWithParams(from, EditContactActivity.class,
                JumpParams.getInstance().putString("name", "李四").putInt("id", 7), false, null);
        // Gives the intent most recently started from this activity and removes it, so the next
        // call returns the second jump's intent.
        Intent first = shadowOf(from).getNextStartedActivity();
        assertEquals("李四", first.getStringExtra("name"));
        assertEquals(7, first.getIntExtra("id", 0));

        // A builder is taken from getInstance again; the asserts below require that the name and
        // id from the first jump do not reach this one.
        ActivityJumper.startWithParams(from, EditContactActivity.class,
                JumpParams.getInstance().putString("phone", "13900001111"), false, null);
        Intent second = shadowOf(from).getNextStartedActivity();
        assertEquals("13900001111", second.getStringExtra("phone"));
        assertFalse("the first jump's name", second.hasExtra("name"));
        assertFalse("the first jump's id", second.hasExtra("id"));
    }
}
