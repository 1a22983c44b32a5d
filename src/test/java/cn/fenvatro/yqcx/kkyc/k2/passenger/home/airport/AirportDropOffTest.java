package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.send.SendFragment2;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;
import stub.server.BookingRoutes;
import stub.server.TripRoutes;

/** Job B8: on the airport tab's drop-off page the user, picked up where they are, chooses the
 * second airport of the city and a day ahead, sees the estimate and books; the order placed goes
 * from the pick-up to that airport at the chosen time, through dispatch to the current trip. */
@RunWith(RobolectricTestRunner.class)
public class AirportDropOffTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    private DialogFragment dialog(SendFragment2 page, String tag) {
        // The tag must match the app's own spelling exactly, "ues_car_choice_time_dialog"
        // included.
        assertTrue("no " + tag, d.waitUntil(() -> page.getFragmentManager().findFragmentByTag(tag) != null, 5000));
        return (DialogFragment) page.getFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void booksDropOffAtChosenAirportAndTime() throws Exception {
        MainActivity main = BookingSteps.login(d);
        TransferSteps.openTab(d, main, "接送机", AirPortFragment.class);
        d.tap(main.findViewById(R.id.home_airport_send_plane));
        assertTrue(d.waitUntil(() -> TransferSteps.page(main.getSupportFragmentManager(), SendFragment2.class) != null, 5000));
        SendFragment2 page = TransferSteps.page(main.getSupportFragmentManager(), SendFragment2.class);
        assertTrue("no pick-up", d.waitUntil(() -> BookingSteps.shows(page.getView(), "天安门"), 10000));

        d.tap(page.getView().findViewById(R.id.tv_get_out_addr));
        View airports = dialog(page, "airport_terminal_dialog").getView();
        // Tapping below the middle moves the wheel one row on, to the city's second airport; the
        // order's end address below expects 大兴国际机场.
        TransferSteps.tapBelowMiddle(d, (WheelPicker) airports.findViewById(R.id.air_line_picker_date_dialog_day));
        d.tap(airports.findViewById(R.id.tv_right_btn));
        d.tap(page.getView().findViewById(R.id.tv_choice_use_time));
        View time = dialog(page, "ues_car_choice_time_dialog").getView();
        // The same one-row move on the day wheel chooses the day ahead.
        TransferSteps.tapBelowMiddle(d, (WheelPicker) time.findViewById(R.id.date_picker_date_week));
        d.tap(time.findViewById(R.id.tv_right_btn));
        // The car type shows up once the estimate is in.
        assertTrue("no estimate", d.waitUntil(() -> BookingSteps.shows(page.getView(), "经济型"), 10000));
        // The chosen time is read as the page shows it, to compare with the booking time the
        // server gets.
        String shown = ((TextView) page.getView().findViewById(R.id.tv_choice_use_time)).getText().toString();
        View commit = page.getView().findViewById(R.id.btn_commit_order);
        assertTrue(d.waitUntil(commit::isEnabled, 5000));
        // the button may be enabled before the estimate is in, when the app refuses the order: tap again
        assertTrue("no order sent", d.tapUntil(commit, () -> shadowOf(d.app).peekNextStartedActivity() != null, 15000));
        // Only the next started activity was checked; following it through dispatch must end on
        // the current trip.
        assertNotNull("no current trip after dispatch", d.followTo(CurrentTripActivty.class, 15000));

        String orderNo = d.server.calls(BookingRoutes.SELECT_CAR).get(0).param("orderNo");
        TripRoutes.Order order = d.server.trip.order(orderNo);
        // Drop-off orders carry service type 5; the pick-up in AirportPickupTest carries 3.
        assertEquals(5, order.serviceType);
        assertEquals("天安门", order.startAddr);
        assertEquals("大兴国际机场", order.endAddr);
        // the day and time (Beijing time, as the time picker works) the page showed as chosen
        SimpleDateFormat day = new SimpleDateFormat("M月d日", Locale.CHINA);
        // Both formats use Beijing time whatever the JVM's zone is. M and d are unpadded, so a
        // booking at 14:30 on March 5 must show a text starting "3月5日" and containing "14:30".
        SimpleDateFormat hour = new SimpleDateFormat("HH:mm", Locale.CHINA);
        day.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        hour.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));
        assertTrue(shown, shown.startsWith(day.format(order.bookingDate)));
        assertTrue(shown, shown.contains(hour.format(order.bookingDate)));
    }
}
