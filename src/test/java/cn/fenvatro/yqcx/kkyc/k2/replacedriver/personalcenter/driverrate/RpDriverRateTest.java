package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.driverrate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.RpDriverSteps;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.home.ReplaceDriverBookingTest;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.RpDriverCompleteOrderDetailActivity;
import stub.server.DriverRoutes;

/** Job D4: the test's own ride, booked with the user's coupon, finishes asking for the fare less
 * the coupon and shows the coupon's amount; once paid, the finished order's button opens the
 * rating; a remark under five characters is refused on the screen, the corrected one is kept by
 * the stand-in with its stars. */
@RunWith(RobolectricTestRunner.class)
public class RpDriverRateTest {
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
    public void paidTripIsRated() throws Exception {
        DriverRoutes.Coupon coupon = d.server.driver.addCoupon(AppDriver.PHONE, "代驾立减券", 10);
        View page = ReplaceDriverBookingTest.toEstimate(d);
        assertTrue("no coupon offered", d.waitUntil(() -> page.findViewById(R.id.ll_selector_coupon).isShown(), 10000));
        RpDriverSteps.book(d, page);
        RpDriverCompleteOrderDetailActivity done = RpDriverSteps.ride(d);
        DriverRoutes.Order o = RpDriverSteps.order(d);
        assertSame("the order was not placed with the coupon", coupon, o.coupon);
        String toPay = String.valueOf((int) o.fee - 10);
        TextView fare = done.findViewById(R.id.rpdriver_complete_order_pay_fee);
        TextView couponLine = done.findViewById(R.id.rpdriver_complete_order_pay_coupons_tv);
        String couponText = d.app.getString(R.string.rpdriver_trip_order_coupon_settle_amount_fee, "10.0");
        assertTrue("no fare less the coupon with the coupon's amount", d.waitUntil(() -> toPay.contentEquals(fare.getText())
                && couponLine.isShown() && couponText.contentEquals(couponLine.getText()), 10000));
        d.server.driver.markPaid(o.bookingId);
        // the tap asks for the pay state first; a user taps again while the page still loads it
        RpDriverRateActivity rate = null;
        for (int i = 0; i < 3 && rate == null; i++) {
            d.tap(done.findViewById(R.id.rpdriver_complete_order_pay_comments_tv));
            rate = d.followTo(RpDriverRateActivity.class, 10000);
        }
        assertNotNull("no rating screen", rate);

        d.tap(((ViewGroup) rate.findViewById(R.id.driver_rate_ll_container)).getChildAt(2));   // three stars
        EditText remark = rate.findViewById(R.id.driver_rate_edt_memo);
        d.type(remark, "太慢了");
        d.tap(rate.findViewById(R.id.driver_rate_submit_tv));
        assertTrue("short remark not refused", AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), d.app.getString(R.string.rp_driver_rate_limit_five)));
        TripSteps.tapInDialog(d, d.app.getString(R.string.app_ok));
        assertEquals(0, o.stars);

        d.type(remark, "，绕了远路");
        d.tap(rate.findViewById(R.id.driver_rate_submit_tv));
        assertTrue("rating not kept", d.waitUntil(() -> o.stars == 3, 10000));
        assertEquals("太慢了，绕了远路", o.comment);
        assertTrue(d.waitUntil(rate::isDestroyed, 5000));
    }
}
