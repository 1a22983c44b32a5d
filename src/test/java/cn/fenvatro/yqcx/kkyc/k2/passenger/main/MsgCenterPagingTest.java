/*
 * Checks the message centre's paging against the test server. Twenty-five notices for the phone
 * make a full first page of 20 and a second page of 5. After logging in, the test finds the
 * clickable ancestor of the top-bar icon and taps it. It waits for the newest notice, then scrolls
 * until the oldest appears and expects exactly 25 items in the adapter.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job K8: the message centre loads its list a page (20) at a time; scrolled to the end it adds
 * the next page, each message once. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterPagingTest {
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
    public void secondPageListsEachMessageOnce() throws Exception {
        // 25 = 20 + 5, so the oldest five can arrive only with the second page.
        for (int i = 1; i <= 25; i++) {
            d.server.setting.addNews(AppDriver.PHONE, "第" + i + "条通知", "内容" + i, null);
        }
        MainActivity main = BookingSteps.login(d);
        View button = main.findViewById(R.id.imv_main_topbar_right);
        // The icon itself may not handle clicks, so the loop climbs to the first ancestor with a
        // listener. It assumes one exists, or getParent would eventually not be a View.
        while (!button.hasOnClickListeners()) {
            button = (View) button.getParent();
        }
        d.tap(button);
        MsgCenterActivity center = d.followTo(MsgCenterActivity.class, 10000);
        assertNotNull(center);
        RecyclerView list = center.findViewById(R.id.recyclerview);
        // The newest notice is on the first page.
        assertTrue("first page not listed", d.waitUntil(() -> TripSteps.shows(list, "第25条通知"), 10000));
        // the oldest message comes with the second page, once the list is scrolled to its end
        assertTrue("second page not listed", d.waitUntil(() -> d.scrollTo(list, "第1条通知"), 10000));
        // 25 items means each notice was added once; adding the first page again would give 45.
        assertEquals(25, ((BaseQuickAdapter) list.getAdapter()).getData().size());
    }
}
