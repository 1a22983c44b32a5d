package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.LocationPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.fragment.InterReceptionFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.fragment.InternationalCarFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.motortype.InterSelectCarActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order.InterConfirmOrderActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order.InterOrderDetailActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import stub.server.IntlRoutes;

/** Steps the international car tests share: the tab and its pages, the pickers, choosing a car
 * and placing the order. */
public final class IntlSteps {
    private IntlSteps() {
    }

    /** Boots, signs in and opens the international tab from the "more" grid; returns the home
     * screen. */
    public static MainActivity openTab(AppDriver d) throws Exception {
        MainActivity main = BookingSteps.login(d);
        d.tap(main.findViewById(R.id.home_tab_more));
        // The tab sits behind the "more" grid and is found there by its name.
        d.tapText(main.findViewById(R.id.home_tab_expand_recyclerview), IntlRoutes.TAB_NAME);
        // The tab is nested below home_fragment, hence the recursive find.
        assertNotNull("no international tab", find(main, InternationalCarFragment.class));
        return main;
    }

    /** Taps the tab's page button (R.id.home_international_*) and returns the page shown, once
     * it has its answers (whether the service is open, its tip). */
    public static <T extends Fragment> T page(AppDriver d, MainActivity main, int button, Class<T> cls) {
        d.tap(main.findViewById(button));
        T page = find(main, cls);
        assertNotNull("no page " + cls.getSimpleName(), page);
        // Settles before returning, so callers start from a page whose first answers are in.
        settle(d);
        return page;
    }

    /** Waits until the app's requests are answered and their answers handled. */
    public static void settle(AppDriver d) {
        // Counts only calls on PaxOk's OkHttp client; requests sent any other way are not waited
        // for.
        assertTrue("still loading", d.waitUntil(() ->
                PaxOk.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0, 10000));
        // The wait above covers only calls still running, so the handling of their answers is left
        // to idle.
        d.idle();
    }

    /** The fragment of the class among the home screen's tabs and their pages, or null. */
    public static <T extends Fragment> T find(MainActivity main, Class<T> cls) {
        // home_fragment must hold a fragment, because the search starts from it.
        return find(main.getSupportFragmentManager().findFragmentById(R.id.home_fragment), cls);
    }

