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
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.BusinessRoutes;

/** Job G3: trip approval; an approver's home screen shows the red dot for the waiting requests
 * and the drawer's 行程审批, which lists them; nothing is sent until one is ticked, and an approved
 * one leaves the list. A request's detail is refused only with a reason, which is asked for. */
@RunWith(RobolectricTestRunner.class)
public class CarApprovalTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /** The row of the list that shows text. */
    private static View row(View screen, String text) {
        // Climbs from the view showing the text to the direct child of a RecyclerView, which is
        // the list row; returns null if the text is not shown or is not inside a list.
        View v = TripSteps.find(screen, text);
        while (v != null && !(v.getParent() instanceof RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void approvesTheTickedRequest() throws Exception {
        d.server.business.addEmployee("张伟", AppDriver.PHONE, "销售总监", "销售部");
        // Two employees report to the logged-in phone; the fourth reports to another number, so
        // its request must never be listed.
        d.server.business.addEmployee("李经理", "13911110001", "销售经理", "销售部").approver = AppDriver.PHONE;
        d.server.business.addEmployee("赵秘书", "13911110002", "秘书", "销售部").approver = AppDriver.PHONE;
        d.server.business.addEmployee("别人的下属", "13911110003", "工程师", "技术部").approver = "13900000000";
        BusinessRoutes.Request first = d.server.business.addRequest("13911110001", "公司大楼", "首都机场T3");
        BusinessRoutes.Request second = d.server.business.addRequest("13911110002", "国贸", "北京南站");
        d.server.business.addRequest("13911110003", "西单", "东单");

        // Logs in as AppDriver.PHONE, the approver the seeded requests point at.
        MainActivity main = BusinessSteps.home(d, AppDriver.PHONE);
        View dot = main.findViewById(R.id.tv_request_node);
        assertTrue("no red dot for the waiting requests", d.waitUntil(() -> dot.getVisibility() == View.VISIBLE, 10000));
        BusinessSteps.drawer(d, main, R.id.approve_use);
        CarApprovalActivity page = d.followTo(CarApprovalActivity.class, 10000);
        assertNotNull(page);
        View screen = page.getWindow().getDecorView();
        assertTrue("requests not listed", d.waitUntil(() -> TripSteps.shows(screen, "李经理")
                && TripSteps.shows(screen, "赵秘书"), 10000));
        assertFalse(TripSteps.shows(screen, "别人的下属"));

        d.newToasts();
        d.tap(page.findViewById(R.id.btn_car_approval_agree));
        assertTrue(d.toast("至少选中一条审批事务"));
        assertTrue(d.server.calls(BusinessRoutes.DECIDE).isEmpty());

        d.tap(row(screen, "李经理").findViewById(R.id.checkbox));
        d.waitUntil(() -> false, 1100);   // the button ignores a second tap within a second
        d.tap(page.findViewById(R.id.btn_car_approval_agree));
        TripSteps.tapInDialog(d, "确认通过");
        // Only the ticked request gets a decision; the second request's result must stay null.
        assertTrue("not decided", d.waitUntil(() -> first.result != null, 10000));
        assertEquals("approval", first.result);
        assertNull(second.result);
        assertTrue(d.waitUntil(() -> !TripSteps.shows(screen, "李经理"), 10000));
        assertTrue(TripSteps.shows(screen, "赵秘书"));

        // Tapping the row itself rather than its checkbox opens the detail screen for that
        // request.
        d.tap(row(screen, "赵秘书"));
        ApprovalDetailActivity detail = d.followTo(ApprovalDetailActivity.class, 10000);
        assertNotNull(detail);
        View refuse = detail.findViewById(R.id.btn_car_approval_refuse);
        assertTrue(d.waitUntil(() -> TripSteps.shows(detail.getWindow().getDecorView(), "国贸"), 10000));
        d.newToasts();
        // The first refusal has an empty reason, so only the warning toast appears and nothing is
        // decided.
        d.tap(refuse);
        assertTrue(d.toast("请填写驳回原因"));
        assertNull(second.result);
        d.type(detail.findViewById(R.id.et_refuse_reason), "行程已取消");
        assertTrue("not refused", d.tapUntil(refuse, () -> second.result != null, 10000));
        assertEquals("reject", second.result);
        assertEquals("行程已取消", second.rejectReason);
    }
}
