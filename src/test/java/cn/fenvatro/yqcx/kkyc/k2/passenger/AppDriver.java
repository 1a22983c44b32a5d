package cn.fenvatro.yqcx.kkyc.k2.passenger;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cn.fenvatro.yqcx.kkyc.k2.passenger.login.LoginActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;

import stub.map.StubLocation;
import stub.server.AppServer;
import stub.server.HomeRoutes;
import stub.server.ReportRoutes;

/**
 * Plays the phone and the user around the app under Robolectric (PhoneApplication starts the
 * server stand-in and points the host preferences at it before the app starts), grants the
 * permissions as a user taps "allow", starts the activities the app starts (keeping a simple back
 * stack: the one below pauses and stops, a finished one is destroyed and the one below it
 * resumes), types, taps and prints what each screen shows. The app's own classes do everything else.
 */
public class AppDriver {
    public static final String PHONE = "13800138000";
    /** How many times longer than a test's own limit a wait may last (-Dwait.scale), so that a
     * busy machine (several test JVMs on few cores) fails no test that only ran slowly; a wait
     * that is met returns at once. */
    static final long SLOW_MACHINE = Long.getLong("wait.scale", 2);

    public final AppServer server;
    public final Application app;
    /** Where screens are printed; null prints nothing. */
    public PrintStream out;

    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private final List<Intent> started = new ArrayList<>();
    private int toastsSeen;
    private Dialog dialogSeen;

    public AppDriver(PrintStream out) throws IOException {
        this.out = out;
        app = RuntimeEnvironment.getApplication();
        // the phone (PhoneApplication) started the server and wrote the hosts before the app
        // started; OkPush's start writes its fixed push host over its own, so it is written again
        server = PhoneApplication.server;
        pointHostsAt(app, server.getUrl());
        // the taxi socket's address, as TaxiCache reads it
        app.getSharedPreferences("taxi_cache", Context.MODE_PRIVATE).edit().putString("socket_host",
                server.taxi.socket.getHost()).putString("socket_host_port", String.valueOf(server.taxi.socket.getPort())).commit();
        StubLocation.set(StubLocation.DEFAULT_LAT, StubLocation.DEFAULT_LNG);
    }

    /** The host preferences the app reads its server addresses from. */
    public static void pointHostsAt(Context context, String url) {
        SharedPreferences.Editor hosts = context.getSharedPreferences("passenger_config", Context.MODE_PRIVATE).edit();
        for (String key : new String[]{"hostPax", "hostIm", "hostIntl", "hostBus", "hostTaxi", "hostTrack", "hostH5"}) {
            hosts.putString(key, url);
        }
        hosts.commit();
        context.getSharedPreferences("event", Context.MODE_PRIVATE).edit()
                .putString("host", url + ReportRoutes.EVENTS).commit();
        context.getSharedPreferences("push_info", Context.MODE_PRIVATE).edit()
                .putString("host", url).commit();
    }

    /** The pay module's host preference. */
    public static void pointPayHostAt(Context context, String url) {
        context.getSharedPreferences("passenger_config", Context.MODE_PRIVATE).edit()
                .putString("hostPay", url).commit();
    }

    /** The user allows every permission the app asks for. */
    public void allowPermissions() throws PackageManager.NameNotFoundException {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
        shadowOf(app).grantPermissions(info.requestedPermissions);
    }

    /** Taps the launcher icon. */
    public Activity launch() throws Exception {
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** The user backs out of every screen (the process lives on, as Android keeps it). */
    public void finishAll() {
        for (ActivityController<? extends Activity> c : stack) {
            c.get().finish();
        }
        idle();
    }

    /** Starts an activity the app asked for, on top of the stack. */
    public Activity start(Intent intent) throws Exception {
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            for (ActivityController<? extends Activity> c : stack) {
                c.get().finish();
            }
        }
        ActivityController<? extends Activity> below = top();
        if (below != null && !below.get().isFinishing()) {
            below.pause();
        }
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
        stack.add(c);
        reportTask(intent.getComponent());
        c.setup();
        if (below != null && !below.get().isFinishing()) {
            below.stop();
        }
        idle();
        show(c.get());
        return c.get();
    }

