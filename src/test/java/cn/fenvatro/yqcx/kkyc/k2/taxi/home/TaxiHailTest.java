package cn.fenvatro.yqcx.kkyc.k2.taxi.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.Marker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.TransferSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.PaxSelectorActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.TaxiSteps;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment.TaxiHomeFragment;
import cn.fenvatro.yqcx.kkyc.k2.taxi.trip.TaxiCurrentTripActivity;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;
import stub.server.AppServer;
import stub.server.TaxiRoutes;

/** Job C1: on the taxi tab the user books a taxi for tomorrow: picks the time, a destination (the
 * fare estimate comes), a markup in the markup row and another rider, and hails; the server keeps
 * the order from the located start with that time, markup and rider, the app waits for a driver,
 * and once a driver takes the order the trip page counts down to the booked time. (The other taxi
 * tests hail now.) */
@RunWith(RobolectricTestRunner.class)
public class TaxiHailTest {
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
    public void booksATaxiAheadWithAMarkupForAnotherRider() throws Exception {
        MainActivity main = BookingSteps.login(d);
        TaxiHomeFragment taxi = TaxiSteps.tab(d, main);
        View page = taxi.getView();
        // The tab switches to booking ahead before the time row is tapped.
        d.tap(page.findViewById(R.id.tv_taxi_home_tab_order));
        d.tap(page.findViewById(R.id.home_normal_order_choose_time));
        // The time picker sits in the tab's own fragment manager, unlike the markup picker, which
        // sits in its child manager.
        FragmentManager fm = taxi.getFragmentManager();
        assertTrue("no time picker", d.waitUntil(() -> fm.findFragmentByTag("dataPicker") != null
                && ((DialogFragment) fm.findFragmentByTag("dataPicker")).getDialog() != null, 5000));
        View picker = ((DialogFragment) fm.findFragmentByTag("dataPicker")).getDialog().getWindow().getDecorView();
        WheelPicker days = picker.findViewById(R.id.taxi_date_picker_date_week);
        if (days.getData().size() > 1) {   // after 23:30 the earliest start is already tomorrow, the one day offered
            TransferSteps.tapBelowMiddle(d, days);   // tomorrow
        }
        d.tap(((TopBarView) picker.findViewById(R.id.date_picker_title)).getRightView());
        TextView time = page.findViewById(R.id.tv_taxi_use_car_time);
        // Waits for the confirm to fill the time row. Its text must be the start of the order's
        // bookingDate, checked below.
        assertTrue("no time picked", d.waitUntil(() -> time.getText().length() > 0, 5000));
        String when = time.getText().toString();

        TaxiSteps.toGuomao(d, main, taxi);
        String markup = TaxiSteps.markup(d, taxi);
        d.tap(page.findViewById(R.id.ll_taxi_home_passenger));
        PaxSelectorActivity pax = d.followTo(PaxSelectorActivity.class, 10000);
        assertNotNull("no rider screen", pax);
        d.type((EditText) pax.findViewById(R.id.selected_contact_name), "李四");
        d.type((EditText) pax.findViewById(R.id.selected_contact_phone), "13912345678");
        d.tap(BookingSteps.topBar(pax.getWindow().getDecorView()).getRightView());
        // The rider comes back as the rider screen's result, passed to the main screen.
        BookingSteps.returnResult(d, main, pax);
        assertTrue("the rider is not on the order", d.waitUntil(() -> BookingSteps.shows(page, "李四"), 5000));
        TaxiSteps.commit(d, taxi);

        // Exactly one order: a second would mean the commit's repeated taps sent it twice.
        assertEquals(1, d.server.calls(TaxiRoutes.PLACE_ORDER).size());
        AppServer.Call placed = d.server.calls(TaxiRoutes.PLACE_ORDER).get(0);
        assertEquals("国贸", placed.param("bookingEndName"));
        assertEquals("2", placed.param("bookingOrderType"));   // booked ahead
        assertEquals(markup, placed.param("dispatchCostAmount"));
        // The date itself is the failure message, so a mismatch shows what was sent.
        assertTrue(placed.param("bookingDate"), placed.param("bookingDate").startsWith(when));
        TaxiRoutes.Order order = d.server.taxi.last();
        assertEquals(placed.param("bookingDate"), order.bookingDate);
        assertEquals("李四", order.riderName);
        assertEquals("13912345678", order.riderPhone);
        // Delta 0: the parsed markup must equal the stored amount exactly.
        assertEquals(Double.parseDouble(markup), order.dispatch, 0);

        // a driver takes the order: the trip page waits for the booked time
        TaxiCurrentTripActivity trip = TaxiSteps.accepted(d, order);
        // The countdown shows in the map's marker info window, not in the page's view tree, so
        // that window is looked up again on each poll.
        assertTrue("no countdown to the booked time", d.waitUntil(() -> {
            View tip = infoWindow(trip.getWindow().getDecorView());
            return tip != null && BookingSteps.shows(tip, trip.getString(R.string.taxi_trip_from_starting_there));
        }, 10000));
    }

    /** The info window the map shows over a marker, or null. */
    private static View infoWindow(View v) {
        // Both map view kinds yield an AMap. The first map found depth-first answers even when no
        // info window is open, and its children are not searched.
        AMap map = v instanceof MapView ? ((MapView) v).getMap()
                : v instanceof TextureMapView ? ((TextureMapView) v).getMap() : null;
        if (map != null) {
            Marker m = map.getInfoWindowMarker();
            return m == null ? null : m.getInfoWindowView();
        }
        // Depth-first over the children; the first window found is returned.
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View w = infoWindow(((ViewGroup) v).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
