package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.xuhao.android.lib.utils.CoordinateParser;

import java.util.List;

import stub.server.BusinessRoutes;

/** Steps the business-use tests share: the home screen of a signed-in user, the business/personal
 * switch, the drawer's items and the application form. */
public final class BusinessSteps {
    /** The phone of 李经理, who approves 张伟's applications. */
    public static final String APPROVER = "13900000000";

    private BusinessSteps() {
    }

    /** Signs in as 张伟 (AppDriver.PHONE) of 销售部, whom 李经理 approves, and switches to business
     * use. */
    public static MainActivity businessHome(AppDriver d) throws Exception {
        d.server.business.addEmployee("李经理", APPROVER, "销售总监", "销售部");
        // The approver phone links the applicant to the approver. Every application filed for this
        // user must carry that phone.
        d.server.business.addEmployee("张伟", AppDriver.PHONE, "销售经理", "销售部").approver = APPROVER;
        MainActivity main = home(d, AppDriver.PHONE);
        useFor(d, main, 0);
        // The personal-only tab 多日包车 disappearing is the sign the business tabs replaced the
        // personal ones.
        assertTrue("business tabs not shown", d.waitUntil(() -> !AppDriver.hasText(main, "多日包车"), 10000));
        return main;
    }

    /** The showing dialog fragment of the application form with the tag. */
    public static View dialog(AppDriver d, BusinessReqActivity form, String tag) {
        // The dialog fragment is added asynchronously after the tap, so wait for the tag before
        // reading its window.
        assertTrue("no " + tag, d.waitUntil(() -> form.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000));
        return ((DialogFragment) form.getSupportFragmentManager().findFragmentByTag(tag)).getDialog()
                .getWindow().getDecorView();
    }

    /** Once the form shows its estimate, takes a car of the first type and the first reason and
     * submits; returns the application filed, which holds the total shown. */
    public static BusinessRoutes.Request apply(AppDriver d, BusinessReqActivity form) {
        View screen = form.getWindow().getDecorView();
        // Both the estimate label and the "＋" control must be present before a car can be added.
        assertTrue("no estimate", d.waitUntil(() -> AppDriver.texts(screen).contains("预估价")
                && AppDriver.texts(screen).contains("＋"), 10000));
        // Adds one car of the first type listed.
        d.tapText(screen, "＋");
        TextView total = form.findViewById(R.id.business_req_total_price);
        // A total above zero means the estimate for the chosen car has come back.
        assertTrue("no total", d.waitUntil(() -> CoordinateParser.toDouble(total.getText().toString()) > 0, 10000));
        d.tap(form.findViewById(R.id.business_req_reason));
        d.tapText(dialog(d, form, "reason_dialog"), "确定");
        // Counted before submitting so the new application is the one past this count, even when
        // one test files several.
        int before = d.server.business.requests().size();
        d.tap(form.findViewById(R.id.business_req_submit));
        assertTrue("not filed", d.waitUntil(() -> d.server.business.requests().size() > before, 10000));
        List<BusinessRoutes.Request> filed = d.server.business.requests();
        BusinessRoutes.Request r = filed.get(filed.size() - 1);
        assertEquals(APPROVER, r.approver);
        // The filed estimate must match the shown total to within half a cent.
        assertEquals(CoordinateParser.toDouble(total.getText().toString()), CoordinateParser.toDouble(r.estimatedAmount), 0.005);
        assertTrue(d.waitUntil(form::isDestroyed, 5000));
        return r;
    }

    /** Taps the launcher icon, signs in as phone and waits for the home tabs. */
    public static MainActivity home(AppDriver d, String phone) throws Exception {
        MainActivity main = d.bootToHome();
        assertNotNull(main);
        assertTrue("login failed", d.logIn(phone));
        assertTrue("no home tabs", d.waitForTabs(main));
        return main;
    }

    /** Taps the 公务用车 (0) or 个人用车 (1) tab of the home screen's switch. */
    public static void useFor(AppDriver d, MainActivity main, int tab) {
        TabLayout tabs = main.findViewById(R.id.tab_view);
        // Child 0 of the TabLayout is its strip of tab views, and tab indexes into that strip.
        d.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(tab));
    }

    /** Opens the drawer and taps its item (it ignores taps within a second of the last). */
    public static void drawer(AppDriver d, MainActivity main, int item) {
        View left = main.findViewById(R.id.imv_main_topbar_left);
        // Climbs from the icon to the nearest ancestor that takes clicks, since the tap has to
        // land on that one.
        while (!left.hasOnClickListeners()) {
            left = (View) left.getParent();
        }
        d.tap(left);
        View v = main.findViewById(item);
        // Drawer items are only tapped once they are visible.
        assertTrue("drawer item hidden", d.waitUntil(() -> v.getVisibility() == View.VISIBLE, 10000));
        d.tap(v);
    }
}
