package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.motortype.InterSelectCarActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import stub.map.Place;
import stub.server.AppServer;
import stub.server.IntlRoutes;

/** Job F1: on the international tab's pick-up page the user enters flight CA925, which lands at
 * Narita T1 in Tokyo, picks 新宿站 among Tokyo's places and queries the cars: the server gets the
 * flight, its terminal and landing time, and the cars show the fares of that distance. */
@RunWith(RobolectricTestRunner.class)
public class IntlReceptionTest {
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
    public void queriesCarsForTheFlightToTheDestination() throws Exception {
        MainActivity main = IntlSteps.openTab(d);
        // The flight is typed in lower case, yet the query below expects CA925.
        InterSelectCarActivity cars = IntlSteps.receptionToCars(d, main, "ca925", "新宿站");

        // Read for its flightdate: the service time is that date, a space and the landing time
        // 13:40.
        AppServer.Call flight = d.server.calls(IntlRoutes.FLIGHT_QUERY).get(0);
        AppServer.Call query = d.server.calls(IntlRoutes.CAR_QUERY).get(0);
        assertEquals("CA925", query.param("flightnumber"));
        assertEquals("25", query.param("serviceType"));
        assertEquals("2001", query.param("cityId"));
        assertEquals("成田国际机场T1航站楼", query.param("airport"));
        assertEquals(flight.param("flightdate") + " 13:40", query.param("serviceTime"));

        Place from = IntlRoutes.place("成田国际机场T1航站楼");
        Place to = IntlRoutes.place("新宿站");
        // The expected fare uses the route's own formula for the first car, with both places given
        // as "latitude,longitude".
        double fare = IntlRoutes.transferFare(IntlRoutes.CARS.get(0), from.latitude + "," + from.longitude,
                to.latitude + "," + to.longitude);
        // Two decimals in Locale.CHINA, as the car list shows it: 123.456 gives ¥123.46.
        String price = String.format(Locale.CHINA, "¥%.2f", fare);
        assertTrue("no fare " + price, d.waitUntil(() -> BookingSteps.shows(cars.getWindow().getDecorView(), price), 5000));
        assertTrue(BookingSteps.shows(cars.getWindow().getDecorView(), "全程约"));
    }
}
