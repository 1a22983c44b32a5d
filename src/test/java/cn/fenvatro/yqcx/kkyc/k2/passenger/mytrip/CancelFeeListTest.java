/*
 * Checks that a trip cancelled with a fee shows that fee on the own-trips tab. The test seeds one
 * cancelled order carrying the stub server's standard fee, opens the trip list and selects the
 * own-trips tab. It waits first for the row and then for the fee text.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip;

import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import stub.server.TripRoutes;

/** Job H1: a trip cancelled with a fee shows that fee in the trip list's history. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CancelFeeListTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        TripSteps.login(d);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void cancelledTripShowsItsFee() throws Exception {
        TripRoutes.Order cancelled = d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.CANCELED, "中关村", "五道口");
        // Without a fee set, the order would list with nothing to assert on.
        cancelled.cancelFee = TripRoutes.CANCEL_FEE;

        MyTripListActivity.start(d.app);   // what the drawer's "my trips" calls
        MyTripListActivity list = d.followTo(MyTripListActivity.class, 10000);
        // Index 1 is the own-trips tab, where cancelled trips appear.
        list.<TabLayout>findViewById(R.id.car_trip_list_tayLayout).getTabAt(1).select();
        View screen = list.getWindow().getDecorView();
        // Waits for the row first, so a missing fee is not mistaken for a list that has not
        // loaded.
        assertTrue(d.waitUntil(() -> TripSteps.shows(screen, "中关村"), 10000));
        // The expected text is the currency string followed by the fee and ".00", so the fee must
        // be shown with two decimals.
        assertTrue("no cancel fee", d.waitUntil(() -> TripSteps.shows(screen,
                list.getString(R.string.mytrip_rmb) + TripRoutes.CANCEL_FEE + ".00"), 10000));
    }
}
