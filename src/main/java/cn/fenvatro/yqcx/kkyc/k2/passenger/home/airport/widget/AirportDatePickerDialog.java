/*
 * Shows a bottom dialog with day, hour and minute wheels that let the user pick a time between a
 * start and an end date, then hands the pick to a listener. Callers set the range through the
 * public setters before the dialog is shown. initData captures the start's day, hour and minute,
 * and defaultSelect fills the three wheels and places them on the default time. On the first and
 * last day the hour and minute lists are cut to the range, so the wheel listeners rebuild those
 * lists on each change and reselect the previous value, clamped into the new list. onCreate saves
 * the default time zone ID before calling DateUtils, and onDestroy passes that ID back to
 * DateUtils.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarDialogAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 机场用车当地时间日期选择器
 */
public class AirportDatePickerDialog extends BaseDialogFragment {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (value 1) maps to "日" at index 0.
     */
    private static final String[] DAY_OF_WEEK_IN_CHINESE_DICTIONARY = {"日", "一", "二", "三", "四", "五", "六"};

    private TopBarView mTopBarView = null;
    private WheelPicker mWeekPicker = null;
    private WheelPicker mHourPicker = null;
    private WheelPicker mMinutePicker = null;

    private TopBarDialogAdapter mAdapter = null;
    private String mTitle;
    /**
     * Row count of the day wheel, default 30; setShowDays only stores positive values, so it never
     * drops to zero.
     */
    private int mShowDays = 30;
    /**
     * Upper bound of the range; while null, setShowDays derives it from the start plus mShowDays
     * days at 23:59.
     */
    private Date mEndDate = null;
    /**
     * Lower bound; it starts as the creation time, setStartDate ignores null and setEndDate only
     * replaces it with a non-null end, so it is never null.
     */
    private Date mStartDate = new Date();
    /**
     * A null or earlier value, compared to the minute, falls back to the start in the setters and
     * in defaultSelect.
     */
    private Date mDefaultSelectDate = null;

    /**
     * Day of year, hour and minute of the start, captured in initData; they bound the hour and
     * minute lists on the first day.
     */
    private int mStartDay = 0;
    private int mStartHour = 0;
    private int mStartMinute = 0;

    private OnSelectedListener mOnSelectedListener = null;

