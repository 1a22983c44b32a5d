// Stand-in for material-calendarview 2.x (com.prolificinteractive.materialcalendarview), not
// served in that version: one day, over threetenbp's LocalDate; months are 1-based.
package com.prolificinteractive.materialcalendarview;

import org.threeten.bp.LocalDate;

public final class CalendarDay {

    private final LocalDate mDate;

    private CalendarDay(LocalDate date) {
        mDate = date;
    }

    public static CalendarDay from(LocalDate date) {
        return date == null ? null : new CalendarDay(date);
    }

    /**
     * @param month 1 to 12
     */
    public static CalendarDay from(int year, int month, int day) {
        return new CalendarDay(LocalDate.of(year, month, day));
    }

    public LocalDate getDate() {
        return mDate;
    }

    public int getYear() {
        return mDate.getYear();
    }

    /** 1 to 12. */
    public int getMonth() {
        return mDate.getMonthValue();
    }

    public int getDay() {
        return mDate.getDayOfMonth();
    }

    public boolean isBefore(CalendarDay other) {
        return mDate.isBefore(other.mDate);
    }

    public boolean isAfter(CalendarDay other) {
        return mDate.isAfter(other.mDate);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CalendarDay && mDate.equals(((CalendarDay) o).mDate);
    }

    @Override
    public int hashCode() {
        return mDate.hashCode();
    }

    @Override
    public String toString() {
        return "CalendarDay{" + getYear() + "-" + getMonth() + "-" + getDay() + "}";
    }
}
