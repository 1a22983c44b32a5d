/*
 * Fills the day-charter application opened from the business home screen. It picks a rental day
 * two days ahead in the calendar dialog, accepts the default boarding time and adds a stop through
 * the location picker. It then submits first without a reason and then with the reason dialog's
 * default. Each dialog's view is fetched by its tag through BusinessSteps.dialog, and the filed
 * request is read back from the server's business records.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import stub.server.BusinessRoutes;

/** Job G2: in business use, the day-charter tab opens the car-use application; with its days,
 * boarding time, a stop on the way and a reason it is filed for the applicant's approver, and
 * without a reason the server's refusal shows. */
@RunWith(RobolectricTestRunner.class)
public class BusinessReqTest {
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
    public void filesTheApplicationForTheApprover() throws Exception {
        MainActivity main = BusinessSteps.businessHome(d);
        d.tapText(main.getWindow().getDecorView(), "日租");
        BusinessReqActivity form = d.followTo(BusinessReqActivity.class, 10000);
        assertNotNull(form);
        View screen = form.getWindow().getDecorView();
        assertTrue("no pick-up", d.waitUntil(() -> TripSteps.shows(screen, "天安门"), 10000));

        // Two days ahead can fall in the next month. From 30 April the day is 2 May, so ">" is
        // tapped once before "2".
        LocalDate day = LocalDate.now().plusDays(2);
        d.tap(form.findViewById(R.id.business_req_rental_date));
        View calendar = BusinessSteps.dialog(d, form, "business_calendar_picker");
        if (day.getMonthValue() != LocalDate.now().getMonthValue()) {
            d.tapText(calendar, ">");
        }
        d.tapText(calendar, String.valueOf(day.getDayOfMonth()));
        d.tap(((TopBarView) calendar.findViewById(R.id.calendar_picker_title)).getRightView());
        // LocalDate.toString gives year-month-day with dashes; the screen must show it in that
        // form, and it is later compared with the filed rentalDate.
        assertTrue(TripSteps.shows(screen, day.toString()));
        d.tap(form.findViewById(R.id.business_req_order_date));
        d.tap(((TopBarView) BusinessSteps.dialog(d, form, "business_date_picker").findViewById(R.id.date_picker_title)).getRightView());
        assertTrue(TripSteps.shows(screen, "上车"));

        d.tap(form.findViewById(R.id.ll_add_site));
        LocationPickerActivity picker = d.followTo(LocationPickerActivity.class, 10000);
        BookingSteps.pick(d, picker, "国贸", "国贸");
        BookingSteps.returnResult(d, form, picker);
        assertTrue(TripSteps.shows(screen, "国贸"));

        d.newToasts();
        // Submitting before a reason is chosen must give only the toast and file nothing with the
        // server.
        d.tap(form.findViewById(R.id.business_req_submit));
        assertTrue(d.toast("请选择用车事由"));
        assertTrue(d.server.business.requests().isEmpty());

        d.tap(form.findViewById(R.id.business_req_reason));
        // Confirming without touching the list keeps the dialog's default reason, which the next
        // line expects to be 商务接待.
        d.tapText(BusinessSteps.dialog(d, form, "reason_dialog"), "确定");
        assertTrue(TripSteps.shows(screen, "商务接待"));
        d.tap(form.findViewById(R.id.business_req_submit));
        assertTrue("not filed", d.waitUntil(() -> d.server.business.requests().size() == 1, 10000));
        BusinessRoutes.Request filed = d.server.business.requests().get(0);
        assertEquals(BusinessSteps.APPROVER, filed.approver);
        assertEquals("张伟", filed.applicant);
        assertEquals(6, filed.serviceType);
        assertEquals("商务接待", filed.reason);
        assertEquals("天安门", filed.from);
        assertEquals(List.of("国贸"), filed.waypoints);
        assertEquals(day.toString(), filed.rentalDate);
        // The form must close itself after a successful filing.
        assertTrue(d.waitUntil(form::isDestroyed, 5000));
    }
}
