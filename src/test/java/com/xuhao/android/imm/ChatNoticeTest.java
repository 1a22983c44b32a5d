package com.xuhao.android.imm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.xuhao.android.lib.http.PaxOk;

import com.google.gson.JsonObject;
import com.xuhao.android.im.sdk.OkIM;
import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.imm.bean.LocationInfo;
import com.xuhao.android.imm.bean.UserBean;
import com.xuhao.android.imm.sdk.Conversation;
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

import java.util.concurrent.Callable;

import stub.server.ImServer;

/**
 * Job I1/L2, picture notices: the server pushes image notices (command 3001) into the chat; a
 * notice with a link opens it when its picture is tapped, and one without a link opens nothing,
 * even when its row reuses a view that showed a notice with a link.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatNoticeTest {
    private static final String PASSENGER_ID = "pax-1";
    private static final String DRIVER_ID = "driver-7";
    private static final String ORDER = "order-42";
    private static final int LINKED = 15;
    private static final int PLAIN = 15;

    private ImServer server;
    private Application app;
    private ActivityController<PassengerChatActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = new ImServer();
        app = RuntimeEnvironment.getApplication();
        PaxOk.getInstance().init(app);
        IMSdk.init(app, app.getFilesDir().getAbsolutePath(), server.getHost(), server.getHost(), false, 0);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        IMSdk.release();
        OkIM.disconnect();
        server.stop();
    }

    private Conversation conversation() {
        return new Conversation("13800000007", ORDER, "1", false, "京A12345", "王师傅", DRIVER_ID, null, 1);
    }

    private void login() throws Exception {
        Conversation conversation = conversation();
        Bundle bundle = new Bundle();
        bundle.putParcelable("conversation", conversation);
        Intent intent = new Intent(app, ChatService.class).putExtras(bundle);
        ChatService service = Robolectric.buildService(ChatService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class), binder);
        UserBean user = new UserBean("13900000001", PASSENGER_ID, "乘客", 1);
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
        waitFor("socket login", () -> server.isLoggedIn(PASSENGER_ID) && OkIM.isConnected());
    }

    private PassengerChatActivity openChat() {
        IMSdk.openChatActivity(app, conversation(), false);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("IMSdk.openChatActivity starts an activity", started);
        controller = Robolectric.buildActivity(PassengerChatActivity.class, started).setup();
        idle();
        return controller.get();
    }

    private void pushNotice(int i, String jumpUrl) {
        JsonObject notice = new JsonObject();
        notice.addProperty("msgId", "notice-" + i);
        notice.addProperty("sceneId", ORDER);
        notice.addProperty("sceneType", "1");
        notice.addProperty("msgType", 4);
        notice.addProperty("address", "通知" + i);
        notice.addProperty("content", server.getHost() + "files/notice-" + i + ".png");
        notice.addProperty("imgTitle", "活动" + i);
        notice.addProperty("width", 600);
        if (jumpUrl != null) {
            notice.addProperty("jumpUrl", jumpUrl);
            notice.addProperty("jumpUrlType", "img");
        }
        notice.addProperty("timeStamp", System.currentTimeMillis() + i);
        server.push(PASSENGER_ID, 3001, notice.toString());
    }

    /** Scrolls the list to the row, lays it out and returns its picture. */
    private View noticePicture(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position + " is laid out", holder);
        return holder.itemView.findViewById(R.id.image_notify_content);
    }

    @Test
    public void noticeWithoutLinkOpensNothingInAReusedRow() throws Exception {
        login();
        PassengerChatActivity activity = openChat();
        RecyclerView list = activity.findViewById(R.id.chat_msg_view);

        for (int i = 0; i < LINKED; i++) {
            pushNotice(i, server.getHost() + "files/detail-" + i + ".png");
        }
        for (int i = LINKED; i < LINKED + PLAIN; i++) {
            pushNotice(i, null);
        }
        waitFor("all notices are shown", () -> list.getAdapter().getItemCount() == LINKED + PLAIN);
        shadowOf(app).clearNextStartedActivities();

        noticePicture(list, 0).performClick();
        idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertNotNull("a notice with a link opens it", opened);
        assertEquals(NotifyImgActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.getHost() + "files/detail-0.png", opened.getStringExtra("url"));

        int last = LINKED + PLAIN - 1;
        noticePicture(list, last).performClick();
        idle();
        assertNull("a notice without a link opens nothing", shadowOf(app).getNextStartedActivity());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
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
