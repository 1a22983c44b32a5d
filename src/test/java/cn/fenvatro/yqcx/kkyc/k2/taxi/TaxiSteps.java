package cn.fenvatro.yqcx.kkyc.k2.taxi;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import java.time.Duration;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.TaxiOrderAllocatedActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment.TaxiHomeFragment;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.TaxiCurrentTripActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.widget.SelectAddrView;
import stub.server.TaxiRoutes;

/** Steps the taxi tests share: the home screen's taxi tab, hailing a taxi to 国贸 from it, the
 * driver taking the order. */
public final class TaxiSteps {
    private TaxiSteps() {
    }

    /** On the home screen: taps the 出租车 tab and waits for its located pick-up. */
    public static TaxiHomeFragment tab(AppDriver d, MainActivity main) {
        d.openTab(main, "出租车");
        TaxiHomeFragment taxi = null;
        Fragment container = main.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        for (Fragment f : container.getChildFragmentManager().getFragments()) {
            if (f instanceof TaxiHomeFragment) {
                taxi = (TaxiHomeFragment) f;
            }
        }
        assertNotNull("no taxi tab", taxi);
        View page = taxi.getView();
        assertTrue("no start address", d.waitUntil(() -> TripSteps.shows(page, "天安门"), 10000));
        return taxi;
    }

    /** On the taxi tab: picks 国贸, waits for the estimate and hails a taxi now; returns the screen
     * that waits for a driver. */
    public static TaxiOrderAllocatedActivity hail(AppDriver d, MainActivity main, TaxiHomeFragment taxi) throws Exception {
        View page = taxi.getView();
        int estimates = d.server.calls(TaxiRoutes.PREDICT_PRICE).size();
        SelectAddrView addresses = page.findViewById(R.id.taxi_select_addr_view);
        d.tap(addresses.getOffAddressView());
        LocationPickerActivity picker = d.followTo(LocationPickerActivity.class, 10000);
        assertNotNull("no address picker", picker);
        BookingSteps.pick(d, picker, "国贸", "国贸");
        BookingSteps.returnResult(d, main, picker);
        assertTrue("no estimate", d.waitUntil(() -> d.server.calls(TaxiRoutes.PREDICT_PRICE).size() > estimates, 10000));
        View commit = page.findViewById(R.id.sbtn_place_order);
        assertTrue("cannot hail", d.waitUntil(commit::isEnabled, 10000));
        int orders = d.server.calls(TaxiRoutes.PLACE_ORDER).size();
        assertTrue("no order sent", d.tapUntil(commit, () -> d.server.calls(TaxiRoutes.PLACE_ORDER).size() > orders, 10000));
        TaxiOrderAllocatedActivity waiting = d.followTo(TaxiOrderAllocatedActivity.class, 10000);
        assertNotNull("not waiting for a driver", waiting);
        return waiting;
    }

    /** The driver takes the order; the trip page opens and shows him. */
    public static TaxiCurrentTripActivity accepted(AppDriver d, TaxiRoutes.Order order) throws Exception {
        d.server.taxi.accept(order.orderId);
        return tripPage(d, order);
    }

    /** The waiting screen's next poll (in 10 s) finds the order taken: the trip page opens and
     * shows the driver. */
    public static TaxiCurrentTripActivity tripPage(AppDriver d, TaxiRoutes.Order order) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        TaxiCurrentTripActivity trip = d.followTo(TaxiCurrentTripActivity.class, 10000);
        assertNotNull("the trip page did not open after the driver took the order", trip);
        View page = trip.getWindow().getDecorView();
        assertTrue("no driver shown", d.waitUntil(() -> TripSteps.shows(page, order.driverName), 10000));
        return trip;
    }
}
