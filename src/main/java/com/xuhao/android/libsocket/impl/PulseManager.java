package com.xuhao.android.libsocket.impl;

import com.xuhao.android.libsocket.interfaces.IPulseSendable;

/**
 * Heartbeat of one connection. pulse() sends the heartbeat now and then every pulse frequency
 * (read from the connection's current options before each wait); each heartbeat sent counts as one
 * unanswered beat until feed() is called. After MAX_LOSE_TIMES unanswered beats the connection is
 * taken for dead and closed with an exception, which lets the reconnection manager step in.
 */
public class PulseManager {
    /**
     * Example with a 5000 ms frequency and no feed(): beats go out at 0, 5, 10, 15 and 20 s, and
     * the check at 25 s disconnects.
     */
    private static final int MAX_LOSE_TIMES = 5;

    private final ConnectionManagerImpl mManager;
    private volatile IPulseSendable mSendable;
    private volatile int mLoseTimes;
    private Thread mPulseThread;

    PulseManager(ConnectionManagerImpl manager) {
        mManager = manager;
    }

    public void setPulseSendable(IPulseSendable sendable) {
        mSendable = sendable;
    }

    public IPulseSendable getPulseSendable() {
        return mSendable;
    }

    /**
     * Starts (or restarts) the heartbeat loop, sending the first beat at once.
     */
    public synchronized void pulse() {
        // Stopping the old loop first keeps at most one heartbeat thread running. It also resets
        // the count.
        dead();
        final Thread thread = new Thread("OkSocket-pulse") {
            @Override
            public void run() {
                try {
                    while (!isInterrupted()) {
                        if (mLoseTimes >= MAX_LOSE_TIMES) {
                            // Disconnecting with an exception lets the reconnection manager
                            // schedule a reconnect.
                            mManager.disConnect(new Exception("heartbeat not answered " + mLoseTimes + " times"));
                            return;
                        }
                        sendBeat();
                        // The frequency is read each round, so a change through option() applies
                        // after the current wait.
                        Thread.sleep(mManager.getOption().getPulseFrequency());
                    }
                } catch (InterruptedException ignored) {
                }
            }
        };
        mPulseThread = thread;
        thread.start();
    }

    /**
     * Sends one heartbeat now, outside the regular rhythm.
     */
    public void trigger() {
        // A triggered beat also counts as unanswered until feed().
        sendBeat();
    }

    /**
     * The server answered: the unanswered count starts again from zero.
     */
    public void feed() {
        mLoseTimes = 0;
    }

    /**
     * Stops the heartbeat loop (the connection closed).
     */
    synchronized void dead() {
        if (mPulseThread != null) {
            mPulseThread.interrupt();
            mPulseThread = null;
        }
        // A new connection starts with no unanswered beats.
        mLoseTimes = 0;
    }

    private void sendBeat() {
        IPulseSendable sendable = mSendable;
        // While not connected, beats are neither sent nor counted.
        if (sendable != null && mManager.isConnect()) {
            mLoseTimes++;
            mManager.sendPulse(sendable);
        }
    }
}
