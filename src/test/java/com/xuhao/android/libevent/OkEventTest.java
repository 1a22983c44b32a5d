/*
 * Checks that the event SDK, set up with the MAX_EVENT policy and a count of 3, holds back the
 * first two events and sends all of them in one post when the third arrives. A JDK HttpServer on a
 * free loopback port acts as the sink. Its handler reads each request body, URL-decodes it and
 * queues it, and the test thread waits on that queue with timeouts.
 */
package com.xuhao.android.libevent;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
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

/** Job L6: events are synced to the sink in one batch once their count is reached. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkEventTest {

    @Test
    public void eventsSyncAfterCount() throws Exception {
        // The handler thread hands bodies to the test thread through this queue. poll returns null
        // on timeout, which is how the test tells "nothing posted yet" apart from a post.
        final BlockingQueue<String> posts = new ArrayBlockingQueue<>(10);
        // Port 0 lets the OS choose a free port, which is read back through getAddress when
        // building the URL. Backlog 0 means the system default.
        HttpServer sink = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        sink.createContext("/", ex -> {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            byte[] buf = new byte[4096]; int r;
            while ((r = in.read(buf)) > 0) b.write(buf, 0, r);
            // The body arrives form-encoded, so it is decoded before the contains checks look for
            // literal JSON quotes.
            posts.add(URLDecoder.decode(b.toString("UTF-8"), "UTF-8"));
            // The length 2 must equal the bytes of "{}" written next.
            ex.sendResponseHeaders(200, 2);
            ex.getResponseBody().write("{}".getBytes());
            ex.close();
        });
        sink.start();
        Application app = RuntimeEnvironment.getApplication();
        OkEvent.init(app, "http://127.0.0.1:" + sink.getAddress().getPort() + "/gw-track-passenger/appDataReport",
                OkEventSyncPolicy.MAX_EVENT, 3, 10000);
        OkEvent.onEvent("a");
        OkEvent.onEvent("b");
        // Two events are below the count, so no post may arrive within 500 ms. A post that comes
        // later than that would not be caught here.
        assertNull(posts.poll(500, TimeUnit.MILLISECONDS));
        OkEvent.onEvent("c");
        String body = posts.poll(5, TimeUnit.SECONDS);
        assertNotNull(body);
        // The body is the failure message so it shows up on failure. Only the first and last tags
        // are checked.
        assertTrue(body, body.contains("\"eventTag\":\"a\"") && body.contains("\"eventTag\":\"c\""));
        // This is skipped if an assertion fails first.
        sink.stop(0);
    }
}
