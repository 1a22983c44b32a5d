/*
 * Books a several-day charter on the 多日包车 tab and checks the orders the stub server makes for it.
 * The test picks 国贸 as the destination and taps the next three days in the day picker. Confirming
 * after only two days must be refused with a toast. It then accepts the first time the time dialog
 * offers and commits. After that, the MULTI_PLACE and MULTI_STATUS calls, the multi order's
 * per-day sub-orders, the success screen and the sub-order list are checked. tapDay maps a date to
 * the picker's month grid.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.CharterSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.daypicker.DayPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.severaldays.SeveralOrderSuccessActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.severaldays.SeveralTripListActivity;
import stub.server.CharterRoutes;
import stub.server.TripRoutes;

/** Job B11: on the 多日包车 tab the user picks 国贸, the next three days (confirming with two is
 * refused: at least three) and the first daily time offered, and books; once a driver is found the
 * booked order shows, and its trip list holds the sub-order of each day the server made. */
@RunWith(RobolectricTestRunner.class)
public class SeveralDaysBookingTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /** Taps the day in the day picker (one month grid a row, this month first). */
    private void tapDay(DayPickerActivity picker, Calendar day) {
        Calendar now = Calendar.getInstance();
        int month = (day.get(Calendar.YEAR) - now.get(Calendar.YEAR)) * 12 + day.get(Calendar.MONTH) - now.get(Calendar.MONTH);
        RecyclerView months = picker.findViewById(R.id.day_picker_recyclerview);
        View grid = ((ViewGroup) months.getChildAt(month)).findViewById(R.id.day_picker_day_calendar);
        d.tapText(grid, String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
    }

    @Test
    public void booksThreeDaysAndListsOneSubOrderADay() throws Exception {
        MainActivity main = BookingSteps.homeWithPickup(d);
        d.openTab(main, "多日包车");
        assertTrue(d.waitUntil(() -> BookingSteps.shows(main.findViewById(R.id.several_days_pick_location), "天安门"), 10000));
        d.tap(main.findViewById(R.id.pick_location_end_address));
        LocationPickerActivity to = d.followTo(LocationPickerActivity.class, 10000);
        assertNotNull(to);
        BookingSteps.pick(d, to, "国贸", "国贸");
        BookingSteps.returnResult(d, main, to);

        d.tap(main.findViewById(R.id.pick_dat_select_calendar_layout));
        DayPickerActivity picker = d.followTo(DayPickerActivity.class, 10000);
        assertNotNull(picker);
        Calendar day = Calendar.getInstance();
        List<String> days = new ArrayList<>();
        // Each round moves one day ahead of the last, so the picks are the next three days. Each
        // one is recorded as yyyy-MM-dd in pick order.
        for (int i = 0; i < 3; i++) {
            day.add(Calendar.DAY_OF_MONTH, 1);
            tapDay(picker, day);
            days.add(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(day.getTime()));
            // After the second day is tapped, newToasts is called just before confirming, so the
            // toast check concerns that confirm. The picker must stay open.
            if (i == 1) {
                d.newToasts();
                d.tapText(picker.getWindow().getDecorView(), "确定");
                assertTrue(d.toast("至少选择3天"));
                assertTrue(!picker.isFinishing());
            }
        }
        d.tapText(picker.getWindow().getDecorView(), "确定");
        BookingSteps.returnResult(d, main, picker);
        d.tap(main.findViewById(R.id.pick_dat_select_time_layout));
        // The time dialog is confirmed with its default, the first daily time it offers.
        BookingSteps.tapInDialog(d, "确定");
        View commit = main.findViewById(R.id.several_days_commit_order);
        // The commit button becomes usable only once the destination, days and time are all set.
        assertTrue("cannot book", d.waitUntil(commit::isEnabled, 10000));
        d.tap(commit);

        SeveralOrderSuccessActivity booked = d.followTo(SeveralOrderSuccessActivity.class, 20000);
        assertNotNull("no driver found", booked);
        // bookingDate carries the three days joined by commas, in the order they were tapped.
        assertEquals(String.join(",", days), d.server.calls(CharterRoutes.MULTI_PLACE).get(0).param("bookingDate"));
        // The multi order number from the first status poll keys the stub's record, which must
        // hold one sub-order per day.
        CharterRoutes.Multi multi = d.server.charter.multi(d.server.calls(CharterRoutes.MULTI_STATUS).get(0).param("multiOrderNo"));
        assertEquals(3, multi.days.size());
        for (int i = 0; i < 3; i++) {
            TripRoutes.Order sub = multi.days.get(i);
            // Each sub-order must fall on its own day at CharterRoutes.MULTI_FIRST_TIME, compared
            // as yyyy-MM-dd HH:mm text.
            assertEquals(days.get(i) + " " + CharterRoutes.MULTI_FIRST_TIME,
                    new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(sub.bookingDate));
            assertEquals("国贸", sub.endAddr);
            assertEquals(TripDataStatus.START, sub.status);
        }
        assertTrue(d.waitUntil(() -> AppDriver.hasText(booked, "3天"), 10000));

        d.tap(booked.findViewById(R.id.several_success_detail));
        SeveralTripListActivity list = d.followTo(SeveralTripListActivity.class, 10000);
        assertNotNull(list);
        View rows = list.findViewById(R.id.several_trip_driver_trip_list);
        for (TripRoutes.Order sub : multi.days) {
            // The list shows each sub-order's day in the MM月dd日 form, formatted with Locale.CHINA.
            String date = new SimpleDateFormat("MM月dd日", Locale.CHINA).format(sub.bookingDate);
            assertTrue("no sub-order of " + date, d.waitUntil(() -> BookingSteps.shows(rows, date), 10000));
        }
    }
}
