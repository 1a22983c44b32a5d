package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * The map's centre pin: jumping asked for again right after a stop keeps it jumping past the cycle
 * that was running.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PinViewTest {

    private static void wait(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void jumpingAskedForAgainWithinTheLastCycleGoesOn() {
        // Frames come as the clock moves on, not all at once; Robolectric runs an endless animator
        // for two 700 ms cycles.
        ShadowChoreographer.setPaused(true);
        PinView pin = new PinView(RuntimeEnvironment.getApplication());
        // What inflating it from a layout does: adds the two pins and sets up the animators.
        pin.onFinishInflate();

        pin.startHappyJumping();
        wait(100);
        assertTrue(pin.isJumping());
        // A stop lets the running cycle end, then the pin rests.
        pin.stopJumping();
        wait(900);
        assertFalse(pin.isJumping());

        // Stopped, then asked to jump again within the same cycle: it goes on after that cycle.
        pin.startHappyJumping();
        wait(100);
        pin.stopJumping();
        pin.startHappyJumping();
        wait(900);
        assertTrue(pin.isJumping());
        pin.cancel();
    }
}
