/*
 * Checks that a driver's chat message turns into an alert that leads back into the chat. After
 * login, the stub chat server must see the customer connected. A message is then pushed from a
 * started order's driver. The app must post exactly one notification holding the text. Sending its
 * content intent must open PassengerChatActivity for that order and driver, with the message
 * shown.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;

import com.xuhao.android.imm.sdk.Conversation;
import com.xuhao.android.imm.sdk.PassengerChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.TripRoutes;

/** Job I2: while no chat screen is open, a message the driver writes raises the alert of the chat
 * service bound at login; tapping it opens the chat with that driver, showing the message. */
@RunWith(RobolectricTestRunner.class)
public class ImAlertTest {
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
    public void driverMessageRaisesTheAlert() throws Exception {
        String me = LoginManager.getCustomerId();
        // The driver's message can only reach the app once its chat connection has logged in, so
        // this wait comes first.
        assertTrue("chat not connected", d.waitUntil(() -> d.server.im.isLoggedIn(me), 10000));
        TripRoutes.Order order = d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.START, "西单商场", "首都机场T3");
        assertTrue(d.server.im.driverSays(order.driverId, order.driverPhone, me, order.orderNo, "我到南门了"));

        NotificationManager nm = (NotificationManager) d.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for exactly one notification, then reads it as the only one.
        assertTrue("no alert", d.waitUntil(() -> shadowOf(nm).size() == 1, 10000));
        Notification alert = shadowOf(nm).getAllNotifications().get(0);
        assertTrue(String.valueOf(shadowOf(alert).getContentText()).contains("我到南门了"));

        // Sending the content intent stands in for the user tapping the alert.
        alert.contentIntent.send();
        PassengerChatActivity chat = d.followTo(PassengerChatActivity.class, 10000);
        assertNotNull("the alert opens no chat", chat);
        // The conversation passed to the chat screen ties it to the order through its scene id and
        // to the driver through its to-UID.
        Conversation with = chat.getIntent().getParcelableExtra("conversation");
        assertEquals(order.orderNo, with.getSceneId());
        assertEquals(order.driverId, with.getToUID());
        assertTrue("message not shown", d.waitUntil(() -> TripSteps.shows(chat.getWindow().getDecorView(), "我到南门了"), 10000));
    }
}
