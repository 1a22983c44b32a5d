/*
 * Initialises ShareManager with a QQ and a WeChat app id, builds a Robolectric activity, and
 * shares one web page with a thumbnail to platform codes 0 through 3. Listener callbacks are
 * collected as strings. With no client app in the Robolectric package manager, the expected list
 * holds exactly one -234 error per platform, in platform order, and no start or success entries.
 */
package com.xuhao.android.libshare;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;

import com.xuhao.android.libshare.PlatformListener;
import com.xuhao.android.libshare.ShareApi;
import com.xuhao.android.libshare.ShareManager;
import com.xuhao.android.libshare.config.ShareConfiguration;
import com.xuhao.android.libshare.shareData.ShareImage;
import com.xuhao.android.libshare.shareData.ShareParamWebPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Job L7: sharing where neither WeChat nor QQ is installed ends in the not-installed code. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ShareApiTest {
    @Test
    public void notInstalledCodeForEachPlatform() {
        ShareManager.getInstance().init(new ShareConfiguration.Builder(RuntimeEnvironment.getApplication())
                .setQqAppId("1").setWxAppId("wx1").build());
        // setup() takes the activity through create, start and resume, so sharing runs from a
        // resumed activity.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> out = new ArrayList<>();
        // Start, success and error each append an entry, so a stray start or success breaks the
        // exact string compare. Progress and cancel are ignored.
        PlatformListener l = new PlatformListener() {
            public void onStart(int p) { out.add("start" + p); }
            public void onProgress(int p, String s) {}
            public void onSuccess(int p, int id) { out.add("ok" + p); }
            public void onError(int p, int code, Throwable t) { out.add("err" + p + ":" + code); }
            public void onCancel(int p) {}
        };
        ShareParamWebPage param = new ShareParamWebPage("t", "c", "http://x/?a=1");
        param.setThumb(new ShareImage("http://127.0.0.1:1/none.png"));
        // The assertion follows with no looper idling, so the test relies on each error callback
        // arriving before share returns.
        for (int p = 0; p < 4; p++) ShareApi.getInstance().share(activity, p, param, l);
        // ArrayList.toString joins the entries as "[a, b]".
        assertEquals("[err0:-234, err1:-234, err2:-234, err3:-234]", out.toString());
    }
}