    private String timeZoneId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
        // Saved before the DateUtils call below so onDestroy can hand the same ID back.
        timeZoneId = TimeZone.getDefault().getID();
        DateUtils.setShanghaiTimeZone();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.date_picker_dialog_layout;
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        //do nothing
    }

    @Override
    protected void findViews() {
        mTopBarView = (TopBarView) findViewById(R.id.date_picker_title);
        mWeekPicker = (WheelPicker) findViewById(R.id.date_picker_date_week);
        mHourPicker = (WheelPicker) findViewById(R.id.date_picker_24hour);
        mMinutePicker = (WheelPicker) findViewById(R.id.date_picker_minute);
    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1.0f);
        setCancelable(true);
    }

    @Override
    protected void initData() {
        mAdapter = new TopBarDialogAdapter(getActivity());
        mAdapter.setCenter("用车时间均为当地时间");
        mTopBarView.setAdapter(mAdapter);

        // Derives mEndDate from the start if no end was set, before any wheel is built from it.
        setShowDays(mShowDays);

        // Read only after the setters have settled mStartDate; defaultSelect and the wheel
        // listeners use these as lower bounds.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mStartDate);
        mStartDay = calendar.get(Calendar.DAY_OF_YEAR);
        mStartHour = calendar.get(Calendar.HOUR_OF_DAY);
        mStartMinute = calendar.get(Calendar.MINUTE);
        defaultSelect();
    }

    /**
     * 默认选中时间
     */
    private void defaultSelect() {
        // A default earlier than the start, compared to the minute, or a missing default means the
        // wheels are left at the start. The wheels are still populated below.
        if (mDefaultSelectDate == null || leftSmallRightDate(mDefaultSelectDate, mStartDate)) {
            mDefaultSelectDate = mStartDate;
        }
        Calendar defaultCalendar = Calendar.getInstance();
        defaultCalendar.setTime(mDefaultSelectDate);
        int defaultDay = defaultCalendar.get(Calendar.DAY_OF_YEAR);
        int defaultHour = defaultCalendar.get(Calendar.HOUR_OF_DAY);
        int defaultMinute = defaultCalendar.get(Calendar.MINUTE);

        // Row of the default day counted from the start. Example: start on day 40 and default on
        // day 42 give row 2.
        int weekIndex = defaultDay - mStartDay;
        // 跨年时按开始年份的天数补齐
        if (weekIndex < 0) {
            // Adds the start year's length. Example: start on day 365 of a 365-day year and
            // default on day 2 give 2 - 365 + 365 = row 2.
            Calendar startCalendar = Calendar.getInstance();
            startCalendar.setTime(mStartDate);
            weekIndex += startCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        }
        resetWeekByDate(mStartDate);
        // A one-day range applies both bounds to the same day, so hours run from the start hour
        // through the end hour.
        if (mShowDays < 2) {
            mWeekPicker.setSelectedItemPosition(0);
            // getEndHour is inclusive, so one is added for the exclusive loop bound; start at 9:xx
            // and end at 17:xx give 09点 to 17点.
            resetHourByDate(mStartHour, getEndHour() + 1);
            selectHour(defaultHour);

            // Minutes are cut at the start minute only in the start hour and at the end minute
            // only in the end hour; both cuts apply when one hour is both.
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
            selectMinute(defaultMinute);
        } else {
            // Several days: the first day cuts hours from the start hour, the last day cuts them
            // at the end hour, and any other day shows the full 0 to 23 and 0 to 59.
            if (isSameDay(mStartDate, mDefaultSelectDate)) {
                mWeekPicker.setSelectedItemPosition(0);
                resetHourByDate(mStartHour, 24);
                selectHour(defaultHour);

                if (isSameDayAndHour(mStartDate, mDefaultSelectDate)) {
                    resetMinuteByDate(mStartMinute, 60);
                } else {
                    resetMinuteByDate(0, 60);
                }
                selectMinute(defaultMinute);
            } else if (isSameDay(mEndDate, mDefaultSelectDate)) {
                // The end date sits on the last row of the day wheel.
                mWeekPicker.setSelectedItemPosition(mWeekPicker.getData().size() - 1);
                resetHourByDate(0, getEndHour() + 1);
                selectHour(defaultHour);

                if (isSameDayAndHour(mEndDate, mDefaultSelectDate)) {
                    resetMinuteByDate(0, getEndMinute() + 1);
                } else {
                    resetMinuteByDate(0, 60);
                }
                selectMinute(defaultMinute);
            } else {
                // Only a middle day needs the computed row; the first and last rows are set
                // directly above.
                mWeekPicker.setSelectedItemPosition(weekIndex);
                resetHourByDate(0, 24);
                resetMinuteByDate(0, 60);
                selectHour(defaultHour);
                selectMinute(defaultMinute);
            }
        }
    }

    /**
     * 设置开始时间
     */
    public void setStartDate(@NonNull Date startDate) {
        // Null is ignored despite the annotation, and the current start stays.
        if (startDate == null) {
            return;
        }
        this.mStartDate = startDate;
        // Keeps the default from lying before the new start.
        if (mDefaultSelectDate == null || leftSmallRightDate(mDefaultSelectDate, this.mStartDate)) {
            mDefaultSelectDate = this.mStartDate;
        }
        // With no end set this derives one from the new start; setEndDate then recounts mShowDays
        // from both dates, replacing the earlier count.
        setShowDays(mShowDays);
        setEndDate(mEndDate);
    }

    /**
     * 设置结束时间
     */
    public void setEndDate(@NonNull Date date) {
        if (date == null) {
            return;
        }
        mEndDate = date;
        // An end earlier than the start, to the minute, moves the start onto the end, leaving a
        // one-day range.
        if (leftSmallRightDate(mEndDate, mStartDate)) {
            mStartDate = mEndDate;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mEndDate);
        int endDay = calendar.get(Calendar.DAY_OF_YEAR);
        int endYear = calendar.get(Calendar.YEAR);
        calendar.setTime(mStartDate);
        int startDay = calendar.get(Calendar.DAY_OF_YEAR);
        int startYear = calendar.get(Calendar.YEAR);
        int days;
        // Inclusive count. Example: start on day 10 and end on day 12 of one year give 3 rows.
        if (endYear == startYear) {
            days = endDay - startDay + 1;
        } else {
            // The calendar holds the start date here, so the start year's length is used. Example:
            // start on day 364 of a 365-day year and end on day 2 give 365 - 364 + 2 + 1 = 4 rows.
            days = calendar.getActualMaximum(Calendar.DAY_OF_YEAR) - startDay + endDay + 1;
        }
        setShowDays(days);
    }

    /**
     * 设置默认选择的时间
     */
    public void setDefaultSelectDate(Date selectDate) {
        // Compared to the minute against whatever start is set at the time of the call; null or an
        // earlier date falls back to that start.
        if (selectDate == null || leftSmallRightDate(selectDate, mStartDate)) {
            mDefaultSelectDate = mStartDate;
        } else {
            mDefaultSelectDate = selectDate;
        }
    }

    /**
     * 设置时间选择器最大显示时间(默认显示30天)
     */
    public void setShowDays(int days) {
        if (days <= 0) {
            return;
        }
        mShowDays = days;

        // Only fills a missing end; an existing end is kept. Example: start 1 March 10:00 with 30
        // days gives an end of 31 March 23:59.
        if (mStartDate != null && mEndDate == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mStartDate);
            calendar.add(Calendar.DAY_OF_YEAR, mShowDays);
            calendar.set(Calendar.HOUR_OF_DAY, 23);
            calendar.set(Calendar.MINUTE, 59);
            mEndDate = calendar.getTime();
        }
    }

    /**
     * 设置标题名称
     */
    public void setShowTitle(String title) {
        this.mTitle = title;
    }

    /**
     * 设置监听器
     */
    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mOnSelectedListener = listener;
    }

    /**
     * 设置日期
     */
    private void resetWeekByDate(Date startDate) {
        // Builds one label per day from startDate: month, day, a run of tabs, then the today,
        // tomorrow or weekday text.
        mWeekPicker.setAtmospheric(true);
        List<String> dataList = new ArrayList<>();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(startDate);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        for (int i=0;i<mShowDays;i++) {
            String month = calendar.get(Calendar.MONTH) + 1 + "月";
            String date = calendar.get(Calendar.DAY_OF_MONTH) + "日";
            String weekStr;
            int weekIndex = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (weekIndex < 0) {
                weekIndex = 0;
            }
            // The first two rows are named by their offset from the start, not by comparing with
            // the device clock.
            weekStr = getWeekStr(i, weekIndex);
            String dayTime = month + date;
            dayTime += "\t\t\t\t\t\t\t\t" + weekStr;
            dataList.add(dayTime);
            // Adding to DAY_OF_MONTH rolls over into the next month and year.
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        mWeekPicker.setData(dataList);
        mWeekPicker.setItemTextSize(sp2px(16));
        mWeekPicker.setVisibleItemCount(3);
        mWeekPicker.setIndicator(true);
        mWeekPicker.setIndicatorColor(0xffd6d6d6);
        mWeekPicker.setIndicatorSize(2);
    }

    /**
     * 根据距开始日期的天数返回今天、明天或周几
     */
    private String getWeekStr(int dayOffset, int index){
        // Offset 0 and 1 give today and tomorrow; any other offset uses index as a table position,
        // so it must be 0 to 6.
        String week;
        switch (dayOffset) {
            case 0:
                week = "今天";
                break;
            case 1:
                week = "明天";
                break;
            default:
                week = "周"+DAY_OF_WEEK_IN_CHINESE_DICTIONARY[index];
                break;
        }
        return week;
    }

    /**
     * 设置时
     */
    private void resetHourByDate(int startHour, int endHour) {
        // endHour is exclusive; labels are zero-padded to two digits plus "点". The selection is
        // reset to row 0, so callers reselect afterwards.
        mHourPicker.setAtmospheric(true);
        List<String> dataList = new ArrayList<>();
        for (int i=startHour;i<endHour;i++) {
            if (i < 10) {
                dataList.add("0" + i + "点");
            } else {
                dataList.add(i + "点");
            }
        }
        mHourPicker.setData(dataList);
        mHourPicker.setItemTextSize(sp2px(16));
        mHourPicker.setVisibleItemCount(3);
        mHourPicker.setIndicator(true);
        mHourPicker.setIndicatorColor(0xffd6d6d6);
        mHourPicker.setIndicatorSize(2);
        mHourPicker.setSelectedItemPosition(0);
    }

    /**
     * 设置分
     */
    private void resetMinuteByDate(int startMinute, int endMinute) {
        // endMinute is exclusive; labels are zero-padded plus "分". The selection is reset to row
        // 0, so callers reselect afterwards.
        mMinutePicker.setAtmospheric(true);
        List<String> dataList = new ArrayList<>();
        for (int i=startMinute;i<endMinute;i++) {
            if (i < 10) {
                dataList.add("0" + i + "分");
            } else {
                dataList.add(i + "分");
            }
        }
        mMinutePicker.setData(dataList);
        mMinutePicker.setItemTextSize(sp2px(16));
        mMinutePicker.setVisibleItemCount(3);
        mMinutePicker.setIndicator(true);
        mMinutePicker.setIndicatorColor(0xffd6d6d6);
        mMinutePicker.setIndicatorSize(2);
        mMinutePicker.setSelectedItemPosition(0);
    }

    /**
     * sp转px
     */
    private int sp2px(int sp) {
        int px = 0;
        // Falls back to 0 when the conversion throws, which sets a text size of 0.
        try {
            px = (int) DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_SP, sp);
        } catch (Exception error) {

        }
        return px;
    }

    @Override
    protected void setListener() {
        mTopBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the range start together with the picked time; the dialog closes whether
                // or not a listener is set.
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onSelected(mStartDate, getCurrentDate());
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

        mWeekPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeAdapter() {
            @Override
            public void onWheelSelected(int position) {
                // The hour and minute wheels are stopped first so the values read next are settled
                // ones.
                mHourPicker.foceStopScroll();
                mMinutePicker.foceStopScroll();
                // Read before the lists are rebuilt and restored at the end by selectHour and
                // selectMinute, which clamp into the new lists.
                int currentHour = getCurrentHour();
                int currentMinute = getCurrentMinute();
                if (mShowDays < 2) {
                    if (isSameDayAndHour(mStartDate, getCurrentDate())) {
                        if (isSameDayAndHour(mEndDate, getCurrentDate())) {
                            resetMinuteByDate(mStartMinute, getEndMinute() + 1);
                        } else {
                            if (currentHour < mStartHour) {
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
                    if (isSameDay(mStartDate, getCurrentDate())) {
                        if (isSameDayAndHour(mStartDate, getCurrentDate())) {
                            resetMinuteByDate(mStartMinute, 60);
                        } else {
                            // The hour wheel is rebuilt below from the start hour and the earlier
                            // hour clamps to it, so minutes start at the start minute. Example:
                            // start 14:35, user at 09:05 on a later day scrolls back to row 0; 9
                            // is below 14, minutes become 35 to 59, hours 14 to 23, and the
                            // reselect lands on 14:35.
                            if (currentHour < mStartHour) {
                                resetMinuteByDate(mStartMinute, 60);
                            } else {
                                resetMinuteByDate(0, 60);
                            }
                        }
                        resetHourByDate(mStartHour, 24);
                    } else if (isSameDay(mEndDate, getCurrentDate())) {
                        resetHourByDate(0, getEndHour() + 1);
                        // At or past the end hour the hour clamps to the end hour, so minutes stop
                        // at the end minute.
                        if (currentHour >= getEndHour()) {
                            resetMinuteByDate(0, getEndMinute() + 1);
                        } else {
                            resetMinuteByDate(0, 60);
                        }
                    } else {
                        resetHourByDate(0, 24);
                        resetMinuteByDate(0, 60);
                    }
                }
                selectHour(currentHour);
                selectMinute(currentMinute);
            }
        });

        mHourPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeAdapter() {
            @Override
            public void onWheelSelected(int position) {
                // Rebuilds minutes by the same start-hour and end-hour rules as defaultSelect,
                // then restores the previous minute clamped into the new list.
                mMinutePicker.foceStopScroll();
                int currentMinute = getCurrentMinute();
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
                selectMinute(currentMinute);
            }
        });
    }

    /**
     * 根据小时选择时间
     */
    private void selectHour(int time) {
        // Searches the labels for the hour; with no match it falls to row 0, or to the last row
        // when the hour exceeds the last label. Example: list 14 to 23 and hour 9 give row 0, the
        // 14 row.
        List<String> list = mHourPicker.getData();
        int index = 0;
        int hour = 0;
        for (String hourStr : list) {
            // Drops the trailing unit character before parsing, so "09点" is parsed as "09".
            hour = CoordinateParser.convert2Int(hourStr.substring(0, hourStr.length() - 1));
            if (hour == time) {
                break;
            }
            index++;
        }
        if (index == list.size()) {
            index = 0;
            if (time > hour) {
                index = list.size() - 1;
            }
        }
        mHourPicker.setSelectedItemPosition(index);
    }

    /**
     * 根据分钟选择时间
     */
    private void selectMinute(int time) {
        // Same search and clamp as selectHour. Example: list 0 to 20 and minute 45 give the last
        // row, 20.
        List<String> list = mMinutePicker.getData();
        int index = 0;
        int minute = 0;
        for (String minuteStr : list) {
            minute = CoordinateParser.convert2Int(minuteStr.substring(0, minuteStr.length() - 1));
            if (minute == time) {
                break;
            }
            index++;
        }
        if (index == list.size()) {
            index = 0;
            if (time > minute) {
                index = list.size() - 1;
            }
        }
        mMinutePicker.setSelectedItemPosition(index);
    }

    /**
     * 获取时选择
     */
    private int getCurrentHour() {
        List<String> list = mHourPicker.getData();
        // The label under the wheel's current position, parsed without its trailing unit
        // character.
        String hour = list.get(mHourPicker.getCurrentItemPosition());
        return CoordinateParser.convert2Int(hour.substring(0, hour.length() - 1));
    }

    /**
     * 获取分钟选择
     */
    private int getCurrentMinute() {
        List<String> list = mMinutePicker.getData();
        String minute = list.get(mMinutePicker.getCurrentItemPosition());
        return CoordinateParser.convert2Int(minute.substring(0, minute.length() - 1));
    }

    /**
     * 获取结束小时
     */
    @SuppressWarnings("WrongConstant")
    private int getEndHour() {
        int endHour;
        // With no end, 24 and 60 mean no cut; callers add one to the end values to get exclusive
        // bounds.
        if (mEndDate == null) {
            endHour = 24;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mEndDate);
            endHour = calendar.get(Calendar.HOUR_OF_DAY);
        }
        return endHour;
    }

    /**
     * 获取结束分
     */
    private int getEndMinute() {
        int endMinute;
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
     * 是否同一天
     */
    private boolean isSameDay(Date date1, Date date2) {
        // Only day of year is compared; the year is not.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        return calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 是否同一天同一小时
     */
    private boolean isSameDayAndHour(Date date1, Date date2) {
        // Day of year and hour are compared; the year and minute are not.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(date1);

        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTime(date2);
        return (calendar1.get(Calendar.DAY_OF_YEAR) == calendar2.get(Calendar.DAY_OF_YEAR)) &&
                (calendar1.get(Calendar.HOUR_OF_DAY) == calendar2.get(Calendar.HOUR_OF_DAY));
    }

    /**
     * 获取当前选择的时间
     */
    private Date getCurrentDate() {
        // Example: start 31 December 14:35, day row 1 and wheels at 09:05 give 1 January of the
        // next year, 09:05:00.000.
        Calendar calendar1 = Calendar.getInstance();
        calendar1.setTime(mStartDate);
        calendar1.add(Calendar.DAY_OF_YEAR, mWeekPicker.getCurrentItemPosition());
        int month = calendar1.get(Calendar.MONTH) + 1;
        int day = calendar1.get(Calendar.DAY_OF_MONTH);
        int year = calendar1.get(Calendar.YEAR);
        int hour = getCurrentHour();
        int minute = getCurrentMinute();

        Calendar endCalendar = Calendar.getInstance();
        endCalendar.setTime(mStartDate);
        endCalendar.set(Calendar.MONTH, month - 1);
        endCalendar.set(Calendar.DAY_OF_MONTH, day);
        endCalendar.set(Calendar.HOUR_OF_DAY, hour);
        endCalendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are zeroed so the result is exact to the minute.
        endCalendar.set(Calendar.SECOND, 0);
        endCalendar.set(Calendar.MILLISECOND, 0);
        endCalendar.set(Calendar.YEAR, year);
        return endCalendar.getTime();
    }

    /**
     * 左边date是否小于右边date
     */
    private boolean leftSmallRightDate(Date leftDate, Date rightDate) {
        // Both sides are truncated to the minute before comparing. Example: 10:00:30 against
        // 10:00:50 gives false.
        Calendar leftCalendar = Calendar.getInstance();
        leftCalendar.setTime(leftDate);
        Calendar rightCalendar = Calendar.getInstance();
        rightCalendar.setTime(rightDate);

        leftCalendar.set(Calendar.MILLISECOND, 0);
        leftCalendar.set(Calendar.SECOND, 0);

        rightCalendar.set(Calendar.MILLISECOND, 0);
        rightCalendar.set(Calendar.SECOND, 0);

        return (leftCalendar.getTimeInMillis() < rightCalendar.getTimeInMillis());
    }

    /**
     * startDate is the range start; selectedDate is the time built from the three wheels.
     */
    public interface OnSelectedListener {
        void onSelected(Date startDate, Date selectedDate);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands back the default time zone ID saved in onCreate.
        DateUtils.setTimeZone(timeZoneId);
    }
}
