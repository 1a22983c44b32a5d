package cn.fenvatro.yqcx.kkyc.k2.passenger.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.splash.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.LoginRoutes;

/**
 * Job A4: a signed-in user is logged in again at the next start (relogin with the saved token);
 * the server's forced-offline command on the long connection opens ForceOffDialogActivity, which
 * logs out (telling the server) and leads back to the start; once the server no longer knows the
 * token it answers -100, which TokenInterceptor turns into the token-expired notice and a logout.
 */
@RunWith(RobolectricTestRunner.class)
public class StaySignedInTest {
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
    public void reloginForcedOfflineAndExpiredToken() throws Exception {
        assertNotNull(d.bootToHome());
        assertTrue(d.logIn(AppDriver.PHONE));
        String token = LoginManager.getToken();

        // Finishing every activity and launching again acts as a fresh start with the saved login
        // state.
        d.finishAll();
        d.launch();
        assertTrue(d.waitUntil(() -> !d.server.calls(LoginRoutes.RELOGIN).isEmpty(), 10000));
        // The relogin must carry the token saved by the first login.
        assertEquals(token, d.server.calls(LoginRoutes.RELOGIN).get(0).param("token"));
        assertNotNull(d.followTo(cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity.class, 30000));
        assertTrue(LoginManager.isLoggedIn());

        // A push reaches only connected clients, so the test waits for the long connection before
        // sending.
        assertTrue(d.waitUntil(() -> d.server.socket.clientCount() > 0, 10000));
        d.server.socket.push(5007, "{}");
        ForceOffDialogActivity off = d.followTo(ForceOffDialogActivity.class, 10000);
        assertNotNull(off);
        // The local logout has happened by the time the dialog shows; the server's LOGOUT call is
        // awaited next.
        assertFalse(LoginManager.isLoggedIn());
        assertTrue(d.waitUntil(() -> !d.server.calls(LoginRoutes.LOGOUT).isEmpty(), 10000));
        assertEquals(token, d.server.calls(LoginRoutes.LOGOUT).get(0).param("token"));
        d.tap(off.findViewById(R.id.one_button));
        assertNotNull(d.followTo(SplashActivity.class, 10000));

        assertTrue(d.logIn(AppDriver.PHONE));
        // Drains toasts left from this login so they don't mix with what follows.
        d.newToasts();
        // From here the server answers -100 for the saved token, so the next start ends in the
        // expired-token dialog.
        d.server.login.expireTokens();
        d.finishAll();
        d.launch();
        TokenInvalidDialogActivity expired = d.followTo(TokenInvalidDialogActivity.class, 10000);
        assertNotNull(expired);
        assertTrue(AppDriver.texts(expired.getWindow().getDecorView()).contains("登录已失效，请重新登录"));
        assertFalse(LoginManager.isLoggedIn());
        // After logout the token is an empty string, not null.
        assertEquals("", LoginManager.getToken());
    }
}
