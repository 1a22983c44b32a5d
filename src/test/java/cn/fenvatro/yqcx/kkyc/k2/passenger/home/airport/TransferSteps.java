package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.MotionEvent;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

/** Steps the transfer, barrier-free and tour tests share: a home tab's page, a wheel row, the
 * destination picked in the address picker. */
public final class TransferSteps {
    private TransferSteps() {
    }

    /** The shown fragment of the class among the home screen's fragments, or null. */
    public static <T extends Fragment> T page(FragmentManager fm, Class<T> cls) {
        // Depth first in the manager's order. A hidden fragment is never returned, so a page kept
        // behind another tab does not count as open.
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f) && !f.isHidden()) {
                return cls.cast(f);
            }
            // Children are searched only under shown fragments, so a page nested in a hidden tab
            // is skipped as well.
            T inner = f.isHidden() ? null : page(f.getChildFragmentManager(), cls);
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Taps the home tab showing the name and waits for its page. */
    public static <T extends Fragment> T openTab(AppDriver d, MainActivity main, String tab, Class<T> cls) {
        // At most three taps, each followed by up to five seconds of waiting. The loop stops as
        // soon as the page shows.
        for (int i = 0; i < 3 && page(main.getSupportFragmentManager(), cls) == null; i++) {
            d.openTab(main, tab);   // again while no page came of a tap (a busy machine may drop one)
            d.waitUntil(() -> page(main.getSupportFragmentManager(), cls) != null, 5000);
        }
        // Fails here with the tab's name rather than handing null to the caller.
        assertTrue("no " + tab + " page", page(main.getSupportFragmentManager(), cls) != null);
        return page(main.getSupportFragmentManager(), cls);
    }

    /** Taps the wheel a little below its middle, which turns the next rows up; returns the row now
     * in the middle. */
    public static int tapBelowMiddle(AppDriver d, WheelPicker wheel) {
        int before = wheel.getCurrentItemPosition();
        float x = wheel.getWidth() / 2f;
        // A seventh of the height below the middle. For a 700 px tall wheel, y = 350 + 100 = 450.
        float y = wheel.getHeight() / 2f + wheel.getHeight() / 7f;
        long t = SystemClock.uptimeMillis();
        // Down and up land on the same point 50 ms apart, with no movement between them.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        for (int i = 0; i < 20; i++) {
            d.idle();   // a second of the main thread's clock: the wheel turns and settles
        }
        assertTrue("the wheel did not turn", wheel.getCurrentItemPosition() != before);
        return wheel.getCurrentItemPosition();
    }

    /** Taps the destination field, picks 国贸 in the address picker and hands it back. */
    public static void toGuomao(AppDriver d, MainActivity main, View field) throws Exception {
        d.tap(field);
        // Waits up to ten seconds for the address picker to start.
        LocationPickerActivity picker = d.followTo(LocationPickerActivity.class, 10000);
        assertNotNull("no address picker", picker);
        BookingSteps.pick(d, picker, "国贸", "国贸");
        BookingSteps.returnResult(d, main, picker);
    }
}
