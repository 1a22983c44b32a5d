// Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview), not
// served in that version: decides which days get which decoration.
package com.prolificinteractive.materialcalendarview;

public interface DayViewDecorator {

    boolean shouldDecorate(CalendarDay day);

    void decorate(DayViewFacade view);
}
