package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;
import org.robolectric.shadows.ShadowDialog;
import stub.server.AppServer;
import stub.server.BusRoutes;

/** Steps the bus tests share: the bus tab's pages, the pay way, the order button. */
final class BusSteps {
    private BusSteps() {
    }

    /** Boots, signs in, taps the home tab "巴士" and its sub-tab; returns the sub-tab's page. */
    static <T extends Fragment> T open(AppDriver d, String subTab, Class<T> page) throws Exception {
        // Each test starts with its own login on a fresh driver.
        MainActivity main = BookingSteps.login(d);
        View screen = main.getWindow().getDecorView();
        d.openTab(main, "巴士");
        // The sub-tab's label appears only once the bus tab shows.
        assertTrue("no bus tab", d.waitUntil(() -> BookingSteps.find(screen, subTab) != null, 10000));
        d.tapText(screen, subTab);
        // Unlike TransferSteps.page, this search does not skip hidden fragments.
        T f = find(main.getSupportFragmentManager(), page);
        assertNotNull("no " + page.getSimpleName(), f);
        return f;
    }

    /** The fragment of the class under fm or its children, or null. */
    static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        // Returns the first match depth first, hidden or not. A fragment's children are searched
        // only while it is added.
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
            T inner = f.isAdded() ? find(f.getChildFragmentManager(), cls) : null;
            if (inner != null) {
                return inner;
            }
        }
        return null;
    }

    /** Waits until the page shows the fare (and the order button is enabled). */
    static void waitForFare(AppDriver d, Fragment page, int buttonId, double fare) {
        View button = page.getView().findViewById(buttonId);
        // Matched as Java prints a double: 148 becomes "148.0", and the page must show exactly
        // that text.
        String shown = String.valueOf(fare);
        assertTrue("no fare " + shown, d.waitUntil(() -> button.isEnabled()
                && BookingSteps.shows(page.getView(), shown), 10000));
    }

    /** Swipes the car pager to the car at index (0 the smallest) and lets it come to rest. */
    static void chooseCar(Fragment page, int index) {
        ViewPager cars = page.getView().findViewById(R.id.viewpager_selectCar);
        // Jumps without animation. The empty fake drag then takes the pager through a drag and
        // back to rest, as after a swipe.
        cars.setCurrentItem(index, false);
        cars.beginFakeDrag();
        cars.endFakeDrag();
    }

    /** Taps the pay way row, turns the wheel to the pay way and confirms. */
    static void payWith(AppDriver d, Fragment page, String payWay) {
        d.tap(page.getView().findViewById(R.id.order_detail_bus_pay_type));
        turnWheel(d, page.getChildFragmentManager(), "PayTypeDialog", R.id.pay_type_picker_select, R.id.pay_type_picker_topbar, payWay);
        assertTrue(d.waitUntil(() -> BookingSteps.shows(page.getView(), payWay), 5000));
    }

    /** In the wheel dialog under the tag: turns the wheel to the value and confirms. */
    static void turnWheel(AppDriver d, FragmentManager fm, String tag, int wheelId, int topBarId, String value) {
        // Waits for the view as well as the fragment, since a dialog fragment can be found before
        // its view exists.
        assertTrue("no " + tag, d.waitUntil(() -> fm.findFragmentByTag(tag) != null
                && fm.findFragmentByTag(tag).getView() != null, 5000));
        View chooser = fm.findFragmentByTag(tag).getView();
        WheelPicker wheel = chooser.findViewById(wheelId);
        // Fails with the value's name if the wheel doesn't offer it, rather than selecting
        // position -1.
        assertTrue(value, wheel.getData().contains(value));
        // The position is set directly, without turning the wheel.
        wheel.setSelectedItemPosition(wheel.getData().indexOf(value));
        d.tap(((TopBarView) chooser.findViewById(topBarId)).getRightView());
    }

    /** The showing dialog with a text containing part (the latest dialog may be a loading one
     * that was closed), or null. */
    static Dialog dialogShowing(String part) {
        // Looks through every dialog shown so far and keeps only those still showing.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && BookingSteps.shows(dialog.getWindow().getDecorView(), part)) {
                return dialog;
            }
        }
        return null;
    }

    /** Waits for the dialog showing part and taps its button reading button. */
    static void answerDialog(AppDriver d, String part, String button) {
        assertTrue("no dialog \"" + part + "\"", d.waitUntil(() -> dialogShowing(part) != null, 10000));
        View b = BookingSteps.find(dialogShowing(part).getWindow().getDecorView(), button);
        assertNotNull("no \"" + button + "\" in the dialog", b);
        d.tap(b);
    }

    /** Taps the order button; returns the order the server got. */
    static AppServer.Call order(AppDriver d, Fragment page, int buttonId) {
        // Counted before the tap, so an earlier order is not taken for this one.
        int before = d.server.calls(BusRoutes.PLACE_ORDER).size();
        d.tap(page.getView().findViewById(buttonId));
        assertTrue("no order sent", d.waitUntil(() -> d.server.calls(BusRoutes.PLACE_ORDER).size() > before, 10000));
        List<AppServer.Call> sent = d.server.calls(BusRoutes.PLACE_ORDER);
        // The newest call is the one this tap sent.
        return sent.get(sent.size() - 1);
    }
}
