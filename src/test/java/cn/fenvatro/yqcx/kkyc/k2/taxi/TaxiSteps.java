package cn.fenvatro.yqcx.kkyc.k2.taxi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import java.time.Duration;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.TransferSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.TaxiOrderAllocatedActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment.TaxiHomeFragment;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.TaxiCurrentTripActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.widget.SelectAddrView;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;
import stub.server.TaxiRoutes;

/** Steps the taxi tests share: the home screen's taxi tab, hailing a taxi to 国贸 from it, the
 * driver taking the order, the markup picked. */
public final class TaxiSteps {
    /**
     * No instances: the class holds only static steps that the taxi tests call in sequence.
     */
    private TaxiSteps() {
    }

    /** On the home screen: taps the 出租车 tab and waits for its located pick-up. */
    public static TaxiHomeFragment tab(AppDriver d, MainActivity main) {
        d.openTab(main, "出租车");
        TaxiHomeFragment taxi = null;
        // The tabs' fragments are children of the home_fragment container, not of the activity's
        // own manager, so the search goes one manager down.
        Fragment container = main.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        // If several taxi fragments are attached, the last one in the list wins; if there are
        // none, the assertion below fails the test.
        for (Fragment f : container.getChildFragmentManager().getFragments()) {
            if (f instanceof TaxiHomeFragment) {
                taxi = (TaxiHomeFragment) f;
            }
        }
        assertNotNull("no taxi tab", taxi);
        View page = taxi.getView();
        // The tab counts as ready only once its page shows the located pick-up 天安门, within 10 s.
        assertTrue("no start address", d.waitUntil(() -> TripSteps.shows(page, "天安门"), 10000));
        return taxi;
    }

    /** On the taxi tab: picks 国贸, waits for the estimate and hails a taxi now; returns the screen
     * that waits for a driver. */
    public static TaxiOrderAllocatedActivity hail(AppDriver d, MainActivity main, TaxiHomeFragment taxi) throws Exception {
        toGuomao(d, main, taxi);
        return commit(d, taxi);
    }

    /** On the taxi tab: picks 国贸 and waits for the estimate. */
    public static void toGuomao(AppDriver d, MainActivity main, TaxiHomeFragment taxi) throws Exception {
        View page = taxi.getView();
        // Counted before the destination is picked, so only an estimate asked for after that pick
        // ends the wait. An earlier estimate would otherwise pass at once.
        int estimates = d.server.calls(TaxiRoutes.PREDICT_PRICE).size();
        SelectAddrView addresses = page.findViewById(R.id.taxi_select_addr_view);
        // the row takes one tap a second: a second ride may come to it within the second
        d.tapUntil(addresses.getOffAddressView(), () -> shadowOf(d.app).peekNextStartedActivity() != null, 10000);
        LocationPickerActivity picker = d.followTo(LocationPickerActivity.class, 10000);
        assertNotNull("no address picker", picker);
        BookingSteps.pick(d, picker, "国贸", "国贸");
        BookingSteps.returnResult(d, main, picker);
        assertTrue("no estimate", d.waitUntil(() -> d.server.calls(TaxiRoutes.PREDICT_PRICE).size() > estimates, 10000));
    }

    /** Taps the order button; returns the screen that waits for a driver. */
    public static TaxiOrderAllocatedActivity commit(AppDriver d, TaxiHomeFragment taxi) throws Exception {
        View commit = taxi.getView().findViewById(R.id.sbtn_place_order);
        // A tap on a disabled button is no click, so the button must turn enabled first.
        assertTrue("cannot hail", d.waitUntil(commit::isEnabled, 10000));
        // Counted first, then the button is tapped again until one more order reaches the server.
        // A swallowed tap is retried; a run that sends two orders still passes here.
        int orders = d.server.calls(TaxiRoutes.PLACE_ORDER).size();
        assertTrue("no order sent", d.tapUntil(commit, () -> d.server.calls(TaxiRoutes.PLACE_ORDER).size() > orders, 10000));
        TaxiOrderAllocatedActivity waiting = d.followTo(TaxiOrderAllocatedActivity.class, 10000);
        assertNotNull("not waiting for a driver", waiting);
        return waiting;
    }

    /** In the order's options: the markup row shows the markup's name; its picker, titled so,
     * turns on to a markup, which the row then shows. Returns the markup picked (yuan). */
    public static String markup(AppDriver d, TaxiHomeFragment taxi) {
        View row = taxi.getView().findViewById(R.id.ll_taxi_home_dispatch);
        // The row must be shown and carry the markup's name; a row that is hidden or not yet
        // filled does not count.
        assertTrue("no markup row", d.waitUntil(() -> row.isShown() && TripSteps.shows(row, TaxiRoutes.MARKUP_NAME), 10000));
        d.tap(row);
        FragmentManager fm = taxi.getChildFragmentManager();
        // The picker is a DialogFragment tagged "dispatchPicker" in the tab's child manager. Its
        // dialog is created after the fragment is added, so both are waited for before its views
        // are read.
        assertTrue("no markup picker", d.waitUntil(() -> fm.findFragmentByTag("dispatchPicker") != null
                && ((DialogFragment) fm.findFragmentByTag("dispatchPicker")).getDialog() != null, 5000));
        View picker = ((DialogFragment) fm.findFragmentByTag("dispatchPicker")).getDialog().getWindow().getDecorView();
        assertTrue("picker title", BookingSteps.find(picker, TaxiRoutes.MARKUP_NAME) != null);
        WheelPicker wheel = picker.findViewById(R.id.taxi_dispatch_picker_select);
        // Reads the wheel's data at the index that tapBelowMiddle returns, i.e. the entry actually
        // tapped.
        String picked = (String) wheel.getData().get(TransferSteps.tapBelowMiddle(d, wheel));
        // The top bar's right view confirms the pick. For example, an entry "5元" must then show in
        // the row as MARKUP_NAME + "5元", and this step returns "5".
        d.tap(((TopBarView) picker.findViewById(R.id.taxi_dispatch_picker_topbar)).getRightView());
        assertTrue("the markup did not stay picked", d.waitUntil(() -> TripSteps.shows(row, TaxiRoutes.MARKUP_NAME + picked), 5000));
        // The 元 unit is dropped so the result matches the order's dispatchCostAmount and parses as
        // a double.
        return picked.replace("元", "");
    }

    /** The driver takes the order; the trip page opens and shows him. */
    public static TaxiCurrentTripActivity accepted(AppDriver d, TaxiRoutes.Order order) throws Exception {
        d.server.taxi.accept(order.orderId);
        return tripPage(d, order);
    }

    /** The waiting screen's next poll (in 10 s) finds the order taken: the trip page opens and
     * shows the driver as "<surname>师傅". */
    public static TaxiCurrentTripActivity tripPage(AppDriver d, TaxiRoutes.Order order) throws Exception {
        // Moves the main looper's clock on by 10 s, so the waiting screen's next poll runs now
        // instead of after real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TaxiCurrentTripActivity trip = d.followTo(TaxiCurrentTripActivity.class, 10000);
        assertNotNull("the trip page did not open after the driver took the order", trip);
        View page = trip.getWindow().getDecorView();
        assertTrue("no driver shown", d.waitUntil(() -> BookingSteps.find(page, order.driverName + "师傅") != null, 10000));
        // The page adds 师傅 to the name; the text must not carry the suffix twice.
        assertFalse("the driver named 师傅 twice", TripSteps.shows(page, "师傅师傅"));
        return trip;
    }
}
