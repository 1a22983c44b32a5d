package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal;

import static org.junit.Assert.assertNotNull;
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.MyTripListActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import stub.server.TripRoutes;

/** Job H5: from the trip history the user opens a completed, paid trip and sees its driver, car
 * and the amount paid. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")   // a tall screen: every row of the list laid out
public class CompleteOrderDetailTest {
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
    public void opensCompletedTripFromHistory() throws Exception {
        TripRoutes.Order order = d.server.trip.addOrder(AppDriver.PHONE, 1, 40, "中关村", "五道口");
        d.server.trip.markPaid(order.orderNo);

        MyTripListActivity.start(d.app);   // what the drawer's "my trips" calls
        MyTripListActivity list = d.followTo(MyTripListActivity.class, 10000);
        list.<TabLayout>findViewById(R.id.car_trip_list_tayLayout).getTabAt(1).select();
        View screen = list.getWindow().getDecorView();
        assertTrue(d.waitUntil(() -> TripSteps.shows(screen, "中关村"), 10000));
        d.tapText(screen, "中关村");

        CompleteOrderDetailNewActivity done = d.followTo(CompleteOrderDetailNewActivity.class, 10000);
        assertNotNull("the completed trip did not open", done);
        View page = done.getWindow().getDecorView();
        assertTrue("no driver shown", d.waitUntil(() -> TripSteps.shows(page, order.driverName), 10000));
        assertTrue(TripSteps.shows(page, order.licensePlates));
        assertTrue("no amount paid shown", TripSteps.shows(page, String.valueOf(order.amount)));
    }
}
