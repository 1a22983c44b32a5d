/*
 * Books a carpool ride as a company employee through the home car tab and checks which pay type
 * reaches the server. The employee is registered on the stub server before signing in. The test
 * then picks 国贸 and settles the car pager on the carpool car. It switches the pay row from company
 * to own payment through its dialog, confirms the seat chooser and reads the type parameter of the
 * first carpool order sent.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;
import stub.server.BookingRoutes;

/** Job B3, pay type: a company employee's pay row offers company and own payment; the row opens
 * the pay type dialog and the one chosen goes into the carpool order (type 2 company, 1 own). */
@RunWith(RobolectricTestRunner.class)
public class PayTypeTest {
    /**
     * Each test builds its own driver in setUp and closes it in tearDown.
     */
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
     * Finds the car tab among the child fragments of MainActivity's first fragment. The pay type
     * and seat dialogs are looked up in this tab's child fragment manager, where they are shown.
     * If no NormalFragment is there, the test fails with an AssertionError; an empty top-level
     * list throws on get(0).
     */
    private static Fragment carTab(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments().get(0).getChildFragmentManager().getFragments()) {
            if (f instanceof NormalFragment) {
                return f;
            }
        }
        throw new AssertionError("no car tab");
    }

    @Test
    public void employeeChoosesOwnPayment() throws Exception {
        // Added under AppDriver.PHONE, the number BookingSteps.login signs in with, before the app
        // starts.
        d.server.business.addEmployee("张伟", AppDriver.PHONE, "销售经理", "销售部");
        MainActivity main = BookingSteps.homeWithPickup(d);
        BookingSteps.toGuomao(d, main);
        ViewPager cars = main.findViewById(R.id.viewpager_selectCar);
        cars.setCurrentItem(3, false);   // a swipe that comes to rest on the carpool car
        cars.beginFakeDrag();
        cars.endFakeDrag();
        TextView commit = main.findViewById(R.id.home_normal_commit_order);
        String carpoolText = d.app.getString(R.string.home_submit_carpool_text_now);
        // The commit button switching to the carpool text is the sign that the pager settled on
        // the carpool car.
        assertTrue(d.waitUntil(() -> carpoolText.contentEquals(commit.getText()), 10000));
        TextView payType = main.findViewById(R.id.order_detail_pay_type_text);
        // Before any choice is made, the row shows company payment.
        assertTrue(d.waitUntil(() -> "企业支付".contentEquals(payType.getText()), 5000));

        FragmentManager dialogs = carTab(main).getChildFragmentManager();
        // tapUntil repeats the tap until the dialog fragment is attached, for up to 5 s.
        assertTrue("no pay type dialog", d.tapUntil(main.findViewById(R.id.order_detail_pay_type),
                () -> dialogs.findFragmentByTag("PayTypeDialog") != null, 5000));
        View dialog = dialogs.findFragmentByTag("PayTypeDialog").getView();
        WheelPicker wheel = dialog.findViewById(R.id.pay_type_picker_select);
        // Company payment is position 0 and own payment is 1, so position 1 below chooses own
        // payment.
        assertEquals(Arrays.asList("企业支付", "个人支付"), wheel.getData());
        wheel.setSelectedItemPosition(1);
        d.tap(((TopBarView) dialog.findViewById(R.id.pay_type_picker_topbar)).getRightView());
        // Read at once with no wait: confirming in the dialog updates the row straight away.
        assertEquals("个人支付", payType.getText().toString());

        d.tap(commit);
        // A carpool commit first asks for the number of seats; the chooser's right button takes
        // what its wheel shows.
        assertTrue("no seat chooser", d.waitUntil(() -> dialogs.findFragmentByTag("PersonNumDialog") != null, 5000));
        View chooser = dialogs.findFragmentByTag("PersonNumDialog").getView();
        d.tap(((TopBarView) chooser.findViewById(R.id.person_num_picker_topbar)).getRightView());
        assertTrue("no order sent", d.waitUntil(() -> !d.server.calls(BookingRoutes.CARPOOL_ORDER).isEmpty(), 10000));
        assertEquals("1", d.server.calls(BookingRoutes.CARPOOL_ORDER).get(0).param("type"));
    }
}
