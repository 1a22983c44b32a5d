/*
 * Runs an approval round trip across two logins against the stub server. It seeds an approver and
 * an applicant in one department, plus two requests from the applicant. The approver logs in,
 * ticks the airport request and agrees to it, and the test waits until the server records the
 * approval. The approver then logs out and the applicant logs in to check 我的申请, the approved
 * request's detail and, finally, the booked ride under My trips. Screens are reached through the
 * drawer of the one `MainActivity`, so each opened screen is finished before the drawer is used
 * again.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myapply;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.CarApprovalActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.ApplyBookActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.MyApplyDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.MyTripListActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.BusinessRoutes;
import stub.server.TripRoutes;

/** Job G4: after the approver approves one of two applications on the approval screens, the
 * applicant's 我的申请 lists the waiting one and, in the history, the approved one, whose detail
 * shows who approved it; the approved one's booked ride opens from the trips. */
@RunWith(RobolectricTestRunner.class)
public class MyApplyListTest {
    /**
     * Created fresh for each test and closed after it.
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

    @Test
    public void listsWaitingAndApprovedApplications() throws Exception {
        d.server.business.addEmployee("李经理", BusinessSteps.APPROVER, "销售总监", "销售部");
        // The applicant's approver is set to the first employee's login, which links the two for
        // the approval screens.
        d.server.business.addEmployee("张伟", AppDriver.PHONE, "销售经理", "销售部").approver = BusinessSteps.APPROVER;
        // Kept so the test can later read its `result` and `orderNo`; the second request stays
        // waiting.
        BusinessRoutes.Request approved = d.server.business.addRequest(AppDriver.PHONE, "公司大楼", "首都机场T3");
        d.server.business.addRequest(AppDriver.PHONE, "国贸", "北京南站");

        MainActivity main = BusinessSteps.home(d, BusinessSteps.APPROVER);
        BusinessSteps.drawer(d, main, R.id.approve_use);
        CarApprovalActivity approvals = d.followTo(CarApprovalActivity.class, 10000);
        View list = approvals.getWindow().getDecorView();
        assertTrue(d.waitUntil(() -> TripSteps.shows(list, "公司大楼"), 10000));
        View row = TripSteps.find(list, "公司大楼");
        // Walks up from the matched text to the list row, the child of the `RecyclerView`, whose
        // checkbox belongs to this request.
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        d.tap(row.findViewById(R.id.checkbox));
        d.tap(approvals.findViewById(R.id.btn_car_approval_agree));
        TripSteps.tapInDialog(d, "确认通过");
        // The server-side request object is polled directly; "approval" is the value it takes once
        // agreed.
        assertTrue("not approved", d.waitUntil(() -> "approval".equals(approved.result), 10000));
        // Closes the approval screen and lets the close settle, so the drawer opens on the main
        // screen again.
        approvals.finish();
        d.idle();

        // Logs the approver out through the settings, confirming the dialog, so the applicant can
        // log in.
        BusinessSteps.drawer(d, main, R.id.setting_ll_push);
        SettingActivity setting = d.followTo(SettingActivity.class, 10000);
        d.tap(setting.findViewById(R.id.setting_logout));
        TripSteps.tapInDialog(d, "确定");
        BusinessSteps.drawer(d, main, R.id.btn_myapply);   // logged out: the login screen first
        assertTrue(d.logIn(AppDriver.PHONE));
        // 1100 ms clears the one-second window with 100 ms to spare; the condition never holds, so
        // the whole time passes.
        d.waitUntil(() -> false, 1100);   // the item ignores a second tap within a second
        BusinessSteps.drawer(d, main, R.id.btn_myapply);
        MyApplyListActivity mine = d.followTo(MyApplyListActivity.class, 10000);
        assertNotNull(mine);
        View screen = mine.getWindow().getDecorView();
        assertTrue("applications not listed", d.waitUntil(() -> TripSteps.shows(screen, "北京南站")
                && TripSteps.shows(screen, "首都机场T3"), 10000));
        // Both states appear on one screen: the untouched request waiting and the agreed one in
        // the history.
        assertTrue(TripSteps.shows(screen, "待审核") && TripSteps.shows(screen, "审核通过"));

        d.tapText(screen, "首都机场T3");
        MyApplyDetailActivity detail = d.followTo(MyApplyDetailActivity.class, 10000);
        assertNotNull(detail);
        View steps = detail.getWindow().getDecorView();
        // The approval step names the approver seeded at the start.
        assertTrue("no approval steps", d.waitUntil(() -> TripSteps.shows(steps, "审核通过(李经理)"), 10000));
        assertTrue(TripSteps.shows(steps, "提交用车申请"));
        // Once approved, the detail no longer offers to cancel the application.
        assertFalse(TripSteps.shows(steps, "取消申请"));

        // its ride is booked: the business trip opens the booked application's page
        detail.finish();
        // Both screens are closed so the drawer is reachable for My trips.
        mine.finish();
        d.idle();
        BusinessSteps.drawer(d, main, R.id.btn_mytrip);
        MyTripListActivity trips = d.followTo(MyTripListActivity.class, 10000);
        View tripList = trips.getWindow().getDecorView();
        assertTrue("ride not booked", d.waitUntil(() -> TripSteps.shows(tripList, "首都机场T3"), 10000));
        d.tapText(tripList, "首都机场T3");
        ApplyBookActivity booked = d.followTo(ApplyBookActivity.class, 10000);
        assertNotNull(booked);
        // The trip opens the page of the very request that was approved, passed by its `orderNo`
        // extra.
        assertEquals(approved.orderNo, booked.getIntent().getExtras().getString("orderNo"));
        // Opening that page also makes the app ask the server for the current order.
        assertTrue(d.waitUntil(() -> !d.server.calls(TripRoutes.CURRENT_ORDER).isEmpty(), 10000));
    }
}
