/*
 * Runs the IM SDK against a local ImServer under Robolectric. setUp initialises IMSdk with the
 * server's host, and startLogin creates ChatService and gives its binder to Robolectric so the
 * SDK's bind reaches it, then logs in. openChat follows the start intent from IMSdk into a real
 * activity kept in controller. Socket and HTTP work run on other threads, so waitFor pumps the
 * main looper until a condition over the server's frames, the OkIM store or the views holds.
 * tearDown destroys any opened activity before releasing IMSdk, disconnecting OkIM and stopping
 * the server.
 */
package com.xuhao.android.imm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.xuhao.android.im.type.Command;
import com.xuhao.android.im.type.Identity;
import com.xuhao.android.im.type.Message;
import com.xuhao.android.im.type.MessageStatus;
import com.xuhao.android.imm.bean.LocationInfo;
import com.xuhao.android.imm.bean.UserBean;
import com.xuhao.android.imm.sdk.BaseChatActivity;
import com.xuhao.android.imm.sdk.Conversation;
import com.xuhao.android.imm.sdk.DriverChatActivity;
import com.xuhao.android.imm.sdk.IMSdk;
import com.xuhao.android.imm.sdk.NotifyImgActivity;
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

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.server.ImServer;

/**
 * Jobs L1-L3: IMSdk.init and login bind ChatService, which fetches the server address and logs in
 * on the chat socket (stand-in ImServer); IMSdk.openChatActivity opens PassengerChatActivity; a
 * text typed and sent goes through ChatPresenter and OkIM to the socket, is stored by greenDAO and
 * shown in the message list, and the server's answer sets its status (sent, or failed). Also: a
 * broken address answer is asked again (L1), the server's picture notices open their link or
 * nothing (I1/L2), and a driver's chat opens its bottom menu (L2, driver side).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatTest {
    /**
     * These IDs appear both in the Conversation and UserBean objects and in the fromUID and toUID
     * checks on what the server received.
     */
    private static final String PASSENGER_ID = "pax-1";
    private static final String DRIVER_ID = "driver-7";
    private static final String ORDER = "order-42";
    /** Notices with a link, then as many without: enough for rows to reuse each other's views. */
    private static final int LINKED = 15;
    /**
     * Together with LINKED this gives 30 notice rows, more than one 1920-pixel screen of the list
     * holds.
     */
    private static final int PLAIN = 15;

    private ImServer server;
    private Application app;
    /**
     * Typed with a wildcard so it can hold a passenger or a driver chat; it stays null when a test
     * never opens a chat.
     */
    private ActivityController<? extends BaseChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new ImServer();
        app = RuntimeEnvironment.getApplication();
        PaxOk.getInstance().init(app);
        // Both server addresses point at the same local host.
        IMSdk.init(app, app.getFilesDir().getAbsolutePath(), server.getHost(), server.getHost(), false, 0);
    }

    @After
    public void tearDown() {
        // Stops the activity through its lifecycle before the SDK and socket it uses are released.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        IMSdk.release();
        OkIM.disconnect();
        server.stop();
    }

    private Conversation conversation() {
        // The passenger's side of the order: the other party is DRIVER_ID, with the same phone and
        // name as driver().
        return new Conversation("13800000007", ORDER, "1", false, "京A12345", "王师傅", DRIVER_ID, null, 1);
    }

    /** The same order seen by its driver: the other side is the passenger. */
    private Conversation driverConversation() {
        // The same order and plate as conversation(), but the other party is PASSENGER_ID with the
        // passenger's phone.
        return new Conversation("13900000001", ORDER, "1", false, "京A12345", "王师傅", PASSENGER_ID, null, 1);
    }

    private static UserBean passenger() {
        return new UserBean("13900000001", PASSENGER_ID, "乘客", Identity.PASSENGER);
    }

    private static UserBean driver() {
        return new UserBean("13800000007", DRIVER_ID, "王师傅", Identity.DRIVER);
    }

    /** L1: login as the passenger; the service gets the socket address and logs in there. */
    private void login() throws Exception {
        login(passenger(), conversation());
    }

    private void login(UserBean user, Conversation conversation) throws Exception {
        startLogin(user, conversation);
        // Both conditions are needed: the server has seen this user's login, and OkIM reports its
        // socket connected.
        waitFor("socket login", () -> server.isLoggedIn(user.getUserId()) && OkIM.isConnected());
    }

    /** Binds ChatService for the conversation and logs the user in, without waiting for the socket. */
    private void startLogin(UserBean user, Conversation conversation) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("conversation", conversation);
        Intent intent = new Intent(app, ChatService.class).putExtras(bundle);
        // The service is created and bound by hand, and its binder is registered with the shadow
        // application before IMSdk.login runs, so the bind the SDK requests is answered with this
        // binder.
        ChatService service = Robolectric.buildService(ChatService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class), binder);
        // The location provider returns no location and ignores its callbacks; none of the tests
        // share a location.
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
    }

    /** L2: the chat screen, opened the way the app opens it. */
    private PassengerChatActivity openChat() {
        return openChat(conversation(), PassengerChatActivity.class);
    }

    /** L2: the chat screen of the conversation, which must be the given activity. */
    private <T extends BaseChatActivity> T openChat(Conversation conversation, Class<T> screen) {
        IMSdk.openChatActivity(app, conversation, false);
        // The started intent is taken from the application, and the assertion checks that IMSdk
        // chose the expected screen for the conversation.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("IMSdk.openChatActivity starts an activity", started);
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Building the activity from the started intent gives it the extras IMSdk put there; the
        // controller is kept so that tearDown can destroy it.
        ActivityController<T> opened = Robolectric.buildActivity(screen, started).setup();
        controller = opened;
        idle();
        return opened.get();
    }

    private void send(PassengerChatActivity activity, String text) {
        EditText input = activity.findViewById(R.id.input_view);
        input.setText(text);
        // The click only posts work, so the looper is run right after so the send can go ahead.
        activity.findViewById(R.id.send_button).performClick();
        idle();
    }

    /** Scrolls the message list to the row, lays it out and returns it. */
    private View messageRow(PassengerChatActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.chat_msg_view);
        // Robolectric does no layout on its own, so the list is scrolled, measured and laid out at
        // 1080 by 1920 before the holder is looked up; otherwise findViewHolderForAdapterPosition
        // returns null.
        list.scrollToPosition(position);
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

        // The message reaches the server on the socket thread, so the test waits instead of
        // checking once.
        waitFor("server gets the message", () -> server.getMessages().size() == 1);
        JsonObject sent = server.getMessages().get(0);
        assertEquals("师傅，我在南门等您", sent.get("content").getAsString());
        assertEquals(ORDER, sent.get("sceneId").getAsString());
        assertEquals(PASSENGER_ID, sent.get("fromUID").getAsString());
        assertEquals(DRIVER_ID, sent.get("toUID").getAsString());

        String msgId = sent.get("msgId").getAsString();
        // The stored row keeps its status until the server's acknowledgement arrives; DEFAULT is
        // the status it then gets.
        waitFor("the acknowledgement marks it sent", () -> {
            TalkingMsgData stored = OkIM.queryMsg(msgId);
            return stored != null && stored.getMsgStatus() == MessageStatus.DEFAULT;
        });
        assertTrue("stored under its order", OkIM.queryAllMsg(ORDER).contains(OkIM.queryMsg(msgId)));
        assertEquals("师傅，我在南门等您", OkIM.queryMsg(msgId).getContent());

        RecyclerView list = activity.findViewById(R.id.chat_msg_view);
        assertEquals(1, list.getAdapter().getItemCount());
        View send = messageRow(activity, 0).findViewById(R.id.send_layout);
        assertEquals("师傅，我在南门等您", ((TextView) send.findViewById(R.id.user_content_view)).getText().toString());
        // The failed marker stays hidden on a sent message's row.
        assertEquals(View.GONE, send.findViewById(R.id.transfer_failed).getVisibility());
    }

    @Test
    public void refusedMessageIsMarkedFailed() throws Exception {
        login();
        PassengerChatActivity activity = openChat();
        // Refusal is switched on only after login and opening the chat, so only the text message
        // is refused.
        server.setRefuseMessages(true);

        send(activity, "能快点吗");

        // getMessages stays empty for refused messages, so the msgId is taken from the raw frame
        // the client sent.
        waitFor("the server answers", () -> lastSentMsgId() != null);
        String msgId = lastSentMsgId();
        waitFor("the refusal marks it failed", () -> {
            TalkingMsgData stored = OkIM.queryMsg(msgId);
            return stored != null && stored.getMsgStatus() == MessageStatus.FAILURE;
        });
        assertEquals("能快点吗", OkIM.queryMsg(msgId).getContent());
        assertTrue("nothing was delivered", server.getMessages().isEmpty());
        View send = messageRow(activity, 0).findViewById(R.id.send_layout);
        assertEquals("能快点吗", ((TextView) send.findViewById(R.id.user_content_view)).getText().toString());
        // The failed marker shows on the row once the refusal has stored FAILURE.
        assertEquals(View.VISIBLE, send.findViewById(R.id.transfer_failed).getVisibility());
    }

    @Test
    public void driverMessageIsShownStoredAndAcknowledged() throws Exception {
        login();
        PassengerChatActivity activity = openChat();

        JsonObject incoming = new JsonObject();
        incoming.addProperty("msgId", "from-driver-1");
        incoming.addProperty("fromUID", DRIVER_ID);
        incoming.addProperty("fromTel", "13800000007");
        incoming.addProperty("toUID", PASSENGER_ID);
        incoming.addProperty("sceneId", ORDER);
        incoming.addProperty("sceneType", "1");
        incoming.addProperty("identity", Identity.DRIVER);
        incoming.addProperty("msgType", Message.TEXT);
        incoming.addProperty("content", "好的，马上到");
        incoming.addProperty("timeStamp", System.currentTimeMillis());
        // The push is addressed to the logged-in passenger, with a fixed msgId so the stored row
        // can be found.
        assertTrue(server.push(PASSENGER_ID, Command.MSG_N, incoming.toString()));

        waitFor("the client acknowledges it", () -> hasFrame(Command.MSG_N_SUCCESS));
        waitFor("it is stored", () -> OkIM.queryMsg("from-driver-1") != null);
        // By the time the acknowledgement and the stored row are seen, the client has also sent a
        // read receipt, since the chat is open.
        assertTrue("a read receipt goes back", hasFrame(Command.MSG_N_READ));
        RecyclerView list = activity.findViewById(R.id.chat_msg_view);
        assertEquals(1, list.getAdapter().getItemCount());
        View receive = messageRow(activity, 0).findViewById(R.id.receive_layout);
        // The driver's text shows in the row's receive_layout, not its send_layout.
        assertEquals("好的，马上到", ((TextView) receive.findViewById(R.id.user_content_view)).getText().toString());
    }

    /**
     * L1: when the answer with the chat server address breaks off halfway, ChatService hears of the
     * failure, asks again and still logs in on the chat socket.
     */
    @Test
    public void brokenAddressAnswerIsAskedAgain() throws Exception {
        // Only the first address reply is cut off, so the second request should succeed.
        server.breakOffAddressReplies(1);
        startLogin(passenger(), conversation());

        // Each round moves the looper clock on by 100 ms, so a retry the service posts with a
        // delay runs after enough rounds instead of never.
        waitFor("socket login after the address is asked again", Duration.ofMillis(100),
                () -> server.isLoggedIn(PASSENGER_ID) && OkIM.isConnected());
    }

    /**
     * I1/L2, picture notices: the server pushes image notices (command 3001) into the chat; a
     * notice with a link opens it when its picture is tapped, and one without a link opens nothing,
     * even when its row reuses a view that showed a notice with a link.
     */
    @Test
    public void noticeWithoutLinkOpensNothingInAReusedRow() throws Exception {
        login();
        PassengerChatActivity activity = openChat();
        RecyclerView list = activity.findViewById(R.id.chat_msg_view);

        for (int i = 0; i < LINKED; i++) {
            // Rows 0 to 14 get a link to detail-i.png; rows 15 to 29 get none.
            pushNotice(i, server.getHost() + "files/detail-" + i + ".png");
        }
        for (int i = LINKED; i < LINKED + PLAIN; i++) {
            pushNotice(i, null);
        }
        waitFor("all notices are shown", () -> list.getAdapter().getItemCount() == LINKED + PLAIN);
        // Start intents issued so far are cleared, so the next started activity can only come from
        // the taps below.
        shadowOf(app).clearNextStartedActivities();

        messageRow(activity, 0).findViewById(R.id.image_notify_content).performClick();
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("a notice with a link opens it", opened);
        assertEquals(NotifyImgActivity.class.getName(), opened.getComponent().getClassName());
        // The link goes to NotifyImgActivity as the url extra, unchanged.
        assertEquals(server.getHost() + "files/detail-0.png", opened.getStringExtra("url"));

        // With 15 and 15 this is row 29; scrolling there from row 0 makes its view holder reuse
        // one that showed a linked notice.
        int last = LINKED + PLAIN - 1;
        messageRow(activity, last).findViewById(R.id.image_notify_content).performClick();
        idle();
        assertNull("a notice without a link opens nothing", shadowOf(app).getNextStartedActivity());
    }

    /**
     * L2, driver side: a driver (identity 0) logged in to the chat opens the chat with the
     * passenger of an order; tapping the more button opens the bottom menu with the location item.
     */
    @Test
    public void driverMoreButtonOpensTheMenu() throws Exception {
        Conversation conversation = driverConversation();
        // The driver logs in with the driver's view of the order, so the server login is checked
        // for DRIVER_ID.
        login(driver(), conversation);
        DriverChatActivity chat = openChat(conversation, DriverChatActivity.class);

        View more = chat.findViewById(R.id.more_button);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        // The click only posts work, so the looper is run before the menu is looked up.
        idle();

        View menu = chat.findViewById(R.id.menu_recyclerview);
        assertNotNull("no menu inflated", menu);
        // The assertion message is reported only when the menu is not visible.
        assertEquals("the menu stays hidden", View.VISIBLE, menu.getVisibility());
        assertTrue(chat.isMenuShown());
    }

    /** Pushes picture notice i (command 3001) to the passenger, with a link or (null) without. */
    private void pushNotice(int i, String jumpUrl) {
        JsonObject notice = new JsonObject();
        notice.addProperty("msgId", "notice-" + i);
        notice.addProperty("sceneId", ORDER);
        notice.addProperty("sceneType", "1");
        notice.addProperty("msgType", Message.IMAGE);
        notice.addProperty("address", "通知" + i);
        // The picture, the address and the title carry the index, so every notice is unique.
        notice.addProperty("content", server.getHost() + "files/notice-" + i + ".png");
        notice.addProperty("imgTitle", "活动" + i);
        notice.addProperty("width", 600);
        // jumpUrl and its type are only added for linked notices; plain ones leave both keys out.
        if (jumpUrl != null) {
            notice.addProperty("jumpUrl", jumpUrl);
            notice.addProperty("jumpUrlType", "img");
        }
        // Adding i makes the timestamps differ, so the notices keep the order in which they were
        // pushed.
        notice.addProperty("timeStamp", System.currentTimeMillis() + i);
        server.push(PASSENGER_ID, Command.NOTIFICATION, notice.toString());
    }

    private boolean hasFrame(int cmdId) {
        for (JsonObject frame : server.getFrames()) {
            // Looks at every frame the server received, by the cmdId in its header.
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
            if (frame.getAsJsonObject("header").get("cmdId").getAsInt() == Command.MSG_R) {
                // The body is itself a JSON string, so it is parsed again to read msgId; later
                // frames overwrite earlier ones, and the result is null if no such frame was sent.
                msgId = com.google.gson.JsonParser.parseString(frame.get("body").getAsString())
                        .getAsJsonObject().get("msgId").getAsString();
            }
        }
        return msgId;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the socket and HTTP work on other threads). */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        waitFor(what, Duration.ZERO, condition);
    }

    /** As above, moving the main looper's clock on by the step each round (for delayed retries). */
    private static void waitFor(String what, Duration clockStep, Callable<Boolean> condition) throws Exception {
        // Ten seconds of wall time, checked every 20 ms; the condition is tried after each looper
        // run.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            if (clockStep.isZero()) {
                idle();
            } else {
                // idleFor moves the looper clock on and runs anything that falls due within the
                // step.
                shadowOf(Looper.getMainLooper()).idleFor(clockStep);
            }
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // The message names the condition that never held.
        throw new AssertionError("timed out waiting: " + what);
    }
}
