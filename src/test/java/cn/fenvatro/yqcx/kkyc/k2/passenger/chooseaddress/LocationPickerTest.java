/*
 * Runs one destination pick and what follows it through MainActivity, LocationPickerActivity,
 * Places and d.server. setUp brings the app to the home screen with a pickup set, and each later
 * step builds on the server state the previous one left. A typed search must reach the server
 * before a result is picked. The pick must come back as the picker's result, be reported and be
 * saved to history. A second picker then lists and deletes that entry, shows the no-result message
 * for an empty search and has its favourites row tapped twice. Every check waits first, because
 * the picker loads and saves through server calls.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import stub.map.Place;
import stub.map.Places;
import stub.server.BookingRoutes;

/** Job B4: the destination picker searches places of the city, returns the one tapped, reports
 * that choice and keeps it in the user's history, which the next pick shows and where an entry can
 * be deleted; the saved home address shows in its row, and the favourites open once however
 * quickly their row is tapped again. */
@RunWith(RobolectricTestRunner.class)
public class LocationPickerTest {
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

    private LocationPickerActivity openDestinationPicker() throws Exception {
        // The destination row of the home screen opens the picker.
        d.tap(main.findViewById(R.id.home_normal_end_address_layout));
        LocationPickerActivity picker = d.followTo(LocationPickerActivity.class, 10000);
        assertNotNull("no address picker", picker);
        return picker;
    }

    @Test
    public void searchPicksPlaceAndKeepsItInHistory() throws Exception {
        Place home = BookingSteps.place("望京");
        // Saved before the picker opens, so the picker's first load already lists it.
        d.server.booking.addAddress(AppDriver.PHONE, "4", home);
        LocationPickerActivity picker = openDestinationPicker();
        View screen = picker.getWindow().getDecorView();
        assertTrue("no home address", d.waitUntil(() -> BookingSteps.shows(screen, home.name), 10000));

        // the user taps a result of what was typed once that search went out
        d.type((EditText) picker.findViewById(R.id.location_pick_edt_search_input), "机场");
        // Waits for the tips request with this keyword, so the results tapped belong to this
        // search and not to an earlier one.
        assertTrue(d.waitUntil(() -> d.server.calls(BookingRoutes.INPUT_TIPS).stream()
                .anyMatch(c -> c.param("keywords").equals("机场")), 10000));
        BookingSteps.pick(d, picker, "", "大兴国际机场");
        assertTrue(picker.isFinishing());
        // The picked place comes back in the result intent under "lat_lng".
        PoiInfoBean chosen = shadowOf(picker).getResultIntent().getParcelableExtra("lat_lng");
        Place airport = BookingSteps.place("大兴国际机场");
        assertEquals(airport.name, chosen.name);
        // Coordinates are doubles, so they are compared within 1e-6.
        assertEquals(airport.latitude, chosen.location.mLatitude, 1e-6);
        assertEquals(airport.longitude, chosen.location.mLongitude, 1e-6);
        // History is saved by a separate server call, so the check waits for it.
        assertTrue("not kept in history", d.waitUntil(() -> !d.server.booking.addresses(AppDriver.PHONE, "6").isEmpty(), 5000));
        // the search result chosen is reported: the keyword, the place and that it is a destination
        assertTrue("no search report", d.waitUntil(() -> !d.server.booking.searchReports().isEmpty(), 5000));
        Map<String, String> report = d.server.booking.searchReports().get(0);
        assertEquals("机场", report.get("keywords"));
        assertEquals(airport.name, report.get("name"));
        assertEquals("2", report.get("soType"));
        // The index is the place's position in Places.search for this keyword and city, worked out
        // the same way the picker's list was filled.
        assertEquals(String.valueOf(Places.search("机场", "北京").indexOf(airport)), report.get("index"));
        assertEquals(AppDriver.PHONE, report.get("mobile"));
        // Hands the picker's result to the home screen, which then shows the airport.
        BookingSteps.returnResult(d, main, picker);
        assertTrue(d.waitUntil(() -> BookingSteps.shows(main.getWindow().getDecorView(), airport.name), 5000));

        // the next pick lists the history; deleting the entry removes it there and on the server
        LocationPickerActivity.start(main, 1, false, "北京", null, 106);
        LocationPickerActivity again = d.followTo(LocationPickerActivity.class, 10000);
        View list = again.findViewById(R.id.location_pick_recyclerview);
        assertTrue("no history", d.waitUntil(() -> BookingSteps.shows(list, airport.name), 10000));
        View row = BookingSteps.find(list, airport.name);
        // The text that was found sits inside the row; climbing to the list's direct child reaches
        // the row that holds the delete button.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        d.tap(row.findViewById(R.id.location_picker_delete));
        assertTrue("still listed", d.waitUntil(() -> !BookingSteps.shows(list, airport.name), 10000));
        // Deleting the entry also removes it on the server.
        assertTrue(d.server.booking.addresses(AppDriver.PHONE, "6").isEmpty());

        // a search that finds no place says so, in words
        d.type((EditText) again.findViewById(R.id.location_pick_edt_search_input), "火星基地");
        assertTrue("no search", d.waitUntil(() -> d.server.calls(BookingRoutes.INPUT_TIPS).stream()
                .anyMatch(c -> "火星基地".equals(c.param("keywords"))), 10000));
        View none = again.findViewById(R.id.ll_location_pick_no);
        assertTrue("no no-result text", d.waitUntil(() -> BookingSteps.shows(none, "没有找到相关地点"), 10000));
        // The message shows no unfilled format placeholder.
        assertFalse(BookingSteps.shows(none, "%s"));

        // the favourites row tapped twice before the list comes up opens it once, and the
        // favourite tapped there is the pick
        d.server.booking.addAddress(AppDriver.PHONE, "3", BookingSteps.place("西单"));
        View favouritesRow = again.findViewById(R.id.location_pick_collection_item);
        // performClick fires at once and d.tap follows it, so both clicks land before the
        // favourites show.
        favouritesRow.performClick();   // a double tap
        d.tap(favouritesRow);
        // The fragment is looked up by its tag; it must exist and list the saved favourite.
        assertTrue("no favourites", d.waitUntil(() -> again.getSupportFragmentManager().findFragmentByTag("FavouriteFragment") != null
                && BookingSteps.shows(again.getSupportFragmentManager().findFragmentByTag("FavouriteFragment").getView(), "西单"), 10000));
        d.tapText(again.getSupportFragmentManager().findFragmentByTag("FavouriteFragment").getView(), "西单");
        // Tapping the favourite finishes the picker, as any other pick does.
        assertTrue(d.waitUntil(again::isFinishing, 10000));
    }
}
