/*
 * Runs one socket connection at a time as a Session. connect opens the socket on a background
 * thread, then starts a writer that drains the session's queue and a reader that splits incoming
 * frames. Before acting, every thread checks under the manager's lock that its session is still
 * mSession, so a session replaced by disConnect ends without reporting anything. A failure in
 * either thread ends the connection through onIoError. Events are posted to the main thread and
 * passed to the receivers, with ReconnectionManager first among them; PulseManager sends
 * heartbeats through sendPulse.
 */
package com.xuhao.android.libsocket.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xuhao.android.libsocket.interfaces.IPulseSendable;
import com.xuhao.android.libsocket.sdk.ConnectionInfo;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.libsocket.sdk.OkSocketOptions;
import com.xuhao.android.libsocket.sdk.SocketActionAdapter;
import com.xuhao.android.libsocket.sdk.bean.ISendable;
import com.xuhao.android.libsocket.sdk.bean.OriginalData;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * A TCP client on java.net.Socket with a reader and a writer thread.
 * <p>
 * Frames read: a 4-byte big-endian header holding the body length, then the body (the layout the
 * app's requests write in AbsRequest.parse). Frames written: the bytes of ISendable.parse() as they
 * are. All events reach the registered receivers on the main thread.
 */
public class ConnectionManagerImpl implements IConnectionManager {
    private static final String TAG = "OkSocket";
    /**
     * Size of the frame header in bytes; the header holds only the body length, as a big-endian
     * int.
     */
    private static final int HEADER_LENGTH = 4;
    /**
     * A connect attempt gives up after 3 seconds, and that is reported as a connection failure.
     */
    private static final int CONNECT_TIMEOUT_MILLIS = 3 * 1000;

    /**
     * The action strings passed to receivers with each event.
     */
    private static final String ACTION_CONNECTION_SUCCESS = "action_connection_success";
    private static final String ACTION_CONNECTION_FAILED = "action_connection_failed";
    private static final String ACTION_DISCONNECTION = "action_disconnection";
    private static final String ACTION_READ_RESPONSE = "action_read_response";
    private static final String ACTION_WRITE_RESPONSE = "action_write_response";

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guarded by its own lock; ReconnectionManager is added in the constructor, so it sees every
     * event.
     */
    private final List<SocketActionAdapter> mReceivers = new ArrayList<>();
    private final PulseManager mPulseManager;
    private final ReconnectionManager mReconnectionManager;

    private volatile ConnectionInfo mInfo;
    private volatile OkSocketOptions mOptions;
    /**
     * When false, close has OkSocket release this manager after every ended session.
     */
    private volatile boolean mIsConnectionHolder = true;
    /**
     * The current connection attempt or connection; null while disconnected.
     */
    private Session mSession;

    /**
     * One socket with its send queue; events of a session that is no longer current are dropped.
     */
    private static class Session {
        final ConnectionInfo info;
        /**
         * Each session owns a fresh socket, because a closed Socket cannot connect again.
         */
        final Socket socket = new Socket();
        /**
         * The queue is unbounded, so the offer in send never blocks or rejects.
         */
        final LinkedBlockingQueue<ISendable> queue = new LinkedBlockingQueue<>();
        /**
         * Set under the manager's lock once the connect succeeds; send, isConnect and close all
         * check it.
         */
        volatile boolean connected;
        /**
         * Set in startWriter; it stays null while the session is still connecting.
         */
        Thread writer;

        Session(ConnectionInfo info) {
            this.info = info;
        }

        /**
         * Closing the socket makes a blocked read throw, and interrupting the writer ends its wait
         * on the queue; both threads then find their session no longer current and stop without
         * reporting.
         */
        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            if (writer != null) {
                writer.interrupt();
            }
        }
    }

    /**
     * Marks a heartbeat in the send queue, so that its write is reported as onPulseSend.
     */
    private static class PulseFrame implements ISendable {
        final IPulseSendable pulse;

        PulseFrame(IPulseSendable pulse) {
            this.pulse = pulse;
        }

        @Override
        public byte[] parse() {
            return pulse.parse();
        }
    }

    public ConnectionManagerImpl(Context context, ConnectionInfo info, OkSocketOptions options) {
        mContext = context;
        mInfo = info;
        mOptions = options;
        mPulseManager = new PulseManager(this);
        mReconnectionManager = new ReconnectionManager(this);
        mReceivers.add(mReconnectionManager);
    }

    @Override
    public void connect() {
        final Session session;
        synchronized (this) {
            // A session already in progress, whether connecting or connected, makes this call a
            // no-op; call disConnect first to connect again.
            if (mSession != null) {
                return;
            }
            // Uses the connection info current at this call; a later switchConnectionInfo only
            // affects the next connect.
            session = new Session(mInfo);
            mSession = session;
        }
        // Any pending automatic reconnect is cancelled, since this attempt replaces it.
        mReconnectionManager.cancel();
        new Thread("OkSocket-connect " + session.info) {
            @Override
            public void run() {
                try {
                    log("connecting " + session.info);
                    session.socket.connect(new InetSocketAddress(session.info.getIp(), session.info.getPort()),
                            CONNECT_TIMEOUT_MILLIS);
                } catch (Exception e) {
                    // A failure of a session that disConnect has already dropped is not reported.
                    synchronized (ConnectionManagerImpl.this) {
                        if (mSession != session) {
                            return;
                        }
                        mSession = null;
                    }
                    session.close();
                    log("connection failed " + session.info + ": " + e);
                    deliverConnectionFailed(session.info, e);
                    return;
                }
                // If disConnect removed this session while it was connecting, the new socket is
                // closed and nothing is reported.
                synchronized (ConnectionManagerImpl.this) {
                    if (mSession != session) {
                        session.close();
                        return;
                    }
                    session.connected = true;
                }
                log("connected " + session.info);
                // connected is already true at this point, so sends issued from the success
                // callbacks are queued and written.
                startWriter(session);
                startReader(session);
                deliverConnectionSuccess(session.info);
            }
        }.start();
    }

    private void startWriter(final Session session) {
        session.writer = new Thread("OkSocket-writer " + session.info) {
            @Override
            public void run() {
                try {
                    OutputStream out = session.socket.getOutputStream();
                    while (!isInterrupted()) {
                        // Blocks until something is queued; frames go out in queue order, with one
                        // flush each.
                        final ISendable sendable = session.queue.take();
                        out.write(sendable.parse());
                        out.flush();
                        // Heartbeats are reported as onPulseSend and everything else as a write
                        // response, both only after the bytes were flushed.
                        if (sendable instanceof PulseFrame) {
                            deliverPulseSend(session.info, ((PulseFrame) sendable).pulse);
                        } else {
                            deliverWrite(session.info, sendable);
                        }
                    }
                } catch (InterruptedException ignored) {
                } catch (Exception e) {
                    onIoError(session, e);
                }
            }
        };
        session.writer.start();
    }

    private void startReader(final Session session) {
        new Thread("OkSocket-reader " + session.info) {
            @Override
            public void run() {
                try {
                    DataInputStream in = new DataInputStream(session.socket.getInputStream());
                    // Loops until the stream fails; when the peer closes, readFully throws
                    // EOFException, which is treated as a lost connection.
                    while (true) {
                        byte[] head = new byte[HEADER_LENGTH];
                        in.readFully(head);
                        // For example, a header of 00 00 00 05 gives a 5-byte body; a negative
                        // length makes the array allocation throw, which also ends the connection.
                        int bodyLength = ByteBuffer.wrap(head).order(ByteOrder.BIG_ENDIAN).getInt();
                        byte[] body = new byte[bodyLength];
                        in.readFully(body);
                        OriginalData data = new OriginalData();
                        data.setHeadBytes(head);
                        data.setBodyBytes(body);
                        deliverRead(session.info, data);
                    }
                } catch (Exception e) {
                    onIoError(session, e);
                } catch (OutOfMemoryError e) {
                    onIoError(session, new IOException("frame body too large", e));
                }
            }
        }.start();
    }

    /**
     * The reader or the writer failed (the peer closed, the network dropped): the connection ends
     * with that exception.
     */
    private void onIoError(Session session, Exception e) {
        // Only the first failure of the current session ends it; a later failure from the other
        // thread, or one after disConnect, returns here.
        synchronized (this) {
            if (mSession != session) {
                return;
            }
            mSession = null;
        }
        log("connection lost " + session.info + ": " + e);
        close(session, e);
    }

    private void close(Session session, Exception e) {
        session.close();
        // Heartbeats stop whenever a session ends.
        mPulseManager.dead();
        // A session that never finished connecting reports no disconnection.
        if (session.connected) {
            deliverDisconnection(session.info, e);
        }
        if (!mIsConnectionHolder) {
            OkSocket.release(this);
        }
    }

    @Override
    public void disConnect() {
        disConnect(null);
    }

    @Override
    public void disConnect(Exception e) {
        final Session session;
        synchronized (this) {
            // Takes the session out under the lock, so its threads see it as stale and stop
            // without reporting.
            session = mSession;
            mSession = null;
        }
        // A scheduled reconnect is cancelled even when nothing is connected.
        mReconnectionManager.cancel();
        if (session != null) {
            log("disconnect " + session.info + (e == null ? "" : ": " + e));
            close(session, e);
        }
    }

    @Override
    public IConnectionManager send(ISendable sendable) {
        Session session;
        synchronized (this) {
            session = mSession;
        }
        // While disconnected or still connecting, the item is dropped silently and the caller gets
        // no error.
        if (session != null && session.connected) {
            session.queue.offer(sendable);
        }
        return this;
    }

    void sendPulse(IPulseSendable pulse) {
        send(new PulseFrame(pulse));
    }

    @Override
    public void registerReceiver(SocketActionAdapter adapter) {
        synchronized (mReceivers) {
            // Null and duplicate receivers are ignored, so each receiver gets each event once.
            if (adapter != null && !mReceivers.contains(adapter)) {
                mReceivers.add(adapter);
            }
        }
    }

    @Override
    public void unRegisterReceiver(SocketActionAdapter adapter) {
        synchronized (mReceivers) {
            mReceivers.remove(adapter);
        }
    }

    @Override
    public synchronized boolean isConnect() {
        // True only after the connect has succeeded and before the session ends or its socket is
        // closed.
        return mSession != null && mSession.connected && !mSession.socket.isClosed();
    }

    @Override
    public PulseManager getPulseManager() {
        return mPulseManager;
    }

    @Override
    public ReconnectionManager getReconnectionManager() {
        return mReconnectionManager;
    }

    @Override
    public void option(OkSocketOptions okOptions) {
        mOptions = okOptions;
    }

    @Override
    public OkSocketOptions getOption() {
        return mOptions;
    }

    @Override
    public ConnectionInfo getConnectionInfo() {
        return mInfo;
    }

    @Override
    public void switchConnectionInfo(ConnectionInfo info) {
        // Takes effect from the next connect; an open session keeps the info it was created with.
        mInfo = info;
    }

    @Override
    public void setIsConnectionHolder(boolean isHold) {
        mIsConnectionHolder = isHold;
    }

    // {{ delivery on the main thread, to a copy of the receivers taken when the event runs

    private List<SocketActionAdapter> receivers() {
        // The copy is taken under the lock, so receivers can register or unregister from inside a
        // callback.
        synchronized (mReceivers) {
            return new ArrayList<>(mReceivers);
        }
    }

    private void deliverConnectionSuccess(final ConnectionInfo info) {
        // Posted to the main looper; events posted by one thread run in the order that thread
        // posted them.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketActionAdapter receiver : receivers()) {
                    receiver.onSocketConnectionSuccess(mContext, info, ACTION_CONNECTION_SUCCESS);
                }
            }
        });
    }

    private void deliverConnectionFailed(final ConnectionInfo info, final Exception e) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketActionAdapter receiver : receivers()) {
                    receiver.onSocketConnectionFailed(mContext, info, ACTION_CONNECTION_FAILED, e);
                }
            }
        });
    }

    private void deliverDisconnection(final ConnectionInfo info, final Exception e) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketActionAdapter receiver : receivers()) {
                    receiver.onSocketDisconnection(mContext, info, ACTION_DISCONNECTION, e);
                }
            }
        });
    }

    private void deliverRead(final ConnectionInfo info, final OriginalData data) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketActionAdapter receiver : receivers()) {
                    receiver.onSocketReadResponse(mContext, info, ACTION_READ_RESPONSE, data);
                }
            }
        });
    }

    private void deliverWrite(final ConnectionInfo info, final ISendable sendable) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketActionAdapter receiver : receivers()) {
                    receiver.onSocketWriteResponse(mContext, info, ACTION_WRITE_RESPONSE, sendable);
                }
            }
        });
    }

    private void deliverPulseSend(final ConnectionInfo info, final IPulseSendable pulse) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (SocketActionAdapter receiver : receivers()) {
                    receiver.onPulseSend(mContext, info, pulse);
                }
            }
        });
    }

    // }}

    private static void log(String message) {
        // Logs only when OkSocket is in debug mode.
        if (OkSocket.isDebug()) {
            Log.i(TAG, message);
        }
    }
}
