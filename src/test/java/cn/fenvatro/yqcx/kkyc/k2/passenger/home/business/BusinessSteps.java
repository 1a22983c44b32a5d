package cn.fenvatro.yqcx.kkyc.k2.passenger.home.business;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;

/** Steps the business-use tests share: the home screen of a signed-in user, the business/personal
 * switch and the drawer's items. */
public final class BusinessSteps {
    private BusinessSteps() {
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
        d.tap(((ViewGroup) tabs.getChildAt(0)).getChildAt(tab));
    }

    /** Opens the drawer and taps its item (it ignores taps within a second of the last). */
    public static void drawer(AppDriver d, MainActivity main, int item) {
        View left = main.findViewById(R.id.imv_main_topbar_left);
        while (!left.hasOnClickListeners()) {
            left = (View) left.getParent();
        }
        d.tap(left);
        View v = main.findViewById(item);
        assertTrue("drawer item hidden", d.waitUntil(() -> v.getVisibility() == View.VISIBLE, 10000));
        d.tap(v);
    }
}
