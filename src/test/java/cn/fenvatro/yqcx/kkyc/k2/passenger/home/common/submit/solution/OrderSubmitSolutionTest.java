/*
 * Unit-tests OrderSubmitSolution.create, which maps an order result to a Solution handler, and the
 * dialogs those handlers show. SubmitView and Actions are stubs of the submit contract: the view
 * only keeps a context and counts refreshPayFlag calls, and the actions do nothing. The factory
 * test checks the handler class for each code. The message test runs handlers against a real
 * Activity and reads the texts of the dialog each one shows.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.solution;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;

import java.util.List;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.OrderSubmitContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.BusOrderResult;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.OrderResult;
import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObserver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The order-submit factory picks the handler by result code, and the handlers show the
 * local message table's text (filled in, or the server's message when it sends one).
 */
@RunWith(RobolectricTestRunner.class)
public class OrderSubmitSolutionTest {

    /** The submit screen, reduced to what the handlers call. */
    static class SubmitView implements OrderSubmitContract.OrderSubmitView {
        final Context context;
        /**
         * Counts refreshPayFlag calls, so a test can tell how often the handlers refreshed the pay
         * flag.
         */
        int payFlagRefreshes;

        SubmitView(Context context) {
            this.context = context;
        }

        @Override public Context getContext() { return context; }
        @Override public void addLifecycleObserver(ILifecycleObserver observer) { }
        @Override public void refreshPayFlag() { payFlagRefreshes++; }
        @Override public void showCommitError(String message) { }
        @Override public void showCommitSuccess(OrderResult result) { }
        @Override public void gotoOrderPending(OrderResult orderResult) { }
        @Override public void showAlertDriverPay(String message, Runnable runnable) { }
        @Override public void showCanNotSelectDriver(String message) { }
        @Override public void showAccountNoMoney(String message) { }
        @Override public void showLoadingDialog() { }
        @Override public void closeLoadingDialog() { }
    }

    static class Actions implements OrderSubmitContract.OrderActionPresenter {
        @Override public void cancelOrder(OrderResult orderResult, String orderCancelTag) { }
        @Override public void postDoorManPayMethod(OrderResult orderResult, String payMethod) { }
    }

    private static OrderResult result(int code, String msg) {
        OrderResult r = new OrderResult();
        r.returnCode = code;
        r.msg = msg;
        return r;
    }

    private static Solution create(int code) {
        // A null context is enough here, because this helper is used only to check which class the
        // factory returns and never executes the handler.
        return OrderSubmitSolution.create(result(code, ""), new SubmitView(null), new Actions());
    }

    @Test
    @Config(application = Application.class)
    public void picksTheHandlerByResultCode() {
        assertEquals(AccountLockPaySolution.class, create(133).getClass());
        assertEquals(OtherAccountLackSolution.class, create(147).getClass());
        assertEquals(CancelLimitSolution.class, create(160).getClass());
        // Four codes share RechargeHintSolution, so each is checked in turn.
        for (int code : new int[]{136, 236, 237, 238}) {
            assertEquals(RechargeHintSolution.class, create(code).getClass());
        }
        assertEquals(AccountExceptionSolution.class, create(188).getClass());
        assertEquals(ChooseTimeErrSolution.class, create(230).getClass());
        // success and unknown codes fall back to the server's message
        assertEquals(MessageSolution.class, create(0).getClass());
        assertEquals(MessageSolution.class, create(4242).getClass());

        // Bus results go through a separate create overload keyed on the code field: code 2 gives
        // RechargeSolution and code 1 gives BusMessageSolution.
        BusOrderResult bus = new BusOrderResult();
        bus.code = 2;
        assertEquals(RechargeSolution.class, OrderSubmitSolution.create(bus, new SubmitView(null), new Actions()).getClass());
        bus.code = 1;
        assertEquals(BusMessageSolution.class, OrderSubmitSolution.create(bus, new SubmitView(null), new Actions()).getClass());
    }

    /** Runs on the app's own Application: the lock handler saves the user through LoginManager. */
    @Test
    public void handlersShowTheLocalMessageTable() {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        SubmitView view = new SubmitView(screen);

        OrderResult limit = result(160, "");
        // With an empty server message the table text is filled in from these fields: cancelCount
        // 3 and restrictedHours 24 give 您今日已取消3次订单，24小时内无法下单.
        limit.cancelCount = "3";
        limit.restrictedHours = "24";
        assertTrue(shownBy(OrderSubmitSolution.create(limit, view, new Actions())).contains("您今日已取消3次订单，24小时内无法下单"));
        // When the server sends a message for code 160, that message is shown instead of the table
        // text.
        assertTrue(shownBy(OrderSubmitSolution.create(result(160, "今日取消次数已达上限"), view, new Actions()))
                .contains("今日取消次数已达上限"));

        // the lock text is the table's, whatever the server says
        assertTrue(shownBy(OrderSubmitSolution.create(result(133, "locked"), view, new Actions()))
                .contains("您的账户已被锁定，暂时无法支付"));
        // The same view served all three handlers, so a count of 1 shows that together they
        // refreshed the pay flag once.
        assertEquals(1, view.payFlagRefreshes);
    }

    /** The texts of the dialog the handler shows. */
    private static List<String> shownBy(Solution solution) {
        solution.execute();
        // Idling the main looper lets a dialog posted by execute be shown before it is looked up.
        ShadowLooper.idleMainLooper();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        List<String> texts = AppDriver.texts(dialog.getWindow().getDecorView());
        // Dismissing matters. If the next handler showed no dialog, getLatestDialog would return
        // this old one, and the isShowing check would then pass on a dialog left open.
        dialog.dismiss();
        return texts;
    }
}
