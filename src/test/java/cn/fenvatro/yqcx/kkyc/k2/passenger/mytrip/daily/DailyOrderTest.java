/*
 * Drives a whole-day charter from booking through advance payment to cancellation. The first
 * payment fails on a short balance. A recharge of 1000 is then seeded and marked paid, and the
 * second payment opens the paid page, taking the 600 fare from the balance. From the details,
 * cancelling first warns of the fee, then goes through the reason picker, and the test checks the
 * order on the stub server.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.CancelReasonActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.CharterSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import stub.server.AccountRoutes;
import stub.server.CharterRoutes;
import stub.server.TripRoutes;

/** Job H8: on the charter in progress the advance payment is refused while the balance is short
 * (the pay-fail dialog says why); once the user's recharge is paid it goes through, the paid page
 * and the details show the car, and cancelling from the details warns of the fee first, then
 * cancels with the reason picked. */
@RunWith(RobolectricTestRunner.class)
public class DailyOrderTest {
    /**
     * Created fresh for each test and closed after it.
     */
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /**
     * Polls up to ten seconds for a current dialog containing the text.
     */
    private boolean dialogShows(String text) {
        return d.waitUntil(() -> AppDriver.dialog() != null
                && BookingSteps.shows(AppDriver.dialog().getWindow().getDecorView(), text), 10000);
    }

    @Test
    public void prepaysAfterARefusalThenCancelsFromTheDetails() throws Exception {
        DailyOrderingActivity ordering = CharterSteps.bookWholeDay(d, BookingSteps.login(d));
        // The 600.00 fare shown on the ordering screen is the amount the later payment takes.
        assertTrue(d.waitUntil(() -> AppDriver.hasText(ordering, "600.00"), 10000));
        // The charter's order number comes from the first accept call's `mainOrderNo` parameter.
        String orderNo = d.server.calls(CharterRoutes.ACCEPT).get(0).param("mainOrderNo");
        CharterRoutes.Charter charter = d.server.charter.charter(orderNo);

        d.tap(ordering.findViewById(R.id.daily_ordering_pay_order));
        assertTrue("no refusal", dialogShows("账户余额不足或未绑定信用卡"));
        // A refused payment leaves the deposit unpaid on the server.
        assertFalse(charter.depositPaid);
        // Dismissed so that later dialog checks cannot match this dialog.
        AppDriver.dialog().dismiss();

        // A recharge of 1000 for the user, marked paid on the next line so the balance covers the
        // fare.
        AccountRoutes.Recharge recharge = d.server.account.addRecharge(AppDriver.PHONE, 1000, "1");
        d.server.account.markPaid(recharge);
        d.tap(ordering.findViewById(R.id.daily_ordering_pay_order));
        DailypayedDetailActivity paid = d.followTo(DailypayedDetailActivity.class, 10000);
        assertNotNull("not paid", paid);
        assertTrue(charter.depositPaid);
        // 1000 recharged minus the 600 fare leaves 400, compared within 0.001.
        assertEquals(400, d.server.account.balance(AppDriver.PHONE), 0.001);
        assertTrue(d.waitUntil(() -> AppDriver.hasText(paid, "已付金额600.00元"), 10000));

        d.tap(paid.findViewById(R.id.daily_payed_detail));
        DailyDetailActivity detail = d.followTo(DailyDetailActivity.class, 10000);
        assertNotNull(detail);
        View screen = detail.getWindow().getDecorView();
        assertTrue(d.waitUntil(() -> BookingSteps.shows(screen, "京B12345"), 10000));
        d.tapText(screen, "取消订单");
        // The warning quotes the stub server's standard cancel fee.
        assertTrue("no fee warning", dialogShows(TripRoutes.CANCEL_FEE + "元违约金"));
        // Confirms the cancel in the warning dialog, which leads to the reason picker.
        BookingSteps.tapInDialog(d, "取消行程");

        CancelReasonActivity reasons = d.followTo(CancelReasonActivity.class, 10000);
        assertNotNull(reasons);
        View page = reasons.getWindow().getDecorView();
        // Waits for the reasons to load before picking the first one.
        assertTrue(d.waitUntil(() -> BookingSteps.shows(page, TripRoutes.REASONS[0]), 10000));
        d.tapText(page, TripRoutes.REASONS[0]);
        d.tap(reasons.findViewById(R.id.home_cancel_tv_reason_submit));
        TripRoutes.Order order = charter.order;
        // The order behind the charter is polled until the server marks it cancelled.
        assertTrue("not cancelled", d.waitUntil(() -> order.status == TripDataStatus.CANCELED, 10000));
        assertEquals(TripRoutes.CANCEL_FEE, order.cancelFee);
        // Picking the first listed reason sends reason id 1.
        assertEquals(1, order.cancelReasonId);
    }
}
