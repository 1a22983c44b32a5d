// Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview), not
// served in that version.
package com.prolificinteractive.materialcalendarview;

public interface OnDateSelectedListener {

    /**
     * The user tapped a day: it is now selected or no longer selected.
     */
    void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected);
}
