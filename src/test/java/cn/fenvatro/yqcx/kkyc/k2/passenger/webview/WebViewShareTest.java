/*
 * Checks that a promotion page whose link carries appShareType=1 shows its share button and shares
 * the link unchanged. The flow reuses the popup-ad route: log in, wait for the ADAlert dialog and
 * its pager, tap the first ad, then follow to WebViewActivity. After the share tap, the test waits
 * for a dialog offering 微信 and then asks the activity directly for its share content.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.TripSteps;

import com.xuhao.android.libshare.shareData.ShareParamWebPage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.HomeRoutes;

/** Job K10: a promotion page that allows sharing shows a share button; sharing offers the page's
 * own link, without the session the app adds to it. */
@RunWith(RobolectricTestRunner.class)
public class WebViewShareTest {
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
    public void sharesThePageLink() throws Exception {
        // The whole string, query included, is both the link the ad opens and the value the shared
        // link must equal.
        String url = d.server.getUrl() + "/h5/invite.html?appShareType=1";
        d.server.home.popupAds.add(new HomeRoutes.Ad("邀请有礼", url));
        MainActivity main = BookingSteps.login(d);
        assertTrue("no popup ad", d.waitUntil(() -> main.getSupportFragmentManager().findFragmentByTag("ADAlert") != null, 10000));
        DialogFragment ad = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("ADAlert");
        ViewGroup pager = ad.getDialog().findViewById(R.id.dialog_ads_viewpager);
        assertTrue(d.waitUntil(() -> pager.getChildCount() > 0, 10000));
        d.tap(pager.getChildAt(0));
        WebViewActivity page = d.followTo(WebViewActivity.class, 10000);
        assertNotNull(page);

        View share = page.findViewById(R.id.web_btn_right);
        // The right-hand button must already be visible, without any wait, once the page has been
        // followed to.
        assertEquals(View.VISIBLE, share.getVisibility());
        d.tap(share);
        // Waiting for the dialog text means the share choice has been built before the share
        // content is read.
        assertTrue("no share choice", d.waitUntil(() -> AppDriver.dialog() != null
                && TripSteps.shows(AppDriver.dialog().getWindow().getDecorView(), "微信"), 10000));
        // Index 0 and a null argument ask for the first target's content; the cast fails if the
        // page shares anything other than a ShareParamWebPage.
        ShareParamWebPage shared = (ShareParamWebPage) page.getShareContent(0, null);
        assertEquals(url, shared.getTargetUrl());
    }
}
