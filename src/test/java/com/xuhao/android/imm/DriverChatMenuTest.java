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
import android.view.View;

import cn.xuhao.android.lib.http.PaxOk;

import com.xuhao.android.im.sdk.OkIM;
import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.imm.bean.LocationInfo;
import com.xuhao.android.imm.bean.UserBean;
import com.xuhao.android.imm.sdk.Conversation;
import com.xuhao.android.imm.sdk.DriverChatActivity;
import com.xuhao.android.imm.sdk.IMSdk;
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
 * Job L2, driver side: a driver (identity 0) logged in to the chat opens the chat with the
 * passenger of an order; tapping the more button opens the bottom menu with the location item.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DriverChatMenuTest {
    private static final String DRIVER_ID = "driver-7";
    private static final String PASSENGER_ID = "pax-1";
    private static final String ORDER = "order-42";

    private ImServer server;
    private Application app;
    private ActivityController<DriverChatActivity> controller;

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
        return new Conversation("13900000001", ORDER, "1", false, "京A12345", "王师傅", PASSENGER_ID, null, 1);
    }

    @Test
    public void moreButtonOpensTheMenu() throws Exception {
        Conversation conversation = conversation();
        Bundle bundle = new Bundle();
        bundle.putParcelable("conversation", conversation);
        Intent intent = new Intent(app, ChatService.class).putExtras(bundle);
        ChatService service = Robolectric.buildService(ChatService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class), binder);
        IMSdk.login(new UserBean("13800000007", DRIVER_ID, "王师傅", 0), conversation, new ShareLocationProvider() {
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
        waitFor("socket login", () -> server.isLoggedIn(DRIVER_ID) && OkIM.isConnected());

        IMSdk.openChatActivity(app, conversation, false);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull("IMSdk.openChatActivity starts an activity", started);
        assertEquals(DriverChatActivity.class.getName(), started.getComponent().getClassName());
        controller = Robolectric.buildActivity(DriverChatActivity.class, started).setup();
        idle();
        DriverChatActivity chat = controller.get();

        View more = chat.findViewById(R.id.more_button);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        idle();

        View menu = chat.findViewById(R.id.menu_recyclerview);
        assertNotNull("no menu inflated", menu);
        assertEquals("the menu stays hidden", View.VISIBLE, menu.getVisibility());
        assertTrue(chat.isMenuShown());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (the socket and HTTP work on other threads). */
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
