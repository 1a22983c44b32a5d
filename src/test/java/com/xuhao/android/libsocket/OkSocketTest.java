/*
 * Tests an OkSocket connection manager against a local SocketPeer: connecting and sending a login
 * line, reading frames the peer sends, pulsing until the unanswered connection drops, and
 * reconnecting after the peer cuts clients. The shared adapter's callbacks append short strings to
 * events, and waitFor polls that list. Each test stores its manager in the field before
 * connecting, because the adapter sends through it and tearDown disconnects it before the peer
 * stops.
 */
package com.xuhao.android.libsocket;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stub.server.SocketPeer;

/** Job L5: the long connection against the stand-in socket peer, its pulse and a dropped connection. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OkSocketTest {
    /**
     * Created fresh for every test in setUp and stopped in tearDown after the manager disconnects.
     */
    private SocketPeer peer;
    private final List<String> events = new ArrayList<>();
    private IConnectionManager manager;

    /**
     * Records "connected", "disconnected:" plus whether an exception came with the disconnection,
     * and "read:" plus the frame body as UTF-8. waitFor matches against these prefixes.
     */
    private final SocketActionAdapter adapter = new SocketActionAdapter() {
        @Override
        public void onSocketConnectionSuccess(Context context, ConnectionInfo info, String action) {
            events.add("connected");
            // Reads the manager field when the callback runs, so each test must assign it from
            // OkSocket.open before calling connect().
            manager.send(new ISendable() {
                @Override
                public byte[] parse() {
                    return "get /mobile?user=7&hash=t&mid=android HTTP/1.0\n\n".getBytes(StandardCharsets.UTF_8);
                }
            });
        }

        @Override
        public void onSocketDisconnection(Context context, ConnectionInfo info, String action, Exception e) {
            events.add("disconnected:" + (e != null));
        }

        @Override
        public void onSocketReadResponse(Context context, ConnectionInfo info, String action, OriginalData data) {
            events.add("read:" + new String(data.getBodyBytes(), StandardCharsets.UTF_8));
        }
    };

    @Before
    public void setUp() throws Exception {
        peer = new SocketPeer();
        OkSocket.initialize(RuntimeEnvironment.getApplication(), false);
    }

    @After
    public void tearDown() throws Exception {
        if (manager != null) manager.disConnect();
        peer.stop();
    }

    /**
     * Tries for up to 5 s, in 20 ms steps. Each round idles Robolectric's main looper so callbacks
     * posted there run, then scans all events. Because an older event also matches, tests clear
     * events before waiting for a repeat such as a second "connected".
     */
    private void waitFor(String prefix) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String e : events) if (e.startsWith(prefix)) return;
            Thread.sleep(20);
        }
        fail("no event " + prefix + " in " + events);
    }

    @Test
    public void connectsLogsInAndDeliversPushedFrame() throws Exception {
        ConnectionInfo info = new ConnectionInfo(peer.getHost(), peer.getPort());
        manager = OkSocket.open(info, new OkSocketOptions.Builder(OkSocketOptions.getDefault()).setBackgroundLiveMinute(1).build());
        // Opening the same host and port again, even without options, must return the very manager
        // opened above.
        assertSame(manager, OkSocket.open(new ConnectionInfo(peer.getHost(), peer.getPort())));
        manager.registerReceiver(adapter);
        manager.connect();
        waitFor("connected");
        // The login line sent from onSocketConnectionSuccess must reach the peer before the reply
        // frame below is awaited.
        assertNotNull(peer.awaitReceived("get /mobile?user=7", 5000));
        waitFor("read:{\"cmd\":54");
        assertTrue(manager.isConnect());
        // The test expects the peer to deliver this payload in a body that starts with
        // {"cmd":5003.
        peer.push(5003, "{\"orderId\":\"1\",\"status\":13}");
        waitFor("read:{\"cmd\":5003");
    }

    @Test
    public void pulsesAtFrequencyAndDropsWhenUnanswered() throws Exception {
        manager = OkSocket.open(new ConnectionInfo(peer.getHost(), peer.getPort()),
                new OkSocketOptions.Builder(OkSocketOptions.getDefault()).setPulseFrequency(100).build());
        manager.registerReceiver(new SocketActionAdapter() {
            @Override
            public void onPulseSend(Context context, ConnectionInfo info, com.xuhao.android.libsocket.interfaces.IPulseSendable data) {
                events.add("pulse");
            }
        });
        manager.registerReceiver(adapter);
        manager.connect();
        waitFor("connected");
        // Frames the heartbeat as a 4-byte big-endian length and then the JSON. The 20-byte body
        // gives the prefix 00 00 00 14 and 24 bytes in all.
        manager.getPulseManager().setPulseSendable(new com.xuhao.android.libsocket.interfaces.IPulseSendable() {
            @Override
            public byte[] parse() {
                byte[] b = "{\"cmd\":14,\"data\":{}}".getBytes(StandardCharsets.UTF_8);
                return java.nio.ByteBuffer.allocate(4 + b.length).putInt(b.length).put(b).array();
            }
        });
        // Sends the first beat by hand. The onPulseSend receiver registered above turns it into
        // the "pulse" event.
        manager.getPulseManager().pulse();
        waitFor("pulse");
        assertNotNull(peer.awaitReceived("\"cmd\":14", 5000));
        // nobody feeds: after 5 unanswered beats the connection is taken for dead
        waitFor("disconnected:true");
    }

    @Test
    public void droppedConnectionIsReportedAndReconnected() throws Exception {
        manager = OkSocket.open(new ConnectionInfo(peer.getHost(), peer.getPort()));
        manager.registerReceiver(adapter);
        manager.connect();
        waitFor("connected");
        events.clear();
        // After the drop, the disconnection must carry an exception and isConnect() must turn
        // false.
        peer.dropClients();
        waitFor("disconnected:true");
        assertFalse(manager.isConnect());
        // Advances the main looper's clock by 11 s so delayed work posted there can run, such as
        // the reconnect the next wait expects.
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        waitFor("connected");
        assertTrue(manager.isConnect());
        events.clear();
        // A disconnection asked for by hand is expected to carry no exception, hence
        // "disconnected:false".
        manager.disConnect();
        waitFor("disconnected:false");
    }
}
