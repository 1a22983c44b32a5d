package cn.fenvatro.yqcx.kkyc.k2.passenger.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job K7: feedback; an empty text is refused, a written one reaches the server and is thanked. */
@RunWith(RobolectricTestRunner.class)
public class CustomerFeedBackTest {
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

    @Test
    public void sendsWrittenFeedbackOnly() throws Exception {
        CustomerFeedBackActivity.start(d.app, false);   // the drawer's "feedback"
        CustomerFeedBackActivity page = d.followTo(CustomerFeedBackActivity.class, 10000);
        assertNotNull(page);
        d.newToasts();
        d.tap(page.findViewById(R.id.feed_back_btn_confirm));
        assertTrue(d.newToasts().contains("请输入反馈内容"));
        assertTrue(d.server.setting.feedback().isEmpty());

        d.type((EditText) page.findViewById(R.id.feed_back_edit_input), "司机服务很好");
        d.tap(page.findViewById(R.id.feed_back_btn_confirm));
        assertTrue("not thanked", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "感谢您的反馈"), 10000));
        assertEquals(1, d.server.setting.feedback().size());
        assertEquals("司机服务很好", d.server.setting.feedback().get(0)[1]);
        TripSteps.tapInDialog(d, "确定");
        assertTrue(page.isFinishing());
    }
}
