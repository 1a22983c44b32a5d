/*
 * Runs three business applications in a row on one signed-in home screen: an airport drop-off, an
 * airport pick-up by flight and a station pick-up by train. Each leg picks places and a time on
 * its own page and follows to the application form. It checks that the form shows the place handed
 * over, then lets BusinessSteps.apply estimate, file and close it. The request filed is checked
 * for its service type and its ends. Because apply waits for the form to be destroyed, each next
 * leg starts back on the same MainActivity.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.AirlinePickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.AirPortFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.AirportPickupTest;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.TransferSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.reception.ReceptionFragment2;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.send.SendFragment2;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.TrainStationTest;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.TrainPickerActivity;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.BusinessRoutes;

/** Jobs G2 and B9 in business use: the airport tab's pick-up and drop-off pages and the station
 * tab's pick-up page hand the places and time chosen there to the car-use application (a pick-up
 * starts at the flight's airport or the train's station, a drop-off ends at the airport chosen),
 * which estimates the ride and files it with that estimate. */
@RunWith(RobolectricTestRunner.class)
public class BusinessTransferTest {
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
     * Waits up to ten seconds for the application form to open and checks that it shows the place
     * the leg handed over.
     */
    private BusinessReqActivity form(String shown) throws Exception {
        BusinessReqActivity form = d.followTo(BusinessReqActivity.class, 10000);
        assertNotNull("no application form", form);
        assertTrue("no " + shown, TripSteps.shows(form.getWindow().getDecorView(), shown));
        return form;
    }

    @Test
    public void appliesFromTheAirportAndStationPages() throws Exception {
        MainActivity main = BusinessSteps.businessHome(d);
        TransferSteps.openTab(d, main, "接送机", AirPortFragment.class);
        d.tap(main.findViewById(R.id.home_airport_send_plane));
        assertTrue(d.waitUntil(() -> TransferSteps.page(main.getSupportFragmentManager(), SendFragment2.class) != null, 5000));
        SendFragment2 dropOff = TransferSteps.page(main.getSupportFragmentManager(), SendFragment2.class);
        // The drop-off page fills its start by itself; 天安门 is the start shown, and the filed
        // request must carry it as from.
        assertTrue("no pick-up", d.waitUntil(() -> BookingSteps.shows(dropOff.getView(), "天安门"), 10000));
        d.tap(dropOff.getView().findViewById(R.id.tv_get_out_addr));
        View airports = ((DialogFragment) dropOff.getFragmentManager().findFragmentByTag("airport_terminal_dialog")).getView();
        // The wheel is found inside the dialog tagged airport_terminal_dialog; the entry taken
        // below its middle is the airport the form must then show, 大兴国际机场.
        TransferSteps.tapBelowMiddle(d, (WheelPicker) airports.findViewById(R.id.air_line_picker_date_dialog_day));
        d.tap(airports.findViewById(R.id.tv_right_btn));
        d.tap(dropOff.getView().findViewById(R.id.tv_choice_use_time));
        View time = ((DialogFragment) dropOff.getFragmentManager().findFragmentByTag("ues_car_choice_time_dialog")).getView();
        // The use time is taken the same way off the day wheel of the time dialog and confirmed,
        // so the form gets both places and a time.
        TransferSteps.tapBelowMiddle(d, (WheelPicker) time.findViewById(R.id.date_picker_date_week));
        d.tap(time.findViewById(R.id.tv_right_btn));
        BusinessRoutes.Request filed = BusinessSteps.apply(d, form("大兴国际机场"));
        assertEquals(5, filed.serviceType);
        assertEquals("天安门", filed.from);
        assertEquals("大兴国际机场", filed.to);

        d.tap(main.findViewById(R.id.home_airport_reception_plane));
        assertTrue(d.waitUntil(() -> TransferSteps.page(main.getSupportFragmentManager(), ReceptionFragment2.class) != null, 5000));
        ReceptionFragment2 pickUp = TransferSteps.page(main.getSupportFragmentManager(), ReceptionFragment2.class);
        // The pick-up starts at the flight's airport: CA1501 on day 2 of the picker, once
        // confirmed and returned to the home screen, sets the start to 首都国际机场T3航站楼.
        AirlinePickerActivity flights = AirportPickupTest.typeFlight(d, pickUp.getView().findViewById(R.id.rl_flight_number_info), "CA1501");
        AirportPickupTest.takeDay(d, flights, 2);
        AirportPickupTest.confirmFlight(d, flights);
        BookingSteps.returnResult(d, main, flights);
        TransferSteps.toGuomao(d, main, pickUp.getView().findViewById(R.id.tv_get_out_addr));
        filed = BusinessSteps.apply(d, form("首都国际机场T3航站楼"));
        assertEquals(3, filed.serviceType);
        assertEquals("首都国际机场T3航站楼", filed.from);
        assertEquals("国贸", filed.to);

        // Fully qualified because the station page shares its simple name with the airport
        // ReceptionFragment2 imported above.
        cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.reception.ReceptionFragment2 station = TransferSteps.openTab(d, main,
                "接送站", cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.reception.ReceptionFragment2.class);
        TrainPickerActivity trains = TrainStationTest.lookUp(d, station, "G1");
        assertTrue("no train to confirm", d.waitUntil(() ->
                trains.getSupportFragmentManager().findFragmentByTag("sure_flight_info_dialog") != null, 10000));
        // The train G1 that was found must be confirmed in its dialog before the result goes back
        // to the home screen.
        d.tap(((DialogFragment) trains.getSupportFragmentManager().findFragmentByTag("sure_flight_info_dialog")).getView()
                .findViewById(R.id.tv_sure_btn));
        BookingSteps.returnResult(d, main, trains);
        TransferSteps.toGuomao(d, main, station.getView().findViewById(R.id.tv_get_out_addr));
        filed = BusinessSteps.apply(d, form("北京南"));
        assertEquals(11, filed.serviceType);
        assertEquals("北京南", filed.from);
        // The station's coordinates travel with its name: the start latitude must match 北京南's
        // within 0.0001.
        assertEquals(39.8652, filed.fromLat, 0.0001);
    }
}
