package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;

import com.xuhao.android.libshare.shareData.ShareParamWebPage;
import org.greenrobot.eventbus.EventBus;
import stub.server.TripRoutes;

/** Job H2: from the drawer's My trips the user opens the current trip and sees the driver, the
 * car, the order's status message and the chat entry; (L7) its share button offers the trip's
 * link. A trip the user booked for someone else offers no chat entry. */
@RunWith(RobolectricTestRunner.class)
public class CurrentTripTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void opensCurrentTripWithDriverAndCar() throws Exception {
        TripRoutes.Order order = d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.START, "西单商场", "首都机场T3");
        TripRoutes.Order forOther = d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.START, "国贸大厦", "北京南站");
        forOther.orderOthers = 1;
        BusinessSteps.drawer(d, BookingSteps.login(d), R.id.btn_mytrip);
        MyTripListActivity list = d.followTo(MyTripListActivity.class, 10000);
        list.<android.support.design.widget.TabLayout>findViewById(R.id.car_trip_list_tayLayout).getTabAt(1).select();
        View screen = list.getWindow().getDecorView();
        assertTrue(d.waitUntil(() -> TripSteps.shows(screen, "西单商场"), 10000));
        View row = TripSteps.find(screen, "西单商场");   // the list the trips show in
        while (!(row instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        RecyclerView trips = (RecyclerView) row;
        d.tapText(screen, "西单商场");   // the row

        CurrentTripActivty trip = d.followTo(CurrentTripActivty.class, 10000);
        assertNotNull("the current trip did not open", trip);
        View page = trip.getWindow().getDecorView();
        assertTrue("no driver shown", d.waitUntil(() -> TripSteps.shows(page, order.driverName), 10000));
        assertTrue(TripSteps.shows(page, order.licensePlates));
        assertTrue(TripSteps.shows(page, order.model));
        assertTrue("no status message", d.waitUntil(() -> TripSteps.shows(page, "正在赶来"), 10000));
        assertTrue(d.server.calls(TripRoutes.CURRENT_ORDER).get(0).param("orderNo").equals(order.orderNo));
        // the server's chat switch is on and the trip is the user's own: the chat entry shows
        assertEquals("no chat entry", View.VISIBLE, trip.findViewById(R.id.current_trip_im_layout).getVisibility());

        d.tap(trip.findViewById(R.id.img_trip_second));
        assertTrue("no share choice", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "微信"), 10000));
        ShareParamWebPage shared = (ShareParamWebPage) trip.getShareContent(0, null);
        assertEquals(d.server.getUrl() + "/share/" + order.orderId, shared.getTargetUrl());
        assertEquals("我正在乘坐" + order.licensePlates + "，司机" + order.driverName, shared.getContent());

        // the user closes the trip, then backs out of the app: neither screen stays on the event bus
        AppDriver.dialog().dismiss();
        trip.finish();
        d.idle();
        assertFalse("the closed trip screen still gets events", EventBus.getDefault().isRegistered(trip));

        // the trip booked for someone else shows its driver but no chat entry
        assertTrue("the other trip is not listed", d.waitUntil(() -> d.scrollTo(trips, "国贸大厦"), 10000));
        d.tapText(screen, "国贸大厦");
        CurrentTripActivty other = d.followTo(CurrentTripActivty.class, 10000);
        assertNotNull("the other trip did not open", other);
        assertTrue("no driver shown", d.waitUntil(() -> TripSteps.shows(other.getWindow().getDecorView(), forOther.driverName), 10000));
        assertEquals("a chat entry on a trip for someone else", View.GONE,
                other.findViewById(R.id.current_trip_im_layout).getVisibility());
        other.finish();
        d.idle();
        d.finishAll();
        assertFalse("the closed home's trip strip still gets events",
                EventBus.getDefault().hasSubscriberForEvent(LoginManager.class));
    }
}
