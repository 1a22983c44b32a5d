package cn.fenvatro.yqcx.kkyc.k2.taxi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.TaxiOrderAllocatedActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment.TaxiHomeFragment;
import cn.fenvatro.yqcx.kkyc.k2.taxi.widget.SelectAddrView;
import stub.server.HomeRoutes;
import stub.server.TaxiRoutes;

/** Job C1: on the taxi tab the user picks a destination, sees the fare estimate and hails a taxi
 * now; the server gets the order from the located start and the app waits for a driver. */
@RunWith(RobolectricTestRunner.class)
public class TaxiHailTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        HomeRoutes.TABS.add(1, TaxiRoutes.TAB);
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        HomeRoutes.TABS.remove(TaxiRoutes.TAB);
        d.close();
    }

    private static TaxiHomeFragment tab(MainActivity main) {
        Fragment container = main.getSupportFragmentManager().findFragmentById(R.id.home_fragment);
        for (Fragment f : container.getChildFragmentManager().getFragments()) {
            if (f instanceof TaxiHomeFragment) {
                return (TaxiHomeFragment) f;
            }
        }
        return null;
    }

    @Test
    public void hailsATaxiNowToTheChosenPlace() throws Exception {
        MainActivity main = BookingSteps.login(d);
        d.tapText(main.getWindow().getDecorView(), "出租车");
        TaxiHomeFragment taxi = tab(main);
        assertNotNull("no taxi tab", taxi);
        View page = taxi.getView();
        assertTrue("no start address", d.waitUntil(() -> TripSteps.shows(page, "天安门"), 10000));

        SelectAddrView addresses = page.findViewById(R.id.taxi_select_addr_view);
        d.tap(addresses.getOffAddressView());
        LocationPickerActivity picker = d.followTo(LocationPickerActivity.class, 10000);
        assertNotNull("no address picker", picker);
        BookingSteps.pick(d, picker, "国贸", "国贸");
        BookingSteps.returnResult(d, main, picker);

        assertTrue("no estimate", d.waitUntil(() -> !d.server.calls(TaxiRoutes.PREDICT_PRICE).isEmpty(), 10000));
        View commit = page.findViewById(R.id.sbtn_place_order);
        assertTrue("cannot hail", d.waitUntil(commit::isEnabled, 10000));
        d.tap(commit);

        TaxiOrderAllocatedActivity waiting = d.followTo(TaxiOrderAllocatedActivity.class, 10000);
        assertNotNull("not waiting for a driver", waiting);
        assertEquals(1, d.server.calls(TaxiRoutes.PLACE_ORDER).size());
        stub.server.AppServer.Call placed = d.server.calls(TaxiRoutes.PLACE_ORDER).get(0);
        assertEquals("国贸", placed.param("bookingEndName"));
        assertEquals("1", placed.param("bookingOrderType"));   // now, not booked ahead
    }
}
