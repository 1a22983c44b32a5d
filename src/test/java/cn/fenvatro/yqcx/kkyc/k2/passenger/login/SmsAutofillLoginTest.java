/*
 * Checks that an SMS carrying the login code, sent as a local broadcast with the action and extra
 * that SmsReceiver uses, fills the code on the login screen and logs in. The test boots to the
 * login screen and has the test server issue a code for AppDriver.PHONE. After the broadcast it
 * waits until the user is logged in and the login activity is destroyed. Then it checks that the
 * server saw exactly one login request.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.LoginRoutes;

/** Job L1: the SMS with the code, as SmsReceiver passes it on, fills the code field and logs the
 * user in with one login request. */
@RunWith(RobolectricTestRunner.class)
public class SmsAutofillLoginTest {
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
    public void smsCodeLogsInOnce() throws Exception {
        assertNotNull(d.bootToHome());
        LoginActivity login = d.followTo(LoginActivity.class, 10000);
        // The code is the one the server issued for this phone, so the login below can succeed.
        String code = d.askCode(login, AppDriver.PHONE);
        assertNotNull(code);
        Intent sms = new Intent(SmsReceiver.ACTION_RECEIVER_SMS);
        // The code comes after a bracketed signature and some text, so the app must pull it out of
        // the message body.
        sms.putExtra(SmsReceiver.EXTRA_SMS, "【示例出行】您的验证码是" + code);
        LocalBroadcastManager.getInstance(login).sendBroadcast(sms);
        // Lets the queued broadcast and its effects run before polling.
        d.idle();
        assertTrue(d.waitUntil(() -> LoginManager.isLoggedIn() && login.isDestroyed(), 10000));
        // Exactly one request: autofill alone logs in, with no second request from a repeated
        // submit.
        assertEquals(1, d.server.calls(LoginRoutes.LOGIN).size());
    }
}
