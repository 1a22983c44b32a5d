package com.xuhao.android.imm;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;

import cn.xuhao.android.lib.http.PaxOk;

import com.xuhao.android.im.sdk.OkIM;
import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.imm.bean.LocationInfo;
import com.xuhao.android.imm.bean.UserBean;
import com.xuhao.android.imm.sdk.Conversation;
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
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.concurrent.Callable;

import stub.server.ImServer;

/**
 * Job L1: when the answer with the chat server address breaks off halfway, ChatService hears of
 * the failure, asks again and still logs in on the chat socket.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatServerAddressTest {
    private static final String PASSENGER_ID = "pax-1";

    private ImServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = new ImServer();
        app = RuntimeEnvironment.getApplication();
        PaxOk.getInstance().init(app);
        IMSdk.init(app, app.getFilesDir().getAbsolutePath(), server.getHost(), server.getHost(), false, 0);
    }

    @After
    public void tearDown() {
        IMSdk.release();
        OkIM.disconnect();
        server.stop();
    }

    @Test
    public void brokenAddressAnswerIsAskedAgain() throws Exception {
        server.breakOffAddressReplies(1);
        Conversation conversation = new Conversation("13800000007", "order-42", "1", false, "京A12345", "王师傅",
                "driver-7", null, 1);
        Bundle bundle = new Bundle();
        bundle.putParcelable("conversation", conversation);
        Intent intent = new Intent(app, ChatService.class).putExtras(bundle);
        ChatService service = Robolectric.buildService(ChatService.class, intent).create().get();
        IBinder binder = service.onBind(intent);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, ChatService.class), binder);
        IMSdk.login(new UserBean("13900000001", PASSENGER_ID, "乘客", 1), conversation, new ShareLocationProvider() {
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

        waitFor("socket login after the address is asked again",
                () -> server.isLoggedIn(PASSENGER_ID) && OkIM.isConnected());
    }

    /** Runs the main looper, moving its clock on, until the condition holds. */
    private static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting: " + what);
    }
}
