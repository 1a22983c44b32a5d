package cn.fenvatro.yqcx.kkyc.k2.passenger.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;

import com.xuhao.android.imm.sdk.PassengerChatActivity;
import com.xuhao.android.imm.sdk.Conversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.TripRoutes;

/** Job I1, the app's side: with chat on (ImManager connected, as the home screen does at login),
 * the current trip's chat button opens the passenger chat with the trip's driver. */
@RunWith(RobolectricTestRunner.class)
public class ImEntryTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        TripSteps.login(d);
        ImManager.getInstance().connect();
        d.idle();
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void chatButtonOpensChatWithTheDriver() throws Exception {
        TripRoutes.Order order = d.server.trip.addOrder(AppDriver.PHONE, 1, 20, "西单商场", "首都机场T3");
        CurrentTripActivty.start(d.app, 1, order.orderId, order.orderNo, false);
        CurrentTripActivty trip = d.followTo(CurrentTripActivty.class, 10000);
        assertNotNull(trip);
        View page = trip.getWindow().getDecorView();
        assertTrue("no driver shown", d.waitUntil(() -> TripSteps.shows(page, order.driverName), 10000));

        d.tap(trip.findViewById(R.id.current_trip_im_layout));
        Intent[] chat = new Intent[1];
        assertTrue("no chat opened", d.waitUntil(() -> (chat[0] = shadowOf(d.app).getNextStartedActivity()) != null, 5000));
        assertEquals(PassengerChatActivity.class.getName(), chat[0].getComponent().getClassName());
        Conversation conversation = chat[0].getParcelableExtra("conversation");
        assertEquals(order.orderNo, conversation.getSceneId());
        assertEquals(order.driverName, conversation.getDriverName());
    }
}
