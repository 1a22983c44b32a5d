/*
 * Drives the pay launcher end to end under Robolectric against a local PayServer. setUp stores the
 * server URL in preferences and resets the PayTask answer. open builds and sends a PayLauncher
 * whose callback appends one string per outcome to results, and choose waits for the pay mode
 * sheet, checks its rows and taps one. Each test then waits for the first result and checks the
 * SyPayDialog text, the next started activity or what the server recorded. Server state and the
 * PayTask answer are always set before open or choose, ahead of the launcher's first request.
 */
package com.valmetor.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.utils.PreferenceManager;

import com.alipay.sdk.app.PayTask;
import com.valmetor.pay.ui.def.SyPayModeListFragment;
import com.valmetor.pay.ui.def.SyPaySuccessActivity;
import com.valmetor.pay.widget.SyPayDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.server.PayServer;

/** Job L10: the cashier of com.valmetor.pay against the stand-in pay server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayLauncherTest {

    /** The screen that opens the cashier. */
    public static class HostActivity extends AppCompatActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            // The theme is set before super.onCreate so that AppCompat's window setup already sees
            // an AppCompat theme.
            setTheme(cn.fenvatro.yqcx.kkyc.k2.passenger.R.style.AppTheme);
            super.onCreate(savedInstanceState);
        }
    }

    /**
     * A new server is built for every test and stopped in tearDown, so orders, paths and failures
     * never carry over between tests.
     */
    private PayServer server;
    private AppCompatActivity activity;
    /**
     * Each callback adds exactly one entry; waitForResult only ever reads the first one.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        server = new PayServer();
        PaxOk.getInstance().init(app);
        PreferenceManager.getInstance().init(app, "pay_test");
        // The server URL is stored under hostPay in the pay_test preferences; later checks on
        // server.getPaths and server.getOrder rely on the cashier's requests reaching this server.
        PreferenceManager.getInstance().putString("hostPay", server.getUrl());
        SdkConfig sdkConfig = SdkConfig.getInstance();
        sdkConfig.setVersion("1.0.0");
        PayConfig.getInstance().setSdkConfig(sdkConfig);
        // setup() takes the host through create, start and resume, so the launcher can add its
        // fragments and show dialogs on it.
        activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The PayTask answer is static, so it is reset here and again in tearDown; otherwise a
        // test that sets it to true would leak into the next one.
        PayTask.answerPaidForTest(false);
    }

    @After
    public void tearDown() {
        PayTask.answerPaidForTest(false);
        server.stop();
    }

    private void open(String orderNo) {
        new PayLauncher.PayLauncherBuilder(activity)
                .setToken("token-1")
                .setChannelId("5")
                .setOrderNo(orderNo)
                .setAmount("25")
                .setBizCode("notify")
                .setProductName("车费")
                .setCallback(new PayCallback() {
                    @Override
                    public void onSuccess(String message) {
                        results.add("success");
                    }

                    @Override
                    public void onError(int code, String message) {
                        // Code and message are joined with spaces, for example onError(0, "x")
                        // gives "error 0 x", which is why the failure tests check
                        // startsWith("error 0").
                        results.add("error " + code + " " + message);
                    }

                    @Override
                    public void onCancel(String message) {
                        results.add("cancel " + message);
                    }
                })
                .build()
                .send();
    }

    /**
     * Polls the callable until it yields a value, running the main looper each round so that work
     * posted from the launcher's background threads gets delivered.
     */
    private static <T> T waitFor(Callable<T> what) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = what.call();
            // Boolean.FALSE counts as not ready, so the helper serves both object lookups and
            // yes/no conditions; any other non-null value is returned.
            if (value != null && !Boolean.FALSE.equals(value)) {
                return value;
            }
            if (System.currentTimeMillis() > end) {
                // fail throws an AssertionError, which is the only way out of the loop after the
                // five seconds have passed.
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Opens the cashier and picks the pay mode of the given payType from the listed modes. */
    private void choose(String orderNo, final String payType) throws Exception {
        open(orderNo);
        // The sheet counts as ready only once the fragment tagged selectPayMode exists and its
        // view has been created, because the list is read from that view.
        final SyPayModeListFragment sheet = waitFor(new Callable<SyPayModeListFragment>() {
            @Override
            public SyPayModeListFragment call() {
                Fragment f = activity.getSupportFragmentManager().findFragmentByTag("selectPayMode");
                return f != null && f.getView() != null ? (SyPayModeListFragment) f : null;
            }
        });
        RecyclerView list = sheet.getView().findViewById(R.id.rlv_sy_pay_mode_list);
        // The list is measured and laid out by hand so that it creates its child rows; without
        // this, getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        assertEquals(4, list.getAdapter().getItemCount());
        String[] names = {"余额支付", "支付宝", "微信支付", "银联支付"};
        // Only the first three rows have a payType here: "1" maps to row 0, "3" to row 1 and "4"
        // to row 2, so payType must be one of these three.
        String[] types = {"1", "3", "4"};
        for (int i = 0; i < names.length; i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.tv_pay_mode_title);
            assertEquals(names[i], title.getText().toString());
        }
        int index = java.util.Arrays.asList(types).indexOf(payType);
        list.getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Tapping a mode must remove the sheet before the payment goes on.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("selectPayMode"));
    }

    private String waitForResult() throws Exception {
        return waitFor(new Callable<String>() {
            @Override
            public String call() {
                // Returns null while results is empty, which keeps waitFor polling.
                return results.isEmpty() ? null : results.get(0);
            }
        });
    }

    private String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The latest dialog must be a SyPayDialog that is still showing; only then is its message
        // text read.
        assertTrue(dialog instanceof SyPayDialog);
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.tv_pay_result_msg)).getText().toString();
    }

    @Test
    public void balancePaymentEndsUnpaid() throws Exception {
        // No markPaid, so the server reports O-100 unpaid: the result is error code 0 and no
        // success screen opens.
        choose("O-100", "1");
        assertTrue(waitForResult().startsWith("error 0"));
        assertEquals("支付失败了", dialogMessage());
        // The server keeps the pay type of the chosen row and the amount given by setAmount.
        assertEquals("1", server.getOrder("O-100").get("payType"));
        assertEquals("25", server.getOrder("O-100").get("payAmt"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void orderMarkedPaidShowsSuccessScreen() throws Exception {
        // Marking the order paid before choosing makes the balance payment end in onSuccess and
        // start SyPaySuccessActivity.
        server.markPaid("O-101");
        choose("O-101", "1");
        assertEquals("success", waitForResult());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SyPaySuccessActivity.class.getName(), next.getComponent().getClassName());
        // The success screen is built from the very intent the launcher started, so the amount
        // shown comes from that intent.
        SyPaySuccessActivity success = Robolectric.buildActivity(SyPaySuccessActivity.class, next).setup().get();
        assertEquals(View.VISIBLE, success.findViewById(R.id.layout_sy_pay_amount).getVisibility());
        assertEquals("25", ((TextView) success.findViewById(R.id.tv_pay_success_amount)).getText().toString());
    }

    @Test
    public void alipayIsCancelledInTheStandIn() throws Exception {
        // With the PayTask answer left at false, the Alipay step ends in onCancel rather than
        // onError.
        choose("O-102", "3");
        assertEquals("cancel 用户中途取消", waitForResult());
        assertEquals("您已取消支付", dialogMessage());
        // The order info handed to PayTask carries the order number as out_trade_no.
        assertTrue(PayTask.lastOrderInfoForTest().contains("out_trade_no=O-102"));
    }

    @Test
    public void alipayPaidButServerUnpaidEndsFailed() throws Exception {
        // PayTask reports paid, but the server does not, so after PayTask the launcher still ends
        // in error 0.
        PayTask.answerPaidForTest(true);
        choose("O-103", "3");
        assertTrue(waitForResult().startsWith("error 0"));
        assertEquals("支付失败了", dialogMessage());
        // The last request is the order query, which shows the result was checked with the server
        // after PayTask answered.
        assertTrue(server.getPaths().get(server.getPaths().size() - 1).endsWith("/sdk/orderquery"));
    }

    @Test
    public void alipayPaidAndServerPaidEndsOnSuccess() throws Exception {
        PayTask.answerPaidForTest(true);
        server.markPaid("O-104");
        choose("O-104", "3");
        assertEquals("success", waitForResult());
        assertEquals(SyPaySuccessActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void alipayPaidButResultQueryFailsWarnsAndEndsInError() throws Exception {
        PayTask.answerPaidForTest(true);
        // The order query fails with a server message, which arrives as error code 1 while the
        // dialog shows the sy_pay_result_delay text.
        server.failOrderQuery("系统繁忙");
        choose("O-107", "3");
        assertEquals("error 1 系统繁忙", waitForResult());
        assertEquals(activity.getString(R.string.sy_pay_result_delay), dialogMessage());
        assertTrue(server.getPaths().get(server.getPaths().size() - 1).endsWith("/sdk/orderquery"));
    }

    @Test
    public void wechatNotInstalledEndsInError() throws Exception {
        choose("O-105", "4");
        // WeChat ends in error -1 with this message; nothing in this test sets up WeChat.
        assertEquals("error -1 weixin version not support", waitForResult());
    }

    @Test
    public void failedPayModeListShowsTheServerMessage() throws Exception {
        // With the pay mode list failing, the server message goes straight into the dialog and no
        // sheet is shown.
        server.failPayTypeList("支付渠道维护中");
        open("O-106");
        assertEquals("支付渠道维护中", waitFor(new Callable<String>() {
            @Override
            public String call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog instanceof SyPayDialog && dialog.isShowing()
                        ? ((TextView) dialog.findViewById(R.id.tv_pay_result_msg)).getText().toString() : null;
            }
        }));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("selectPayMode"));
        // No callback fires in this case, although the server still received requests.
        assertTrue(results.isEmpty());
        assertFalse(server.getPaths().isEmpty());
    }
}
