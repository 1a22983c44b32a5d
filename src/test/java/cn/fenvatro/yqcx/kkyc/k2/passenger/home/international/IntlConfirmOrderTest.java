/*
 * Drives a pick-up booking from the international tab through the confirmation screen and its side
 * screens (children counter, area-code index, fee detail), then submits it. It checks the order
 * twice: once as the stub server recorded it and once as the detail screen shows it. The
 * confirmation activity stays open under each side screen, so the test keeps its reference and
 * hands each picker's result back with BookingSteps.returnResult. A new AppDriver is built before
 * the test and closed after it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order.InterConfirmOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order.InterFeeDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order.InterOrderDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.index.AreaCodeIndexActivity;
import stub.server.IntlRoutes;

/** Job F3: for flight CA925 to 新宿站 the user books the 经济型, fills its free seats with two
 * children (then the seats are full), picks Japan's area code for the overseas phone, looks at the
 * fee detail and submits with the contact; the order is placed with the flight, car and contact and
 * its detail shows them, waiting for payment. */
@RunWith(RobolectricTestRunner.class)
public class IntlConfirmOrderTest {
    /**
     * Driver for the single test; setUp creates it and tearDown closes it, so nothing carries over
     * to the next test class.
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
    public void placesTheOrderWithFlightCarAndContact() throws Exception {
        MainActivity main = IntlSteps.openTab(d);
        InterConfirmOrderActivity confirm = IntlSteps.book(d, IntlSteps.receptionToCars(d, main, "CA925", "新宿站"), "经济型");
        View screen = confirm.getWindow().getDecorView();
        // The flight number and its arrival terminal come from the flight search, which
        // receptionToCars ran on the pick-up page.
        assertTrue(BookingSteps.shows(screen, "CA925"));
        assertTrue(BookingSteps.shows(screen, "成田国际机场T1航站楼"));

        // The add button sits inside the children counter; after two taps it must stop being
        // clickable, and those two children are sent as childrenCount "2" below.
        View more = confirm.findViewById(R.id.children_number).findViewById(R.id.add_sign);
        d.tap(more);
        d.tap(more);
        assertFalse("more children than seats", more.isClickable());

        d.tap(confirm.findViewById(R.id.tv_en_number));
        // Choosing 日本 in this index and returning its result sets the overseas area code that the
        // order later carries as "+81".
        AreaCodeIndexActivity codes = d.followTo(AreaCodeIndexActivity.class, 10000);
        assertNotNull("no area codes", codes);
        d.tapText(codes.findViewById(R.id.recycler_view), "日本");
        BookingSteps.returnResult(d, confirm, codes);
        // Combined with the +81 code, this number shows on the detail as "+819012345678".
        d.type((EditText) confirm.findViewById(R.id.home_inter_confirm_overseas_phone_tv), "9012345678");

        d.tap(confirm.findViewById(R.id.home_inter_confirm_account_ll));
        InterFeeDetailActivity fee = d.followTo(InterFeeDetailActivity.class, 10000);
        assertNotNull("no fee detail", fee);
        assertTrue(BookingSteps.shows(fee.getWindow().getDecorView(), "全程约"));
        // Going back finishes the fee detail, and idling lets the confirmation come back to the
        // front before submit types into it.
        fee.onBackPressed();
        d.idle();

        InterOrderDetailActivity detail = IntlSteps.submit(d, confirm, "张三", AppDriver.PHONE);
        // The order the stub server stored last, which is the one just submitted.
        IntlRoutes.Order order = d.server.intl.last();
        assertEquals("CA925", order.param("airlineNo"));
        assertEquals("经济型", order.car.name);
        assertEquals("张三", order.param("contact"));
        assertEquals(AppDriver.PHONE, order.param("contactNumber"));
        assertEquals("+81", order.param("overseasAreaCode"));
        assertEquals("2", order.param("childrenCount"));
        View shown = detail.getWindow().getDecorView();
        // The detail loads after the screen opens, so the test waits; the contact line joins the
        // name, "+86" and the phone.
        assertTrue("no detail", d.waitUntil(() -> BookingSteps.shows(shown, "张三 +86" + AppDriver.PHONE), 10000));
        assertTrue(BookingSteps.shows(shown, "+819012345678"));
        assertTrue(BookingSteps.shows(shown, "X4"));
        assertTrue(BookingSteps.shows(shown, "待支付"));
    }
}
