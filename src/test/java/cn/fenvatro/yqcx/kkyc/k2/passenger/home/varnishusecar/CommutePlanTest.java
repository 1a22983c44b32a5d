/*
 * Drives a full commuting-plan journey through the real screens against the test server, which
 * records every request and keeps the signed agreements, plans and rides. The test derives the
 * bookable days from the current month, so its path splits. When no working day is left, it only
 * checks that submitting is refused and that nothing is created. Otherwise it checks the stored
 * plan field by field, then reopens the plan from My trips to change the morning time. It changes
 * the first ride's time and pick-up, and finally cancels the plan. Later asserts read the same
 * Plan and Ride objects fetched earlier, so they rely on the server updating those objects in
 * place.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.agreement.AgreementActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.CharterSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.VarnishTripDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.VarnishUseOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.edit.VarnishUseEditOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.MyTripListActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;
import stub.map.Place;
import stub.server.CommuteRoutes;
import stub.server.TripRoutes;

/** Job B15: from the 通勤用车 tab the user must first sign the commuting agreement; the plan
 * screen then offers what is left of this month's working days (the app books the current month
 * only; from its last working day on it offers none and refuses every plan); submitting before the
 * times are chosen is refused; with the morning and evening times, home and company and a car group
 * chosen, the plan is stored with those choices. From the drawer's My trips the user then changes
 * the plan (an earlier morning, priced again), opens its rides and changes the first one's time and
 * pick-up (the stand-in keeps it at the fare the app estimated, and the rides show it), and last
 * cancels the plan. */
