package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.CancelReasonActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.ordering.BusTripActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.MyTripListActivity;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import stub.server.BusRoutes;
import stub.server.TripRoutes;

/** Job E4: from My trips the user opens a bus order waiting for its prepayment; paying in Alipay
 * without the money arriving is refused and the order still waits; once paid it is booked, and
 * cancelling it within 24 hours of use shows the damage fee the server computes, asks for a
 * reason until one is chosen and leaves the order cancelled with that fee and the rest refunded. */
@RunWith(RobolectricTestRunner.class)
public class BusTripTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        BookingSteps.login(d);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void paysAndCancelsABusTripWithItsDamageFee() throws Exception {
        // Three hours ahead keeps the trip inside the 24 hours before use, so cancelling it is
        // charged the damage fee.
        long inThreeHours = System.currentTimeMillis() + 3 * 3600 * 1000L;
        BusRoutes.Booking b = d.server.bus.addOrder(AppDriver.PHONE, 31, 3, "天安门", "首都国际机场T3航站楼", inThreeHours);
        MyTripListActivity.start(d.app);   // what the drawer's "my trips" calls
        MyTripListActivity list = d.followTo(MyTripListActivity.class, 10000);
        // Index 1 is the second tab. The bus order row is looked for only after that tab is
        // selected.
        list.<TabLayout>findViewById(R.id.car_trip_list_tayLayout).getTabAt(1).select();
        View rows = list.getWindow().getDecorView();
        assertTrue(d.waitUntil(() -> BookingSteps.shows(rows, "首都国际机场T3航站楼"), 10000));
        d.tapText(rows, "首都国际机场T3航站楼");

        BusTripActivity trip = d.followTo(BusTripActivity.class, 10000);
        assertNotNull("no bus trip page", trip);
        View screen = trip.getWindow().getDecorView();
        String amount = "¥" + b.order.amount;
        assertTrue(d.waitUntil(() -> BookingSteps.shows(screen, "待支付") && BookingSteps.shows(screen, amount), 10000));

        // Alipay comes back without the money: the server's check refuses and the order waits
        d.tap(trip.findViewById(R.id.bus_trip_submit_pay_btn));
        // The screen shows 待支付 both before and after this tap. Waiting on the server's call counts
        // is what makes sure the refused check and the detail reload have actually happened.
        assertTrue(d.waitUntil(() -> d.server.calls(BusRoutes.PAY_CHECK).size() >= 2
                && d.server.calls(BusRoutes.TRIP_DETAILS).size() >= 2, 10000));
        assertFalse(b.order.paid);
        assertTrue(BookingSteps.shows(screen, "待支付"));

        // Only the stub server's record changes here. The page learns of the payment through its
        // next pay check.
        d.server.pay.markPaid(b.order.orderNo);
        d.tap(trip.findViewById(R.id.bus_trip_submit_pay_btn));
        assertTrue("not booked once paid", d.waitUntil(() -> BookingSteps.shows(screen, "已预约"), 10000));

        d.tap(trip.<TopBarView>findViewById(R.id.lib_title_bar_top_bar).getRightView());
        // The right-hand title button opens a popup window, not a dialog, so its menu is read from
        // the latest popup.
        View menu = shadowOf(d.app).getLatestPopupWindow().getContentView();
        assertTrue(d.waitUntil(() -> BookingSteps.shows(menu, "取消行程"), 5000));
        d.tapText(menu, "取消行程");
        // This rounds to whole cents. An amount of 31 at a percent of 20 gives round(620) / 100.0
        // = 6.2. The dialog text is built with Java's double formatting, so 6.0 is looked for as
        // "6.0".
        double fee = Math.round(b.order.amount * BusRoutes.DAMAGE_PERCENT) / 100.0;
        BusSteps.answerDialog(d, "违约金" + fee + "元", "仍然取消");

        CancelReasonActivity reasons = d.followTo(CancelReasonActivity.class, 10000);
        assertNotNull("no cancel reasons", reasons);
        View reasonScreen = reasons.getWindow().getDecorView();
        assertTrue(d.waitUntil(() -> BookingSteps.shows(reasonScreen, TripRoutes.REASONS[0]), 10000));
        // submitting with no reason chosen only asks for one
        d.newToasts();
        d.tap(reasons.findViewById(R.id.home_cancel_tv_reason_submit));
        assertTrue(d.toast(d.app.getString(R.string.home_cancel_choose_reason)));
        // A refused submit must not reach the server's cancel route.
        assertTrue(d.server.calls(BusRoutes.CANCEL).isEmpty());
        d.tapText(reasonScreen, TripRoutes.REASONS[0]);
        d.tap(reasons.findViewById(R.id.home_cancel_tv_reason_submit));
        BusSteps.answerDialog(d, "订单已取消", "确定");
        // Hands the reason screen's result back to the trip page, which then reloads the cancelled
        // order.
        BookingSteps.returnResult(d, trip, reasons);

        assertEquals(BusRoutes.CANCELLED, b.order.status);
        assertEquals(TripRoutes.REASONS[0], b.order.cancelReason);
        assertEquals(fee, b.damageFee, 0.001);
        assertTrue("no fee shown", d.waitUntil(() -> BookingSteps.shows(screen, "订单已取消")
                && BookingSteps.shows(screen, "¥" + fee), 10000));
        // The rest, amount minus fee, is shown as refunded.
        assertTrue(BookingSteps.shows(screen, "¥" + (b.order.amount - fee)));
    }
}
