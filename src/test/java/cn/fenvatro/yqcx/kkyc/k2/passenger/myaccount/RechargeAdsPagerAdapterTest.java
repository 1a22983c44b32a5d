/*
 * Checks that the recharge ad pager fetches a page's picture over HTTP and shows it. A local
 * server serves one generated PNG, and the adapter gets a single ad whose URL points there. The
 * test then runs the main looper until the page's ImageView holds a bitmap. The server is stopped
 * in the finally block whether the assertions pass or fail.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.adapter.RechargeAdsPagerAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.data.RechargeAdsResponse;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * The wallet's ad pager loads each page's picture through GlideImageLoader: Glide hands out the app's
 * GlideRequestBuilder (the cast in GlideHelper holds), the picture is fetched from its URL and ends
 * up on the page's ImageView.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RechargeAdsPagerAdapterTest {

    @Test
    public void adPictureIsFetchedAndShown() throws Exception {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // An 8×8 RGB image encoded as PNG in memory; the last assertion checks this width, so
        // changing the size means changing that 8 too.
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        final byte[] body = png.toByteArray();
        // Counts requests to /ad.png; it is atomic because the handler runs on the server's
        // thread, not the test thread.
        final AtomicInteger hits = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back with getAddress().getPort()
        // when building the URL.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ad.png", exchange -> {
            hits.incrementAndGet();
            exchange.getResponseHeaders().set("Content-Type", "image/png");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            FrameLayout container = new FrameLayout(activity);
            activity.setContentView(container);
            RechargeAdsResponse.DataBean bean = new RechargeAdsResponse.DataBean();
            bean.resolutionUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/ad.png";
            RechargeAdsPagerAdapter adapter = new RechargeAdsPagerAdapter(activity, Collections.singletonList(bean));

            ImageView page = (ImageView) adapter.instantiateItem(container, 0);
            // Glide waits for the page's layout, fetches on its own threads and sets the picture on
            // the main thread.
            for (int i = 0; i < 500 && !(page.getDrawable() instanceof BitmapDrawable); i++) {
                // Each round runs the main looper's pending tasks, then sleeps so the fetch
                // threads can progress; at most 500 rounds of 20 ms, about ten seconds.
                ShadowLooper.idleMainLooper();
                Thread.sleep(20);
            }
            // Exactly one request, so the picture was fetched once and not fetched again.
            assertEquals(1, hits.get());
            // The message is the drawable's string form, so a failure shows what the view held
            // instead, or null.
            assertTrue(String.valueOf(page.getDrawable()), page.getDrawable() instanceof BitmapDrawable);
            assertEquals(8, ((BitmapDrawable) page.getDrawable()).getBitmap().getWidth());
        } finally {
            server.stop(0);
        }
    }
}
