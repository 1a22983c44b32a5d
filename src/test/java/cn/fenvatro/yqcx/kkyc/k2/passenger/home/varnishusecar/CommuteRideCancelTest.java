package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Assume;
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.VarnishTripDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.adapter.VarnDetailAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.adapter.VarnItem;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.VarnishUseOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.MyTripListActivity;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;
import stub.server.CommuteRoutes;

/** Job B15: on a commuting plan's rides the user cancels (删除) one ride after another; each
 * cancelled ride leaves the list, and once the last one is cancelled the list shows no ride. */
@RunWith(RobolectricTestRunner.class)
public class CommuteRideCancelTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    private void pickHour(Activity screen, int field, int hour) {
        d.tap(screen.findViewById(field));
        assertNotNull("no time picker", AppDriver.dialog());
        WheelPicker hours = AppDriver.dialog().findViewById(R.id.taxi_date_picker_24hour);
        hours.setSelectedItemPosition(hour);
        BookingSteps.tapInDialog(d, "确定");
    }

    private void pickPlace(Activity screen, int field, String place) throws Exception {
        d.tap(screen.findViewById(field));
        LocationPickerActivity picker = d.followTo(LocationPickerActivity.class, 10000);
        assertNotNull(picker);
        BookingSteps.pick(d, picker, place, place);
        BookingSteps.returnResult(d, screen, picker);
    }

    @Test
    public void cancelsEveryRideOfThePlan() throws Exception {
        String month = new SimpleDateFormat("yyyyMM", Locale.US).format(new Date());
        Assume.assumeFalse("no working day left in this month", CommuteRoutes.workDays(month).isEmpty());
        MainActivity main = BookingSteps.homeWithPickup(d);
        d.tap(main.findViewById(R.id.home_tab_more));
        d.tapText(main.findViewById(R.id.home_tab_expand_recyclerview), "通勤用车");
        d.tap(main.findViewById(R.id.button_go_varnish));
        AgreementActivity agreement = d.followTo(AgreementActivity.class, 10000);
        assertNotNull("no agreement first", agreement);
        d.tapText(agreement.getWindow().getDecorView(), "同意并继续");
        VarnishUseOrderActivity plan = d.followTo(VarnishUseOrderActivity.class, 10000);
        assertNotNull("no plan screen", plan);
        View screen = plan.getWindow().getDecorView();
        assertTrue("no car groups", d.waitUntil(() -> BookingSteps.shows(screen, "经济型"), 10000));
        pickHour(plan, R.id.text_attendance_time, 8);
        pickHour(plan, R.id.text_closing_time, 18);
        pickPlace(plan, R.id.text_home_address, "望京");
        pickPlace(plan, R.id.text_company_address, "国贸");
        assertTrue("no fare", d.waitUntil(() -> BookingSteps.shows(screen, "价格￥"), 10000));
        d.tapText(screen, "经济型");
        d.tap(plan.findViewById(R.id.button_submit));
        assertTrue("not stored", d.waitUntil(() -> !d.server.calls(CommuteRoutes.CREATE).isEmpty(), 10000));
        CommuteRoutes.Plan stored = d.server.commute.planOf(AppDriver.PHONE, month);
        assertNotNull(stored);
        assertTrue(d.waitUntil(() -> AppDriver.dialog() != null
                && BookingSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "通勤计划已提交"), 10000));
        BookingSteps.tapInDialog(d, "确定");

        BusinessSteps.drawer(d, main, R.id.btn_mytrip);
        MyTripListActivity list = d.followTo(MyTripListActivity.class, 10000);
        assertNotNull(list);
        list.<TabLayout>findViewById(R.id.car_trip_list_tayLayout).getTabAt(1).select();
        View trips = list.getWindow().getDecorView();
        assertTrue("no plan among the trips", d.waitUntil(() -> BookingSteps.shows(trips, "通勤用车"), 10000));
        d.tapText(trips, "详情");
        VarnishTripDetailActivity rides = d.followTo(VarnishTripDetailActivity.class, 10000);
        assertNotNull("the plan's rides did not open", rides);
        View ridesScreen = rides.getWindow().getDecorView();
        VarnDetailAdapter adapter = (VarnDetailAdapter) rides.<RecyclerView>findViewById(R.id.varn_recyclerview).getAdapter();
        assertTrue(d.waitUntil(() -> BookingSteps.shows(ridesScreen, "删除"), 10000));

        // the first ride shown is the earliest; each one cancelled leaves the list
        while (!stored.rides.isEmpty()) {
            String id = stored.rides.get(0).id;
            d.tapText(ridesScreen, "删除");
            BookingSteps.tapInDialog(d, "取消订单");
            assertTrue("ride " + id + " still shown", d.waitUntil(() -> !shown(adapter, id), 10000));
        }
        assertFalse("a cancelled ride can still be cancelled", BookingSteps.shows(ridesScreen, "删除"));
    }

    /** Whether the rides list holds the ride of this id. */
    private static boolean shown(VarnDetailAdapter adapter, String id) {
        for (VarnItem item : adapter.getData()) {
            if (item.getType() == 1 && id.equals(item.getData().getId())) {
                return true;
            }
        }
        return false;
    }
}
