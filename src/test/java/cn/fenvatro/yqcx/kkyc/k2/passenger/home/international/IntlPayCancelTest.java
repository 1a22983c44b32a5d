/*
 * Places a pick-up order with IntlSteps.placePickUp, then works its detail screen: first a refused
 * Alipay payment, then a cancellation through the pre-judgement dialog. After each step it checks
 * both the stub server's copy of the order and what the screen shows. The pay-mode popup is
 * reached through Robolectric's shadow of the application, and the cancel dialog through
 * AppDriver.dialog(). The order's status is looked up by orderNo each time so that it is read
 * fresh.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order.InterOrderDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import stub.server.IntlRoutes;

/** Job F4: on the placed order's detail, counting down its pay time, the user pays with Alipay,
 * which answers unpaid: the order stays unpaid; then the user cancels, is told by the pre-judgement
 * that an unpaid order cancels free, confirms, and the order is cancelled on the server and shown
 * so. */
@RunWith(RobolectricTestRunner.class)
public class IntlPayCancelTest {
    /**
     * Driver for the single test, created in setUp and closed in tearDown.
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

    @Test
    public void unpaidPaymentLeavesTheOrderUnpaidAndCancelIsStored() throws Exception {
        MainActivity main = IntlSteps.openTab(d);
        InterOrderDetailActivity detail = IntlSteps.placePickUp(d, main);
        View screen = detail.getWindow().getDecorView();
        String countdown = d.app.getString(R.string.intl_pay_countdown);
        // The countdown text appearing shows that the detail has loaded with the order still
        // awaiting payment.
        assertTrue("no pay countdown", d.waitUntil(() -> BookingSteps.shows(screen, countdown), 10000));
        // Taken before paying; its payments list records every pay mode the server was asked for.
        IntlRoutes.Order order = d.server.intl.last();

        d.tap(detail.findViewById(R.id.home_inter_order_detail_to_pay_btn));
        // The pay modes open in a popup window, so the test waits until the latest popup exists
        // and is showing.
        assertTrue("no pay modes", d.waitUntil(() -> shadowOf(d.app).getLatestPopupWindow() != null
                && shadowOf(d.app).getLatestPopupWindow().isShowing(), 10000));
        PopupWindow modes = shadowOf(d.app).getLatestPopupWindow();
        View list = modes.getContentView().findViewById(R.id.charge_recycler);
        assertTrue(d.waitUntil(() -> BookingSteps.find(list, "支付宝") != null, 5000));
        // Called right before the tap, so the toast check below concerns the payment's answer.
        d.newToasts();
        d.tapText(list, "支付宝");
        assertTrue("payment not refused", d.toast(d.app.getString(R.string.intl_pay_cancel)));
        // Exactly one payment attempt, by "alipay", reached the server.
        assertEquals(Collections.singletonList("alipay"), order.payments);
        assertEquals(IntlRoutes.UNPAID, d.server.intl.order(order.orderNo).status);
        assertTrue(BookingSteps.shows(screen, "待支付"));

        // Cancel is the right-hand view of the detail's top bar.
        d.tap(((TopBarView) detail.findViewById(R.id.lib_title_bar_top_bar)).getRightView());
        // The pre-judgement dialog must say that no fee is charged, which is the case for an
        // unpaid order.
        assertTrue("no pre-judgement", d.waitUntil(() -> AppDriver.dialog() != null
                && BookingSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "不收取费用"), 10000));
        BookingSteps.tapInDialog(d, d.app.getString(R.string.intl_cancel_order_sure));
        assertTrue("not cancelled", d.waitUntil(() -> BookingSteps.shows(screen, "已取消"), 10000));
        assertEquals(IntlRoutes.CANCELLED, d.server.intl.order(order.orderNo).status);
        // Once the order is cancelled, the pay button is hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.home_inter_order_detail_to_pay_btn).getVisibility());
    }
}
