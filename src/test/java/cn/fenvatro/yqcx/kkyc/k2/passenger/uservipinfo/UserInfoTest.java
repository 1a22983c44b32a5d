/*
 * Checks the profile screen. One completed and one cancelled order are seeded so the ride summary
 * can be checked, with the distance computed by the stub's own distanceKm. The name and then the
 * ID number are edited in CommonEditActivity. Each result is handed back to UserInfoActivity by
 * returnResult. The change must then reach the stub server and LoginManager. An ID number is
 * refused on screen before any save, and a second one differing only in its last character is
 * accepted.
 */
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.CommonEditActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

import stub.server.TripRoutes;

/** Job K1: the profile, opened from the drawer's header, shows the rides and kilometres of the
 * user's finished trips; the name is edited on screen and saved; a new ID number is checked
 * before it is sent, then saved for the user. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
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
    public void editsNameAndChecksAndSavesTheIdNumber() throws Exception {
        TripRoutes.Order done = d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.COMPLETE, "中关村", "五道口");
        // The cancelled order must not count, so the summary below expects 1 ride.
        d.server.trip.addOrder(AppDriver.PHONE, 1, TripDataStatus.CANCELED, "国贸", "首都机场T3");   // cancelled
        MainActivity main = BookingSteps.login(d);
        BusinessSteps.drawer(d, main, R.id.user_info_header);
        UserInfoActivity info = d.followTo(UserInfoActivity.class, 10000);
        assertNotNull(info);
        View page = info.getWindow().getDecorView();
        assertTrue(TripSteps.shows(page, AppDriver.PHONE));
        // Uses the same distance function as the stub server with one decimal; Locale.US keeps the
        // decimal point a dot.
        String km = String.format(Locale.US, "%.1f",
                TripRoutes.distanceKm(done.startLat, done.startLng, done.endLat, done.endLng));
        assertTrue("no rides", d.waitUntil(() -> TripSteps.shows(page, "累计乘车 1 次，行驶 " + km + " 公里"), 10000));

        d.tap(info.findViewById(R.id.user_info_ll_name));
        CommonEditActivity name = d.followTo(CommonEditActivity.class, 10000);
        assertNotNull("name not editable", name);
        EditText nameField = name.findViewById(R.id.edit_common_edittext);
        // Cleared first because the field may already hold the current name.
        nameField.setText("");
        d.type(nameField, "张三");
        d.tap(TripSteps.find(name.getWindow().getDecorView(), "确定"));
        assertTrue(name.isFinishing());
        returnResult(info, name);
        assertTrue(d.waitUntil(() -> d.newToasts().contains("信息修改成功"), 10000));
        // The new name must be on the server, in LoginManager and on the profile page.
        assertEquals("张三", d.server.login.user(AppDriver.PHONE).name);
        assertEquals("张三", LoginManager.getName());
        assertTrue(TripSteps.shows(page, "张三"));

        d.tap(info.findViewById(R.id.user_info_ll_idcard));
        CommonEditActivity edit = d.followTo(CommonEditActivity.class, 10000);
        assertNotNull(edit);
        View screen = edit.getWindow().getDecorView();
        EditText field = edit.findViewById(R.id.edit_id_edittext);
        d.type(field, "110105194912310021");   // wrong check digit
        // The result is dropped; the call is made so the toast check after the tap does not match
        // an earlier toast.
        d.newToasts();
        d.tap(TripSteps.find(screen, "确定"));
        assertTrue(d.toast("请输入正确的身份证号"));
        // The edit screen stays open while the number is refused.
        assertFalse(edit.isFinishing());

        field.setText("");
        d.type(field, "11010519491231002X");
        d.tap(TripSteps.find(screen, "确定"));
        assertTrue(edit.isFinishing());
        returnResult(info, edit);
        assertTrue(d.waitUntil(() -> d.newToasts().contains("信息修改成功"), 10000));
        assertEquals("11010519491231002X", d.server.login.user(AppDriver.PHONE).idNumber);
        // Saving the ID number must leave the earlier name unchanged on the server.
        assertEquals("张三", d.server.login.user(AppDriver.PHONE).name);
        assertEquals("11010519491231002X", LoginManager.getCurrentUser().getIdNumber());
    }

    /** The result a finished screen set goes back to the screen that started it for a result. */
    private void returnResult(Activity to, Activity finished) {
        // Runs the started screen's result handling, then idles so it processes the result before
        // the test goes on.
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        d.idle();
    }
}
