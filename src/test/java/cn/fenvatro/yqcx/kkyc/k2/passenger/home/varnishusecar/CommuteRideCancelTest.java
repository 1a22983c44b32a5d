/*
 * Drives the app end to end under Robolectric through an AppDriver and its stub server. A one-day
 * commute plan for tomorrow is stored at the server, then the test goes from the drawer through My
 * trips to the plan's rides screen and cancels both rides in turn. planForm builds the form the
 * plan is stored from. shown reads the rides adapter's data, which the waits on the rides screen
 * check. setUp builds the driver before the test and tearDown closes it afterwards.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.VarnishTripDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.adapter.VarnDetailAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.adapter.VarnItem;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.MyTripListActivity;
import stub.map.Place;
import stub.server.CommuteRoutes;
import stub.server.TripRoutes;

/** Job B15: the user's commuting plan holds tomorrow's two booked rides (so any day of the year
 * has them); on the plan's rides the user cancels one (删除) and the other stays, then cancels the
 * only one left, and the list then holds no ride and offers no 删除. */
@RunWith(RobolectricTestRunner.class)
public class CommuteRideCancelTest {
    /**
     * Created anew in setUp and closed in tearDown, so the test runs against its own driver.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        // JUnit runs this even when the test fails, so the driver is closed either way.
        d.close();
    }

    /** The plan form the app sends for a plan of one day, 望京 - 国贸 in the 经济型 group. */
    private static Map<String, String> planForm(Calendar day) {
        Place home = BookingSteps.place("望京");
        Place company = BookingSteps.place("国贸");
        // The fare for one leg, home to company; the form asks for two rides, so the plan's total
        // is twice this: a leg of 35.5 gives estimatedAmount "71.00" and detailEstimatedAmount
        // "35.50".
        double fare = TripRoutes.estimate(home.latitude, home.longitude, company.latitude, company.longitude);
        Map<String, String> form = new HashMap<>();
        // Locale.US keeps the digits plain ASCII whatever the default locale is; the day is two
        // digits, so the 7th of a month gives "07".
        form.put("bookingMonth", new SimpleDateFormat("yyyyMM", Locale.US).format(day.getTime()));
        form.put("bookingDays", new SimpleDateFormat("dd", Locale.US).format(day.getTime()));
        // One morning and one evening time, which is why the test expects the server to store two
        // rides.
        form.put("useCarTime1", "08:00");
        form.put("useCarTime2", "18:00");
        form.put("groupId", "2");
        form.put("estimatedAmount", String.format(Locale.US, "%.2f", fare * 2));
        form.put("detailEstimatedAmount", String.format(Locale.US, "%.2f", fare));
        // Kilometres are turned into whole metres: 12.3456 km gives 12346.
        form.put("estimatedDistance", String.valueOf(Math.round(TripRoutes.distanceKm(home.latitude,
                home.longitude, company.latitude, company.longitude) * 1000)));
        form.put("homeAddressShort", home.name);
        form.put("homeAddress", home.address());
        // Points are written longitude first, then latitude.
        form.put("homeAddressPoint", home.longitude + "," + home.latitude);
        form.put("companyAddressShort", company.name);
        form.put("companyAddress", company.address());
        form.put("companyAddressPoint", company.longitude + "," + company.latitude);
        return form;
    }

    @Test
    public void cancelsThePlansOnlyRide() throws Exception {
        MainActivity main = BookingSteps.homeWithPickup(d);
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.add rolls over the month and year ends, so tomorrow is a valid day on any run.
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // The test later waits on this object's rides list becoming empty, so it has to stay the
        // object the server keeps for the plan.
        CommuteRoutes.Plan stored = d.server.commute.addPlan(AppDriver.PHONE, planForm(tomorrow));
        assertEquals(2, stored.rides.size());
        String first = stored.rides.get(0).id;
        String id = stored.rides.get(1).id;

        BusinessSteps.drawer(d, main, R.id.btn_mytrip);
        MyTripListActivity list = d.followTo(MyTripListActivity.class, 10000);
        assertNotNull(list);
        // Selects the second tab, where the plan is listed.
        list.<TabLayout>findViewById(R.id.car_trip_list_tayLayout).getTabAt(1).select();
        View trips = list.getWindow().getDecorView();
        assertTrue("no plan among the trips", d.waitUntil(() -> BookingSteps.shows(trips, "通勤用车"), 10000));
        d.tapText(trips, "详情");
        VarnishTripDetailActivity rides = d.followTo(VarnishTripDetailActivity.class, 10000);
        assertNotNull("the plan's rides did not open", rides);
        View ridesScreen = rides.getWindow().getDecorView();
        // The adapter is read directly, so the checks go by ride ids rather than by text on the
        // screen.
        VarnDetailAdapter adapter = (VarnDetailAdapter) rides.<RecyclerView>findViewById(R.id.varn_recyclerview).getAdapter();
        // Both rides must be loaded before the first tap, or there would be no 删除 to tap.
        assertTrue("the rides are not shown", d.waitUntil(() -> shown(adapter, first) && shown(adapter, id), 10000));

        // the morning ride cancelled: the evening ride stays
        d.tapText(ridesScreen, "删除");
        // 删除 alone does not cancel the ride; the dialog's 取消订单 confirms it.
        BookingSteps.tapInDialog(d, "取消订单");
        assertTrue("the first ride is still shown", d.waitUntil(() -> !shown(adapter, first), 10000));
        assertTrue(shown(adapter, id));

        // the plan's only ride left cancelled: the reloaded list is empty, and so is the screen's
        d.tapText(ridesScreen, "删除");
        BookingSteps.tapInDialog(d, "取消订单");
        // Waits until the server's own plan has no rides, before checking that the screen has
        // caught up.
        assertTrue("not cancelled", d.waitUntil(() -> stored.rides.isEmpty(), 10000));
        assertTrue("the cancelled ride is still shown", d.waitUntil(() -> !shown(adapter, id)
                && !BookingSteps.shows(ridesScreen, "删除"), 10000));
    }

    /** Whether the rides list holds the ride of this id. */
    private static boolean shown(VarnDetailAdapter adapter, String id) {
        // Only items of type 1 are compared by id, and every other type is skipped; an empty list
        // gives false.
        for (VarnItem item : adapter.getData()) {
            if (item.getType() == 1 && id.equals(item.getData().getId())) {
                return true;
            }
        }
        return false;
    }
}
