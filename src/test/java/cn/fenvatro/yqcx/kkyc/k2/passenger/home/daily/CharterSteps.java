package cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.AppDriver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.BookingSteps;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.daily.DailyOrderingActivity;

/** Steps the day-charter tests share: booking a whole-day charter from the home screen. */
public final class CharterSteps {
    private CharterSteps() {
    }

    /** From the home screen's 日租 tab: waits for the car groups, takes the first bookable time
     * the picker offers and books the default group. Returns the charter page once a driver took it. */
    public static DailyOrderingActivity bookWholeDay(AppDriver d, MainActivity main) throws Exception {
        placeWholeDay(d, main);
        DailyOrderingActivity ordering = d.followTo(DailyOrderingActivity.class, 20000);
        assertNotNull("the charter was not taken", ordering);
        return ordering;
    }

    /** The booking of bookWholeDay, up to the tap that places it. */
    public static void placeWholeDay(AppDriver d, MainActivity main) throws Exception {
        d.openTab(main, "日租");
        DailyActivity daily = d.followTo(DailyActivity.class, 10000);
        assertNotNull("no day-charter screen", daily);
        View screen = daily.getWindow().getDecorView();
        assertTrue("no car groups", d.waitUntil(() -> BookingSteps.shows(screen, "经济型"), 10000));
        d.tap(daily.findViewById(R.id.daily_layout_make_order_time));
        BookingSteps.tapInDialog(d, "确定");
        View commit = daily.findViewById(R.id.daily_days_submit_order);
        assertTrue("cannot book", d.waitUntil(commit::isEnabled, 10000));
        d.tap(commit);
    }
}
