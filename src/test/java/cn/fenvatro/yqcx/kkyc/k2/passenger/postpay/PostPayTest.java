/*
 * Walks one ended trip through fee, coupon, payment and bill under Robolectric, with AppDriver's
 * stub server standing in for the backend. A redeemed coupon and a servicing order are seeded
 * first, and the app is walked from the trip list into the current trip. Server-side moveOn calls
 * then push the order to the fee page and later to the pay page. The payment is tried twice,
 * before and after markPaid, and the completed trip's bill is read last. PayTask's paid answer is
 * a static switch, so tearDown must reset it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.postpay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion.BillDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.ChooseCouponActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driverrate.DriverRateNewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.MyTripListActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.normal.CompleteOrderDetailNewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.pay.ToPayOrderActivity;

import com.alipay.sdk.app.PayTask;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.server.TripRoutes;

/** Job H4: a trip ends: the fee page shows the fare in its items, the user takes a coupon off it
 * and the server recomputes the rest; once the driver confirms the fee the user pays it with
 * Alipay: a payment the server has not received is refused, one the test marked paid goes through
 * and the rating opens; the trip's bill (H7) then shows the fare, distance and coupon. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")   // a tall screen: every row of the list laid out
public class PostPayTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        BookingSteps.login(d);   // the home screen holds the long connection the trip news comes by
    }

    @After
    public void tearDown() throws Exception {
        // The answer is set on the PayTask class rather than on this test's objects, so it is
        // switched back here; otherwise a later test would inherit the paid answer.
        PayTask.answerPaidForTest(false);
        d.close();
    }

    /**
     * Both payment attempts use this. The button may not be in the list yet when the page is
     * found, so it waits up to 10 s before tapping.
     */
    private void payWithAlipay(PostPayNewActivity post) {
        View buttons = post.findViewById(R.id.postpay_button_list);
        assertTrue("no pay button", d.waitUntil(() -> TripSteps.find(buttons, "支付宝支付") != null, 10000));
        d.tapText(buttons, "支付宝支付");
    }

    @Test
    public void paysTheEndedTripWithACoupon() throws Exception {
        // The key is created and redeemed to the test phone before the app opens, so the chooser
        // lists it. It takes 10 off the fare, as the drop from 58.50 to 48.50 below shows.
        d.server.account.addCouponKey("XINREN10", 10, "新人礼包", "2020-01-01", "2099-12-31");
        d.server.account.redeem(AppDriver.PHONE, "XINREN10");
        TripRoutes.Order order = d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.SERVICING, "中关村", "五道口");
        // The fee page must render this amount with two decimals, as 58.50.
        order.amount = 58.5;
        MyTripListActivity.start(d.app);   // what the drawer's "my trips" calls
        MyTripListActivity list = d.followTo(MyTripListActivity.class, 10000);
        // The order is looked for on the tab at index 1, where the servicing trip is listed.
        list.<TabLayout>findViewById(R.id.car_trip_list_tayLayout).getTabAt(1).select();
        View trips = list.getWindow().getDecorView();
        assertTrue(d.waitUntil(() -> TripSteps.shows(trips, "中关村"), 10000));
        d.tapText(trips, "中关村");
        CurrentTripActivty trip = d.followTo(CurrentTripActivty.class, 10000);
        assertTrue(d.waitUntil(() -> TripSteps.shows(trip.getWindow().getDecorView(), order.driverName), 10000));

        d.server.postPay.moveOn(order, 40);   // the driver ends the trip
        ToPayOrderActivity fee = d.followTo(ToPayOrderActivity.class, 10000);
        assertNotNull("no fee page", fee);
        TextView toPay = fee.findViewById(R.id.order_pay_fee);
        // The item list checked next must add up to this total: 12.00 + 29.94 + 16.56 = 58.50.
        assertTrue("no fare", d.waitUntil(() -> "58.50".contentEquals(toPay.getText()), 10000));
        // the fare in the estimate's items: start fee, the route's 11.98 km at 2.50 a km, the rest for its 24 minutes
        assertEquals(Arrays.asList("起步价", "12.00元", "超里程费", "29.94元", "普通时段超里程费（11.98公里）", "29.94元",
                "超时长费", "16.56元", "普通时段超时长费（24分钟）", "16.56元"), AppDriver.texts(fee.findViewById(R.id.order_pay_list)));
        d.tap(fee.findViewById(R.id.order_pay_change_coupon));
        ChooseCouponActivity coupons = d.followTo(ChooseCouponActivity.class, 10000);
        View couponList = coupons.findViewById(R.id.coupon_choose_list);
        assertTrue("no coupon", d.waitUntil(() -> TripSteps.shows(couponList, "新人礼包"), 10000));
        d.tapText(couponList, "新人礼包");
        // Choosing a coupon finishes the chooser. returnResult then passes its result to the fee
        // page, which has the total recomputed.
        assertTrue(d.waitUntil(coupons::isFinishing, 10000));
        BookingSteps.returnResult(d, fee, coupons);
        // 58.50 less the 10 coupon gives 48.50.
        assertTrue("not recomputed", d.waitUntil(() -> "48.50".contentEquals(toPay.getText()), 10000));

        d.server.postPay.moveOn(order, 44);   // the driver confirms the fee
        PostPayNewActivity post = d.followTo(PostPayNewActivity.class, 15000);
        assertNotNull("no pay page", post);
        assertTrue(TripSteps.shows(post.getWindow().getDecorView(), "48.50"));
        PayTask.answerPaidForTest(true);   // Alipay says paid, the server has received nothing
        payWithAlipay(post);
        // Alipay's answer alone is not enough. With nothing received by the pay server, the app
        // shows the failure dialog and the order stays unpaid.
        assertTrue("not refused", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "支付失败"), 10000));
        TripSteps.tapInDialog(d, "确定");
        assertFalse(order.paid);

        d.server.pay.markPaid(order.orderNo);   // now the payment reaches the pay server
        payWithAlipay(post);
        // On the second attempt the rating screen opens, the pay page finishes and the server
        // records the order as paid.
        assertNotNull("no rating", d.followTo(DriverRateNewActivity.class, 10000));
        assertTrue(post.isFinishing());
        assertTrue(order.paid);

        d.finishAll();   // the paid trip's bill: its fare, distance and the coupon taken off
        CompleteOrderDetailNewActivity done = TripSteps.openCompletedTrip(d, "中关村", order.driverName);
        d.tap(done.findViewById(R.id.complete_order_see_fees_detail));
        // The bill page's content is read as text once loaded, and each part below must appear in
        // it.
        String bill = TripSteps.loadedPage(d, d.followTo(BillDetailActivity.class, 10000).findViewById(R.id.bill_web_order_fee_detail));
        for (String part : new String[]{"里程 11.98公里", "合计 58.50元", "优惠券 -10.00元", "实付 48.50元"}) {
            // The whole bill is the failure message, so a miss shows what the page did contain.
            assertTrue(bill, bill.contains(part));
        }
    }
}
