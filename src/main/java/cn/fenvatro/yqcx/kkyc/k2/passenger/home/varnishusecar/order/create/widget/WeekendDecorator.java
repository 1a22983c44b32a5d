/*
 * Colors the text of Saturday and Sunday dates "#ffa09c".
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.widget;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

/**
 * 自定义周六周日字体颜色
 * 类 名　称：WeekendDecorator
 */
public class WeekendDecorator implements DayViewDecorator {

    /**
     * Reused across calls; each call overwrites year, month and day before reading the weekday.
     */
    private final Calendar calendar = Calendar.getInstance();

    public WeekendDecorator() {
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        calendar.set(Calendar.YEAR, day.getYear());
        // Converts the 1-based CalendarDay month to Calendar's 0-based month, so March's 3 becomes
        // 2.
        calendar.set(Calendar.MONTH, day.getMonth() - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day.getDay());
        // Reading DAY_OF_WEEK after the three sets makes Calendar recompute its fields for the new
        // date.
        int weekDay = calendar.get(Calendar.DAY_OF_WEEK);
        return weekDay == Calendar.SATURDAY || weekDay == Calendar.SUNDAY;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(Color.parseColor("#ffa09c")));
    }

}