    /** What the phone reports as the running task (ActivityManager.getRunningTasks). */
    private void reportTask(ComponentName top) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = top;
        task.baseActivity = stack.isEmpty() ? top : stack.get(0).get().getComponentName();
        task.numActivities = Math.max(1, stack.size());
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        tasks.add(task);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(tasks);
    }

    public Activity current() {
        ActivityController<? extends Activity> c = top();
        return c == null ? null : c.get();
    }

    private ActivityController<? extends Activity> top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    /** Runs the main thread's work and destroys finished activities (resuming the one below). */
    public void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.get(i);
            if (c.get().isFinishing()) {
                boolean wasTop = i == stack.size() - 1;
                stack.remove(i);
                c.pause().stop().destroy();
                if (wasTop && top() != null) {
                    reportTask(top().get().getComponentName());
                    top().restart().resume();
                }
            }
        }
    }

    /** Lets the app work (answers arrive on other threads) until cond holds or the time is up. */
    public boolean waitUntil(BooleanSupplier cond, long millis) {
        long end = System.currentTimeMillis() + millis * SLOW_MACHINE;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Starts what the app started next (waiting for it), or returns null. */
    public Activity follow(long millis) throws Exception {
        if (!waitUntil(() -> !takeStarted().isEmpty(), millis)) {
            return null;
        }
        return start(started.remove(0));
    }

    /** The activities the app asked for and not yet started, oldest first. */
    private List<Intent> takeStarted() {
        // Robolectric hands out the newest first.
        List<Intent> newest = new ArrayList<>();
        Intent i;
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            newest.add(0, i);
        }
        started.addAll(newest);
        return started;
    }

    /** Follows the app's starts until an activity of the class is on top, or was started (one that
     * moves on at once, e.g. the splash when its answer came while it was being created). */
    public <T extends Activity> T followTo(Class<T> cls, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis * SLOW_MACHINE;
        Activity last = null;
        while (!cls.isInstance(current()) && !cls.isInstance(last)) {
            last = follow(Math.max(1, end - System.currentTimeMillis()));
            if (last == null) {
                return null;
            }
        }
        return cls.cast(cls.isInstance(current()) ? current() : last);
    }

    // ---- the usual walk ----

    /** Allows the permissions, taps the launcher icon and follows the app to the home screen
     * (for a logged-in user, until its service tabs show). */
    public MainActivity bootToHome() throws Exception {
        allowPermissions();
        launch();
        MainActivity main = followTo(MainActivity.class, 30000);
        if (main != null && LoginManager.isLoggedIn()) {
            waitForTabs(main);
        }
        return main;
    }

    /** Waits for the server's service tabs on the home screen (loaded once a user is logged in). */
    public boolean waitForTabs(MainActivity main) {
        return waitUntil(() -> hasText(main, HomeRoutes.TABS.get(0).groupName), 10000);
    }

    /** On the login screen: types the phone number, asks for the code and waits for the SMS. */
    public String askCode(LoginActivity login, String phone) {
        type((EditText) login.findViewById(R.id.login_phone_input), phone);
        tap(login.findViewById(R.id.login_fetch_code));
        waitUntil(() -> server.login.codeFor(phone) != null, 10000);
        return server.login.codeFor(phone);
    }

    /** Follows the app to its login screen and logs in with the code the server sent. */
    public boolean logIn(String phone) throws Exception {
        LoginActivity login = followTo(LoginActivity.class, 10000);
        String code = login == null ? null : askCode(login, phone);
        if (code == null) {
            return false;
        }
        type((EditText) login.findViewById(R.id.login_code_input), code);
        boolean in = waitUntil(() -> LoginManager.isLoggedIn() && login.isDestroyed(), 10000);
        // A phone creates a screen only when it comes to the top: the home screen the splash
        // started below the login screen is created after the login, not before it as here, so
        // the login screen it asks for while nobody is logged in never opens on a phone.
        takeStarted().removeIf(i -> LoginActivity.class.getName().equals(i.getComponent().getClassName()));
        return in;
    }

    public static boolean hasText(Activity a, String text) {
        return texts(a.getWindow().getDecorView()).contains(text);
    }

    // ---- the user's hands ----

    public void type(EditText field, String text) {
        field.requestFocus();
        for (char ch : text.toCharArray()) {
            int at = Math.max(field.getSelectionEnd(), 0);
            field.getText().insert(Math.min(at, field.length()), String.valueOf(ch));
            idle();
        }
    }

    /** Taps the list item (or button) showing the text. */
    public void tapText(View root, String text) {
        View v = find(root, text);
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        if (v == null) {
            throw new AssertionError("nothing to tap showing " + text);
        }
        tap(v);
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** Swipes the list on until an item shows the text; false when none does. */
    public boolean scrollTo(RecyclerView list, String text) {
        for (int i = 0; find(list, text) == null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            idle();
        }
        return find(list, text) != null;
    }

    /** Taps the home screen's service tab of that name, swiping the tab strip to it first (once
     * the tabs, loaded after a login, show). */
    public void openTab(MainActivity main, String name) {
        RecyclerView strip = main.findViewById(R.id.home_tablayout);
        waitUntil(() -> scrollTo(strip, name), 10000);
        tapText(strip, name);
    }

    public void tap(View view) {
        view.performClick();
        idle();
    }

    /** Taps the view until cond holds, tapping again while it is still enabled and nothing came
     * of the tap, as a user does (the page may still be loading, and the app takes one tap a
     * second on many buttons); false if cond never holds. */
    public boolean tapUntil(View view, BooleanSupplier cond, long millis) {
        long end = System.currentTimeMillis() + millis * SLOW_MACHINE;
        tap(view);
        while (!waitUntil(cond, 1500)) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            if (view.isEnabled()) {
                tap(view);
            }
        }
        return true;
    }

    // ---- what the screen shows ----

    /** The visible texts of a view tree, in order. */
    public static List<String> texts(View root) {
        List<String> list = new ArrayList<>();
        collect(root, list);
        return list;
    }

    private static void collect(View v, List<String> into) {
        if (v == null || v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.toString().trim().length() > 0) {
                into.add(t.toString().trim().replace('\n', ' '));
            } else if (v instanceof EditText && ((EditText) v).getHint() != null) {
                into.add("[" + ((EditText) v).getHint() + "]");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), into);
            }
        }
    }

    /** Waits for a new toast reading text (the toasts shown before it count as seen). */
    public boolean toast(String text) {
        List<String> seen = new ArrayList<>();
        return waitUntil(() -> seen.addAll(takeToasts()) && seen.contains(text), 5000);
    }

    /** The texts of the newest toasts shown since the last call (waiting up to 2 s for one). */
    public List<String> newToasts() {
        waitUntil(() -> shadowOf(app).getShownToasts().size() > toastsSeen, 2000);
        return takeToasts();
    }

    private List<String> takeToasts() {
        List<Toast> shown = shadowOf(app).getShownToasts();
        List<String> list = new ArrayList<>();
        for (int i = toastsSeen; i < shown.size(); i++) {
            View v = shown.get(i).getView();
            List<String> vt = v == null ? new ArrayList<String>() : texts(v);
            list.add(vt.isEmpty() ? toastText(shown.get(i)) : String.join(" ", vt));
        }
        toastsSeen = shown.size();
        return list;
    }

    private static String toastText(Toast toast) {
        try {
            java.lang.reflect.Field f = ShadowToast.class.getDeclaredField("text");
            f.setAccessible(true);
            return String.valueOf(f.get(Shadow.extract(toast)));
        } catch (ReflectiveOperationException e) {
            return ShadowToast.getTextOfLatestToast();
        }
    }

    /** The dialog showing now, or null. */
    public static Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Prints the screen: the activity's visible texts, a showing dialog, new toasts. */
    public void show(Activity a) {
        if (out == null || a == null) {
            return;
        }
        out.println("== " + a.getClass().getSimpleName());
        List<String> texts = texts(a.getWindow().getDecorView());
        out.println("   " + (texts.isEmpty() ? "(no text)" : String.join(" | ", texts)));
        Dialog d = dialog();
        if (d != null && d != dialogSeen) {
            dialogSeen = d;
            out.println("   [dialog] " + String.join(" | ", texts(d.getWindow().getDecorView())));
        }
        for (String t : newToasts()) {
            out.println("   [toast] " + t);
        }
    }

    public void show() {
        show(current());
    }

    /** Ends the app's activities and the server. */
    public void close() throws IOException {
        for (int i = stack.size() - 1; i >= 0; i--) {
            try {
                stack.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        stack.clear();
        server.stop();
    }
}
