package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal.CompleteOrderDetailNewActivity;

/** Steps the trip, taxi and designated-driver tests share: signing in, opening a completed trip
 * and its bill, finding and tapping texts. */
public final class TripSteps {
    private TripSteps() {
    }

    /** Signs in as AppDriver.PHONE on the login screen the app opens for a logged-out user, with
     * the code the server sent. */
    public static void login(AppDriver d) throws Exception {
        d.allowPermissions();
        // Opens the login screen when no user is signed in.
        LoginManager.redirectToLoginIfNeeded(d.app);
        assertTrue("login failed", d.logIn(AppDriver.PHONE));
        d.idle();
    }

    /** From the drawer's "my trips": the history tab, the trip that started at start, its
     * completed-trip page once it shows the driver. */
    public static CompleteOrderDetailNewActivity openCompletedTrip(AppDriver d, String start, String driverName) throws Exception {
        MyTripListActivity.start(d.app);   // what the drawer's "my trips" calls
        MyTripListActivity list = d.followTo(MyTripListActivity.class, 10000);
        // Tab 1 holds the user's own trips, current and past alike.
        list.<TabLayout>findViewById(R.id.car_trip_list_tayLayout).getTabAt(1).select();
        View screen = list.getWindow().getDecorView();
        assertTrue(d.waitUntil(() -> shows(screen, start), 10000));
        d.tapText(screen, start);
        CompleteOrderDetailNewActivity done = d.followTo(CompleteOrderDetailNewActivity.class, 10000);
        assertNotNull("the completed trip did not open", done);
        View page = done.getWindow().getDecorView();
        assertTrue("no driver shown", d.waitUntil(() -> shows(page, driverName), 10000));
        return done;
    }

    /** The page a web view (a bill screen's, say) loads, fetched as the web view fetches it. */
    public static String loadedPage(AppDriver d, WebView view) throws Exception {
        ShadowWebView web = shadowOf(view);
        // Waits for the page's address, then fetches it a second time; the text reflects the
        // server at that moment and is read as UTF-8.
        assertTrue("no page loaded", d.waitUntil(() -> web.getLastLoadedUrl() != null, 10000));
        try (InputStream in = new URL(web.getLastLoadedUrl()).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The visible TextView under root showing exactly text, or null. */
    public static TextView find(View root, String text) {
        // An invisible or gone view hides its whole subtree, so nothing under it is searched.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the characters of any CharSequence, styled text included, and
        // must match the whole text.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
            // Depth-first in child order: when several views read the same text, the first one
            // found wins.
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView t = find(g.getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** True when some visible text under root contains part. */
    public static boolean shows(View root, String part) {
        // A substring test: "评价" also holds for a text reading "待评价"; use find for an exact match.
        for (String t : AppDriver.texts(root)) {
            if (t.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the button of the showing dialog that reads text. */
    public static void tapInDialog(AppDriver d, String text) {
        assertNotNull("no dialog", AppDriver.dialog());
        // The button is looked for in the latest dialog, the one just asserted to be there.
        TextView b = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", b);
        d.tap(b);
    }
}
