/*
 * Picks which calendar days get "#ffffff" text over a filled circle to show them as reserved.
 * shouldDecorate returns false unless the order bean is present and created and the day falls in
 * the calendar's month. Within that month it marks days listed in bookedDays, and days listed in
 * bookingDays that are today or earlier.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.widget;

import android.graphics.Color;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.order.create.model.VarnishUseOrderBaseBean;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 天装饰
 */
public class BookedDayDecorator implements DayViewDecorator {

    private VarnishUseOrderBaseBean orderBean;
    /**
     * Only its MONTH field is read.
     */
    Calendar calendar;

    public BookedDayDecorator(VarnishUseOrderBaseBean orderBean, Calendar calendar) {
        this.orderBean = orderBean;
        this.calendar = calendar;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        if (orderBean != null && orderBean.isCreated()) {
            // CalendarDay months are treated as 1-based here while Calendar.MONTH is 0-based, so
            // March compares as 3 against 2 + 1.
            if (day.getMonth() == (calendar.get(Calendar.MONTH) + 1)) {
                //被预约的天数
                String[] bookedDays = orderBean.getOrder().getBookingDays().split(",");
                String dayStr = day.getDay() + "";
                // Pads to two digits so day 7 becomes "07" and can equal the split entries.
                if (day.getDay() < 10) {
                    dayStr = "0" + day.getDay();
                }

                //已经预约了
                if (!TextUtils.isEmpty(orderBean.getOrder().getBookedDays())) {
                    String[]  bookedDay = orderBean.getOrder().getBookedDays().split(",");
                    for (int i = 0; i < bookedDay.length; i++) {
                        if (dayStr.equals(bookedDay[i])) {
                            return true;
                        }
                    }
                }

                // Both dates are formatted as yyyyMMdd and parsed to ints; because the fields are
                // fixed width, numeric order matches calendar order.
                for (int i = 0; i < bookedDays.length; i++) {
                    if (dayStr.equals(bookedDays[i])) {

                        Calendar cal = Calendar.getInstance();
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        Calendar mCalendar = Calendar.getInstance();
                        mCalendar.set(day.getYear(), day.getMonth() - 1, day.getDay());
                        String selectedDate = sdf.format(mCalendar.getTime());
                        if (Integer.parseInt(sdf.format(cal.getTime())) >= Integer.parseInt(selectedDate)) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void decorate(DayViewFacade view) {
        //被预约的天数的字体颜色
        view.addSpan(new ForegroundColorSpan(Color.parseColor("#ffffff")));
        // CircleGrayBackGroundSpan draws the filled circle behind the day number.
        view.addSpan(new CircleGrayBackGroundSpan());
    }

}
