package cn.fenvatro.yqcx.kkyc.k2.passenger.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.SettingRoutes;

/** Job K8: the home screen's message button shows a badge while the user has unread messages;
 * the message centre lists the user's messages; a message opens its page if it has a link, else
 * its detail screen, and is marked read; with all read the badge goes. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterTest {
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
        View v = TripSteps.find(screen, text);
        while (v != null && !(v.getParent() instanceof android.support.v7.widget.RecyclerView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    @Test
    public void listsMessagesAndOpensThem() throws Exception {
        // This message has no link, so it opens MsgDetailActivity; the next one has a link and
        // opens WebViewActivity.
        SettingRoutes.News notice = d.server.setting.addNews(AppDriver.PHONE, "行程通知", "您的行程已结束", null);
        d.server.setting.addNews(AppDriver.PHONE, "新年活动", "新年打车五折", d.server.getUrl() + "/h5/newyear.html");
        d.server.setting.addNews("13900000000", "别人的消息", "不应显示", null);

        MainActivity main = BookingSteps.login(d);
        View button = main.findViewById(R.id.imv_main_topbar_right);
        // The badge is a sibling of the button, so it is looked up through the button's parent.
        View badge = ((View) button.getParent()).findViewById(R.id.message_count);
        assertTrue("no unread badge", d.waitUntil(() -> badge.getVisibility() == View.VISIBLE, 10000));
        // The icon may carry no listener itself, so the tap goes to the nearest clickable
        // ancestor; this loop relies on one existing.
        while (!button.hasOnClickListeners()) {
            button = (View) button.getParent();
        }
        d.tap(button);
        MsgCenterActivity center = d.followTo(MsgCenterActivity.class, 10000);
        assertNotNull(center);
        View screen = center.getWindow().getDecorView();
        assertTrue("messages not listed", d.waitUntil(() -> TripSteps.shows(screen, "行程通知")
                && TripSteps.shows(screen, "新年活动"), 10000));
        assertTrue(!TripSteps.shows(screen, "别人的消息"));

        d.tap(row(screen, "行程通知"));
        MsgDetailActivity detail = d.followTo(MsgDetailActivity.class, 10000);
        assertNotNull(detail);
        assertTrue(TripSteps.shows(detail.getWindow().getDecorView(), "您的行程已结束"));
        // The server's record flips to read only when the app reports it.
        assertTrue("not marked read", d.waitUntil(() -> notice.read, 10000));
        detail.finish();
        // Lets the message centre resume before its next row is tapped.
        d.idle();

        d.tap(row(screen, "新年活动"));
        WebViewActivity page = d.followTo(WebViewActivity.class, 10000);
        assertNotNull(page);
        assertTrue(page.getIntent().getExtras().toString().contains("/h5/newyear.html"));
        // One read call per opened message: the linked message is marked read too, not only the
        // one with a detail screen.
        assertEquals(2, d.server.calls(SettingRoutes.NEWS_READ).size());
        page.finish();
        center.finish();
        d.idle();
        // With both of this user's messages read the badge must hide; the other phone's unread
        // message does not count.
        assertTrue("badge still shown", d.waitUntil(() -> badge.getVisibility() != View.VISIBLE, 10000));
    }
}
