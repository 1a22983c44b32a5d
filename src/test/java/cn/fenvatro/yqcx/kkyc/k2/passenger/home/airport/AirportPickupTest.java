/*
 * Books an airport pick-up for a flight landing tomorrow and checks the order the stub server
 * stores. Three public static helpers carry the flight-picker steps so other pick-up tests can
 * call them. typeFlight opens the picker and enters the number, takeDay sets a row in the date
 * wheel dialog, and confirmFlight waits for the flight confirmation dialog and accepts it. They
 * must run in that order on one picker. The test then hands the flight back to the home page, sets
 * the destination, commits and follows dispatch to the current trip.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.List;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.AirlinePickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.reception.ReceptionFragment2;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.CurrentTripActivty;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;
import stub.server.BookingRoutes;
import stub.server.TripRoutes;

/** Job B7: on the airport tab the user looks up tomorrow's flight CA1501, which lands at Beijing
 * Capital at 10:15, picks the destination and books the pick-up; the order placed holds the
 * flight, the airport, the destination and the landing time, and goes through dispatch to the
 * current trip. */
@RunWith(RobolectricTestRunner.class)
public class AirportPickupTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /** Opens the flight picker from a pick-up page's flight field and types the number. */
    public static AirlinePickerActivity typeFlight(AppDriver d, View flightField, String number) throws Exception {
        d.tap(flightField);
        AirlinePickerActivity picker = d.followTo(AirlinePickerActivity.class, 10000);
        assertNotNull("no flight picker", picker);
        EditText field = picker.findViewById(R.id.airline_picker_et_num);
        d.type(field, number);
        // The number is submitted through the keyboard's done action, and idle runs whatever that
        // action queued before the caller looks for the date dialog.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        d.idle();
        return picker;
    }

    /** In the date wheel that opens the user takes the row (the car pick-up's wheel begins
     * yesterday, the bus's today). */
    public static void takeDay(AppDriver d, AirlinePickerActivity picker, int row) {
        // The date wheel is found by its fragment tag, and the row is set directly on the wheel
        // instead of by scrolling; the right button then confirms the choice.
        DialogFragment dates = (DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("dataPicker");
        assertNotNull("no date wheel", dates);
        ((WheelPicker) dates.getView().findViewById(R.id.air_line_picker_date_dialog_day)).setSelectedItemPosition(row);
        d.tap(dates.getView().findViewById(R.id.tv_right_btn));
    }

    /** Waits for the flight found and confirms it; returns the texts it showed. */
    public static List<String> confirmFlight(AppDriver d, AirlinePickerActivity picker) {
        // The confirmation dialog exists only once the flight is found, so the test polls the
        // fragment manager for its tag before reading the dialog.
        assertTrue("no flight to confirm", d.waitUntil(() ->
                picker.getSupportFragmentManager().findFragmentByTag("sure_flight_info_dialog") != null, 10000));
        View sure = ((DialogFragment) picker.getSupportFragmentManager().findFragmentByTag("sure_flight_info_dialog")).getView();
        // The texts are read before the sure button is tapped, while the dialog's views are still
        // in place.
        List<String> texts = AppDriver.texts(sure);
        d.tap(sure.findViewById(R.id.tv_sure_btn));
        return texts;
    }

    @Test
    public void booksPickUpOfTomorrowsFlight() throws Exception {
        MainActivity main = BookingSteps.login(d);
        ReceptionFragment2 page = TransferSteps.openTab(d, main, "接送机", ReceptionFragment2.class);
        AirlinePickerActivity picker = typeFlight(d, page.getView().findViewById(R.id.rl_flight_number_info), "CA1501");
        // The car wheel begins yesterday, so row 0 is yesterday, row 1 today and row 2 tomorrow,
        // the flight's landing day.
        takeDay(d, picker, 2);
        assertTrue(confirmFlight(d, picker).contains("上海"));
        BookingSteps.returnResult(d, main, picker);
        assertTrue(BookingSteps.shows(page.getView(), "到达 首都国际机场T3航站楼"));

        TransferSteps.toGuomao(d, main, page.getView().findViewById(R.id.tv_get_out_addr));
        View commit = page.getView().findViewById(R.id.btn_commit_order);
        assertTrue("no estimate", d.waitUntil(() -> commit.getVisibility() == View.VISIBLE && commit.isEnabled(), 10000));
        // the button may be enabled before the estimate is in, when the app refuses the order: tap again
        assertTrue("no order sent", d.tapUntil(commit, () -> shadowOf(d.app).peekNextStartedActivity() != null, 15000));
        assertNotNull("no current trip after dispatch", d.followTo(CurrentTripActivty.class, 15000));

        // The order number comes from the first select-car call the server recorded.
        String orderNo = d.server.calls(BookingRoutes.SELECT_CAR).get(0).param("orderNo");
        TripRoutes.Order order = d.server.trip.order(orderNo);
        assertEquals(3, order.serviceType);
        assertEquals("CA1501", d.server.transfer.numberOf(orderNo));
        assertEquals("首都国际机场T3航站楼", order.startAddr);
        assertEquals("国贸", order.endAddr);
        ZoneId beijing = ZoneId.of("Asia/Shanghai");
        // Expected landing time, as epoch milliseconds: if Beijing's date is day D, this is D+1 at
        // 10:15 in the Asia/Shanghai zone.
        long lands = LocalDate.now(beijing).plusDays(1).atTime(LocalTime.of(10, 15)).atZone(beijing).toInstant().toEpochMilli();
        assertEquals(lands, order.bookingDate);
        assertEquals(TripDataStatus.START, order.status);
    }
}
