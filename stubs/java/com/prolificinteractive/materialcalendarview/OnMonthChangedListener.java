// Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview), not
// served in that version.
package com.prolificinteractive.materialcalendarview;

public interface OnMonthChangedListener {

    /**
     * The calendar now shows the month of date (its first day).
     */
    void onMonthChanged(MaterialCalendarView widget, CalendarDay date);
}