@RunWith(RobolectricTestRunner.class)
public class CommutePlanTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        // The driver is made with a null argument, the same way as in the other tests.
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /** Opens the time picker, turns the hour wheel to the hour and confirms. */
    private void pickHour(Activity screen, int field, int hour) {
        // Position and hour are treated as the same number (position 8 gives 08:00 in the asserts
        // below), so the hour wheel is expected to list hours from 0.
        d.tap(screen.findViewById(field));
        // The picker is a dialog, so its wheel is looked up in the dialog's views rather than the
        // activity's.
        assertNotNull("no time picker", AppDriver.dialog());
        WheelPicker hours = AppDriver.dialog().findViewById(R.id.taxi_date_picker_24hour);
        hours.setSelectedItemPosition(hour);
        BookingSteps.tapInDialog(d, "确定");
    }

    private void pickPlace(Activity screen, int field, String place) throws Exception {
        // The address field opens a separate picker activity; its chosen place comes back through
        // returnResult into the given screen.
        d.tap(screen.findViewById(field));
        LocationPickerActivity picker = d.followTo(LocationPickerActivity.class, 10000);
        assertNotNull(picker);
        BookingSteps.pick(d, picker, place, place);
        BookingSteps.returnResult(d, screen, picker);
    }

    /** The stand-in's fare of a ride of the smallest group between two places. */
    private static double fare(String from, String to) {
        // Both names must be known to BookingSteps.place, or the expected fare cannot be computed.
        Place a = BookingSteps.place(from);
        Place b = BookingSteps.place(to);
        // Expected fares are computed with the server's own estimate from the two places'
        // coordinates, so the amounts the app shows can be compared exactly.
        return TripRoutes.estimate(a.latitude, a.longitude, b.latitude, b.longitude);
    }

    @Test
    public void signsTheAgreementPlansTheMonthThenChangesAndCancelsIt() throws Exception {
        MainActivity main = BookingSteps.homeWithPickup(d);
        // The commute entry sits in the expanded tab grid, so the grid is opened before its text
        // is tapped.
        d.tap(main.findViewById(R.id.home_tab_more));
        d.tapText(main.findViewById(R.id.home_tab_expand_recyclerview), "通勤用车");
        d.tap(main.findViewById(R.id.button_go_varnish));
        AgreementActivity agreement = d.followTo(AgreementActivity.class, 10000);
        assertNotNull("no agreement first", agreement);
        // "60" is the commute service type (see serviceType 60 below). Before consent the server
        // holds no signature, so the agreement screen is the app's doing, not leftover state.
        assertFalse(d.server.commute.hasSigned(AppDriver.PHONE, "60"));
        d.tapText(agreement.getWindow().getDecorView(), "同意并继续");
        VarnishUseOrderActivity plan = d.followTo(VarnishUseOrderActivity.class, 10000);
        assertNotNull("no plan screen", plan);
        assertTrue(d.server.commute.hasSigned(AppDriver.PHONE, "60"));
        View screen = plan.getWindow().getDecorView();
        assertTrue("no car groups", d.waitUntil(() -> BookingSteps.shows(screen, "经济型"), 10000));

        // the working days after today in this month, as the calendar has them
        String month = new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
        List<String> days = CommuteRoutes.workDays(month);
        String noDay = "请选择用车时间";
        // Starts a fresh toast record, so only the messages raised by the submits below are
        // checked.
        d.newToasts();
        d.tap(plan.findViewById(R.id.button_submit));
        // With no days left, the first refusal asks for a day; otherwise the morning time is
        // checked first.
        assertTrue(d.toast(days.isEmpty() ? noDay : "请选择上班时间"));

        pickHour(plan, R.id.text_attendance_time, 8);
        pickHour(plan, R.id.text_closing_time, 18);
        pickPlace(plan, R.id.text_home_address, "望京");
        pickPlace(plan, R.id.text_company_address, "国贸");
        // Every other field is filled, so the only remaining reason to refuse is the empty day
        // list.
        if (days.isEmpty()) {
            // nothing of the month is left to book: the app still asks for a day and stores nothing
            d.tap(plan.findViewById(R.id.button_submit));
            assertTrue(d.toast(noDay));
            assertTrue(d.server.calls(CommuteRoutes.CREATE).isEmpty());
            return;
        }
        // A price appears only after both places and times are set; choosing a group before that
        // could be lost.
        assertTrue("no fare", d.waitUntil(() -> BookingSteps.shows(screen, "价格￥"), 10000));
        // 经济型 is stored as group id "2" in the asserts below.
        d.tapText(screen, "经济型");
        d.tap(plan.findViewById(R.id.button_submit));
        assertTrue("not stored", d.waitUntil(() -> !d.server.calls(CommuteRoutes.CREATE).isEmpty(), 10000));

        CommuteRoutes.Plan stored = d.server.commute.planOf(AppDriver.PHONE, month);
        assertNotNull(stored);
        // Days are two-digit day-of-month strings (joined with month they give yyyyMMdd below). So
        // days ["27","28"] must be stored as "27,28".
        assertEquals(String.join(",", days), stored.days);
        assertEquals("08:00", stored.morning);
        assertEquals("18:00", stored.evening);
        assertEquals("望京", stored.order.startAddr);
        assertEquals("国贸", stored.order.endAddr);
        assertEquals("2", stored.groupId);
        assertEquals(60, stored.order.serviceType);
        // Each working day yields a morning and an evening ride: 3 days give 6 rides.
        assertEquals(2 * days.size(), stored.rides.size());
        assertTrue(d.waitUntil(() -> AppDriver.dialog() != null
                && BookingSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "通勤计划已提交"), 10000));
        BookingSteps.tapInDialog(d, "确定");

        BusinessSteps.drawer(d, main, R.id.btn_mytrip);
        MyTripListActivity list = d.followTo(MyTripListActivity.class, 10000);
        assertNotNull(list);
        // Tab 1 is the second tab, where the commute plan is listed.
        list.<TabLayout>findViewById(R.id.car_trip_list_tayLayout).getTabAt(1).select();
        View trips = list.getWindow().getDecorView();
        assertTrue("no plan among the trips", d.waitUntil(() -> BookingSteps.shows(trips, "通勤用车"), 10000));
        // Tapping the plan opens it read-only; editing goes through button_edit.
        d.tapText(trips, "通勤用车");   // the plan: changed to an earlier morning, priced again
        VarnishUseOrderActivity shown = d.followTo(VarnishUseOrderActivity.class, 10000);
        assertNotNull("the plan did not open", shown);
        assertTrue(d.waitUntil(() -> AppDriver.hasText(shown, "08:00"), 10000));
        d.tap(shown.findViewById(R.id.button_edit));
        // The edit screen is another VarnishUseOrderActivity, so it is reached with follow and a
        // cast rather than followTo by class.
        VarnishUseOrderActivity change = (VarnishUseOrderActivity) d.follow(10000);
        assertNotNull("no plan to change", change);
        assertTrue(d.waitUntil(() -> AppDriver.hasText(change, "08:00"), 10000));
        pickHour(change, R.id.text_attendance_time, 7);
        // The repriced plan costs one smallest-group fare per ride, two rides a day: a fare of
        // 45.5 over 3 days gives "273.00". Locale.US keeps the decimal point a dot.
        String monthFare = String.format(Locale.US, "%.2f", fare("望京", "国贸") * 2 * days.size());
        assertTrue("not priced again", d.waitUntil(() -> AppDriver.hasText(change, "价格￥" + monthFare + "元"), 10000));
        d.tap(change.findViewById(R.id.button_submit));
        assertTrue(d.waitUntil(() -> AppDriver.dialog() != null
                && BookingSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "通勤计划已修改"), 10000));
        BookingSteps.tapInDialog(d, "确定");
        // stored was fetched before the change; these asserts hold only because the server updates
        // that same object.
        assertEquals("07:00", stored.morning);
        assertEquals(monthFare, stored.amount);
        // Changing the time reprices the plan but does not add or drop rides.
        assertEquals(2 * days.size(), stored.rides.size());
        // Back to the trips list, whose view is reused through trips below.
        d.tap(shown.findViewById(R.id.my_trip_back));

        d.tapText(trips, "详情");   // the plan's rides: the first one changed on its own
        VarnishTripDetailActivity rides = d.followTo(VarnishTripDetailActivity.class, 10000);
        assertNotNull("the plan's rides did not open", rides);
        View ridesScreen = rides.getWindow().getDecorView();
        // The rides page shows the new 07:00 morning, which proves the plan change reached its
        // rides. Note the two spaces in the label.
        assertTrue(d.waitUntil(() -> BookingSteps.shows(ridesScreen, "上午  07:00"), 10000));
        // The first 修改 on the page belongs to the first ride, the first day's morning.
        d.tapText(ridesScreen, "修改");   // the first ride: the first day's morning

        VarnishUseEditOrderActivity edit = d.followTo(VarnishUseEditOrderActivity.class, 10000);
        assertNotNull("no ride to change", edit);
        View editScreen = edit.getWindow().getDecorView();
        assertTrue(d.waitUntil(() -> BookingSteps.shows(editScreen, "望京"), 10000));
        pickHour(edit, R.id.layout_use_time, 9);
        pickPlace(edit, R.id.text_get_on_address, "三里屯");
        // A single ride is priced from its new pick-up, 三里屯, to the unchanged company.
        String fare = String.format(Locale.US, "%.2f", fare("三里屯", "国贸"));
        assertTrue("no new fare", d.waitUntil(() -> BookingSteps.shows(editScreen, "￥" + fare + "元"), 10000));
        d.tap(edit.findViewById(R.id.button_submit));
        BookingSteps.tapInDialog(d, "确定");

        // Ride 0 is the one edited above, so it must now hold the new pick-up, hour and fare.
        CommuteRoutes.Ride ride = stored.rides.get(0);
        assertTrue("not changed", d.waitUntil(() -> "三里屯".equals(ride.startShort), 10000));
        assertEquals("09:00", new SimpleDateFormat("HH:mm", Locale.US).format(ride.bookingDate));
        // Only the hour changes: the date is still the first working day, month followed by
        // days.get(0).
        assertEquals(month + days.get(0), new SimpleDateFormat("yyyyMMdd", Locale.US).format(ride.bookingDate));
        assertEquals(fare, ride.amount);
        assertEquals("国贸", ride.endShort);
        // Comparing with d.current() makes sure the rides page is in front again after the edit
        // screen closes, before its text is read.
        assertTrue("the rides do not show the change", d.waitUntil(() -> rides == d.current()
                && BookingSteps.shows(ridesScreen, "上午  09:00"), 10000));

        // Back to the trips list, from which the plan is opened once more to cancel it.
        d.tap(rides.findViewById(R.id.back_img));   // the plan cancelled from its page
        d.tapText(trips, "通勤用车");
        VarnishUseOrderActivity cancel = d.followTo(VarnishUseOrderActivity.class, 10000);
        assertNotNull(cancel);
        d.tap(cancel.findViewById(R.id.button_cancel));
        BookingSteps.tapInDialog(d, "取消行程");
        // Cancelling the plan marks its order CANCELED and sets the edited ride's status to "5".
        assertTrue("not cancelled", d.waitUntil(() -> stored.order.status == TripDataStatus.CANCELED, 10000));
        assertEquals("5", ride.status);
    }
}
