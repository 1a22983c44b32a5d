/*
 * Shows a bottom dialog with day, hour and minute wheels for choosing a time between a start date
 * and an end date. Callers configure it through the public setters before it is shown. When the
 * views are built, initData rounds the start up to the minute step, fills the day wheel and places
 * all three wheels on the default date. Turning the day or hour wheel rebuilds the hour and minute
 * lists to trim them at the start and end boundaries, then reselects the former values by value.
 * The confirm button hands the start date and the chosen date to the listener and closes the
 * dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarDialogAdapter;
import cn.fenvatro.yqcx.kkyc.k2.taxi.impl.SimpleWheelListener;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TaxiDatePickerDialog extends BaseDialogFragment {

    /**
     * Weekday labels indexed Sunday first, so Calendar.DAY_OF_WEEK minus one picks the matching
     * entry.
     */
    private static final String DAY_OF_WEEK[] = {"日", "一", "二", "三", "四", "五", "六"};
    /**
     * Default spacing of the minute wheel, and the unit the start time is rounded up to;
     * setMinuteStep replaces it.
     */
    private static final int STEP_MINUTE = 10;

    private WheelPicker mWeekPicker = null;
    private WheelPicker mHourPicker = null;
    private WheelPicker mMinutePicker = null;

    /**
     * Number of entries on the day wheel, and the span used to derive an end date when none is
     * set. Values below 2 switch the listeners and defaultSelect to single-day handling, where one
     * hour list runs from the start hour to the end hour.
     */
    private int mShowDays = 3;
    private int mMinuteStep = STEP_MINUTE;
    /**
     * Latest selectable moment. When it is null, setShowDays fills it with the last day of the
     * span at 23:59. Its hour and minute cap the wheels on its own day.
     */
    private Date mEndDate = null;
    /**
     * Earliest selectable moment and base of the day wheel: wheel position n means this date plus
     * n days. initData replaces it with a copy rounded up to the minute step.
     */
    private Date mStartDate = new Date();
    /**
     * Moment the wheels land on when first shown; the setters and defaultSelect keep it no earlier
     * than the start.
     */
    private Date mDefaultSelectDate = null;

    /**
     * Day of year, hour and minute of the rounded start. initStartDate writes them; defaultSelect
     * and the wheel listeners read them to trim the first day's lists.
     */
    private int mStartDay = 0;
    private int mStartHour = 0;
    private int mStartMinute = 0;

    private OnSelectedListener mOnSelectedListener = null;

    private TopBarView mTopBarView;
    private TopBarDialogAdapter adapter;
    private String mTopBarCenterText;

    /**
     * Two lines for the top bar centre, applied only once setCenterTwoLine has set
     * isTwoLineCenter.
     */
    private SpannableString mUpString;
    private SpannableString mDownString;

    private boolean isTwoLineCenter;
    /**
     * Set by setDateGone and read in findViews, so it only takes effect if set before the views
     * are created.
     */
    private boolean isHideDate;


    /**
     * Creates the dialog with an empty arguments bundle. parseBundle reads nothing from it, so all
     * configuration goes through the setters.
     */
    public static TaxiDatePickerDialog newInstance() {
        Bundle bundle = new Bundle();
        TaxiDatePickerDialog dialog = new TaxiDatePickerDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    protected void parseBundle(Bundle bundle) {}

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.taxi_date_picker_dialog_layout;
    }

    @Override
    protected void findViews() {
        mTopBarView = (TopBarView)findViewById(R.id.date_picker_title);
        mWeekPicker = (WheelPicker)findViewById(R.id.taxi_date_picker_date_week);
        mHourPicker = (WheelPicker)findViewById(R.id.taxi_date_picker_24hour);
        mMinutePicker = (WheelPicker)findViewById(R.id.taxi_date_picker_minute);

        // Hides the day wheel; getCurrentDate still adds whatever position that wheel holds.
        if (isHideDate) {
            mWeekPicker.setVisibility(View.GONE);
            mMinutePicker.setItemAlign(0);
        }
    }

    @Override
    protected void initObjects() {
        // Anchors the dialog to the bottom of the screen and lets it be cancelled.
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1.0f);
        setCancelable(true);
        adapter = new TopBarDialogAdapter(getActivity());
        mTopBarView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // When both centre texts are configured, both are applied, with the two-line form set
        // second.
        if (!TextUtils.isEmpty(mTopBarCenterText)) {
            adapter.setCenter(mTopBarCenterText);
        }
        if (isTwoLineCenter) {
            adapter.setCenterTwoLine(mUpString, mDownString);
        }
        // If an end date already exists, this only stores the day count; otherwise it derives the
        // end date from the still-unrounded start.
        setShowDays(mShowDays);
        // Must run before defaultSelect, which builds the wheel lists from mStartDay, mStartHour
        // and mStartMinute.
        initStartDate(mStartDate);
        defaultSelect();
    }

    /**
     * Rounds the date up to the next multiple of mMinuteStep, stores its parts in the mStart
     * fields and writes the result back to mStartDate. Seconds and milliseconds of the given date
     * are kept. With step 10, 14:53 becomes 15:00 and 14:50 is unchanged.
     */
    private void initStartDate(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int minute = calendar.get(Calendar.MINUTE);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int day = calendar.get(Calendar.DAY_OF_YEAR);

        // round the minute up to the next step, carrying into hour and day
        minute = minute % mMinuteStep != 0 ? minute + (mMinuteStep - (minute % mMinuteStep)) : minute;
        // A round-up past 59 moves one hour on and, from hour 23, one day on. With step 10, 23:55
        // gives minute 60, which becomes minute 0, hour 0 and day of year plus one.
        if (minute >= 60) {
            mStartMinute = minute - 60;
            if (hour + 1 >= 24) {
                mStartHour = hour + 1 - 24;
                mStartDay = day + 1;
            } else {
                mStartHour = hour + 1;
                mStartDay = day;
            }
        } else {
            mStartMinute = minute;
            mStartHour = hour;
            mStartDay = day;
        }
        // Writing the fields back gives mStartDate the rounded time, so later comparisons through
        // isSameDayAndHour agree with the wheel lists.
        calendar.set(Calendar.MINUTE, mStartMinute);
        calendar.set(Calendar.HOUR_OF_DAY, mStartHour);
        calendar.set(Calendar.DAY_OF_YEAR, mStartDay);
        mStartDate = calendar.getTime();
    }

    @Override
    protected void setListener() {
        // Confirm passes the rounded start and the date currently shown on the wheels, then
        // dismisses even if the fragment state was already saved.
        mTopBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onDateSelected(mStartDate, getCurrentDate());
                }
                dismissAllowingStateLoss();
            }
        });
        mTopBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        // Day wheel: rebuilds the hour and minute lists for the newly chosen day, then reselects
        // the hour and minute read before the rebuild.
        mWeekPicker.setOnWheelChangeListener(new SimpleWheelListener() {
            @Override
            public void onWheelSelected(int position) {
                mHourPicker.foceStopScroll();
                mMinutePicker.foceStopScroll();
                // Read before any list is rebuilt, because each reset puts its wheel back on
                // position 0.
                int hour = getCurrentHour();
                int minute = getCurrentMinute();
                // With a single day, the hour list stays as defaultSelect built it, and only the
                // minute list is trimmed for the start and end hours.
                if (mShowDays < 2) {
                    if (isSameDayAndHour(mStartDate, getCurrentDate())) {
                        if (isSameDayAndHour(mEndDate, getCurrentDate())) {
                            resetMinuteByDate(mStartMinute, getEndMinute() + 1);
                        } else {
                            if (hour < mStartHour) {
                                resetMinuteByDate(mStartMinute, 60);
                            } else {
                                resetMinuteByDate(0, 60);
                            }
                        }
                    } else {
                        if (isSameDayAndHour(mEndDate, getCurrentDate())) {
                            resetMinuteByDate(0, getEndMinute() + 1);
                        } else {
                            resetMinuteByDate(0, 60);
                        }
                    }
                } else {
                    // On the start day, hours run from the start hour to 23; on the end day, from
                    // 0 to the end hour; any day in between gets the full lists.
                    if (isSameDay(mStartDate, getCurrentDate())) {
                        if (isSameDayAndHour(mStartDate, getCurrentDate())) {
                            resetMinuteByDate(mStartMinute, 60);
                        } else {
                            // An hour below the start hour will snap to the first listed hour,
                            // which is the start hour. So the minutes must begin at the start
                            // minute: with start 08:30, old hour 05 lands on 08 with minutes 30,
                            // 40, 50.
                            if (hour < mStartHour) {
                                resetMinuteByDate(mStartMinute, 60);
                            } else {
                                resetMinuteByDate(0, 60);
                            }
                        }
                        resetHourByDate(mStartHour, 24);
                    } else if (isSameDay(mEndDate, getCurrentDate())) {
                        resetHourByDate(0, getEndHour() + 1);
                        // An old hour at or past the end hour will land on the end hour, the last
                        // entry, so the minutes are capped at the end minute. Adding one makes
                        // that minute itself selectable.
                        if (hour >= getEndHour()) {
                            resetMinuteByDate(0, getEndMinute() + 1);
                        } else {
                            resetMinuteByDate(0, 60);
                        }
                    } else {
                        resetHourByDate(0, 24);
                        resetMinuteByDate(0, 60);
                    }
                }
                // Reselected by value, not position, since the rebuilt lists can begin at a
                // different entry.
                selectHour(hour);
                selectMinute(minute);
            }
        });
        // Hour wheel: trims the minute list when the chosen day and hour equal the start's or the
        // end's, then reselects the old minute by value.
        mHourPicker.setOnWheelChangeListener(new SimpleWheelListener() {
            @Override
            public void onWheelSelected(int position) {
                mMinutePicker.foceStopScroll();
                int minute = getCurrentMinute();

                // With step 10, start 14:30 and end 14:50 on the same day and hour give minutes
                // 30, 40 and 50.
                if (isSameDayAndHour(mStartDate, getCurrentDate())) {
                    if (isSameDayAndHour(mEndDate, getCurrentDate())) {
                        resetMinuteByDate(mStartMinute, getEndMinute() + 1);
                    } else {
                        resetMinuteByDate(mStartMinute, 60);
                    }
                } else {
                    if (isSameDayAndHour(mEndDate, getCurrentDate())) {
                        resetMinuteByDate(0, getEndMinute() + 1);
                    } else {
                        resetMinuteByDate(0, 60);
                    }
                }
                selectMinute(minute);
            }
        });
    }

    /**
     * Places the three wheels on mDefaultSelectDate. Each hour and minute list is built for that
     * date's day and hour, so the default itself is listed whenever it lies inside the range.
     */
    private void defaultSelect() {
        // Checked again because initStartDate may have moved the start past a default that was
        // valid before rounding.
        if (mDefaultSelectDate == null || leftSmallRightDate(mDefaultSelectDate, mStartDate)) {
            mDefaultSelectDate = mStartDate;
        }
        Calendar defaultCalendar = Calendar.getInstance();
        defaultCalendar.setTime(mDefaultSelectDate);
        int endDay = defaultCalendar.get(Calendar.DAY_OF_YEAR);
        int oldHour = defaultCalendar.get(Calendar.HOUR_OF_DAY);
        int oldMinute = defaultCalendar.get(Calendar.MINUTE);
        // This is the offset in days from the start, measured by day of year, adding the start
        // year's length when the default falls in the following year. It is only used when the
        // default falls strictly between the start day and the end day.
        int weekSelectPosition = endDay - mStartDay;
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(mStartDate);
        if (defaultCalendar.get(Calendar.YEAR) != startCalendar.get(Calendar.YEAR)) {
            weekSelectPosition += startCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        }

        // Day entries begin at the rounded start; position n is start plus n days, matching how
        // getCurrentDate reads it.
        resetWeekByDate(mStartDate);

        if (mShowDays < 2) {
            mWeekPicker.setSelectedItemPosition(0);
            // Single day: one hour list from the start hour through the end hour. For example,
            // start 14:30 and end 18:10 give hours 14 to 18.
            resetHourByDate(mStartHour, getEndHour() + 1);
            selectHour(oldHour);

            if (isSameDayAndHour(mStartDate, mDefaultSelectDate)) {
                if (isSameDayAndHour(mEndDate, mDefaultSelectDate)) {
                    resetMinuteByDate(mStartMinute, getEndMinute() + 1);
                } else {
                    resetMinuteByDate(mStartMinute, 60);
                }
            } else {
                if (isSameDayAndHour(mEndDate, mDefaultSelectDate)) {
                    resetMinuteByDate(0, getEndMinute() + 1);
                } else {
                    resetMinuteByDate(0, 60);
                }
            }
            selectMinute(oldMinute);
        } else {
            // A default on the start day maps to the first entry and one on the end day to the
            // last entry. Any other day uses the computed offset with full hour and minute lists.
            if (isSameDay(mStartDate, mDefaultSelectDate)) {
                mWeekPicker.setSelectedItemPosition(0);
                resetHourByDate(mStartHour, 24);
                selectHour(oldHour);
                if (!isSameDayAndHour(mStartDate, mDefaultSelectDate)) {
                    resetMinuteByDate(0, 60);
                } else {
                    resetMinuteByDate(mStartMinute, 60);
                }
                selectMinute(oldMinute);
            } else if (isSameDay(mEndDate, mDefaultSelectDate)) {
                mWeekPicker.setSelectedItemPosition(mWeekPicker.getData().size() - 1);
                resetHourByDate(0, getEndHour() + 1);
                selectHour(oldHour);
                if (isSameDayAndHour(mEndDate, mDefaultSelectDate)) {
                    resetMinuteByDate(0, getEndMinute() + 1);
                } else {
                    resetMinuteByDate(0, 60);
                }
                selectMinute(oldMinute);
            } else {
                mWeekPicker.setSelectedItemPosition(weekSelectPosition);
                resetHourByDate(0, 24);
                resetMinuteByDate(0, 60);
                selectHour(oldHour);
                selectMinute(oldMinute);
            }
        }
    }

    /**
     * Sets the start and lifts the default to it if the default is earlier. setShowDays then fills
     * a missing end date from the current day count. setEndDate turns the end back into an
     * inclusive day count and pulls the start down to the end if the end is earlier.
     */
    public void setStartDate(Date date) {
        if (date != null) {
            mStartDate = date;
            if (mDefaultSelectDate == null || leftSmallRightDate(mDefaultSelectDate, mStartDate)) {
                mDefaultSelectDate = mStartDate;
            }
            setShowDays(mShowDays);
            setEndDate(mEndDate);
        }

    }

    /**
     * Stores the end and sets mShowDays to the inclusive number of calendar days from start to
     * end. Same year: start day 100 and end day 102 give 3. Across a year end: start day 364 in a
     * 365-day year and end day 2 give 2 + 365 - 364 + 1 = 4.
     */
    public void setEndDate(@NonNull Date endDate) {
        if (endDate != null) {
            mEndDate = endDate;
            // An end earlier than the start, compared to the minute, moves the start down to the
            // end, so the count is at least 1.
            if (leftSmallRightDate(endDate, mStartDate)) {
                mStartDate = endDate;
            }
            Calendar endCalendar = Calendar.getInstance();
            endCalendar.setTime(mEndDate);
            int endDay = endCalendar.get(Calendar.DAY_OF_YEAR);
            int endYear = endCalendar.get(Calendar.YEAR);
            endCalendar.setTime(mStartDate);
            int startDay = endCalendar.get(Calendar.DAY_OF_YEAR);
            int startYear = endCalendar.get(Calendar.YEAR);
            // endCalendar now holds the start date, so getActualMaximum gives the length of the
            // start's year.
            int showDays = (endYear != startYear) ? endDay + endCalendar.getActualMaximum(Calendar.DAY_OF_YEAR) - startDay + 1 : endDay - startDay + 1;
            setShowDays(showDays);
        }
    }

    /**
     * A null default, or one before the start as currently set, falls back to the start.
     * defaultSelect checks again against the rounded start.
     */
    public void setDefaultSelectDate(Date date) {
        if (date == null || leftSmallRightDate(date, mStartDate)) {
            mDefaultSelectDate = mStartDate;
        } else {
            mDefaultSelectDate = date;
        }
    }

    /**
     * Zero and negative counts are ignored. With no end date, one is derived as start plus days at
     * 23:59: start on day 10 with 3 days gives day 13 at 23:59. An existing end date is left
     * unchanged.
     */
    public void setShowDays(int days) {
        if (days > 0) {
            mShowDays = days;
            if (mStartDate != null) {
                if (mEndDate == null) {
                    Calendar startCalendar = Calendar.getInstance();
                    startCalendar.setTime(mStartDate);
                    startCalendar.add(Calendar.DAY_OF_YEAR, mShowDays);
                    startCalendar.set(Calendar.HOUR_OF_DAY, 23);
                    startCalendar.set(Calendar.MINUTE, 59);
                    mEndDate = startCalendar.getTime();
                }
            }
        }
    }

    /**
     * Zero or negative steps are ignored. The step must be set before initData, which rounds the
     * start and builds the minute lists with it.
     */
    public void setMinuteStep(int step) {
        if (step > 0) {
            mMinuteStep = step;
        }
    }

    public void setOnSelectedListener(OnSelectedListener l) {
        mOnSelectedListener = l;
    }

    /**
     * Fills the day wheel with mShowDays labels, one per day from the given date. Each shows month
     * and day, plus either a weekday name or, for the device's current date, a fixed label.
     */
    private void resetWeekByDate(Date date) {
        mWeekPicker.setAtmospheric(true);
        List<String> contentList = new ArrayList<>();

        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        Calendar todayCalendar = Calendar.getInstance();
        todayCalendar.setTime(new Date());
        dateCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        for (int i = 0; i < mShowDays; i++) {
            if (isSameDay(dateCalendar, todayCalendar)) {
                String dateFormat = (dateCalendar.get(Calendar.MONTH) + 1) + "月"
                        + dateCalendar.get(Calendar.DAY_OF_MONTH) + "日";
                contentList.add(dateFormat + "\t\t" + "今天");
            } else {
                String dateFormat = (dateCalendar.get(Calendar.MONTH) + 1) + "月"
                        + dateCalendar.get(Calendar.DAY_OF_MONTH) + "日";
                // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives
                // 0..6. setFirstDayOfWeek above does not change these values.
                int dayIndex = dateCalendar.get(Calendar.DAY_OF_WEEK) - 1;
                if (dayIndex < 0) {
                    dayIndex = 0;
                }
                String dayOfWeek = "周" + DAY_OF_WEEK[dayIndex];

                contentList.add(dateFormat + "\t\t" + dayOfWeek);
            }
            // Adding to DAY_OF_MONTH rolls over into the next month and year.
            dateCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        mWeekPicker.setData(contentList);
    }

    /**
     * Lists hours from startHour up to, but not including, endHour. Each label is a two-digit
     * number with a one-character suffix, which selectHour and getCurrentHour strip off. The wheel
     * is reset to position 0, so callers reselect afterwards.
     */
    private void resetHourByDate(int startHour, int endHour) {
        mHourPicker.setAtmospheric(true);
        List<String> contentList = new ArrayList<>();

        for (int i = startHour; i < endHour; i++) {
            if (i < 10) {
                contentList.add("0" + i + "点");
            } else {
                contentList.add(i + "点");
            }
        }
        mHourPicker.setData(contentList);
        mHourPicker.setSelectedItemPosition(0);
    }

    /**
     * Lists minutes from startMinute, stepping by mMinuteStep, below endMinute. For example, (30,
     * 60) with step 10 gives 30, 40 and 50; an endMinute at or below startMinute gives an empty
     * list.
     */
    private void resetMinuteByDate(int startMinute, int endMinute) {
        mMinutePicker.setAtmospheric(true);
        List<String> contentList = new ArrayList<>();

        for (int i = startMinute; i < endMinute; i += mMinuteStep) {
            if (i < 10) {
                contentList.add("0" + i + "分");
            } else {
                contentList.add(i + "分");
            }
        }
        mMinutePicker.setData(contentList);
        mMinutePicker.setSelectedItemPosition(0);
    }

    /**
     * Selects the entry whose parsed hour equals the given hour. If none matches, it picks the
     * last entry when the hour exceeds the last listed value, and the first entry otherwise. With
     * a list of 08 to 23, hour 5 selects 08.
     */
    private void selectHour(int hour) {
        List<String> hourList = mHourPicker.getData();
        int selectPosition = 0;
        int preHour = 0;
        int index = 0;
        for (String date : hourList) {
            String currentDate = date.substring(0, date.length() - 1);
            int currentHour = convert2Int(currentDate);
            if (currentHour == hour) {
                break;
            }
            index++;
            preHour = currentHour;
        }
        if (index == hourList.size()) {
            selectPosition = hour > preHour ? hourList.size() - 1 : selectPosition;
        } else {
            selectPosition = index;
        }
        mHourPicker.setSelectedItemPosition(selectPosition);
    }

    /**
     * Same search as selectHour, for minutes. An off-step value falls to the first entry unless it
     * exceeds the last: with a list of 30, 40, 50, minute 35 selects 30 and minute 55 selects 50.
     */
    private void selectMinute(int minute) {
        List<String> minuteList = mMinutePicker.getData();
        int selectPosition = 0;
        int preMinute = 0;
        int index = 0;
        for (String date : minuteList) {
            String currentDate = date.substring(0, date.length() - 1);
            int currentMinute = convert2Int(currentDate);
            if (currentMinute == minute) {
                break;
            }
            index++;
            preMinute = currentMinute;
        }
        if (index == minuteList.size()) {
            selectPosition = minute > preMinute ? minuteList.size() - 1 : selectPosition;
        } else {
            selectPosition = index;
        }
        mMinutePicker.setSelectedItemPosition(selectPosition);
    }

    /**
     * Parses the label at the wheel's position after dropping its suffix; a label that fails to
     * parse yields -1 through convert2Int.
     */
    private int getCurrentHour() {
        List<String> hourList = mHourPicker.getData();
        int hourSelectIndex = mHourPicker.getCurrentItemPosition();
        String currentHourString = hourList.get(hourSelectIndex);
        currentHourString = currentHourString.substring(0, currentHourString.length() - 1);
        int currentHour = convert2Int(currentHourString);
        return currentHour;
    }

    private int getCurrentMinute() {
        List<String> minuteList = mMinutePicker.getData();
        int minuteSelectIndex = mMinutePicker.getCurrentItemPosition();
        String currentMinuteString = minuteList.get(minuteSelectIndex);
        currentMinuteString = currentMinuteString.substring(0, currentMinuteString.length() - 1);
        int currentMinute = convert2Int(currentMinuteString);
        return currentMinute;
    }

    /**
     * Callers pass this value plus one as the exclusive bound, so the end hour itself is listed.
     */
    private int getEndHour() {
        int endHour = 24;
        if (mEndDate == null) {
            endHour = 24;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mEndDate);
            endHour = calendar.get(Calendar.HOUR_OF_DAY);
        }
        return endHour;
    }

    private int getEndMinute() {
        int endMinute = 60;
        if (mEndDate == null) {
            endMinute = 60;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mEndDate);
            endMinute = calendar.get(Calendar.MINUTE);
        }
        return endMinute;
    }

    /**
     * Compares day of year only.
     */
    private boolean isSameDay(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);

        return calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Compares year, month and day of month; resetWeekByDate uses it to spot the device's current
     * date.
     */
    public boolean isSameDay(Calendar cal1, Calendar cal2) {
        return (cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * True when both dates share day of year and hour of day; used to tell whether the chosen hour
     * is the start's or the end's, where the minute list is trimmed.
     */
    private boolean isSameDayAndHour(Date date1, Date date2) {
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);

        return (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR))
                && (calendar1.get(Calendar.HOUR_OF_DAY) == calendar2.get(Calendar.HOUR_OF_DAY));
    }

    /**
     * Builds the chosen moment: the start date moved on by the day wheel's position, with the hour
     * and minute from the other wheels and seconds and milliseconds zeroed.
     */
    private Date getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mStartDate);
        calendar.add(Calendar.DAY_OF_YEAR, mWeekPicker.getCurrentItemPosition());
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int year = calendar.get(Calendar.YEAR);
        int hour = getCurrentHour();
        int minute = getCurrentMinute();
        Calendar result = Calendar.getInstance();
        result.setTime(mStartDate);
        result.set(Calendar.YEAR, year);
        result.set(Calendar.MONTH, month - 1);
        result.set(Calendar.DAY_OF_MONTH, day);
        result.set(Calendar.HOUR_OF_DAY, hour);
        result.set(Calendar.MINUTE, minute);
        result.set(Calendar.SECOND, 0);
        result.set(Calendar.MILLISECOND, 0);
        return result.getTime();
    }

    /**
     * True when left is strictly earlier than right after dropping seconds and milliseconds, so
     * two times within the same minute never count as earlier. For example, 10:00:30 against
     * 10:00:10 gives false.
     */
    private boolean leftSmallRightDate(Date left, Date right) {
        Calendar l = Calendar.getInstance();
        l.setTime(left);

        Calendar r = Calendar.getInstance();
        r.setTime(right);

        l.set(Calendar.MILLISECOND, 0);
        l.set(Calendar.SECOND, 0);

        r.set(Calendar.MILLISECOND, 0);
        r.set(Calendar.SECOND, 0);

        return l.getTimeInMillis() < r.getTimeInMillis();
    }

    /**
     * Parses a label's number. Null, empty or non-numeric text returns -1, and a parse failure
     * also prints its stack trace.
     */
    private int convert2Int(@Nullable String num) {
        int ret = -1;
        if (!TextUtils.isEmpty(num))
            try {
                ret = Integer.parseInt(num);
            } catch (Exception e) {
                e.printStackTrace();
            }
        return ret;
    }

    public void setTopBarCenterText(String text) {
        this.mTopBarCenterText = text;
    }

    /**
     * Must be called before the views are created, since findViews reads the flag.
     */
    public void setDateGone(){
        this.isHideDate = true;
    }

    /**
     * Receives the start date and the chosen date when the confirm button is pressed.
     */
    public interface OnSelectedListener {
        void onDateSelected(Date startDate, Date endDate);
    }

    /**
     * Stores two centre lines for the top bar; initData applies them after any plain centre text.
     */
    public void setCenterTwoLine(SpannableString upString, SpannableString downString) {
        this.mUpString = upString;
        this.mDownString = downString;
        isTwoLineCenter = true;
    }
}
