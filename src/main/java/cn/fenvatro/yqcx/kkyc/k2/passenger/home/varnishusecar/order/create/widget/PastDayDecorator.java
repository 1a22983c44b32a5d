/*
 * Gives "#a2a2a2" text to days outside the reference month and to that month's days up to and
 * including today; days of that month after today keep their default color.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.widget;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PastDayDecorator implements DayViewDecorator {

    Calendar calendar;

    public PastDayDecorator(Calendar calendar) {
        this.calendar = calendar;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // Compares the 1-based CalendarDay month with the 0-based Calendar.MONTH plus one.
        if (day.getMonth() == (calendar.get(Calendar.MONTH) + 1)) {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.set(day.getYear(), day.getMonth() - 1, day.getDay());
            String selectedDate = sdf.format(mCalendar.getTime());
            // Today counts as past, because equal yyyyMMdd integers return true.
            return Integer.parseInt(sdf.format(cal.getTime())) >= Integer.parseInt(selectedDate);
        }
        // Any day outside the reference month is recolored, whatever its date.
        return true;
    }

    @Override
    public void decorate(DayViewFacade view) {
        //过去的天数日期
        view.addSpan(new ForegroundColorSpan(Color.parseColor("#a2a2a2")));
    }

}
