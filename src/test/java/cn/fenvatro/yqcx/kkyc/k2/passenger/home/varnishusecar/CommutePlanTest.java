package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.agreement.AgreementActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.CharterSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.VarnishUseOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;
import stub.server.CommuteRoutes;

/** Job B15: from the 通勤用车 tab the user must first sign the commuting agreement; the plan
 * screen then offers this month's remaining working days; submitting before the times are chosen
 * is refused; with the morning and evening times, home and company and a car group chosen, the
 * plan is stored with those choices. */
@RunWith(RobolectricTestRunner.class)
public class CommutePlanTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /** Opens the time picker, turns the hour wheel to the hour and confirms. */
    private void pickHour(VarnishUseOrderActivity plan, int field, int hour) {
        d.tap(plan.findViewById(field));
        assertNotNull("no time picker", AppDriver.dialog());
        WheelPicker hours = AppDriver.dialog().findViewById(R.id.taxi_date_picker_24hour);
        hours.setSelectedItemPosition(hour);
        BookingSteps.tapInDialog(d, "确定");
    }

    private void pickPlace(VarnishUseOrderActivity plan, int field, String place) throws Exception {
        d.tap(plan.findViewById(field));
        LocationPickerActivity picker = d.followTo(LocationPickerActivity.class, 10000);
        assertNotNull(picker);
        BookingSteps.pick(d, picker, place, place);
        BookingSteps.returnResult(d, plan, picker);
    }

    @Test
    public void signsTheAgreementThenPlansTheMonth() throws Exception {
        MainActivity main = BookingSteps.homeWithPickup(d);
        d.tap(main.findViewById(R.id.home_tab_more));
        d.tapText(main.findViewById(R.id.home_tab_expand_recyclerview), "通勤用车");
        d.tap(main.findViewById(R.id.button_go_varnish));
        AgreementActivity agreement = d.followTo(AgreementActivity.class, 10000);
        assertNotNull("no agreement first", agreement);
        assertFalse(d.server.commute.hasSigned(AppDriver.PHONE, "60"));
        d.tapText(agreement.getWindow().getDecorView(), "同意并继续");
        VarnishUseOrderActivity plan = d.followTo(VarnishUseOrderActivity.class, 10000);
        assertNotNull("no plan screen", plan);
        assertTrue(d.server.commute.hasSigned(AppDriver.PHONE, "60"));
        View screen = plan.getWindow().getDecorView();
        assertTrue("no car groups", d.waitUntil(() -> BookingSteps.shows(screen, "经济型"), 10000));

        d.newToasts();
        d.tap(plan.findViewById(R.id.button_submit));
        assertTrue(d.newToasts().contains("请选择上班时间"));

        pickHour(plan, R.id.text_attendance_time, 8);
        pickHour(plan, R.id.text_closing_time, 18);
        pickPlace(plan, R.id.text_home_address, "望京");
        pickPlace(plan, R.id.text_company_address, "国贸");
        assertTrue("no fare", d.waitUntil(() -> BookingSteps.shows(screen, "价格￥"), 10000));
        d.tapText(screen, "经济型");
        d.tap(plan.findViewById(R.id.button_submit));
        assertTrue("not stored", d.waitUntil(() -> !d.server.calls(CommuteRoutes.CREATE).isEmpty(), 10000));

        String month = new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
        CommuteRoutes.Plan stored = d.server.commute.planOf(AppDriver.PHONE, month);
        assertNotNull(stored);
        assertEquals(String.join(",", CommuteRoutes.workDays(month)), stored.days);
        assertEquals("08:00", stored.morning);
        assertEquals("18:00", stored.evening);
        assertEquals("望京", stored.order.startAddr);
        assertEquals("国贸", stored.order.endAddr);
        assertEquals("2", stored.groupId);
        assertEquals(60, stored.order.serviceType);
    }
}
