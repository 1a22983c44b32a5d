/*
 * Shows a bottom dialog with three wheels, day, hour and minute, for picking a minute between a
 * start date and an end date, and on confirm rebuilds a Date from the wheel positions and reports
 * it together with the start date. The public setters fix the range and default before initData,
 * which records the start day, hour and minute and calls defaultSelect to fill the wheels. Turning
 * the day wheel rebuilds the hour and minute wheels, and turning the hour wheel rebuilds the
 * minute wheel, each then reselecting the earlier value or the nearest edge. onCreate saves the
 * default time zone ID and calls DateUtils.setShanghaiTimeZone, and onDestroy restores the saved
 * ID through DateUtils.setTimeZone.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.widget;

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

public class TrainDatePickerDialog extends BaseDialogFragment {
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so index 0 is Sunday.
     */
    private static final String DAY_OF_WEEK_IN_CHINESE_DICTIONARY[] = {
            "日", "一", "二", "三", "四", "五", "六"
    };

    /********************UI************************/
    private TopBarView mTopBarView = null;
    private WheelPicker mWeekPicker = null;
    private WheelPicker mHourPicker = null;
    private WheelPicker mMinutePicker = null;

    /********************Data************************/
    private TopBarDialogAdapter mAdapter = null;

    /**
     * Saved before the DateUtils call in onCreate so onDestroy can restore it.
     */
    private String timeZoneId;

    /**
     * Number of entries in the day wheel; setEndDate overwrites it with the inclusive day count
     * from start to end.
     */
    private int mShowDays = 30;
    /**
     * When still null, setShowDays derives it as the start date plus mShowDays days at 23:59.
     */
    private Date mEndDate = null;
    /**
     * Earliest selectable minute and the date of day-wheel position 0; getCurrentDate counts wheel
     * offsets from it.
     */
    private Date mStartDate = new Date();
    /**
     * Kept at or after mStartDate by every setter that writes it and by defaultSelect.
     */
    private Date mDefaultSelectDate = null;
    private String mTitle;

    /**
     * Captured from mStartDate in initData; they bound the first day's hours and the start hour's
     * minutes.
     */
    private int mStartDay = 0;
    private int mStartHour = 0;
    private int mStartMinute = 0;

    private DateSelectedListener mOnSelectedListener = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NO_TITLE,R.style.DialogFromBottomStyle);
        // Read before the DateUtils call so the previous zone is what gets restored.
        timeZoneId = TimeZone.getDefault().getID();
        DateUtils.setShanghaiTimeZone();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.date_picker_dialog_layout;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mTopBarView     = (TopBarView)findViewById(R.id.date_picker_title);
        mWeekPicker     = (WheelPicker)findViewById(R.id.date_picker_date_week);
        mHourPicker     = (WheelPicker)findViewById(R.id.date_picker_24hour);
        mMinutePicker   = (WheelPicker)findViewById(R.id.date_picker_minute);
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
        // Derives mEndDate from mShowDays if no end date was set, before defaultSelect compares
        // against it.
        setShowDays(mShowDays);
        Calendar day = Calendar.getInstance();
        day.setTime(mStartDate);
        // Days are identified by DAY_OF_YEAR alone, as in isSameDay.
        mStartDay = day.get(Calendar.DAY_OF_YEAR);
        mStartHour = day.get(Calendar.HOUR_OF_DAY);
        mStartMinute = day.get(Calendar.MINUTE);
        defaultSelect();
    }

    /** 默认选中项 */
    private void defaultSelect(){
        // A default earlier than the start minute is clamped to the start before the wheels are
        // filled.
        if (mDefaultSelectDate == null || leftSmallRightDate(mDefaultSelectDate, mStartDate)) {
            //若用户未设置起始日期，则默认值为当前日期
            mDefaultSelectDate = mStartDate;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mDefaultSelectDate);
        int day = calendar.get(Calendar.DAY_OF_YEAR);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);

        // Offset in DAY_OF_YEAR units, adding the start year's length when the default falls in
        // the following year.
        int weekDistance = day - mStartDay;
        // Example: start on day 364 of a 365-day year and default on day 2 of the next gives 2 -
        // 364 + 365 = 3, the fourth wheel entry.
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTime(mStartDate);
        if (calendar.get(Calendar.YEAR) != startCalendar.get(Calendar.YEAR)) {
            weekDistance += startCalendar.getActualMaximum(Calendar.DAY_OF_YEAR);
        }

        // The day wheel always begins at mStartDate and holds mShowDays entries.
        resetWeekByDate(mStartDate);

        // Single-day range: hours are bounded on both sides, start hour through end hour.
        if (mShowDays < 2) {
            mWeekPicker.setSelectedItemPosition(0);
            // The +1 is needed because the maximum passed to resetHourByDate is exclusive; start
            // hour 14 and end hour 18 give 14 through 18.
            resetHourByDate(mStartHour, getEndHour() + 1);

            selectHour(hour);

            // The minute range is bounded below only in the start hour and above only in the end
            // hour.
            if(isSameDayAndHour(mStartDate, mDefaultSelectDate)) {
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
            selectMinute(minute);

        } else {
            // Multi-day range: the first day bounds hours from below, the last day from above, and
            // any other day offers all 24.
            if (isSameDay(mStartDate, mDefaultSelectDate)) {
                mWeekPicker.setSelectedItemPosition(0);
                resetHourByDate(mStartHour, 24);

                selectHour(hour);

                if(!isSameDayAndHour(mStartDate, mDefaultSelectDate)) {
                    resetMinuteByDate(0, 60);

                } else {
                    resetMinuteByDate(mStartMinute, 60);
                }
                selectMinute(minute);

            } else if (isSameDay(mEndDate, mDefaultSelectDate)) {

                // The last day is the final wheel entry, index mShowDays - 1.
                mWeekPicker.setSelectedItemPosition(mWeekPicker.getData().size() - 1);
                resetHourByDate(0, getEndHour() + 1);

                selectHour(hour);

                if(isSameDayAndHour(mEndDate, mDefaultSelectDate)) {
                    resetMinuteByDate(0, getEndMinute() + 1);

                } else {
                    resetMinuteByDate(0, 60);
                }

                selectMinute(minute);

            } else {
                // Middle days are positioned by the DAY_OF_YEAR offset computed above.
                mWeekPicker.setSelectedItemPosition(weekDistance);
                resetHourByDate(0, 24);
                resetMinuteByDate(0, 60);

                selectHour(hour);
                selectMinute(minute);
            }
        }
    }

    /**
     * 设置起始时间 "当前时间"
     * @param startDate 起始日期
     */
    public void setStartDate(@NonNull Date startDate) {
        // Guarded even though the parameter is marked NonNull; null leaves all state unchanged.
        if (startDate == null) {
            return;
        }
        mStartDate = startDate;
        // A default earlier than the new start is pulled up to it.
        if (mDefaultSelectDate == null || leftSmallRightDate(mDefaultSelectDate, mStartDate)) {
            mDefaultSelectDate = mStartDate;
        }
        // With no end date yet, setShowDays first derives one from the start, and setEndDate then
        // recounts days from it: start on day 100 with mShowDays 30 gives an end on day 130 at
        // 23:59, and 130 - 100 + 1 sets mShowDays to 31.
        setShowDays(mShowDays);
        setEndDate(mEndDate);
    }

    /**
     * 设置截至时间
     * @param endDate 截至时间
     */
    public void setEndDate(@NonNull Date endDate) {
        if (endDate == null) {
            return;
        }

        mEndDate = endDate;
        // An end earlier than the start moves the start onto the end, leaving a one-day range.
        if (leftSmallRightDate(endDate, mStartDate)) {
            mStartDate = mEndDate;
        }

        Calendar end = Calendar.getInstance();
        end.setTime(mEndDate);
        int endDay = end.get(Calendar.DAY_OF_YEAR);
        int endYear = end.get(Calendar.YEAR);

        Calendar start = Calendar.getInstance();
        start.setTime(mStartDate);
        int startDay = start.get(Calendar.DAY_OF_YEAR);

        int startYear = start.get(Calendar.YEAR);
        int dayInOneYear = start.getActualMaximum(Calendar.DAY_OF_YEAR);
        // Inclusive count across at most one year boundary, using the start year's length: start
        // on day 360 of a 365-day year and end on day 5 gives 365 - 360 + 5 + 1 = 11 days.
        if (endYear == startYear) {
            setShowDays(endDay - startDay + 1);
        } else {
            setShowDays(dayInOneYear - startDay + endDay + 1);
        }
    }

    /**
     * 设置默认选择时间
     * @param defaultDate 默认选择
     */
    public void setDefaultSelectDate(Date defaultDate) {
        // Compares against the current mStartDate, so a later setStartDate checks the default
        // again.
        if (defaultDate == null || leftSmallRightDate(defaultDate, mStartDate)) {
            mDefaultSelectDate = mStartDate;
        } else {
            mDefaultSelectDate = defaultDate;
        }
    }

    /**
     * 设置显示天数
     * @param days 天数
     */
    public void setShowDays(int days) {
        // Zero or negative counts are ignored.
        if (days > 0) {
            mShowDays = days;
            // An end date already set is kept as is, so only the wheel length changes then.
            if (mStartDate != null && mEndDate == null) {
                Calendar startDay = Calendar.getInstance();
                startDay.setTime(mStartDate);
                // Seconds and milliseconds are carried over from the start date.
                startDay.add(Calendar.DAY_OF_YEAR, mShowDays);
                startDay.set(Calendar.HOUR_OF_DAY, 23);
                startDay.set(Calendar.MINUTE, 59);
                mEndDate = startDay.getTime();
            }
        }
    }

    /**
     * 设置标题
     * @param title 标题
     */
    public void setShowTitle(String title) {
        mTitle = title;
    }

    public void setOnSelectedListener(DateSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    /** 根据日期重置星期 */
    private void resetWeekByDate(Date date) {
        // Rebuilds the whole day list from the given date, so earlier entries and the selection
        // are replaced.
        mWeekPicker.setAtmospheric(true);

        List<String> data = new ArrayList<>();
        //设置起始日期
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        for (int i = 0; i < mShowDays; i++) {
            int month = calendar.get(Calendar.MONTH) + 1;
            int date1 = calendar.get(Calendar.DATE);
            String dateStr = month + "月" + date1 + "日";
            int dow = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (dow < 0) {
                dow = 0;
            }
            // The first two entries take labels from getWeekStr by list position, not weekday;
            // later ones use the weekday table.
            String dayOfWeekStr = i < 2 ? getWeekStr(i) : "周" + DAY_OF_WEEK_IN_CHINESE_DICTIONARY[dow];
            // Each entry is "month月day日", a run of tabs, then the weekday label.
            data.add(dateStr + "\t\t\t\t\t\t\t\t" + dayOfWeekStr);
            //日期加+1
            calendar.add(Calendar.DATE, 1);
        }
        mWeekPicker.setData(data);
        mWeekPicker.setItemTextSize(sp2px(16));
        mWeekPicker.setVisibleItemCount(3);
        mWeekPicker.setIndicator(true);
        mWeekPicker.setIndicatorColor(0xffd6d6d6);
        mWeekPicker.setIndicatorSize(2);
    }

    /**
     * Index 0 and 1 are replaced by "today" and "tomorrow" labels. Callers pass the list position
     * for the first two days only.
     */
    private String getWeekStr(int dow) {
        // Computed for every index but returned only for indexes other than 0 and 1.
        String dayOfWeekStr = "周" + DAY_OF_WEEK_IN_CHINESE_DICTIONARY[dow];
        switch (dow) {
            case 0:
                dayOfWeekStr = "今天";
                break;
            case 1:
                dayOfWeekStr = "明天";
                break;
            default:
                break;
        }
        return dayOfWeekStr;
    }

    /**
     * 根据最小数字和最大数字 重置Hour的数据位
     * */
    private void resetHourByDate(int minNumber, int maxNumber) {
        // Entries run from minNumber inclusive to maxNumber exclusive, zero-padded below 10, e.g.
        // (8, 11) gives "08点", "09点", "10点".
        mHourPicker.setAtmospheric(true);
        List<String> data = new ArrayList<>();

        for (int i = minNumber; i < maxNumber; i++) {
            if(i < 10) {
                data.add("0" + i + "点");
            } else {
                data.add(i + "点");
            }
        }
        mHourPicker.setData(data);
        mHourPicker.setItemTextSize(sp2px(16));
        mHourPicker.setVisibleItemCount(3);
        mHourPicker.setIndicator(true);
        mHourPicker.setIndicatorColor(0xffd6d6d6);
        mHourPicker.setIndicatorSize(2);
        // Resets to the first entry; callers then call selectHour to restore a value.
        mHourPicker.setSelectedItemPosition(0);
    }

    /**
     * 根据最小数字和最大数字 重置Minute的数据位
     * */
    private void resetMinuteByDate(int minNumber, int maxNumber) {
        // Same range rule as resetHourByDate, e.g. (58, 60) gives "58分" and "59分".
        mMinutePicker.setAtmospheric(true);
        List<String> data = new ArrayList<>();

        for (int i = minNumber; i < maxNumber; i++) {
            if(i < 10) {
                data.add("0" + i + "分");
            } else {
                data.add(i + "分");
            }
        }
        mMinutePicker.setData(data);
        mMinutePicker.setItemTextSize(sp2px(16));
        mMinutePicker.setVisibleItemCount(3);
        mMinutePicker.setIndicator(true);
        mMinutePicker.setIndicatorColor(0xffd6d6d6);
        mMinutePicker.setIndicatorSize(2);
        // Resets to the first entry; callers then call selectMinute.
        mMinutePicker.setSelectedItemPosition(0);
    }


    /**
     * sp转px
     */
    private int sp2px(int sp) {
        int pix = 0;
        // Any exception leaves the size at 0.
        try {
            pix = (int) DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_SP, sp);
        } catch (Exception e) {

        }
        return pix;
    }

    @Override
    protected void setListener() {
        mTopBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectedListener != null) {
                    // The start date is passed as it stands after setter adjustments, next to the
                    // minute rebuilt from the wheels.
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

        mWeekPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeAdapter() {
            @Override
            public void onWheelSelected(int position) {
                mHourPicker.foceStopScroll();
                mMinutePicker.foceStopScroll();
                // Read before the wheels are rebuilt so the earlier choice can be reselected
                // afterwards.
                int currentHour     = getCurrentHour();
                int currentMinute   = getCurrentMinute();

                // With a single day the hour wheel already spans start through end, so only
                // minutes are rebuilt.
                if (mShowDays < 2) {
                    if(isSameDayAndHour(mStartDate, getCurrentDate())) {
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

                            if (currentHour < mStartHour) {
                                resetMinuteByDate(mStartMinute, 60);

                            } else {
                                resetMinuteByDate(0, 60);
                            }
                        }
                        resetHourByDate(mStartHour, 24);
                    } else if (isSameDay(mEndDate, getCurrentDate())) {
                        resetHourByDate(0, getEndHour() + 1);
                        // On the last day minutes are capped at the end minute once the earlier
                        // hour is at or past the end hour.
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
                // Values that fell out of the new ranges snap to the nearest edge in selectHour
                // and selectMinute.
                selectHour(currentHour);
                selectMinute(currentMinute);
            }
        });

        mHourPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeAdapter() {
            @Override
            public void onWheelSelected(int position) {
                mMinutePicker.foceStopScroll();
                int currentMinute   = getCurrentMinute();

                // Same minute bounds as defaultSelect, judged on the date the wheels now show.
                if(isSameDayAndHour(mStartDate, getCurrentDate())) {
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

    private void selectHour(int targetHour) {
        List<String> hourData = mHourPicker.getData();
        int target = 0;
        int tempHour = 0;

        for (String hour : hourData) {
            // Drops the one-character unit suffix before parsing.
            final String h = hour.substring(0, hour.length() - 1);

            int hInt = CoordinateParser.convert2Int(h);
            if (hInt == targetHour) {
                break;
            }
            tempHour = hInt;
            target++;
        }
        // No match leaves target equal to the size; a target above the last value picks the last
        // entry, else the first. Wheel 14 to 23 with target 9 selects 14; wheel 0 to 18 with
        // target 21 selects 18. An empty list gives position 0.
        if (target == hourData.size()) {
            if (targetHour > tempHour) {
                target = hourData.size() - 1;
            } else {
                target = 0;
            }
        }
        mHourPicker.setSelectedItemPosition(target);
    }


    private void selectMinute(int targetMinute) {
        List<String> minuteData = mMinutePicker.getData();
        int target = 0;
        int tempMinute = 0;


        for (String minute : minuteData) {
            // Drops the unit suffix, as in selectHour.
            final String m = minute.substring(0, minute.length() -1);

            int mInt = CoordinateParser.convert2Int(m);

            if(mInt == targetMinute) {
                break;
            }
            tempMinute  = mInt;
            target++;
        }
        // Same clamping as selectHour: wheel 30 to 59 with target 10 selects 30.
        if (target == minuteData.size()) {
            if (targetMinute > tempMinute) {
                target = minuteData.size() -1;
            } else {
                target = 0;
            }
        }
        mMinutePicker.setSelectedItemPosition(target);
    }

    private int getCurrentHour() {
        List<String> data = mHourPicker.getData();
        int position = mHourPicker.getCurrentItemPosition();
        // Parses the label at the wheel's current position after dropping its suffix.
        String hourStr = data.get(position);
        int currentHour = CoordinateParser.convert2Int(hourStr.substring(0, hourStr.length() - 1));
        return currentHour;
    }

    private int getCurrentMinute() {
        List<String> data = mMinutePicker.getData();
        int position = mMinutePicker.getCurrentItemPosition();
        String minuteStr = data.get(position);
        int currentMinute = CoordinateParser.convert2Int(minuteStr.substring(0, minuteStr.length() -1));
        return currentMinute;
    }

    private int getEndHour() {
        if(mEndDate == null) {
            // Fallback when no end date exists.
            return 24;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mEndDate);
            return calendar.get(Calendar.HOUR_OF_DAY);
        }
    }

    private int getEndMinute() {
        if(mEndDate == null) {
            // Fallback when no end date exists.
            return 60;
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mEndDate);
            return calendar.get(Calendar.MINUTE);
        }
    }

    private boolean isSameDay(Date date1, Date date2) {
        Calendar d1 = Calendar.getInstance();
        d1.setTime(date1);
        Calendar d2 = Calendar.getInstance();
        d2.setTime(date2);
        // Only DAY_OF_YEAR is compared, so the same day number in different years counts as the
        // same day.
        int day1 = d1.get(Calendar.DAY_OF_YEAR);
        int day2 = d2.get(Calendar.DAY_OF_YEAR);
        return day1 == day2;
    }

    private boolean isSameDayAndHour(Date date1,Date date2){

        Calendar d1 = Calendar.getInstance();
        d1.setTime(date1);
        Calendar d2 = Calendar.getInstance();
        d2.setTime(date2);
        int day1 = d1.get(Calendar.DAY_OF_YEAR);
        int day2 = d2.get(Calendar.DAY_OF_YEAR);
        int hour1 = d1.get(Calendar.HOUR_OF_DAY);
        int hour2 = d2.get(Calendar.HOUR_OF_DAY);
        // Day match uses DAY_OF_YEAR without the year, as in isSameDay.
        return (day1 == day2) && (hour1 == hour2);
    }


    private Date getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mStartDate);
        final int dow = mWeekPicker.getCurrentItemPosition();
        // Adding the wheel position through Calendar rolls month and year: a start on the 31st
        // with position 1 gives the 1st of the next month.
        calendar.add(Calendar.DAY_OF_YEAR, dow);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
        int currentYear = calendar.get(Calendar.YEAR);

        int currentHour = getCurrentHour();
        int currentMinute = getCurrentMinute();
        Calendar now = Calendar.getInstance();
        now.setTime(mStartDate);
        now.set(Calendar.MONTH, currentMonth - 1);
        now.set(Calendar.DAY_OF_MONTH, currentDay);
        now.set(Calendar.HOUR_OF_DAY, currentHour);
        now.set(Calendar.MINUTE, currentMinute);
        // Seconds and milliseconds are zeroed so the result lines up with leftSmallRightDate's
        // minute precision.
        now.set(Calendar.SECOND,0);
        now.set(Calendar.MILLISECOND,0);
        now.set(Calendar.YEAR,currentYear);
        return now.getTime();
    }

    /**
     * 判断时间大小 减去秒和豪秒，精确到分钟
     */
    private boolean leftSmallRightDate(Date left,Date right){
        Calendar leftCalendar = Calendar.getInstance();
        leftCalendar.setTime(left);
        Calendar rightCalendar = Calendar.getInstance();
        rightCalendar.setTime(right);

        // 设置秒和毫秒，都设置成为0，只比较精确到分钟的日期。
        leftCalendar.set(Calendar.MILLISECOND, 0);
        leftCalendar.set(Calendar.SECOND, 0);
        rightCalendar.set(Calendar.MILLISECOND, 0);
        rightCalendar.set(Calendar.SECOND, 0);

        // Strictly smaller: 10:05:00 and 10:05:59 compare as equal minutes, so the result is
        // false.
        return leftCalendar.getTimeInMillis() < rightCalendar.getTimeInMillis();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the zone ID saved in onCreate.
        DateUtils.setTimeZone(timeZoneId);
    }

    /**
     * startDate is mStartDate, which setEndDate may have moved onto the end date.
     */
    public interface DateSelectedListener{
        void onDateSelected(Date startDate, Date selectedDate);
    }
}
