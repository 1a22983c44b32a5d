package com.xuhao.android.imm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.xuhao.android.lib.http.PaxOk;

import com.google.gson.JsonObject;
import com.xuhao.android.im.sdk.OkIM;
import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.imm.bean.LocationInfo;
import com.xuhao.android.imm.bean.UserBean;
import com.xuhao.android.imm.sdk.Conversation;
import com.xuhao.android.imm.sdk.IMSdk;
import com.xuhao.android.imm.sdk.PassengerChatActivity;
import com.xuhao.android.imm.sdk.ShareLocationProvider;
import com.xuhao.android.imm.service.ChatService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

import stub.server.ImServer;

/**
 * Jobs L1-L3: IMSdk.init and login bind ChatService, which fetches the server address and logs in
 * on the chat socket (stand-in ImServer); IMSdk.openChatActivity opens PassengerChatActivity; a
 * text typed and sent goes through ChatPresenter and OkIM to the socket, is stored by greenDAO and
 * shown in the message list, and the server's answer sets its status (sent, or failed).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatTest {
    private static final String PASSENGER_ID = "pax-1";
    private static final String DRIVER_ID = "driver-7";
    private static final String ORDER = "order-42";

    private ImServer server;
    private Application app;
    private ActivityController<PassengerChatActivity> controller;

    /**
     * Each test starts its own server, and IMSdk.init gets that server's host in both host
     * arguments, so the address lookup and the chat socket both reach it.
     */
    @Before
    public void setUp() throws Exception {
        server = new ImServer();
        app = RuntimeEnvironment.getApplication();
        PaxOk.getInstance().init(app);
        IMSdk.init(app, app.getFilesDir().getAbsolutePath(), server.getHost(), server.getHost(), false, 0);
    }

    /**
     * The activity goes first, then the SDK and the socket, and the server is stopped last, after
     * the client has let go of it.
     */
    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        IMSdk.release();
        OkIM.disconnect();
        server.stop();
    }

    /**
     * Builds a new Conversation on each call, always with the same order and driver ids. The sent
     * message's sceneId and toUID checked below come from these.
     */
    private Conversation conversation() {
        return new Conversation("13800000007", ORDER, "1", false, "京A12345", "王师傅", DRIVER_ID, null, 1);
    }

    /** L1: login as the passenger; the service gets the socket address and logs in there. */
    private void login() throws Exception {
        Conversation conversation = conversation();
        Bundle bundle = new Bundle();
        bundle.putParcelable("conversation", conversation);
        Intent intent = new Intent(app, ChatService.class).putExtras(bundle);
        // Robolectric does not start a service on bindService. The service is built here and its
        // binder is registered with the shadow, so IMSdk's bind receives this instance.
        ChatService service = Robolectric.buildService(ChatService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class), binder);
        UserBean user = new UserBean("13900000001", PASSENGER_ID, "乘客", 1);
        // The location provider returns null and ignores its callbacks, because these tests share
        // no location.
        IMSdk.login(user, conversation, new ShareLocationProvider() {
            @Override
            public LocationInfo provideLocation() {
                return null;
            }

            @Override
            public void onReceive(TalkingMsgData msgData, TalkingCountData countData) {
            }

            @Override
            public void onDestory() {
            }
        });
        // Both facts are set on other threads, so they are polled. A connected socket alone is not
        // enough; the server must also have logged the passenger in.
        waitFor("socket login", () -> server.isLoggedIn(PASSENGER_ID) && OkIM.isConnected());
    }

    /** L2: the chat screen, opened the way the app opens it. */
    private PassengerChatActivity openChat() {
        IMSdk.openChatActivity(app, conversation(), false);
        // getNextStartedActivity takes the intent off the shadow's queue. The activity is then
        // built from that same intent, so it gets the extras the SDK put in.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("IMSdk.openChatActivity starts an activity", started);
        assertEquals(PassengerChatActivity.class.getName(), started.getComponent().getClassName());
        // The controller is kept so tearDown can pause, stop and destroy the activity.
        controller = Robolectric.buildActivity(PassengerChatActivity.class, started).setup();
        idle();
        return controller.get();
    }

    private void send(PassengerChatActivity activity, String text) {
        EditText input = activity.findViewById(R.id.input_view);
        input.setText(text);
        // The click runs on the main looper and idle() runs what it posts. The socket send happens
        // elsewhere, so callers still wait for the server.
        activity.findViewById(R.id.send_button).performClick();
        idle();
    }

    private View messageRow(PassengerChatActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.chat_msg_view);
        // Rows are bound only after a layout pass, so the list is measured and laid out at a fixed
        // size before asking for a holder.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is laid out", holder);
        return holder.itemView;
    }

    @Test
    public void textMessageIsSentStoredAndShown() throws Exception {
        login();
        PassengerChatActivity activity = openChat();

        send(activity, "师傅，我在南门等您");

        waitFor("server gets the message", () -> server.getMessages().size() == 1);
        JsonObject sent = server.getMessages().get(0);
        assertEquals("师傅，我在南门等您", sent.get("content").getAsString());
        assertEquals(ORDER, sent.get("sceneId").getAsString());
        assertEquals(PASSENGER_ID, sent.get("fromUID").getAsString());
        assertEquals(DRIVER_ID, sent.get("toUID").getAsString());

        // The acknowledgement arrives asynchronously, so the stored row is polled until its status
        // reads 0, which is the sent state.
        String msgId = sent.get("msgId").getAsString();
        waitFor("the acknowledgement marks it sent", () -> {
            TalkingMsgData stored = OkIM.queryMsg(msgId);
            return stored != null && stored.getMsgStatus() == 0;
        });
        assertTrue("stored under its order", OkIM.queryAllMsg(ORDER).contains(OkIM.queryMsg(msgId)));
        assertEquals("师傅，我在南门等您", OkIM.queryMsg(msgId).getContent());

        RecyclerView list = activity.findViewById(R.id.chat_msg_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // send_layout is the outgoing half of the row. A sent message keeps transfer_failed
        // hidden.
        View send = messageRow(activity, 0).findViewById(R.id.send_layout);
        assertEquals("师傅，我在南门等您", ((TextView) send.findViewById(R.id.user_content_view)).getText().toString());
        assertEquals(View.GONE, send.findViewById(R.id.transfer_failed).getVisibility());
    }

    @Test
    public void refusedMessageIsMarkedFailed() throws Exception {
        login();
        PassengerChatActivity activity = openChat();
        // Refusal is switched on only after login and opening the chat, so it applies to the
        // message sent next.
        server.setRefuseMessages(true);

        send(activity, "能快点吗");

        // A refused message never shows up in getMessages(), so its id is read from the raw frames
        // instead.
        waitFor("the server answers", () -> lastSentMsgId() != null);
        String msgId = lastSentMsgId();
        waitFor("the refusal marks it failed", () -> {
            TalkingMsgData stored = OkIM.queryMsg(msgId);
            // Status 3 is the failed state. It is set only after the server's refusal comes back.
            return stored != null && stored.getMsgStatus() == 3;
        });
        assertEquals("能快点吗", OkIM.queryMsg(msgId).getContent());
        assertTrue("nothing was delivered", server.getMessages().isEmpty());
        View send = messageRow(activity, 0).findViewById(R.id.send_layout);
        assertEquals("能快点吗", ((TextView) send.findViewById(R.id.user_content_view)).getText().toString());
        assertEquals(View.VISIBLE, send.findViewById(R.id.transfer_failed).getVisibility());
    }

    @Test
    public void driverMessageIsShownStoredAndAcknowledged() throws Exception {
        login();
        PassengerChatActivity activity = openChat();

        // The driver's message is addressed to the passenger on the same order, so it belongs to
        // the open chat.
        JsonObject incoming = new JsonObject();
        incoming.addProperty("msgId", "from-driver-1");
        incoming.addProperty("fromUID", DRIVER_ID);
        incoming.addProperty("fromTel", "13800000007");
        incoming.addProperty("toUID", PASSENGER_ID);
        incoming.addProperty("sceneId", ORDER);
        incoming.addProperty("sceneType", "1");
        incoming.addProperty("identity", 0);
        incoming.addProperty("msgType", 1);
        incoming.addProperty("content", "好的，马上到");
        incoming.addProperty("timeStamp", System.currentTimeMillis());
        // If this push fails, the waits below would only time out, so the push is asserted here.
        assertTrue(server.push(PASSENGER_ID, 2003, incoming.toString()));

        waitFor("the client acknowledges it", () -> hasFrame(2103));
        waitFor("it is stored", () -> OkIM.queryMsg("from-driver-1") != null);
        assertTrue("a read receipt goes back", hasFrame(2004));
        RecyclerView list = activity.findViewById(R.id.chat_msg_view);
        assertEquals(1, list.getAdapter().getItemCount());
        // An incoming message fills receive_layout, not send_layout.
        View receive = messageRow(activity, 0).findViewById(R.id.receive_layout);
        assertEquals("好的，马上到", ((TextView) receive.findViewById(R.id.user_content_view)).getText().toString());
    }

    /**
     * Scans every frame the server has received, in any order. Returns false when no frames have
     * arrived yet.
     */
    private boolean hasFrame(int cmdId) {
        for (JsonObject frame : server.getFrames()) {
            if (frame.getAsJsonObject("header").get("cmdId").getAsInt() == cmdId) {
                return true;
            }
        }
        return false;
    }

    /** The msgId of the last chat message (command 2001) the server got. */
    private String lastSentMsgId() {
        String msgId = null;
        for (JsonObject frame : server.getFrames()) {
            if (frame.getAsJsonObject("header").get("cmdId").getAsInt() == 2001) {
                // The body is a JSON string inside the frame and is parsed a second time. A later
                // 2001 frame overwrites msgId, so the last one wins. The result stays null while
                // no 2001 frame has arrived.
                msgId = com.google.gson.JsonParser.parseString(frame.get("body").getAsString())
                        .getAsJsonObject().get("msgId").getAsString();
            }
        }
        return msgId;
    }

    /**
     * Runs only the tasks already due on the main looper. It does not move the looper's clock.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the socket and HTTP work on other threads). */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls for up to 10 seconds, every 20 ms. The main looper runs before each check so that
        // callbacks posted from other threads are delivered. An exception thrown by the condition
        // ends the wait at once.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting: " + what);
    }
}
