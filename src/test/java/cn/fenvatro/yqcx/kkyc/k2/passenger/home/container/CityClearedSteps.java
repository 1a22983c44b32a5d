package cn.fenvatro.yqcx.kkyc.k2.passenger.home.container;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.LatLng;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.TransferSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.SettingActivity;
import stub.map.Place;
import stub.server.HomeRoutes;

/** A home page built while no city is known: the user drags the first tab's map across the border
 * to Hong Kong, which the app does not serve, so the current city is cleared (the top bar asks to
 * choose a city); then logs out, and the home screen builds its first tab again. */
public final class CityClearedSteps {
    private CityClearedSteps() {
    }

    /** Puts the served tab of that name first, as a city whose first service it is lists it (call
     * before booting; each test class runs in its own JVM). */
    public static void firstTab(String name) {
        for (int i = 0; i < HomeRoutes.TABS.size(); i++) {
            if (HomeRoutes.TABS.get(i).groupName.equals(name)) {
                HomeRoutes.TABS.add(0, HomeRoutes.TABS.remove(i));
            }
        }
    }

    /** The map view under v, or null. */
    private static View mapView(View v) {
        if (v instanceof MapView || v instanceof TextureMapView) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View m = mapView(((ViewGroup) v).getChildAt(i));
                if (m != null) {
                    return m;
                }
            }
        }
        return null;
    }

    /** One finger drags the page's map to the place. */
    public static void drag(Fragment page, String place) {
        View map = mapView(page.getView());
        AMap amap = map instanceof MapView ? ((MapView) map).getMap() : ((TextureMapView) map).getMap();
        Place p = BookingSteps.place(place);
        long t = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        amap.moveCamera(CameraUpdateFactory.newLatLng(new LatLng(p.latitude, p.longitude)));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    /** On the signed-in home screen: drags the map of the page (of the class) to 尖沙咀; asserts the
     * city is cleared. */
    public static <T extends Fragment> void clearCity(AppDriver d, MainActivity main, Class<T> page) {
        assertTrue("home did not open on " + page.getSimpleName(), d.waitUntil(() ->
                TransferSteps.page(main.getSupportFragmentManager(), page) != null, 10000));
        View topBar = main.findViewById(R.id.main_top_bar);
        assertTrue(d.waitUntil(() -> BookingSteps.shows(topBar, "北京"), 10000));
        drag(TransferSteps.page(main.getSupportFragmentManager(), page), "尖沙咀");
        assertTrue("the city was not cleared", d.waitUntil(() -> BookingSteps.shows(topBar, "选择城市"), 10000));
    }

    /** Logs out in the settings; returns the first tab's page (of the class), built again. */
    public static <T extends Fragment> T logOut(AppDriver d, MainActivity main, Class<T> page) throws Exception {
        T before = TransferSteps.page(main.getSupportFragmentManager(), page);
        SettingActivity.start(d.app, false);   // the drawer's "settings"
        SettingActivity setting = d.followTo(SettingActivity.class, 10000);
        assertNotNull(setting);
        d.tap(setting.findViewById(R.id.setting_logout));
        TripSteps.tapInDialog(d, "确定");
        assertTrue("no " + page.getSimpleName() + " after logout", d.waitUntil(() ->
                TransferSteps.page(main.getSupportFragmentManager(), page) != null
                        && TransferSteps.page(main.getSupportFragmentManager(), page) != before, 10000));
        return TransferSteps.page(main.getSupportFragmentManager(), page);
    }
}
