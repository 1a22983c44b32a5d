/*
 * Runs the presenter's private hint handler by reflection, with a dynamic proxy as its view that
 * records each low-balance alert text and each float tip it receives. Each answer call hands over
 * a list of hints and an order number, then advances the main looper so delayed posts run. The
 * tests check which hints became alerts, which became tips, and that a second answer for the same
 * order gives a tip instead of a second alert.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data.FloatTipData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.activies.data.OrderHintBean;

/** Jobs B7 and B8's float tip (the airport tab of the home page; the trip pages' too): the
 * server's hints for a booking are shown as the presenter picks them; with no order number only a
 * CIP hint is shown, and the low-balance alert comes once per order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FloatTipsPresenterTest {

    /**
     * JUnit builds a new instance for each test method, so this list, tips and the presenter start
     * empty in every test and no per-order memory carries over.
     */
    private final List<String> alerts = new ArrayList<>();
    private final List<FloatTipData> tips = new ArrayList<>();
    /**
     * The proxy returns the Robolectric application from getContext and records the first argument
     * of the two view calls the tests check; any other view method does nothing and returns null.
     */
    private final FloatTipsPresenter presenter = new FloatTipsPresenter((FloatTipsContract.FloatTipsView)
            Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {FloatTipsContract.FloatTipsView.class},
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "getContext":
                                return RuntimeEnvironment.getApplication();
                            case "alertMoneyThanLessDialog":
                                alerts.add((String) args[0]);
                                break;
                            case "updateFloatTipsUI":
                                tips.add((FloatTipData) args[0]);
                                break;
                            default:
                                break;
                        }
                        return null;
                    }));

    /** The server's answer to a hint request with this order number (null on the home page),
     * then a second's wait, as the alert waits a second. */
    private void answer(String orderNo, OrderHintBean.ListBean... hints) throws Exception {
        // The lookup is by name and parameter types, so renaming the handler or changing its
        // signature fails here with NoSuchMethodException.
        Method dispatch = FloatTipsPresenter.class.getDeclaredMethod("handleOrderHints", List.class, String.class);
        dispatch.setAccessible(true);
        // The varargs are copied into a resizable list because Arrays.asList is fixed-size; an
        // exception inside the handler arrives wrapped in InvocationTargetException.
        dispatch.invoke(presenter, new ArrayList<>(Arrays.asList(hints)), orderNo);
        // Two seconds of looper time cover the one-second delay before the alert, so the asserts
        // see it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private static OrderHintBean.ListBean hint(int type, String msg) {
        OrderHintBean.ListBean bean = new OrderHintBean.ListBean();
        // Both texts carry the same message, so the asserted string holds whichever one the
        // presenter shows.
        bean.type = type;
        bean.hintMsg = msg;
        bean.alertMsg = msg;
        return bean;
    }

    @Test
    public void noOrderNumberShowsOnlyTheCipHint() throws Exception {
        answer(null, hint(OrderHintBean.ListBean.TYPE_MONEY_LESS_THAN, "余额不足"),
                hint(OrderHintBean.ListBean.TYPE_COUPON, "有可用优惠券"));
        answer(null, hint(OrderHintBean.ListBean.TYPE_MONEY_LESS_THAN, "余额不足"),
                hint(OrderHintBean.ListBean.TYPE_COUPON, "有可用优惠券"));
        assertEquals("no low-balance alert without an order", 0, alerts.size());
        assertEquals(0, tips.size());

        // An empty order number with a CIP hint and a low-balance hint: only the CIP text reaches
        // the view, as one tip.
        answer("", hint(OrderHintBean.ListBean.TYPE_CIP, "CIP贵宾休息室"),
                hint(OrderHintBean.ListBean.TYPE_MONEY_LESS_THAN, "余额不足"));
        assertEquals(0, alerts.size());
        assertEquals(1, tips.size());
        assertEquals("CIP贵宾休息室", tips.get(0).content.toString());
    }

    @Test
    public void lowBalanceAlertComesOncePerOrder() throws Exception {
        answer("P100", hint(OrderHintBean.ListBean.TYPE_MONEY_LESS_THAN, "余额不足"));
        assertEquals(Arrays.asList("余额不足"), alerts);
        assertEquals(0, tips.size());

        // The same order number again: the alert count stays at one, and the low-balance text now
        // arrives as the first tip.
        answer("P100", hint(OrderHintBean.ListBean.TYPE_MONEY_LESS_THAN, "余额不足"));
        assertEquals("alerted again for the same order", 1, alerts.size());
        assertEquals(1, tips.size());
        assertNotNull(tips.get(0));
        assertEquals("余额不足", tips.get(0).content.toString());
    }
}
