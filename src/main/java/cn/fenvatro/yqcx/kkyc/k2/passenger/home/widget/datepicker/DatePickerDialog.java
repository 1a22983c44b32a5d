/*
 * Shows a bottom dialog with three linked wheels (day, hour and minute) for picking a moment
 * between a start date and an end date, and reports the choice to a listener on confirm. Callers
 * set the start, end, default date, day count and title before the views are filled. initData then
 * builds the day wheel, and defaultSelect narrows the hour and minute wheels to what the chosen
 * day allows. Whenever the day or hour wheel settles, its listener reads the current hour and
 * minute, rebuilds the dependent lists for the new bounds and re-selects the nearest valid value.
 * The picked moment is rebuilt from the start date plus the day wheel position and the parsed hour
 * and minute labels.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.datepicker;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarDialogAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DatePickerDialog extends BaseDialogFragment{
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to index 0 and Saturday (7) to
     * index 6.
     */
    private static final String[] DAY_OF_WEEK_IN_CHINESE_DICTIONARY = {"日", "一", "二", "三", "四", "五", "六"};

    private TopBarView mTopBarView = null;
    private WheelPicker mWeekPicker = null;
    private WheelPicker mHourPicker = null;
    private WheelPicker mMinutePicker = null;
    private TopBarDialogAdapter mAdapter = null;
    private String mTitle;

    /**
     * Number of rows in the day wheel. When no end date exists, it is also the offset used to
     * derive one at 23:59. Values below 2 switch to single-day mode, where the hour wheel runs
     * from the start hour through the end hour.
     */
    private int mShowDays = 7;  //展示天数，最大
    private Date mEndDate = null;   //结束日期
    private Date mStartDate = new Date();  //起始日期
    private Date mDefaultSelectDate = null; //默认选择的日期

    /**
     * Day of year, hour and minute of mStartDate, captured in initData. They are the lower bounds
     * for the wheels on the first day.
     */
    private int mStartDay = 0; //起始天
    private int mStartHour = 0; //起始时
    private int mStartMinute = 0; //起始分

    /**
     * Receives the start date as beginDate and the picked moment as endDate.
     */
    public interface OnSelectedListener{
        void onDateSelected(Date beginDate, Date endDate);
    }
    private OnSelectedListener mOnSelectedListener = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the dialog title and applies the style that slides the dialog in from the
        // bottom.
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.date_picker_dialog_bus_inter_layout;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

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
        //配置头部
        mAdapter = new TopBarDialogAdapter(getActivity());
        // An unset or empty title falls back to the generic select-time string.
        if(!TextUtils.isEmpty(mTitle)){
            mAdapter.setCenter(mTitle);
        }else{
            mAdapter.setCenter(ResourceUtils.getString(R.string.tip_select_time));
        }
        this.mTopBarView.setAdapter(mAdapter);
        //配置滚轮
        setShowDays(mShowDays);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mStartDate);
        // These must be captured before defaultSelect, whose hour and minute ranges start from
        // them.
        mStartDay = calendar.get(Calendar.DAY_OF_YEAR);
        mStartHour = calendar.get(Calendar.HOUR_OF_DAY);
        mStartMinute = calendar.get(Calendar.MINUTE);
        defaultSelect();
    }

    /**
     * 默认时间
     */
    private void defaultSelect(){
        // Only a default at or after the start, compared to the minute, is laid out here.
        // Otherwise the else branch replaces it with the start date and recurses once; that call
        // passes this test because a date is never before itself.
        if((null != mDefaultSelectDate) && !leftSmallRightDate(mDefaultSelectDate, mStartDate)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mDefaultSelectDate);
            int selectDay = calendar.get(Calendar.DAY_OF_YEAR);
            int selectHour = calendar.get(Calendar.HOUR_OF_DAY);
            int selectMinute = calendar.get(Calendar.MINUTE);

            //更新day
            int showDays = selectDay - mStartDay;
            // The day-of-year difference wraps at the year end. For example, start day 364 of a
            // 365-day year and default day 2 give -362, plus 365 = 3, so day row 3 is selected.
            if(showDays < 0){
                Calendar startCal = Calendar.getInstance();
                startCal.setTime(mStartDate);
                showDays += startCal.getActualMaximum(Calendar.DAY_OF_YEAR);
            }

            //更新日期列表
            resetWeekByDate(mStartDate);
            // With fewer than two days only the first day row matters. The hour wheel spans the
            // start hour through the end hour inclusive, which is why the exclusive bound gets +1.
            if(mShowDays < 2){
                //如果天数太少，以小时来展示
                mWeekPicker.setSelectedItemPosition(0);
                //更新小时
                resetHourByDate(mStartHour, getEndHour() + 1);
                selectHour(selectHour);

                //更新分钟
                if(isSameDayAndHour(mStartDate, mDefaultSelectDate)){
                    if(isSameDayAndHour(mEndDate, mDefaultSelectDate)){
                        resetMinuteByDate(mStartMinute, getEndMinute()+1);
                    }else {
                        resetMinuteByDate(mStartMinute, 60);
                    }
                }else {
                    if(isSameDayAndHour(mEndDate, mDefaultSelectDate)) {
                        resetMinuteByDate(0, getEndMinute()+1);
                    }else {
                        resetMinuteByDate(0, 60);
                    }
                }
                selectMinute(selectMinute);
            }else {
                // In multi-day mode the first day runs from the start hour to midnight and the
                // last day from midnight through the end hour. Days in between show all 24 hours
                // and 60 minutes.
                if(isSameDay(mStartDate, mDefaultSelectDate)){
                    mWeekPicker.setSelectedItemPosition(0);
                    //更新小时
                    resetHourByDate(mStartHour, 24);
                    selectHour(selectHour);

                    //更新分钟
                    if(isSameDayAndHour(mStartDate, mDefaultSelectDate)){
                        resetMinuteByDate(mStartMinute, 60);
                    }else {
                        resetMinuteByDate(0, 60);
                    }
                    selectMinute(selectMinute);
                }else {
                    if(isSameDay(mEndDate, mDefaultSelectDate)){
                        // The last row of the day wheel is the end day, so its position is the
                        // list size minus one.
                        mWeekPicker.setSelectedItemPosition(mWeekPicker.getData().size() - 1);
                        //更新小时
                        resetHourByDate(0, getEndHour() + 1);
                        selectHour(selectHour);

                        //更新分钟
                        if(isSameDayAndHour(mEndDate, mDefaultSelectDate)){
                            resetMinuteByDate(0, getEndMinute()+1);
                        }else {
                            resetMinuteByDate(0, 60);
                        }
                        selectMinute(selectMinute);
                    }else {
                        //更新日期
                        mWeekPicker.setSelectedItemPosition(showDays);
                        //更新时间
                        resetHourByDate(0, 24);
                        resetMinuteByDate(0, 60);
                        // Selection comes after both resets, because each reset moves its wheel
                        // back to row 0.
                        selectHour(selectHour);
                        selectMinute(selectMinute);
                    }
                }

            }
        }else {
            mDefaultSelectDate = mStartDate;
            defaultSelect();
        }
    }

    public void setStartDate(@NonNull Date startDate){
        if(null != startDate) {
            // Null is ignored. The default selection is pulled up to the new start if it was unset
            // or earlier. setShowDays then fills an end date only when none exists, and setEndDate
            // recomputes the day count from an existing end date; it does nothing while the end
            // date is still null.
            mStartDate = startDate;
            if((null == mDefaultSelectDate) || leftSmallRightDate(mDefaultSelectDate, mStartDate)){
                mDefaultSelectDate = mStartDate;
            }
            setShowDays(mShowDays);
            setEndDate(mEndDate);
        }
    }

    public void setEndDate(@NonNull Date endDate){
        if(null != endDate) {
            mEndDate = endDate;
            // An end before the start moves the start onto the end, so the day count below is at
            // least one.
            if(leftSmallRightDate(mEndDate, mStartDate)){
                mStartDate = mEndDate;
            }

            Calendar endCal = Calendar.getInstance();
            endCal.setTime(mEndDate);
            int endDay = endCal.get(Calendar.DAY_OF_YEAR);
            int endYear = endCal.get(Calendar.YEAR);
            Calendar startCal = Calendar.getInstance();
            startCal.setTime(mStartDate);
            int startDay = startCal.get(Calendar.DAY_OF_YEAR);
            int startYear = startCal.get(Calendar.YEAR);

            // This is an inclusive day count across a year boundary. For example, start day 360 of
            // a 365-day year and end day 2 give 365 - 360 + 2 + 1 = 8 rows.
            if(endYear != startYear){
                int shouldDays = startCal.getActualMaximum(Calendar.DAY_OF_YEAR) - startDay + endDay + 1;
                setShowDays(shouldDays);
            }else {
                // Within one year, day 10 to day 12 gives 12 - 10 + 1 = 3 rows.
                int shouldDays = endDay - startDay + 1;
                setShowDays(shouldDays);
            }
        }
    }

    public void setDefaultSelectDate(Date defaultSelectDate) {
        // Null, or a date before the start when compared to the minute, falls back to the start
        // date.
        if((null != defaultSelectDate)
                && !leftSmallRightDate(defaultSelectDate, mStartDate)) {
            mDefaultSelectDate = defaultSelectDate;
        }else {
            mDefaultSelectDate = mStartDate;
        }
    }

    /**
     * 设置展示天数
     * @param days 天数
     */
    public void setShowDays(int days){
        // Zero or negative counts are ignored and leave the previous count in place.
        if(days > 0) {
            mShowDays = days;
            // An end date is derived only when none exists yet: the start plus days, at 23:59,
            // keeping the start's seconds. For a start at 10:15 on day 100 and 7 days, the end is
            // day 107 at 23:59.
            if((null != mStartDate) && (null == mEndDate)) {
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(mStartDate);
                calendar.add(Calendar.DAY_OF_YEAR, mShowDays);
                calendar.set(Calendar.HOUR_OF_DAY, 23);
                calendar.set(Calendar.MINUTE, 59);
                mEndDate = calendar.getTime();
            }
        }
    }

    /**
     * 设置标题
     * @param title
     */
    public void setShowTitle(String title){
        this.mTitle = title;
    }

    public void setOnSelectedListener(OnSelectedListener listener){
        this.mOnSelectedListener = listener;
    }

    /**
     * Fills the day wheel with mShowDays rows starting at dateNow. Each row is the month and day,
     * tab padding, then the weekday name. Row i is dateNow plus i days, and getCurrentDate relies
     * on that mapping.
     */
    private void resetWeekByDate(Date dateNow){
        mWeekPicker.setAtmospheric(true);
        List<String> weekList = new ArrayList<>();
        Calendar nowCal = Calendar.getInstance();

        nowCal.setTime(dateNow);
        // The first-day-of-week setting does not change the DAY_OF_WEEK value read below, which
        // stays 1 for Sunday through 7 for Saturday.
        nowCal.setFirstDayOfWeek(Calendar.MONDAY);

        for (int i = 0; i < mShowDays; i++) {
            String day = (nowCal.get(Calendar.MONTH) + 1) + "月"
                    + nowCal.get(Calendar.DAY_OF_MONTH) + "日";
            int dayLocation = (nowCal.get(Calendar.DAY_OF_WEEK)) - 1;
            // DAY_OF_WEEK minus one is at least 0, so this clamp only guards the array index.
            if (dayLocation < 0) {
                dayLocation = 0;
            }
            String dayOfWeek = "周" + DAY_OF_WEEK_IN_CHINESE_DICTIONARY[dayLocation];
            String date = day + "\t\t\t\t\t\t\t\t" + dayOfWeek;
            weekList.add(date);
            nowCal.add(Calendar.DAY_OF_YEAR, 1);
        }
        mWeekPicker.setData(weekList);
    }

    /**
     * Builds zero-padded labels with an hour suffix for the half-open range [startHour, endHour).
     * For example, (9, 24) gives 15 rows, 09 through 23. The selection resets to row 0, so a
     * caller that wants to keep a value must read it first and call selectHour afterwards.
     */
    private void resetHourByDate(int startHour, int endHour){
        mHourPicker.setAtmospheric(true);
        List<String> minList = new ArrayList<>();
        for (int i = startHour; i < endHour; i++) {
            String date;
            if(i < 10) {
                date = "0" + i + "点";
            }else {
                date = i + "点";
            }
            minList.add(date);
        }
        mHourPicker.setData(minList);
        mHourPicker.setSelectedItemPosition(0);
    }

    /**
     * Same as resetHourByDate but for minutes over [startMinute, endMinute). For example, (0, 31)
     * gives 00 through 30. This also resets the selection to row 0.
     */
    private void resetMinuteByDate(int startMinute, int endMinute){
        mMinutePicker.setAtmospheric(true);
        List<String> minList = new ArrayList<>();
        for (int i = startMinute; i < endMinute; i++) {
            String date;
            if(i < 10) {
                date = "0" + i + "分";
            }else {
                date = i + "分";
            }

            minList.add(date);
        }
        mMinutePicker.setData(minList);
        mMinutePicker.setSelectedItemPosition(0);
    }

    @Override
    protected void setListener() {
        //确定
        mTopBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the start date and the picked moment, then dismisses even when no
                // listener is set. dismissAllowingStateLoss avoids the exception a plain dismiss
                // throws after the state is saved.
                if(null != mOnSelectedListener){
                    mOnSelectedListener.onDateSelected(mStartDate, getCurrentDate());
                }
                dismissAllowingStateLoss();
            }
        });

        //取消
        mTopBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        mWeekPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeAdapter() {
            @Override
            public void onWheelSelected(int position) {

                //防止在Wheel变化时候的左右冲突
                mHourPicker.foceStopScroll();
                mMinutePicker.foceStopScroll();

                // These are read before any reset, because a reset moves its wheel to row 0 and
                // would lose the user's value.
                int currentHour = getCurrentHour();
                int currentMinute = getCurrentMinute();

                // In single-day mode the hour list already spans the whole allowed range, so only
                // the minutes are rebuilt for the selected hour.
                if(mShowDays < 2){
                    //更新分钟
                    if(isSameDayAndHour(mStartDate, getCurrentDate())){
                        if(isSameDayAndHour(mEndDate, getCurrentDate())){
                            resetMinuteByDate(mStartMinute, getEndMinute()+1);
                        }else {
                            // An hour below the start hour still gets the start minute as the
                            // lower bound for its minutes.
                            if(currentHour < mStartHour){
                                resetMinuteByDate(mStartMinute, 60);
                            }else {
                                resetMinuteByDate(0, 60);
                            }

                        }
                    }else {
                        if(isSameDayAndHour(mEndDate, getCurrentDate())) {
                            resetMinuteByDate(0, getEndMinute()+1);
                        }else {
                            resetMinuteByDate(0, 60);
                        }
                    }
                }else {
                    // On the first day the hour list starts at the start hour. Within the start
                    // hour, minutes start at the start minute.
                    if(isSameDay(mStartDate, getCurrentDate())){
                        //更新分钟
                        if(isSameDayAndHour(mStartDate, getCurrentDate())){
                            resetMinuteByDate(mStartMinute, 60);
                        }else {
                            if(currentHour < mStartHour){
                                resetMinuteByDate(mStartMinute, 60);
                            }else {
                                resetMinuteByDate(0, 60);
                            }

                        }
                        //更新小时数据源
                        resetHourByDate(mStartHour, 24);
                    }else {
                        //更新小时数据源
                        if(isSameDay(mEndDate, getCurrentDate())) {
                            // On the last day hours run through the end hour. At or past it,
                            // minutes stop at the end minute; currentHour was read before this
                            // rebuild.
                            resetHourByDate(0, getEndHour()+1);
                            //更新分钟数据源
                            if(currentHour >= getEndHour()) {
                                resetMinuteByDate(0, getEndMinute()+1);
                            }else {
                                resetMinuteByDate(0, 60);
                            }
                        }else {
                            resetHourByDate(0, 24);
                            //更新分钟数据源
                            resetMinuteByDate(0, 60);
                        }
                    }
                }

                //重置
                selectHour(currentHour);
                // After the rebuild, both values are re-selected. A value now outside its list
                // clamps to the nearest end.
                selectMinute(currentMinute);
            }
        });

        mHourPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeAdapter() {
            @Override
            public void onWheelSelected(int position) {
                // Only the minute bounds depend on the hour. getCurrentDate combines the selected
                // day with the new hour to decide whether the start-minute or end-minute bound
                // applies.
                mMinutePicker.foceStopScroll();
                //更新分钟滚轮
                int currentMinute = getCurrentMinute();
                if(isSameDayAndHour(mStartDate, getCurrentDate())){
                    if(isSameDayAndHour(mEndDate, getCurrentDate())){
                        resetMinuteByDate(mStartMinute, getEndMinute()+1);
                    }else {
                        resetMinuteByDate(mStartMinute, 60);
                    }
                }else {
                    if(isSameDayAndHour(mEndDate, getCurrentDate())) {
                        resetMinuteByDate(0, getEndMinute()+1);
                    }else {
                        resetMinuteByDate(0, 60);
                    }
                }
                selectMinute(currentMinute);
            }
        });
    }


    /**
     * Finds the row whose label, with its one-character suffix dropped, parses to hour. If none
     * matches, the value is clamped: a value above the last row's value selects the last row,
     * otherwise the first. For example, with rows 09 through 23, hour 5 selects row 0 and hour 30
     * selects row 14.
     */
    private void selectHour(int hour){
        List<String> hourList = mHourPicker.getData();
        int lastHour = 0;
        int location = 0;
        for(String text : hourList){
            String num = text.substring(0, text.length() - 1);
            int value = CoordinateParser.convert2Int(num);
            if(value == hour){
                break;
            }
            location++;
            lastHour = value;
        }
        if(location == hourList.size()){
            //无有效选择
            if(hour > lastHour) {
                location = hourList.size() - 1;
            }else {
                location = 0;
            }
        }
        mHourPicker.setSelectedItemPosition(location);
    }

    /**
     * Uses the same lookup and clamping as selectHour, but on the minute wheel.
     */
    private void selectMinute(int minute){
        List<String> hourList = mMinutePicker.getData();
        int lastMinute = 0;
        int location = 0;
        for(String text : hourList){
            String num = text.substring(0, text.length() - 1);
            int value = CoordinateParser.convert2Int(num);
            if(value == minute){
                break;
            }
            location++;
            lastMinute = value;
        }
        if(location == hourList.size()){
            //无有效选择
            if(minute > lastMinute) {
                location = hourList.size() - 1;
            }else {
                location = 0;
            }

        }
        mMinutePicker.setSelectedItemPosition(location);
    }

    /**
     * Parses the label at the wheel's current position after dropping the trailing suffix
     * character, so 09 followed by the suffix gives 9.
     */
    private int getCurrentHour(){
        String hour = (String) mHourPicker.getData().get(mHourPicker.getCurrentItemPosition());
        String num = hour.substring(0, hour.length() - 1);
        int currentHour = CoordinateParser.convert2Int(num);
        return currentHour;
    }

    private int getCurrentMinute(){
        String minute = (String) mMinutePicker.getData().get(mMinutePicker.getCurrentItemPosition());
        String num = minute.substring(0, minute.length() - 1);
        int currentMinute = CoordinateParser.convert2Int(num);
        return currentMinute;
    }

    /**
     * Hour of mEndDate, or 24 when no end date is set.
     */
    private int getEndHour(){
        int endHour = 24;
        if(null != mEndDate){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mEndDate);
            endHour = calendar.get(Calendar.HOUR_OF_DAY);
        }
        return endHour;
    }

    /**
     * Minute of mEndDate, or 60 when no end date is set.
     */
    private int getEndMinute(){
        int endMinute = 60;
        if(null != mEndDate){
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mEndDate);
            endMinute = calendar.get(Calendar.MINUTE);
        }
        return endMinute;
    }

    /**
     * Compares only the DAY_OF_YEAR fields; year, hour and minute are not part of the test.
     */
    private boolean isSameDay(Date date, Date targetDate){
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);
        Calendar targetDateCal = Calendar.getInstance();
        targetDateCal.setTime(targetDate);
        int startDay = dateCal.get(Calendar.DAY_OF_YEAR);
        int endDay = targetDateCal.get(Calendar.DAY_OF_YEAR);

        if(startDay == endDay){
            return true;
        }else {
            return false;
        }
    }

    /**
     * True only when both DAY_OF_YEAR and HOUR_OF_DAY match; minutes are ignored.
     */
    private boolean isSameDayAndHour(Date date, Date targetDate){
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);
        Calendar targetDateCal = Calendar.getInstance();
        targetDateCal.setTime(targetDate);
        int startDay = dateCal.get(Calendar.DAY_OF_YEAR);
        int endDay = targetDateCal.get(Calendar.DAY_OF_YEAR);
        int startHour = dateCal.get(Calendar.HOUR_OF_DAY);
        int endHour = targetDateCal.get(Calendar.HOUR_OF_DAY);

        if((startDay == endDay)
                && (startHour == endHour)){
            return true;
        }else {
            return false;
        }
    }

    private boolean isSameDate(Date date, Date targetDate){
        Calendar dateCal = Calendar.getInstance();
        dateCal.setTime(date);
        Calendar targetDateCal = Calendar.getInstance();
        targetDateCal.setTime(targetDate);

        dateCal.set(Calendar.MILLISECOND, 0);
        dateCal.set(Calendar.SECOND, 0);

        targetDateCal.set(Calendar.MILLISECOND, 0);
        targetDateCal.set(Calendar.SECOND, 0);

        //裁决
        if(dateCal.getTimeInMillis() == targetDateCal.getTimeInMillis()) {
            return true;
        }else {
            return false;
        }
    }

    /**
     * Adds the day wheel position to the start date so that month and year roll over. For example,
     * a start of 30 December at position 3 yields 2 January of the next year. Those fields are set
     * on a copy of the start date, together with the parsed hour and minute, with seconds and
     * milliseconds cleared.
     */
    private Date getCurrentDate(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(mStartDate);
        cal.add(Calendar.DAY_OF_YEAR, mWeekPicker.getCurrentItemPosition());
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = getCurrentHour();
        int minute = getCurrentMinute();

        int year = cal.get(Calendar.YEAR);

        Calendar temp = Calendar.getInstance();
        temp.setTime(mStartDate);

        temp.set(Calendar.MONTH, month - 1);
        temp.set(Calendar.DAY_OF_MONTH, day);
        temp.set(Calendar.HOUR_OF_DAY, hour);
        temp.set(Calendar.MINUTE, minute);
        temp.set(Calendar.SECOND, 0);
        temp.set(Calendar.MILLISECOND, 0);
        temp.set(Calendar.YEAR, year);
        return temp.getTime();
    }

    /**
     * 比较 是否date小于rightDate
     * @param date 左侧时间
     * @param rightDate 右侧时间
     * @return true : date小于rightDate
     *         false：date大于等于rightDate
     */
    private boolean leftSmallRightDate(Date date, Date rightDate){
        // Seconds and milliseconds are cleared on both sides first. As a result, two times in the
        // same minute compare as not smaller.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        Calendar rightCal = Calendar.getInstance();
        rightCal.setTime(rightDate);

        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        rightCal.set(Calendar.MILLISECOND, 0);
        rightCal.set(Calendar.SECOND, 0);

        //裁决
        if(calendar.getTimeInMillis() < rightCal.getTimeInMillis()) {
            return true;
        }else {
            return false;
        }
    }
}
