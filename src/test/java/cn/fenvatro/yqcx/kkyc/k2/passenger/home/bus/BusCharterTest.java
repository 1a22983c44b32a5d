/*
 * Orders a half-day bus charter and checks the booking that the stub bus route records. The test
 * opens the 半天 tab and waits for the set meal and the located start. It then opens and closes the
 * agreement page and picks 国贸, a car and WeChat. It orders through BusSteps and follows to the
 * trip page, which must show the unpaid state. The booking fields asserted at the end are the
 * exact values the route stored.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.daily.BusDailyFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.ordering.BusTripActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import stub.server.BusRoutes;

/** Job E2: on the bus tab the user switches the charter to half a day, sees its set meal and the
 * service agreement, picks a destination, WeChat and the bus and orders; the order is stored at
 * the set meal's price with these choices and, its prepayment not made, waits for payment. */
@RunWith(RobolectricTestRunner.class)
public class BusCharterTest {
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
    public void ordersHalfDayCharterAtItsSetMealPrice() throws Exception {
        BusDailyFragment page = BusSteps.open(d, "半天", BusDailyFragment.class);
        View view = page.getView();
        // The set meal and the start address appear asynchronously, so each is awaited before
        // anything is tapped.
        assertTrue("no set meal", d.waitUntil(() -> BookingSteps.shows(view, "半天(4小时50公里)"), 10000));
        assertTrue(d.waitUntil(() -> BookingSteps.shows(view, "天安门"), 10000));

        assertTrue("no agreement link", d.waitUntil(() -> BookingSteps.shows(view, "下单即表示同意《巴士服务协议》"), 10000));
        d.tapText(view, "下单即表示同意《巴士服务协议》");
        WebViewActivity agreement = d.followTo(WebViewActivity.class, 10000);
        assertNotNull("no agreement page", agreement);
        // The agreement page is closed and the looper idled, so the charter page is in front again
        // before its destination field is tapped.
        agreement.finish();
        d.idle();

        d.tap(view.findViewById(R.id.pick_location_end_address));
        LocationPickerActivity picker = d.followTo(LocationPickerActivity.class, 10000);
        assertNotNull("no address picker", picker);
        BookingSteps.pick(d, picker, "国贸", "国贸");
        BookingSteps.returnResult(d, page.getActivity(), picker);
        BusSteps.chooseCar(page, 2);
        // The fare is awaited at 3 × 500.0, that is 1500, the same amount asserted on the stored
        // order below.
        BusSteps.waitForFare(d, page, R.id.send_bus_commit_order, 3 * 500.0);
        BusSteps.payWith(d, page, "微信支付");
        BusSteps.order(d, page, R.id.send_bus_commit_order);

        BusTripActivity trip = d.followTo(BusTripActivity.class, 10000);
        assertNotNull("no trip page after ordering", trip);
        assertTrue(d.waitUntil(() -> BookingSteps.shows(trip.getWindow().getDecorView(), "待支付"), 10000));
        BusRoutes.Booking b = d.server.bus.last();
        assertEquals(33, b.order.serviceType);
        assertEquals("天安门", b.order.startAddr);
        assertEquals("国贸", b.order.endAddr);
        assertEquals("3", b.groupId);
        assertEquals(4, b.payType);
        assertEquals(1500, b.order.amount, 0.001);
        // The trip page shows 待支付 and the order is stored unpaid, because ordering does not make
        // the prepayment.
        assertFalse(b.order.paid);
    }
}
