/*
 * Books a ride for a time tomorrow from the home car tab and follows it to the current trip. setUp
 * makes a fresh AppDriver and a home screen with a located pickup. The test opens the order
 * options and the time picker, which lives in the NormalFragment's child manager. It then sets the
 * date wheel and confirms, picks 国贸 and commits. The recorded INSTANT_ORDER, SELECT_CAR and
 * booking calls on the stub server are checked afterwards.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;
import stub.server.AppServer;
import stub.server.BookingRoutes;
import stub.server.TripRoutes;

/** Job B1: on the car tab the user switches to a booked ride (预约), picks a time tomorrow and a
 * destination in the located city, sees the estimate and books; the ride is placed for that time,
 * dispatched and opens the current trip. (The immediate ride is booked the same way by
 * BookingSteps.book in the payment-gate and dispatch tests.) */
@RunWith(RobolectricTestRunner.class)
public class NormalBookingTest {
    private AppDriver d;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        main = BookingSteps.homeWithPickup(d);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void booksRideForTomorrowAndGetsDriver() throws Exception {
        d.tap(main.findViewById(R.id.home_normal_order_btn));
        d.tap(main.findViewById(R.id.home_normal_order_choose_time));
        FragmentManager tabFragments = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof NormalFragment) {
                tabFragments = f.getChildFragmentManager();
            }
        }
        // tabFragments is reassigned in the loop, so a lambda cannot capture it. This effectively
        // final copy is what the wait below reads.
        FragmentManager fm = tabFragments;
        assertTrue("no time picker", d.waitUntil(() -> fm.findFragmentByTag("dataPicker") != null, 5000));
        View picker = fm.findFragmentByTag("dataPicker").getView();
        ((WheelPicker) picker.findViewById(R.id.taxi_date_picker_date_week)).setSelectedItemPosition(1);   // tomorrow
        d.tap(((TopBarView) picker.findViewById(R.id.date_picker_title)).getRightView());

        // bookingDate is in seconds since the epoch, and the bound is half a day ahead. For
        // example, now at 1,700,000,000 s gives 1,700,043,200, so a time later today would fail
        // the check.
        long tomorrow = System.currentTimeMillis() / 1000 + 12 * 3600;
        BookingSteps.toGuomao(d, main);
        // The booked ride goes out on the same INSTANT_ORDER route as an immediate ride; only its
        // parameters differ.
        AppServer.Call call = BookingSteps.commit(d, main, BookingRoutes.INSTANT_ORDER);
        assertEquals("2", call.param("serviceTypeId"));
        assertTrue("not booked for tomorrow", Long.parseLong(call.param("bookingDate")) > tomorrow);

        CurrentTripActivty trip = d.followTo(CurrentTripActivty.class, 15000);
        assertNotNull("no current trip after dispatch", trip);
        // The order number comes from the first SELECT_CAR call and is the key for both the trip
        // store and the booking store checked below.
        String orderNo = d.server.calls(BookingRoutes.SELECT_CAR).get(0).param("orderNo");
        TripRoutes.Order order = d.server.trip.order(orderNo);
        assertEquals(TripDataStatus.START, order.status);
        assertEquals(AppDriver.PHONE, order.phone);
        assertEquals("国贸", order.endAddr);
        assertEquals("44", d.server.booking.placed(orderNo).cityId);
    }
}
