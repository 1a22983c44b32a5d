package cn.fenvatro.yqcx.kkyc.k2.passenger.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.LoginActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.CityRoutes;
import stub.server.HomeRoutes;

/**
 * Job A1: the launcher's SplashActivity, with the permissions allowed, shows the server's splash
 * ad with its countdown, locates the phone, resolves the city through the server, loads the city's
 * ads and moves on to MainActivity, then to LoginActivity for a logged-out user.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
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
    public void launchShowsAdLocatesResolvesCityAndOpensHomeThenLogin() throws Exception {
        // A seeded splash ad, so the skip countdown appears.
        d.server.home.splashAds.add(new HomeRoutes.Ad("新用户礼包", "https://ad.example/gift"));
        // Permissions are allowed before launch, as the launch path described above expects.
        d.allowPermissions();
        SplashActivity splash = (SplashActivity) d.launch();

        // The countdown text starts with "跳过", followed by the seconds left.
        assertTrue("splash ad countdown", d.waitUntil(() -> AppDriver.texts(splash.getWindow().getDecorView())
                .stream().anyMatch(t -> t.startsWith("跳过")), 10000));
        // The wait here is longer, since the ad countdown, locating the phone and the city lookups
        // all come first.
        MainActivity main = d.followTo(MainActivity.class, 30000);
        assertNotNull(main);
        assertTrue(splash.isDestroyed());
        // The city id and name come from the stub server's answers.
        assertEquals("44", PaxApplication.preferences.getCityId());
        assertEquals("北京", PaxApplication.preferences.getCityName());
        // Each step of the launch must have called its route at least once.
        assertFalse(d.server.calls(CityRoutes.REGEO).isEmpty());
        assertFalse(d.server.calls(CityRoutes.ALL_CITIES).isEmpty());
        assertFalse(d.server.calls(HomeRoutes.CITY_ADS).isEmpty());
        // With no user logged in, the login screen opens on top of the home screen.
        assertNotNull("logged out: login opens on top", d.followTo(LoginActivity.class, 10000));
    }
}
