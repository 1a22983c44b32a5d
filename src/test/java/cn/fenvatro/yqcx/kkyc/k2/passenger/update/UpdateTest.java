package cn.fenvatro.yqcx.kkyc.k2.passenger.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Job A5: a newer version the server offers is shown when the app starts, and the user can go
 * on; from the settings' check-update item it is downloaded from the server and handed to the
 * installer through MyUpdateProvider. A forced update keeps the user: no "later", back does not
 * close it (its refusal ends the app, so it is not refused here). */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    private AppDriver d;

    @Before
    public void setUp() throws Exception {
        d = new AppDriver(null);
    }

    @After
    public void tearDown() throws Exception {
        d.close();
    }

    /**
     * Waits for a dialog that shows the release notes and returns it; fails if none appears within
     * 10 s.
     */
    private Dialog offered() {
        assertTrue("no update offered", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "修复了已知问题"), 10000));
        return AppDriver.dialog();
    }

    /**
     * Opens settings as the drawer would and taps the version item, which checks the server for an
     * update.
     */
    private SettingActivity checkInSettings() throws Exception {
        SettingActivity.start(d.app, false);   // the drawer's "settings"
        SettingActivity setting = d.followTo(SettingActivity.class, 10000);
        d.tap(setting.findViewById(R.id.setting_app_version_layout));
        return setting;
    }

    @Test
    public void offersDownloadsAndInstallsTheNewVersion() throws Exception {
        d.server.home.offerVersion("9.0.0", false, "修复了已知问题");
        assertNotNull(d.bootToHome());
        Dialog dialog = offered();
        // The optional offer has "later"; tapping it closes the dialog and lets the user go on to
        // log in.
        TripSteps.tapInDialog(d, "以后再说");
        assertFalse(dialog.isShowing());
        assertTrue(d.logIn(AppDriver.PHONE));

        SettingActivity setting = checkInSettings();
        offered();
        TripSteps.tapInDialog(d, "立即更新");
        Intent[] install = new Intent[1];
        // peek, not get, leaves the intent queued, so it is drained at the installer step below.
        assertTrue("no installer", d.waitUntil(() -> (install[0] = shadowOf(d.app).peekNextStartedActivity()) != null, 10000));
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The URI's authority must resolve to MyUpdateProvider, so the installer reads the APK
        // through it.
        assertEquals(MyUpdateProvider.class.getName(), d.app.getPackageManager()
                .resolveContentProvider(install[0].getData().getAuthority(), 0).name);
        assertEquals("/update_cache/passenger.apk", install[0].getData().getPath());
        // The file behind that path is passenger.apk in the external cache directory, holding the
        // bytes the stub server served for 9.0.0.
        File apk = new File(d.app.getExternalCacheDir(), "passenger.apk");
        assertEquals("apk 9.0.0", new String(Files.readAllBytes(apk.toPath()), StandardCharsets.UTF_8));
        shadowOf(d.app).getNextStartedActivity();   // the installer takes over
        // Settings is closed so the next check opens a fresh settings screen.
        setting.finish();
        d.idle();

        // A newer, forced version is offered for the second check.
        d.server.home.offerVersion("9.1.0", true, "修复了已知问题");
        checkInSettings();
        Dialog forced = offered();
        assertTrue(TripSteps.find(forced.getWindow().getDecorView(), "以后再说") == null);
        forced.onBackPressed();
        assertTrue("the forced update was closed", forced.isShowing());
    }
}
