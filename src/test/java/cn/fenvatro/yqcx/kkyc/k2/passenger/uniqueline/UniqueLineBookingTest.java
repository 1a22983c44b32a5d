/*
 * Books a line trip on the 特色专线 tab and pays its booking amount. Both places are chosen through
 * LocationPickerActivity by the pick helper. The commit button is tapped once the fare shows. The
 * order the server created is found through the first LINE_BALANCE call and checked field by
 * field. Paying is first refused for lack of balance. After a paid recharge the button is tapped
 * again until a second LINE_PAY call arrives, which must open UniquePayOrderSucActivity and mark
 * the booking paid.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.CharterSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.uniqueordersuccess.UniqueLineOrderSucActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.uniquepayordersuc.UniquePayOrderSucActivity;
import stub.server.AccountRoutes;
import stub.server.CharterRoutes;
import stub.server.TripRoutes;

/** Job B12: on the 特色专线 tab the user opens the 深港 line, books 深圳湾口岸 to 尖沙咀 at the
 * line's fare; once a driver took it, paying the booking amount is refused while the balance is
 * short and goes through after the user's recharge is paid, opening the paid booking. */
@RunWith(RobolectricTestRunner.class)
public class UniqueLineBookingTest {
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
     * Taps the given address field and picks the place in the chooser. The chooser's result is
     * then handed back to the line screen so the field is filled.
     */
    private static void pick(AppDriver d, UniqueLineActivity line, int field, String keyword, String place) throws Exception {
        d.tap(line.findViewById(field));
        LocationPickerActivity picker = d.followTo(LocationPickerActivity.class, 10000);
        assertNotNull(picker);
        BookingSteps.pick(d, picker, keyword, place);
        BookingSteps.returnResult(d, line, picker);
    }

    @Test
    public void booksTheLineAndPaysTheBookingAmountOnceThereIsMoney() throws Exception {
        MainActivity main = BookingSteps.login(d);
        d.openTab(main, "特色专线");
        RecyclerView lines = main.findViewById(R.id.fragment_characteristic_list);
        // Waits for exactly two line rows; the first is tapped.
        assertTrue("no lines", d.waitUntil(() -> lines.getChildCount() == 2, 10000));
        d.tap(lines.getChildAt(0));
        UniqueLineActivity line = d.followTo(UniqueLineActivity.class, 10000);
        assertNotNull(line);
        pick(d, line, R.id.pick_location_begin_address, "深圳湾", "深圳湾口岸");
        pick(d, line, R.id.pick_location_end_address, "尖沙咀", "尖沙咀");
        View screen = line.getWindow().getDecorView();
        assertTrue("no fare", d.waitUntil(() -> BookingSteps.shows(screen, "需预付60元"), 10000));
        View commit = line.findViewById(R.id.btn_unique_commit_order);
        // The commit button may still be disabled when the fare appears, so it is awaited before
        // the tap.
        assertTrue(d.waitUntil(commit::isEnabled, 5000));
        d.tap(commit);

        UniqueLineOrderSucActivity booked = d.followTo(UniqueLineOrderSucActivity.class, 20000);
        assertNotNull("no driver", booked);
        // The order number comes from the first balance call's parameters, so the test needs no
        // order number of its own.
        String orderNo = d.server.calls(CharterRoutes.LINE_BALANCE).get(0).param("orderNo");
        CharterRoutes.LineOrder order = d.server.charter.lineOrder(orderNo);
        TripRoutes.Order trip = order.order;
        assertEquals(15, trip.serviceType);
        assertEquals("深圳湾口岸", trip.startAddr);
        assertEquals("尖沙咀", trip.endAddr);
        assertEquals(CharterRoutes.LINE_PRICE, trip.amount, 0.001);
        assertEquals(TripDataStatus.START, trip.status);
        assertTrue(d.waitUntil(() -> AppDriver.hasText(booked, "60.00"), 10000));

        View pay = booked.findViewById(R.id.unique_line_order_suc_pay_booking_money_btn);
        d.tap(pay);
        // With no money on the account, the first payment is answered with the 账户余额不足 dialog and
        // the booking stays unpaid.
        assertTrue("no refusal", d.waitUntil(() -> AppDriver.dialog() != null
                && BookingSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "账户余额不足"), 10000));
        assertFalse(order.bookingPaid);
        // Dismissed so the retries below are not covered by the old dialog.
        AppDriver.dialog().dismiss();

        // A recharge of 100 is paid in; after the 60 booking amount, 40 is left, as checked below.
        AccountRoutes.Recharge recharge = d.server.account.addRecharge(AppDriver.PHONE, 100, "1");
        d.server.account.markPaid(recharge);
        // the pay button takes one tap a second: the user taps again until the payment is sent
        assertTrue(d.waitUntil(() -> {
            d.tap(pay);
            return d.waitUntil(() -> d.server.calls(CharterRoutes.LINE_PAY).size() == 2, 300);
        }, 5000));
        UniquePayOrderSucActivity paid = d.followTo(UniquePayOrderSucActivity.class, 10000);
        assertNotNull("not paid", paid);
        assertTrue(order.bookingPaid);
        assertEquals(40, d.server.account.balance(AppDriver.PHONE), 0.001);
        assertTrue(d.waitUntil(() -> BookingSteps.shows(paid.getWindow().getDecorView(), "60.00"), 10000));
    }
}
