/*
 * Drives the coupon screen against the stub server and checks that a bad or reused redeem code is
 * refused. setUp logs in, registers two redeem codes on the server, opens the screen and waits
 * until its list request has reached the server. redeem then types a code and confirms it, and the
 * test watches the toasts that follow. A code the server never issued and a code redeemed a second
 * time get the same refusal text.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.coupon;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job J5: a wrong redeem code, or one the user already redeemed, is refused with a message. */
@RunWith(RobolectricTestRunner.class)
public class CouponCodeTest {
    private AppDriver d;
    private CouponActivity coupons;
    private View screen;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        TripSteps.login(d);
        d.server.account.addCouponKey("NEW2026", 20, "新人礼包", "2026-12-01", "2099-12-31");
        d.server.account.addCouponKey("OLD2025", 8, "旧年红包", "2025-01-01", "2025-12-31");
        CouponActivity.start(d.app);   // the wallet's "coupons"
        coupons = d.followTo(CouponActivity.class, 10000);
        assertNotNull(coupons);
        screen = coupons.getWindow().getDecorView();
        // Waiting for the list request and then idling lets the first load's reply reach the
        // screen before any tap is made.
        d.waitUntil(() -> !d.server.calls("/car-rest/webservice/coupons/queryCouponsList").isEmpty(), 10000);
        d.idle();
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /**
     * The first call taps the exchange label to open the field. Later calls may not find that
     * label and go straight to the field, which is emptied so the new code does not run on from
     * the old one.
     */
    private void redeem(String code) {
        TextView button = TripSteps.find(screen, coupons.getString(R.string.coupon_exchange));
        if (button != null) {
            d.tap(button);   // opens the code field; the button now reads "OK"
        }
        EditText field = coupons.findViewById(R.id.edit_common_edittext);
        field.setText("");
        d.type(field, code);
        // The result is dropped here, and the waits after the tap call newToasts again.
        d.newToasts();
        d.tap(TripSteps.find(screen, coupons.getString(R.string.app_ok)));
    }

    @Test
    public void wrongOrReusedCodeIsRefused() throws Exception {
        redeem("NOSUCH");
        assertTrue(d.waitUntil(() -> d.newToasts().contains("兑换码错误，请重新输入"), 10000));

        redeem("NEW2026");
        assertTrue(d.waitUntil(() -> d.newToasts().contains("兑换成功"), 10000));
        redeem("NEW2026");
        assertTrue(d.waitUntil(() -> d.newToasts().contains("兑换码错误，请重新输入"), 10000));
    }
}
