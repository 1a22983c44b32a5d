package com.xuhao.android.imm.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat screens that are open, so IMSdk.stop can close them all.
 */
public class ActivityStack {

    private static final ActivityStack INSTANCE = new ActivityStack();

    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityStack() {
    }

    public static ActivityStack getInstance() {
        return INSTANCE;
    }

    /**
     * Duplicates are kept: adding an activity twice needs two removes.
     */
    public synchronized void add(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        mActivities.remove(activity);
    }

    public synchronized void finishAll() {
        // Loops over a copy, so a remove on the same thread while finishing cannot break the
        // iteration.
        for (Activity activity : new ArrayList<>(mActivities)) {
            // Activities already finishing are skipped rather than finished twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared afterwards, so the stack is empty even for activities that never call remove.
        mActivities.clear();
    }
}
