/*
 * Drives the chat entry from a started trip. After login the chat connection is awaited, and the
 * trip is opened through the drawer's My trips and its second tab. The current trip's call button
 * must start a dial for the driver's phone. Its chat button must open PassengerChatActivity, where
 * a typed text is sent. Next a location is picked in MapActivity and returned to the chat by hand.
 * Each message is checked as the stub chat server recorded it: content, order, driver and sender.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.MyTripListActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;

import com.amap.api.services.core.PoiItem;
import com.google.gson.JsonObject;
import com.xuhao.android.im.type.Message;
import com.xuhao.android.imm.sdk.MapActivity;
import com.xuhao.android.imm.sdk.PassengerChatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.TripRoutes;

/** Job I1: with the chat switch on, the home screen's login connects the chat (ImManager); the
 * current trip, opened from the drawer's My trips, calls its driver, and its chat button opens the
 * chat with the trip's driver: a text typed there reaches the chat server for the driver, and so
 * does a location picked on the map (发送位置). */
@RunWith(RobolectricTestRunner.class)
public class ImEntryTest {
    private AppDriver d;
    /**
     * Kept because the drawer is opened from the home screen.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        main = d.bootToHome();
        assertNotNull(main);
        assertTrue("login failed", d.logIn(AppDriver.PHONE));
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void chatsWithTheDriverFromTheCurrentTrip() throws Exception {
        assertTrue("chat not connected", d.waitUntil(() -> d.server.im.isLoggedIn(LoginManager.getCustomerId()), 10000));
        TripRoutes.Order order = d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.START, "西单商场", "首都机场T3");
        BusinessSteps.drawer(d, main, R.id.btn_mytrip);
        MyTripListActivity list = d.followTo(MyTripListActivity.class, 10000);
        assertNotNull(list);
        // The started order is listed on the tab at index 1.
        list.<android.support.design.widget.TabLayout>findViewById(R.id.car_trip_list_tayLayout).getTabAt(1).select();
        assertTrue(d.waitUntil(() -> TripSteps.shows(list.getWindow().getDecorView(), "西单商场"), 10000));
        d.tapText(list.getWindow().getDecorView(), "西单商场");
        CurrentTripActivty trip = d.followTo(CurrentTripActivty.class, 10000);
        assertNotNull(trip);
        View page = trip.getWindow().getDecorView();
        assertTrue("no driver shown", d.waitUntil(() -> TripSteps.shows(page, order.driverName), 10000));

        d.tap(trip.findViewById(R.id.current_trip_call_phone_btn));
        // The call button's dial intent is read as the next started activity; its data must be
        // tel: plus the driver's phone.
        Intent call = shadowOf(d.app).getNextStartedActivity();
        assertEquals("tel:" + order.driverPhone, String.valueOf(call.getData()));

        d.tap(trip.findViewById(R.id.current_trip_im_layout));
        PassengerChatActivity chat = d.followTo(PassengerChatActivity.class, 10000);
        assertNotNull("no chat opened", chat);
        d.type((EditText) chat.findViewById(com.xuhao.android.imm.R.id.input_view), "师傅，我在南门");
        d.tap(chat.findViewById(com.xuhao.android.imm.R.id.send_button));

        // Exactly one message must arrive; its fields are then read from the recorded JSON.
        assertTrue("nothing sent", d.waitUntil(() -> d.server.im.getMessages().size() == 1, 10000));
        JsonObject sent = d.server.im.getMessages().get(0);
        assertEquals("师傅，我在南门", sent.get("content").getAsString());
        assertEquals(order.orderNo, sent.get("sceneId").getAsString());
        assertEquals(order.driverId, sent.get("toUID").getAsString());
        assertEquals(order.driverPhone, sent.get("toTel").getAsString());
        assertEquals(LoginManager.getCustomerId(), sent.get("fromUID").getAsString());

        // 发送位置: the map settles on the phone's position and lists the places there; the one
        // picked is sent
        d.tap(chat.findViewById(com.xuhao.android.imm.R.id.more_button));
        // The share-location entry sits behind the more button. It opens a dialog whose
        // send_location view starts the map.
        d.tapText(chat.getWindow().getDecorView(), chat.getString(com.xuhao.android.imm.R.string.im_share_location));
        d.tap(AppDriver.dialog().findViewById(com.xuhao.android.imm.R.id.send_location));
        MapActivity map = d.followTo(MapActivity.class, 10000);
        assertNotNull("no map opened", map);
        ListView places = map.findViewById(com.xuhao.android.imm.R.id.listview);
        // More than one row is needed so that index 1, picked below, exists.
        assertTrue("no places listed", d.waitUntil(() -> places.getAdapter().getCount() > 1, 10000));
        // The item is read before the click, so the sent fields can be compared with what was
        // picked.
        PoiItem picked = (PoiItem) places.getAdapter().getItem(1);
        places.performItemClick(null, 1, 1);
        d.tap(map.findViewById(com.xuhao.android.imm.R.id.top_send_button));
        assertTrue("the map stays open", d.waitUntil(map::isFinishing, 10000));
        // Once the map finishes, its result code and intent are handed to the chat screen, which
        // then sends the location.
        shadowOf(chat).receiveResult(map.getIntent(), shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertTrue("no location sent", d.waitUntil(() -> d.server.im.getMessages().size() == 2, 10000));
        JsonObject location = d.server.im.getMessages().get(1);
        // The second message must be a map message to the driver, carrying the place's title as
        // sAddress and its coordinates to within 1e-6.
        assertEquals(Message.MAP, location.get("msgType").getAsInt());
        assertEquals(order.driverId, location.get("toUID").getAsString());
        assertEquals(picked.getTitle(), location.get("sAddress").getAsString());
        assertEquals(picked.getLatLonPoint().getLatitude(), location.get("lat").getAsDouble(), 1e-6);
        assertEquals(picked.getLatLonPoint().getLongitude(), location.get("lon").getAsDouble(), 1e-6);
    }
}