    private static <T extends Fragment> T find(Fragment f, Class<T> cls) {
        // Depth-first, parent before children: the first match in fragment order wins.
        if (cls.isInstance(f)) {
            return cls.cast(f);
        }
        for (Fragment c : f.getChildFragmentManager().getFragments()) {
            // Null entries in a child list are skipped rather than searched.
            T t = c == null ? null : find(c, cls);
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    /** The view of the dialog fragment of the tag, once it shows. */
    public static View dialog(AppDriver d, FragmentManager fm, String tag) {
        // Both the fragment and its view are awaited, because the tag can be found before the view
        // exists.
        assertTrue("no dialog " + tag, d.waitUntil(() -> fm.findFragmentByTag(tag) != null
                && fm.findFragmentByTag(tag).getView() != null, 5000));
        return fm.findFragmentByTag(tag).getView();
    }

    /** Confirms a picker dialog (the fragment of the tag) as it shows: taps the right of its
     * title bar (of the id). */
    public static void confirm(AppDriver d, FragmentManager fm, String tag, int titleBar) {
        // The confirm action is the title bar's right view; each picker has its own title-bar id.
        d.tap(((TopBarView) dialog(d, fm, tag).findViewById(titleBar)).getRightView());
    }

    /** In the address picker the page opened: types the keyword, taps the place, returns. */
    public static void pickAddress(AppDriver d, MainActivity main, String keyword, String place) throws Exception {
        // The caller's tap must already have opened the picker.
        LocationPickerActivity picker = d.followTo(LocationPickerActivity.class, 10000);
        assertNotNull("no address picker", picker);
        BookingSteps.pick(d, picker, keyword, place);
        BookingSteps.returnResult(d, main, picker);
    }

    /** On the pick-up page: enters the flight (landing on the first day the picker offers), picks
     * the destination and queries the cars. */
    public static InterSelectCarActivity receptionToCars(AppDriver d, MainActivity main, String flight,
                                                         String destination) throws Exception {
        View page = page(d, main, R.id.home_international_reception, InterReceptionFragment.class).getView();
        d.tap(page.findViewById(R.id.home_inter_reception_ll_plane_num));
        InterAirLineInfoActivity flights = d.followTo(InterAirLineInfoActivity.class, 10000);
        assertNotNull("no flight search", flights);
        d.type((EditText) flights.findViewById(R.id.home_inter_air_line_num_et), flight);
        // This row opens the "dataPicker" dialog, and confirming it as shown takes the first day
        // offered.
        d.tap(flights.findViewById(R.id.home_inter_air_line_num_extra_ll));
        confirm(d, flights.getSupportFragmentManager(), "dataPicker", R.id.date_picker_title);
        // The flight search closes itself once a flight is found; only then is its result handed
        // back.
        assertTrue("no flight found", d.waitUntil(flights::isFinishing, 10000));
        BookingSteps.returnResult(d, main, flights);

        d.tap(page.findViewById(R.id.home_inter_reception_tv_end_address));
        pickAddress(d, main, destination, destination);
        View check = page.findViewById(R.id.home_inter_reception_button_check);
        assertTrue("cannot query cars", d.waitUntil(check::isEnabled, 5000));
        d.tap(check);
        InterSelectCarActivity cars = d.followTo(InterSelectCarActivity.class, 10000);
        assertNotNull("no cars", cars);
        return cars;
    }

    /** On the car list: taps "预订" on the car's row. */
    public static InterConfirmOrderActivity book(AppDriver d, InterSelectCarActivity cars, String car) throws Exception {
        ViewGroup list = cars.findViewById(R.id.home_inter_select_car_rv_type);
        assertTrue("no " + car, d.waitUntil(() -> BookingSteps.find(list, car) != null, 5000));
        // Every row matching the car is tapped, so a name should match one row only.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (BookingSteps.find(list.getChildAt(i), car) != null) {
                d.tap(list.getChildAt(i).findViewById(R.id.ll_item_motor_type_book));
            }
        }
        InterConfirmOrderActivity confirm = d.followTo(InterConfirmOrderActivity.class, 10000);
        assertNotNull("no order confirmation", confirm);
        return confirm;
    }

    /** On the order confirmation: types the contact and submits; returns the order's detail. */
    public static InterOrderDetailActivity submit(AppDriver d, InterConfirmOrderActivity confirm, String contact,
                                                  String phone) throws Exception {
        d.type((EditText) confirm.findViewById(R.id.home_inter_confirm_contact_tv), contact);
        d.type((EditText) confirm.findViewById(R.id.home_inter_confirm_phone_tv), phone);
        View submit = confirm.findViewById(R.id.btnSubmitOrder);
        // Fails with "cannot submit" if the filled form never enables the button.
        assertTrue("cannot submit", d.waitUntil(submit::isEnabled, 5000));
        d.tap(submit);
        InterOrderDetailActivity detail = d.followTo(InterOrderDetailActivity.class, 10000);
        assertNotNull("no order detail", detail);
        return detail;
    }

    /** From the tab: books a pick-up of CA925 to 新宿站 in the 经济型 for 张三; returns its detail. */
    public static InterOrderDetailActivity placePickUp(AppDriver d, MainActivity main) throws Exception {
        // Same flight and destination as the reception test, so the placed order carries CA925 and
        // 新宿站.
        InterSelectCarActivity cars = receptionToCars(d, main, "CA925", "新宿站");
        return submit(d, book(d, cars, "经济型"), "张三", AppDriver.PHONE);
    }
}
