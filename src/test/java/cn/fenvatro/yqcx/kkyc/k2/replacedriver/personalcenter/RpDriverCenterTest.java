/*
 * Runs one designated-driver booking through to the personal centre. A coupon is added to the stub
 * server before toEstimate so the coupon row can appear. Opening the coupon page binds the coupon;
 * the booking is then made and cancelled from the waiting screen, and the tab's my_trips entry
 * leads to the centre. There the trip list must show the destination, the cancelled status, and
 * the booking time formatted from the stub order's createdAt. The coupon list must show the coupon
 * until it is marked used and the list is refreshed.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.dispatchorder.DispatchOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.RpDriverSteps;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.home.ReplaceDriverBookingTest;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.RpDriverTripActivity;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.rpcoupon.RpDriverCouponActivity;
import stub.server.DriverRoutes;

/** Job D5: on the designated-driver tab the user opens the coupon to use (the stand-in binds its
 * code) and books; after the booking is cancelled, the personal centre lists that trip with its
 * booking time and the coupon. */
@RunWith(RobolectricTestRunner.class)
public class RpDriverCenterTest {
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
    public void centreListsTripAndCoupon() throws Exception {
        // Added before toEstimate so the coupon exists when the tab loads. The returned object is
        // the stub's own record, and the test reads its bound flag and sets its used flag.
        DriverRoutes.Coupon coupon = d.server.driver.addCoupon(AppDriver.PHONE, "代驾立减券", 10);
        View page = ReplaceDriverBookingTest.toEstimate(d);
        // isShown also needs every parent to be visible, so this passes only once the coupon row
        // is really on screen.
        assertTrue("no coupon offered", d.waitUntil(() -> page.findViewById(R.id.ll_selector_coupon).isShown(), 10000));
        d.tap(page.findViewById(R.id.ll_selector_coupon));
        RpDriverCouponActivity pick = d.followTo(RpDriverCouponActivity.class, 10000);
        // The flag is set by the stub server, so waiting on it confirms the request reached the
        // server; the page is then finished to get back to the tab.
        assertTrue("coupon not bound", d.waitUntil(() -> coupon.bound, 10000));
        pick.finish();

        d.tap(page.findViewById(R.id.home_normal_commit_order));
        DispatchOrderActivity dispatch = d.followTo(DispatchOrderActivity.class, 10000);
        assertNotNull("no waiting screen", dispatch);
        d.tap(dispatch.findViewById(R.id.dispatch_order_cancel_btn));
        TripSteps.tapInDialog(d, d.app.getString(R.string.home_dispatch_confirm_cancel));
        // Cancelling closes the waiting screen, so its destruction marks that the cancel went
        // through.
        assertTrue("not cancelled", d.waitUntil(dispatch::isDestroyed, 10000));

        d.tapText(page, d.app.getString(R.string.my_trips));
        RpDriverCenterInfoActivity centre = d.followTo(RpDriverCenterInfoActivity.class, 10000);
        assertNotNull("no personal centre", centre);
        d.tap(centre.findViewById(R.id.setting_rd_trip));
        RpDriverTripActivity trips = d.followTo(RpDriverTripActivity.class, 10000);
        View list = trips.getWindow().getDecorView();
        // Uses the yyyy-MM-dd HH:mm pattern with the China locale, so the expected text has minute
        // precision.
        String booked = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(RpDriverSteps.order(d).createdAt));
        // The destination and the cancelled status are awaited together because the list fills
        // later; the time is then checked once, without waiting.
        assertTrue("trip not listed", d.waitUntil(() -> TripSteps.shows(list, "国贸")
                && TripSteps.shows(list, d.app.getString(R.string.mytrip_status_canceled)), 10000));
        assertTrue("booking time not shown: " + booked, TripSteps.shows(list, booked));
        trips.finish();
        d.idle();

        d.tap(centre.findViewById(R.id.setting_rd_coupon));
        RpDriverCouponActivity coupons = d.followTo(RpDriverCouponActivity.class, 10000);
        View couponList = coupons.getWindow().getDecorView();
        assertTrue("coupon not listed", d.waitUntil(() -> TripSteps.shows(couponList, "代驾立减券"), 10000));

        // once the coupon is spent, pulling the list down (the refresh layout's handler; its
        // header animation never ends under the test's clock) empties it
        coupon.used = true;
        // The cast matches the handler's parameter type; the layout passed is the coupon page's
        // own refresh view.
        coupons.onRefreshBegin((PtrFrameLayout) coupons.findViewById(R.id.rpdriver_coupon_refresh));
        assertTrue("spent coupon still listed", d.waitUntil(() -> !TripSteps.shows(couponList, "代驾立减券"), 10000));
    }
}
