package cn.xuhao.android.lib.activity;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's activities in the order they were created, index 0 at the bottom and size() - 1 on
 * top. {@link #init(Application)} starts the tracking; an activity leaves the stack when it is
 * destroyed or when it is finished through this class.
 */
public class ActivityStack {
    /**
     * Holds the activities themselves, so every way out of the stack has to remove the entry.
     */
    private static final List<Activity> sActivities = new ArrayList<>();
    private static boolean sInitialized;

    private ActivityStack() {
    }

    /**
     * A second call returns at once, so the callbacks are registered only once and no activity is
     * added twice.
     */
    public static synchronized void init(Application application) {
        if (sInitialized) {
            return;
        }
        sInitialized = true;
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                sActivities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // An activity already taken off by trimTo or a finish method is not in the list
                // any more; remove then changes nothing.
                sActivities.remove(activity);
            }
        });
    }

    public static int size() {
        return sActivities.size();
    }

    /**
     * The activity at the index, or null when the index is out of range or the activity is not an
     * AppCompatActivity.
     */
    public static AppCompatActivity getActivity(int index) {
        if (index < 0 || index >= sActivities.size()) {
            return null;
        }
        Activity activity = sActivities.get(index);
        return activity instanceof AppCompatActivity ? (AppCompatActivity) activity : null;
    }

    /**
     * How many activities are on the stack up to and including this one; the whole size when it is
     * not on the stack.
     */
    public static int getActivityCount(Activity activity) {
        int index = sActivities.indexOf(activity);
        // Example: the third activity from the bottom (index 2) gives 3.
        return index >= 0 ? index + 1 : sActivities.size();
    }

    /**
     * Index of the lowest activity of the class, or -1.
     */
    public static int indexOf(Class<? extends Activity> cls) {
        for (int i = 0; i < sActivities.size(); i++) {
            // Exact class match: an instance of a subclass of cls is not counted.
            if (sActivities.get(i).getClass() == cls) {
                return i;
            }
        }
        return -1;
    }

    public static int countOf(Class<? extends Activity> cls) {
        int count = 0;
        for (Activity activity : sActivities) {
            // Exact class match, as in indexOf.
            if (activity.getClass() == cls) {
                count++;
            }
        }
        return count;
    }

    /**
     * Makes the activity at the index the bottom of the stack: every activity below it is finished
     * (when finish is true) and taken off the stack.
     */
    public static void trimTo(int index, boolean finish) {
        // Example: index 2 on five activities removes indexes 1 and 0, and the old index 2 becomes
        // 0. An index past the end clears the whole stack; 0 or less removes nothing.
        for (int i = Math.min(index, sActivities.size()) - 1; i >= 0; i--) {
            Activity activity = sActivities.remove(i);
            if (finish) {
                activity.finish();
            }
        }
    }

    /**
     * Finishes the activity at the index and, when andBelow is true, every activity beneath it.
     */
    public static void finishAt(int index, boolean andBelow) {
        if (index < 0 || index >= sActivities.size()) {
            return;
        }
        int lowest = andBelow ? 0 : index;
        // Walks from the top index down, so removing an entry never shifts the ones still to come.
        for (int i = index; i >= lowest; i--) {
            sActivities.remove(i).finish();
        }
    }

    public static void finishActivity(int index, boolean andBelow) {
        finishAt(index, andBelow);
    }

    public static void finishTopActivity() {
        if (!sActivities.isEmpty()) {
            // Removed before finish, so the later onActivityDestroyed finds nothing left to
            // remove.
            sActivities.remove(sActivities.size() - 1).finish();
        }
    }

    public static void finishAllActivities() {
        // Each pass removes the top entry, so the loop ends.
        while (!sActivities.isEmpty()) {
            finishTopActivity();
        }
    }

    /**
     * The screens on the stack, bottom first, by simple class name joined with "-".
     */
    public static String getPageFunnel() {
        // Example: MainActivity under DetailActivity gives "MainActivity-DetailActivity"; an empty
        // stack gives "".
        StringBuilder builder = new StringBuilder();
        for (Activity activity : sActivities) {
            if (builder.length() > 0) {
                builder.append('-');
            }
            builder.append(activity.getClass().getSimpleName());
        }
        return builder.toString();
    }
}
