package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import stub.map.Place;
import stub.map.Places;
import stub.map.StubLocation;
import stub.server.AppServer;
import stub.server.BookingRoutes;
import stub.server.TripRoutes;

/** Steps the booking tests share: the home screen's car tab, picking an address, handing a
 * finished screen's result back to the screen that asked for it. */
public final class BookingSteps {
    private BookingSteps() {
    }

    /** Boots the app to the home screen and signs in as AppDriver.PHONE; returns the home screen. */
    public static MainActivity login(AppDriver d) throws Exception {
        MainActivity main = d.bootToHome();
        assertNotNull("no home screen", main);
        assertTrue("login failed", d.logIn(AppDriver.PHONE));
        d.idle();
        return main;
    }

    /** Boots, signs in and waits until the car tab shows the located pick-up. */
    public static MainActivity homeWithPickup(AppDriver d) throws Exception {
        MainActivity main = login(d);
        View screen = main.getWindow().getDecorView();
        // The car tab fills in the located pick-up after start-up, so this polls for up to 10 s
        // instead of checking once.
        assertTrue("no pick-up address", d.waitUntil(() -> shows(screen, "天安门"), 10000));
        return main;
    }

    /** The top bar under v (a screen's title, back and right buttons), or null. */
    public static TopBarView topBar(View v) {
        // Depth-first search in child order; the first top bar found wins.
        if (v instanceof TopBarView) {
            return (TopBarView) v;
        }
        // A leaf view that is not a top bar ends its branch with null.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TopBarView t = topBar(((ViewGroup) v).getChildAt(i));
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** The visible TextView under root showing exactly text, or null. */
    public static TextView find(View root, String text) {
        // A view that is not VISIBLE hides its whole subtree, so text inside a hidden parent is
        // never found.
        if (root == null || root.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares the text as a CharSequence, styled text included, and needs an
        // exact match, unlike shows, which matches a part.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) root;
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
        // Matches a substring: "34" is found in a label reading "¥34.0".
        for (String t : AppDriver.texts(root)) {
            if (t.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** Taps the button of the showing dialog that reads text. */
    public static void tapInDialog(AppDriver d, String text) {
        // Asserts a dialog first, so a missing dialog fails with a message before its window is
        // read.
        assertNotNull("no dialog", AppDriver.dialog());
        TextView b = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        assertNotNull("no \"" + text + "\" in the dialog", b);
        d.tap(b);
    }

    /** The finished activity's result goes to the one that started it, as the system does. */
    public static void returnResult(AppDriver d, Activity caller, Activity finished) {
        ShadowActivity s = shadowOf(finished);
        // The result code and intent are only final once the screen has finished, so a screen
        // still open fails here.
        assertTrue("the screen did not finish", finished.isFinishing());
        // The finished screen's own intent is passed as the request it answers, which routes the
        // result to the caller's onActivityResult.
        shadowOf(caller).receiveResult(finished.getIntent(), s.getResultCode(), s.getResultIntent());
        d.idle();
    }

    /** In the address picker: types the keyword and taps the place among the results. */
    public static void pick(AppDriver d, LocationPickerActivity picker, String keyword, String place) {
        d.type((EditText) picker.findViewById(R.id.location_pick_edt_search_input), keyword);
        View list = picker.findViewById(R.id.location_pick_recyclerview);
        // Results load after typing, so the list is polled until the place appears.
        assertTrue("no \"" + place + "\" among the results", d.waitUntil(() -> find(list, place) != null, 10000));
        d.tapText(list, place);
    }

    public static Place place(String name) {
        for (Place p : Places.ALL) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        // An unknown name fails the test and reports that name.
        throw new AssertionError(name);
    }

    /** From the car tab: picks 国贸 and waits for its estimate (the fare of the straight-line
     * distance from the pick-up). */
    public static void toGuomao(AppDriver d, MainActivity main) throws Exception {
        chooseDestination(d, main, "国贸", "国贸");
        Place to = place("国贸");
        // Uses the stub server's own estimate; the cast drops any fraction, so 34.7 is looked for
        // as "34", which shows finds inside "34.7".
        int fare = (int) TripRoutes.estimate(StubLocation.DEFAULT_LAT, StubLocation.DEFAULT_LNG, to.latitude, to.longitude);
        View screen = main.getWindow().getDecorView();
        assertTrue("no estimate of " + fare, d.waitUntil(() -> shows(screen, String.valueOf(fare)), 10000));
    }

    /** Taps the order button; returns the order request the server got (at path). */
    public static AppServer.Call commit(AppDriver d, MainActivity main, String path) {
        // Calls are counted before the tap, so only a request sent by this tap counts, even if
        // earlier steps hit the same path.
        int before = d.server.calls(path).size();
        View commit = main.findViewById(R.id.home_normal_commit_order);
        // The order button stays disabled until the estimate arrives.
        assertTrue(d.waitUntil(commit::isEnabled, 5000));
        // Taps again until the server has one more call, in case a single tap is not acted on.
        assertTrue("no order sent", d.tapUntil(commit, () -> d.server.calls(path).size() > before, 10000));
        List<AppServer.Call> sent = d.server.calls(path);
        // The last call on the path is the one this tap sent.
        AppServer.Call call = sent.get(sent.size() - 1);
        assertEquals("国贸", call.param("bookingEndShortAddr"));
        return call;
    }

    /** From the car tab: books an immediate ride to 国贸; returns the order request. */
    public static AppServer.Call book(AppDriver d, MainActivity main) throws Exception {
        toGuomao(d, main);
        return commit(d, main, BookingRoutes.INSTANT_ORDER);
    }

    /** From the car tab: opens the destination picker, picks the place and returns home. */
    public static void chooseDestination(AppDriver d, MainActivity main, String keyword, String place) throws Exception {
        d.tap(main.findViewById(R.id.home_normal_end_address_layout));
        LocationPickerActivity picker = d.followTo(LocationPickerActivity.class, 10000);
        assertNotNull("no address picker", picker);
        pick(d, picker, keyword, place);
        returnResult(d, main, picker);
    }
}
