package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.BusinessRoutes;

/** Job G3: trip approval; the approver's waiting requests are listed, nothing is sent until one
 * is ticked, and an approved one leaves the list. */
@RunWith(RobolectricTestRunner.class)
public class CarApprovalTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        TripSteps.login(d);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /** The row of the list that shows text. */
    private static View row(View screen, String text) {
        View v = TripSteps.find(screen, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void approvesTheTickedRequest() throws Exception {
        BusinessRoutes.Request first = d.server.business.addRequest(AppDriver.PHONE, "李经理", "公司大楼", "首都机场T3");
        BusinessRoutes.Request second = d.server.business.addRequest(AppDriver.PHONE, "赵秘书", "国贸", "北京南站");
        d.server.business.addRequest("13900000000", "别人的下属", "西单", "东单");

        CarApprovalActivity.start(d.app, false);   // the drawer's "trip approval"
        CarApprovalActivity page = d.followTo(CarApprovalActivity.class, 10000);
        assertNotNull(page);
        View screen = page.getWindow().getDecorView();
        assertTrue("requests not listed", d.waitUntil(() -> TripSteps.shows(screen, "李经理")
                && TripSteps.shows(screen, "赵秘书"), 10000));
        assertFalse(TripSteps.shows(screen, "别人的下属"));

        d.newToasts();
        d.tap(page.findViewById(R.id.btn_car_approval_agree));
        assertTrue(d.newToasts().contains("至少选中一条审批事务"));
        assertTrue(d.server.calls(BusinessRoutes.DECIDE).isEmpty());

        d.tap(row(screen, "李经理").findViewById(R.id.checkbox));
        d.waitUntil(() -> false, 1100);   // the button ignores a second tap within a second
        d.tap(page.findViewById(R.id.btn_car_approval_agree));
        TripSteps.tapInDialog(d, "确认通过");
        assertTrue("not decided", d.waitUntil(() -> first.result != null, 10000));
        assertEquals("approval", first.result);
        assertNull(second.result);
        assertTrue(d.waitUntil(() -> !TripSteps.shows(screen, "李经理"), 10000));
        assertTrue(TripSteps.shows(screen, "赵秘书"));
    }
}
