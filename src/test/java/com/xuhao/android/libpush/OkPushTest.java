/*
 * Drives one push end to end. A SocketPeer acts as the server, OkSocket opens a long connection to
 * it, and OkPush is registered on that connection. The peer then pushes one message with msgId 42.
 * The test idles the Robolectric main looper until a notification shows and checks its title and
 * text. It then waits for the peer to receive a frame containing "cmd":313 and reads the stored
 * PushInfo rows. Order matters: both SDKs are initialised, the connection is opened and
 * registered, then connected, and the push is sent only once the client is connected and the peer
 * counts it.
 */
package com.xuhao.android.libpush;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.provider.Settings;
import com.sun.net.httpserver.HttpServer;
import com.xuhao.android.libevent.sdk.OkEvent;
import com.xuhao.android.libevent.sdk.OkEventSyncPolicy;
import com.xuhao.android.libpush.db.DaoManager;
import com.xuhao.android.libpush.entity.PushInfo;
import com.xuhao.android.libpush.sdk.OkPush;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;
import stub.server.SocketPeer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.PushUtil;

/** Job L4: a message pushed over the long connection is shown, confirmed and stored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkPushTest {

    @Test
    public void socketPushShowsNotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // a phone has an Android id; the push reports carry it as the device code
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        SocketPeer peer = new SocketPeer();
        OkSocket.initialize(app, false);
        OkPush.initialize(app, PushUtil.getPushOptions());
        ConnectionInfo info = new ConnectionInfo(peer.getHost(), peer.getPort());
        IConnectionManager manager = OkSocket.open(info);
        OkPush.registerSocketPush(info);
        manager.connect();
        // One 5 s deadline is shared by both waits below. If it passes, the loops just exit, and
        // the later assertions fail instead.
        long end = System.currentTimeMillis() + 5000;
        while (!manager.isConnect() && System.currentTimeMillis() < end) Thread.sleep(20);
        while (peer.clientCount() == 0 && System.currentTimeMillis() < end) Thread.sleep(20);
        // The "42" in the msgId is what the lookup by notification id 42 below relies on.
        peer.pushMessage("42", "{\"msgId\":\"42\",\"title\":\"Order\",\"message\":\"Your driver is here\",\"action\":\"app://links.example/mytrip\"}");
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        end = System.currentTimeMillis() + 5000;
        // Under Robolectric, main-looper tasks run only when the looper is idled, so each pass
        // drains it while the push is handled on other threads.
        while (shadowOf(nm).size() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Exactly one notification is expected, so a duplicate display fails the test.
        assertEquals(1, shadowOf(nm).size());
        Notification n = shadowOf(nm).getNotification(42);
        assertEquals("Order", shadowOf(n).getContentTitle().toString());
        assertEquals("Your driver is here", shadowOf(n).getContentText().toString());
        // Waits up to 5000 ms. A null result means the peer never received a frame with that
        // fragment.
        assertNotNull(peer.awaitReceived("\"cmd\":313", 5000));
        // loadAll returns every stored row. The count of 1 means the push was saved exactly once.
        List<PushInfo> stored = DaoManager.getInstance(app).getSession().getPushInfoDao().loadAll();
        assertEquals(1, stored.size());
        assertEquals(1, stored.get(0).getChannel());
        // This inline teardown does not run if an assertion fails earlier.
        manager.disConnect();
        peer.stop();
    }
}
