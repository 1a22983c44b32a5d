/*
 * Redeems two codes on the coupon screen against the stub server and checks where each coupon ends
 * up. The coupon whose dates still run shows on the main list. The one whose end date has passed
 * shows only on the expired screen opened from coupon_look_expire_list. setUp and redeem take the
 * same steps as the refusal test, so both tests start from a loaded list with the same two codes
 * on the server.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.coupon;

import static org.junit.Assert.assertFalse;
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

/** Job J5: coupons; a redeem code adds its coupon to the list, an expired one to the expired
 * list. */
@RunWith(RobolectricTestRunner.class)
public class CouponTest {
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
        d.waitUntil(() -> !d.server.calls("/car-rest/webservice/coupons/queryCouponsList").isEmpty(), 10000);
        d.idle();
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /**
     * On the first call this taps the exchange label to open the code field. Later calls may find
     * no such label and reuse the open field, which is cleared first.
     */
    private void redeem(String code) {
        TextView button = TripSteps.find(screen, coupons.getString(R.string.coupon_exchange));
        if (button != null) {
            d.tap(button);   // opens the code field; the button now reads "OK"
        }
        EditText field = coupons.findViewById(R.id.edit_common_edittext);
        field.setText("");
        d.type(field, code);
        // The result is thrown away; after the tap, newToasts is called again inside the waits.
        d.newToasts();
        d.tap(TripSteps.find(screen, coupons.getString(R.string.app_ok)));
    }

    @Test
    public void redeemedCodeIsListedAndExpiredOneUnderExpired() throws Exception {
        redeem("NEW2026");
        assertTrue(d.waitUntil(() -> d.newToasts().contains("兑换成功"), 10000));
        // A success toast alone does not show that the list was refreshed, so the coupon's name
        // must also appear on the screen.
        assertTrue("coupon not listed", d.waitUntil(() -> TripSteps.shows(screen, "新人礼包"), 10000));

        redeem("OLD2025");
        assertTrue(d.waitUntil(() -> d.newToasts().contains("兑换成功"), 10000));
        // The condition never holds, so this is a fixed half-second pause. It gives a wrongly
        // listed expired coupon time to appear before the check that it does not.
        d.waitUntil(() -> false, 500);
        assertFalse(TripSteps.shows(screen, "旧年红包"));

        d.tap(coupons.findViewById(R.id.coupon_look_expire_list));
        CouponExpiredActivity expired = d.followTo(CouponExpiredActivity.class, 10000);
        assertNotNull(expired);
        View list = expired.getWindow().getDecorView();
        assertTrue("expired coupon not listed", d.waitUntil(() -> TripSteps.shows(list, "旧年红包"), 10000));
        // The coupon that is still valid must not show up on the expired list either.
        assertFalse(TripSteps.shows(list, "新人礼包"));
    }
}
