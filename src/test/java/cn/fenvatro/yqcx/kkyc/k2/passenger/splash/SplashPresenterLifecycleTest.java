/*
 * Checks that the launcher screen's presenter work stops once the screen is gone. On the first
 * launch REGEO fails, yet CITY_ADS must still be called and 北京 stored through the fallback
 * geocoder. After the countdown shows, a back press must leave the countdown text and the
 * started-activity queue unchanged across seven more seconds of main-looper time. A second launch
 * has its REGEO answer held on a latch until after back is pressed. The city list must then not be
 * fetched.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.PassengerConfig;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.AppServer;
import stub.server.CityRoutes;
import stub.server.HomeRoutes;

/**
 * AbsPresenter's lifecycle handling, through the launcher screen: SplashActivity's
 * SplashPresenter gets the screen's create and destroy, and its own GEOPresenter (made in the
 * splash presenter's onCreate, with the splash presenter as its view) gets them through it, so
 * its geocoder is ready when the server cannot place the phone. Once the user backs out of the
 * splash screen during the ad countdown, the destroyed screen's presenter does nothing more: the
 * countdown no longer ticks and the app does not move on to the home screen; backed out while the
 * server is still placing the phone, the late answer reaches nobody.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashPresenterLifecycleTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void presentersFollowTheScreenAndStopWithIt() throws Exception {
        d.server.home.splashAds.add(new HomeRoutes.Ad("新用户礼包", "https://ad.example/gift"));
        // the server cannot place the phone: the map SDK's geocoder must answer
        d.server.route(CityRoutes.REGEO, call -> AppServer.answer(1, "失败"));
        d.allowPermissions();
        SplashActivity splash = (SplashActivity) d.launch();
        // The first-launch flag is still set here, and it must be cleared by the time the screen
        // is destroyed.
        assertTrue(new PassengerConfig(splash).isFirstTimeLaunch());

        // A CITY_ADS call shows a city was resolved even though REGEO answered with an error.
        assertTrue("city resolved by the fallback geocoder",
                d.waitUntil(() -> !d.server.calls(HomeRoutes.CITY_ADS).isEmpty(), 10000));
        assertFalse(d.server.calls(CityRoutes.REGEO).isEmpty());
        assertEquals("北京", PaxApplication.preferences.getCityName());
        assertTrue(d.waitUntil(() -> countdown(splash) != null, 10000));
        assertFalse("the ad still counts down", splash.isFinishing());

        Intent started;
        // Emptying the queue first means the null check after the back press sees only what the
        // destroyed screen might start.
        do {   // forget what the app started so far
            started = shadowOf(d.app).getNextStartedActivity();
        } while (started != null);
        splash.onBackPressed();
        d.idle();
        assertTrue(splash.isDestroyed());
        assertFalse(new PassengerConfig(splash).isFirstTimeLaunch());
        String shown = countdown(splash);
        // The condition is never true, so this just lets a second of real time pass.
        d.waitUntil(() -> false, 1000);
        // Any countdown tick or delayed move-on still posted would run here and change the text or
        // start an activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(shown, countdown(splash));
        assertNull("no move on after destroy", shadowOf(d.app).getNextStartedActivity());

        // launched again, the user backs out while the server is still placing the phone: the
        // destroyed screen's geo presenter drops the late answer and no city is looked up
        CountDownLatch answer = new CountDownLatch(1);
        // The route blocks the server's handling thread on the latch for up to 10 s, so the app's
        // REGEO call stays unanswered until countDown.
        d.server.route(CityRoutes.REGEO, call -> {
            answer.await(10, TimeUnit.SECONDS);
            return AppServer.answer(1, "失败");
        });
        // The first run's call counts are baselines; only calls from the second launch are
        // compared.
        int placed = d.server.calls(CityRoutes.REGEO).size();
        int looked = d.server.calls(CityRoutes.ALL_CITIES).size();
        SplashActivity again = (SplashActivity) d.launch();
        assertTrue(d.waitUntil(() -> d.server.calls(CityRoutes.REGEO).size() > placed, 10000));
        again.onBackPressed();
        d.idle();
        assertTrue(again.isDestroyed());
        answer.countDown();
        d.waitUntil(() -> false, 1500);
        assertEquals(looked, d.server.calls(CityRoutes.ALL_CITIES).size());
    }

    /** The skip button's countdown text ("跳过 N"), or null. */
    private static String countdown(SplashActivity splash) {
        for (String t : AppDriver.texts(splash.getWindow().getDecorView())) {
            if (t.startsWith("跳过")) {
                return t;
            }
        }
        // Null until the skip text is laid out, which the wait for a countdown relies on.
        return null;
    }
}
