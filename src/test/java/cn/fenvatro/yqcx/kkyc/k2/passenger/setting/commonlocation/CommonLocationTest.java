/*
 * Walks through the saved-address settings starting from a home screen with a pickup set. It sets
 * home, replaces it, sets work, adds a favourite, deletes work, then opens the home screen's
 * destination picker and checks it offers the new home and the single favourite. The choose helper
 * carries each address change through the chooser activity and hands the result back to the
 * common-address screen. It reads the common field, so that field must be set before the first
 * call.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting.commonlocation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.ChooseHomeActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job K4: in the settings the user sets home and work, changes home, saves a favourite and
 * deletes work; the booking page's address picker then offers home and the favourite. */
@RunWith(RobolectricTestRunner.class)
public class CommonLocationTest {
    private AppDriver d;
    /**
     * Set once the common-address screen opens; choose and shows read it for the rest of the test.
     */
    private CommonLocationActivity common;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /** Taps what shows the text on the saved-address screen and picks the place in the chooser. */
    private void choose(String tap, String place) throws Exception {
        View screen = common.getWindow().getDecorView();
        // Waits for the tap target's text before tapping; if it never appears, the test fails with
        // "no " plus that text.
        assertTrue("no " + tap, d.waitUntil(() -> BookingSteps.find(screen, tap) != null, 10000));
        d.tapText(screen, tap);
        ChooseHomeActivity chooser = d.followTo(ChooseHomeActivity.class, 10000);
        assertNotNull(chooser);
        d.type(chooser.findViewById(R.id.choose_address_edt_search_input), place);
        View list = chooser.findViewById(R.id.choose_address_lv_search_result);
        assertTrue("no " + place, d.waitUntil(() -> BookingSteps.find(list, place) != null, 10000));
        d.tapText(list, place);
        // The chooser finishes itself once a place is picked, and only after that does
        // returnResult pass the chooser's result back to the common-address screen.
        assertTrue("not saved", d.waitUntil(chooser::isFinishing, 10000));
        BookingSteps.returnResult(d, common, chooser);
    }

    /**
     * Searches the activity's whole window for up to ten seconds and returns false instead of
     * failing, so the caller's assert decides.
     */
    private boolean shows(Activity a, String text) {
        return d.waitUntil(() -> BookingSteps.shows(a.getWindow().getDecorView(), text), 10000);
    }

    @Test
    public void savedAddressesAreKeptAndOfferedInThePicker() throws Exception {
        // The main screen is kept for the end of the test, where its destination layout opens the
        // picker.
        MainActivity main = BookingSteps.homeWithPickup(d);
        SettingActivity.start(d.app, false);   // the drawer's "settings"
        SettingActivity setting = d.followTo(SettingActivity.class, 10000);
        d.tap(setting.findViewById(R.id.setting_ll_common_address));
        common = d.followTo(CommonLocationActivity.class, 10000);
        assertNotNull(common);

        choose("设置家的地址", "望京");
        assertTrue(shows(common, "望京"));
        // The tap target is now the current home address itself, so this pick changes home instead
        // of adding a row.
        choose("望京", "国贸");   // change home
        assertTrue(shows(common, "国贸"));
        choose("设置公司地址", "中关村");
        assertTrue(shows(common, "中关村"));
        choose("添加", "西单");   // the top bar's "add a favourite"
        assertTrue(shows(common, "西单"));
        assertEquals(1, d.server.booking.addresses(AppDriver.PHONE, "4").size());

        // The text view for the work address sits inside its row; climbing parents until one
        // contains a delete button reaches that row, so the tap deletes work and not another row.
        View work = BookingSteps.find(common.getWindow().getDecorView(), "中关村");
        while (work.findViewById(R.id.ll_common_addr_item_delete) == null) {
            work = (View) work.getParent();
        }
        d.tap(work.findViewById(R.id.ll_common_addr_item_delete));
        // Deletion is checked on the server: addresses of type "5" must become empty within ten
        // seconds.
        assertTrue("work not deleted", d.waitUntil(() -> d.server.booking.addresses(AppDriver.PHONE, "5").isEmpty(), 10000));

        // Both screens are closed and the looper idled, so the main screen is in front again
        // before its end-address layout is tapped.
        common.finish();   // back to the home screen
        setting.finish();
        d.idle();
        d.tap(main.findViewById(R.id.home_normal_end_address_layout));
        LocationPickerActivity picker = d.followTo(LocationPickerActivity.class, 10000);
        assertTrue("no home", shows(picker, "国贸"));
        // The count text is expected to reflect the single favourite saved above.
        assertTrue(shows(picker, "1个"));
        d.tap(picker.findViewById(R.id.location_pick_collection_item));
        // The favourites list is a fragment found by its tag once the tap has added it, so the
        // test waits for it.
        assertTrue("no favourites", d.waitUntil(() -> picker.getSupportFragmentManager().findFragmentByTag("FavouriteFragment") != null, 5000));
        View favourites = picker.getSupportFragmentManager().findFragmentByTag("FavouriteFragment").getView();
        assertTrue(d.waitUntil(() -> BookingSteps.shows(favourites, "西单"), 10000));
        d.tapText(favourites, "西单");
        // Picking a favourite is expected to finish the picker.
        assertTrue(d.waitUntil(picker::isFinishing, 10000));
    }
}
