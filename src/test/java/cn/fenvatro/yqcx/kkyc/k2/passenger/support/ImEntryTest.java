package cn.fenvatro.yqcx.kkyc.k2.passenger.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;

import com.google.gson.JsonObject;
import com.xuhao.android.imm.sdk.PassengerChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.TripRoutes;

/** Job I1: with the chat switch on, the home screen's login connects the chat (ImManager); the
 * current trip's chat button opens the chat with the trip's driver, and a text typed there reaches
 * the chat server for the driver. */
@RunWith(RobolectricTestRunner.class)
public class ImEntryTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        assertNotNull(d.bootToHome());
        assertTrue("login failed", d.logIn(AppDriver.PHONE));
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void chatsWithTheDriverFromTheCurrentTrip() throws Exception {
        assertTrue("chat not connected", d.waitUntil(() -> d.server.im.isLoggedIn(LoginManager.getCustomerId()), 10000));
        TripRoutes.Order order = d.server.trip.addOrder(AppDriver.PHONE, 1, 20, "西单商场", "首都机场T3");
        CurrentTripActivty.start(d.app, 1, order.orderId, order.orderNo, false);
        CurrentTripActivty trip = d.followTo(CurrentTripActivty.class, 10000);
        assertNotNull(trip);
        View page = trip.getWindow().getDecorView();
        assertTrue("no driver shown", d.waitUntil(() -> TripSteps.shows(page, order.driverName), 10000));

        d.tap(trip.findViewById(R.id.current_trip_im_layout));
        PassengerChatActivity chat = d.followTo(PassengerChatActivity.class, 10000);
        assertNotNull("no chat opened", chat);
        d.type((EditText) chat.findViewById(com.xuhao.android.imm.R.id.input_view), "师傅，我在南门");
        d.tap(chat.findViewById(com.xuhao.android.imm.R.id.send_button));

        assertTrue("nothing sent", d.waitUntil(() -> d.server.im.getMessages().size() == 1, 10000));
        JsonObject sent = d.server.im.getMessages().get(0);
        assertEquals("师傅，我在南门", sent.get("content").getAsString());
        assertEquals(order.orderNo, sent.get("sceneId").getAsString());
        assertEquals(order.driverId, sent.get("toUID").getAsString());
        assertEquals(LoginManager.getCustomerId(), sent.get("fromUID").getAsString());
    }
}
