package cn.fenvatro.yqcx.kkyc.k2.passenger.uservipinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.CommonEditActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job K1: the profile; a new ID number is checked before it is sent, then saved for the user. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
        TripSteps.login(d);
        d.server.login.user(AppDriver.PHONE).name = "张三";
        LoginManager.refreshUserInfoIfLoggedIn(d.app);   // as the next app start does
        assertTrue(d.waitUntil(() -> "张三".equals(LoginManager.getName()), 10000));
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    @Test
    public void checksAndSavesTheIdNumber() throws Exception {
        UserInfoActivity.start(d.app, false);   // the drawer's header
        UserInfoActivity info = d.followTo(UserInfoActivity.class, 10000);
        assertNotNull(info);
        assertTrue(TripSteps.shows(info.getWindow().getDecorView(), "张三"));
        assertTrue(TripSteps.shows(info.getWindow().getDecorView(), AppDriver.PHONE));

        d.tap(info.findViewById(R.id.user_info_ll_idcard));
        CommonEditActivity edit = d.followTo(CommonEditActivity.class, 10000);
        assertNotNull(edit);
        View screen = edit.getWindow().getDecorView();
        EditText field = edit.findViewById(R.id.edit_id_edittext);
        d.type(field, "110105194912310021");   // wrong check digit
        d.newToasts();
        d.tap(TripSteps.find(screen, "确定"));
        assertTrue(d.newToasts().contains("请输入正确的身份证号"));
        assertFalse(edit.isFinishing());

        field.setText("");
        d.type(field, "11010519491231002X");
        d.tap(TripSteps.find(screen, "确定"));
        assertTrue(edit.isFinishing());
        returnResult(info, edit);
        assertTrue(d.waitUntil(() -> d.newToasts().contains("信息修改成功"), 10000));
        assertEquals("11010519491231002X", d.server.login.user(AppDriver.PHONE).idNumber);
        assertEquals("张三", d.server.login.user(AppDriver.PHONE).name);
        assertEquals("11010519491231002X", LoginManager.getCurrentUser().getIdNumber());
    }

    /** The result a finished screen set goes back to the screen that started it for a result. */
    private void returnResult(Activity to, Activity finished) {
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        d.idle();
    }
}
