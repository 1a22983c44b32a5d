package cn.fenvatro.yqcx.kkyc.k2.passenger.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.server.LoginRoutes;
import stub.server.ReportRoutes;

/**
 * Job A3: on LoginActivity the user types a phone number and asks for the SMS code; the server
 * first asks for the image check, and the image code shown lets the SMS code be sent; a wrong
 * code is refused with the server's message and the user stays logged out; the code from the SMS
 * logs in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Every login call and server lookup below is keyed by this phone.
     */
    private static final String PHONE = AppDriver.PHONE;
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
    public void logInByPhoneAndSmsCode() throws Exception {
        d.server.login.askImageCheck(true);
        assertNotNull(d.bootToHome());
        // (L6) the app start's login report reaches the tracking host this machine's setting names
        assertTrue("no start report", d.waitUntil(() -> !d.server.calls(ReportRoutes.LOGIN_REPORT).isEmpty(), 10000));
        LoginActivity login = d.followTo(LoginActivity.class, 10000);
        d.type((EditText) login.findViewById(R.id.login_phone_input), PHONE);
        d.tap(login.findViewById(R.id.login_fetch_code));

        assertTrue(d.waitUntil(() -> d.server.login.captchaFor(PHONE) != null, 10000));
        assertNull(d.server.login.codeFor(PHONE));
        DialogFragment check = (DialogFragment) login.getSupportFragmentManager().findFragmentByTag("ImageVerificationDialog");
        // Types the captcha the stub issued, which lets the SMS code be sent.
        d.type((EditText) check.getDialog().findViewById(R.id.ed_verification_code_input), d.server.login.captchaFor(PHONE));
        d.tap(check.getDialog().findViewById(R.id.tv_verification_code_confirm));
        assertTrue(d.waitUntil(() -> d.server.login.codeFor(PHONE) != null, 10000));
        String code = d.server.login.codeFor(PHONE);
        assertTrue(d.toast("验证码已发送"));

        EditText codeField = (EditText) login.findViewById(R.id.login_code_input);
        d.type(codeField, code.equals("0000") ? "1111" : "0000");
        List<String> toasts = new ArrayList<>();
        // newToasts returns only toasts not seen before, so they are collected across polls.
        // addAll is false on a poll with nothing new, which skips the contains check until
        // something arrives.
        assertTrue(d.waitUntil(() -> toasts.addAll(d.newToasts()) && toasts.contains("验证码错误"), 10000));
        assertEquals(1, d.server.calls(LoginRoutes.LOGIN).size());
        assertFalse(LoginManager.isLoggedIn());
        assertFalse(login.isFinishing());

        // Cleared first because d.type appends to what the field holds.
        codeField.setText("");
        d.type(codeField, code);
        // Waits for destroyed, not just finishing, so the screen is fully gone after a successful
        // login.
        assertTrue(d.waitUntil(() -> LoginManager.isLoggedIn() && login.isDestroyed(), 10000));
        assertEquals(PHONE, LoginManager.getPhone());
        // The saved token must be the one the server issued for this phone.
        assertEquals(d.server.login.user(PHONE).token, LoginManager.getToken());
    }
}
