/*
 * Keeps one shared connection manager per ConnectionInfo in a static list and, after initialize(),
 * closes idle connections while the app is in the background. open() looks up or creates a manager
 * under the list's lock, and release() drops it from both lists. BackgroundWatcher counts started
 * activities. When the count drops to zero it records the time and schedules a check each minute,
 * which closes every connected manager whose own background live minutes have passed and remembers
 * it in sPurified. When the count returns to one, the pending check is cancelled and every
 * remembered manager is connected again.
 */
package com.xuhao.android.libsocket.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.xuhao.android.libsocket.impl.ConnectionManagerImpl;
import com.xuhao.android.libsocket.impl.exceptions.PurifyException;
import com.xuhao.android.libsocket.sdk.connection.IConnectionManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the long-connection library. open() hands out one connection manager per address,
 * so every caller that opens the same ConnectionInfo shares the same connection and its receivers.
 * <p>
 * initialize() also watches the app's activities: once no activity has been started for the
 * options' background live minutes, a connection is closed with a PurifyException, and it is
 * connected again when an activity starts.
 */
public class OkSocket {
    /**
     * Application context from initialize(), passed to every manager open() makes; it is null
     * until initialize() has run.
     */
    private static Context sContext;
    private static boolean sDebug;
    /**
     * Every open manager, searched with ConnectionInfo.equals; this list is also the lock that
     * guards sPurified.
     */
    private static final List<ConnectionManagerImpl> sManagers = new ArrayList<>();
    /**
     * Holds only managers that this watcher closed for background time, so a connection the caller
     * closed itself is not reconnected when the app comes back.
     */
    private static final List<ConnectionManagerImpl> sPurified = new ArrayList<>();
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * Started minus stopped activities; zero means nothing of the app is on screen. It is touched
     * only from lifecycle callbacks and the main-looper handler, so it takes no lock.
     */
    private static int sStartedActivities;
    /**
     * Set when the count reaches zero; purifyDue measures whole minutes from it.
     */
    private static long sBackgroundSince;

    public static void initialize(Application application, boolean isDebug) {
        sContext = application.getApplicationContext();
        sDebug = isDebug;
        application.registerActivityLifecycleCallbacks(new BackgroundWatcher());
    }

    public static boolean isDebug() {
        return sDebug;
    }

    /**
     * The manager of this address, made with default options when there is none yet.
     */
    public static IConnectionManager open(ConnectionInfo info) {
        return open(info, OkSocketOptions.getDefault());
    }

    /**
     * The manager of this address; the options only apply when the manager is made here (an open
     * manager keeps its own, changed through IConnectionManager.option).
     */
    public static IConnectionManager open(ConnectionInfo info, OkSocketOptions options) {
        // Search and insert happen under one lock, so two threads opening the same address at once
        // still share a single manager.
        synchronized (sManagers) {
            for (ConnectionManagerImpl manager : sManagers) {
                if (manager.getConnectionInfo().equals(info)) {
                    return manager;
                }
            }
            ConnectionManagerImpl manager = new ConnectionManagerImpl(sContext, info, options);
            sManagers.add(manager);
            return manager;
        }
    }

    /**
     * Forgets a manager that no longer holds its connection (IConnectionManager.setIsConnectionHolder
     * false): the next open of its address makes a new one.
     */
    public static void release(IConnectionManager manager) {
        synchronized (sManagers) {
            // Removing it from sPurified as well keeps a released manager from being reconnected
            // when an activity starts.
            sManagers.remove(manager);
            sPurified.remove(manager);
        }
    }

    /**
     * Registered by initialize(); all the state it reads and writes lives in the outer class's
     * statics.
     */
    private static class BackgroundWatcher implements Application.ActivityLifecycleCallbacks {

        /**
         * One Runnable instance, so removeCallbacks can find and cancel the check that was posted.
         */
        private final Runnable mPurify = new Runnable() {
            @Override
            public void run() {
                purifyDue();
            }
        };

        @Override
        public void onActivityStarted(Activity activity) {
            sStartedActivities++;
            // Only the move from zero to one counts as coming back; starting a second activity
            // does nothing here.
            if (sStartedActivities == 1) {
                // Stops the minute check first, so no connection is closed once the app is back.
                sHandler.removeCallbacks(mPurify);
                List<ConnectionManagerImpl> purified;
                synchronized (sManagers) {
                    // The list is copied and cleared under the lock and then connected outside it,
                    // so connect() never runs while the list is locked.
                    purified = new ArrayList<>(sPurified);
                    sPurified.clear();
                }
                for (ConnectionManagerImpl manager : purified) {
                    manager.connect();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            sStartedActivities--;
            if (sStartedActivities == 0) {
                sBackgroundSince = System.currentTimeMillis();
                // Checked each minute; each connection is closed once its own live time is over.
                sHandler.removeCallbacks(mPurify);
                sHandler.postDelayed(mPurify, 60 * 1000);
            }
        }

        private void purifyDue() {
            // Guards against a check that runs after an activity has started again.
            if (sStartedActivities > 0) {
                return;
            }
            // Whole minutes by integer division: 119,999 ms in the background gives 1.
            long minutes = (System.currentTimeMillis() - sBackgroundSince) / (60 * 1000);
            List<ConnectionManagerImpl> due = new ArrayList<>();
            synchronized (sManagers) {
                for (ConnectionManagerImpl manager : sManagers) {
                    int live = manager.getOption().getBackgroundLiveMinute();
                    // A negative live minute never closes. A value of 0 closes at the first check,
                    // one minute in, and 2 closes at the second check. Managers that are already
                    // disconnected are skipped, so they are not recorded for reconnection.
                    if (live >= 0 && minutes >= live && manager.isConnect()) {
                        due.add(manager);
                        sPurified.add(manager);
                    }
                }
            }
            // Each manager is closed outside the lock with a PurifyException that names the
            // minutes, marking the close as one made for background time.
            for (ConnectionManagerImpl manager : due) {
                manager.disConnect(new PurifyException("in background for " + minutes + " minute(s)"));
            }
            // The check reposts itself while the app stays in the background; only
            // onActivityStarted removes it.
            sHandler.postDelayed(mPurify, 60 * 1000);
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

}
