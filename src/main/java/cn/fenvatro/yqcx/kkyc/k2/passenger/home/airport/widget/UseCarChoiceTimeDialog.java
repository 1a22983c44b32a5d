/*
 * A bottom-sheet dialog for picking a ride time as a day, an hour and a five-minute slot, offering
 * 31 days starting today. Each wheel's labels are built alongside an index-aligned list of Dates.
 * Building a wheel picks its default position from selectedDate and then rebuilds the wheel below
 * it, so the day feeds the hour and the hour feeds the minute. Scrolling the day or hour wheel
 * reruns that chain from that level. Confirming merges the three chosen Dates into one value for
 * the SelectionListener.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.listener.SelectionListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.widget.DialogTitle;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.DateUtil;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * 使用车辆的时间 中间选择器
 * */
public class UseCarChoiceTimeDialog extends BaseDialogFragment{
    public static final String TAG = "ues_car_choice_time_dialog";
    private DialogTitle mDialogTitle = null;
    private WheelPicker mWeekPicker = null;
    private WheelPicker mHourPicker = null;
    private WheelPicker mMinutePicker = null;
    /**
     * Number of consecutive days, starting today, that the day wheel offers.
     */
    private int mShowDays = 31;
    /**
     * Day-level Dates index-aligned with the day wheel's labels; the hour and minute lists follow
     * the same rule for their wheels, so a wheel position indexes straight into its list.
     */
    private List<Date> mWeekDates = null;
    private List<Date> mHourDates = null;
    private List<Date> mMinuteDates = null;
    private SelectionListener onSelectedListener;

    /**
     * Preset choice used only to pick each wheel's default position; null is replaced by the
     * current time.
     */
    private Date selectedDate;
    private String timeZoneId;

    public static UseCarChoiceTimeDialog newInstance(){
        return new UseCarChoiceTimeDialog();
    }

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday, which Calendar numbers 1, maps to
     * index 0.
     */
    private static final String[] DAY_OF_WEEK_IN_CHINESE_DICTIONARY = {"日", "一", "二", "三", "四", "五", "六"};


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
        // The default zone ID must be read before DateUtils.setShanghaiTimeZone runs, because
        // onDestroy passes this saved ID back to DateUtils.setTimeZone.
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
        mDialogTitle = (DialogTitle) findViewById(R.id.date_picker_title);
        mWeekPicker = (WheelPicker)findViewById(R.id.date_picker_date_week);
        mHourPicker = (WheelPicker)findViewById(R.id.date_picker_24hour);
        mMinutePicker = (WheelPicker)findViewById(R.id.date_picker_minute);
    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1.0f);
        setCancelable(true);
    }

    @Override
    protected void initData() {
        mDialogTitle.setTextStr(R.id.tv_left_btn, R.string.btn_cancel);
        mDialogTitle.setTextStr(R.id.tv_center_btn, R.string.chooseaddr_use_car_local_time);
        mDialogTitle.setTextStr(R.id.tv_right_btn, R.string.btn_sure);
        initWeekData();
    }

    private void initWeekData() {
        Date currentDate = new Date();
        Calendar calendar = getCalendar(currentDate);
        List<String> visibleDataList = new ArrayList<>();
        mWeekDates = new ArrayList<>();
        for (int index = 0; index < mShowDays; index++) {
            // For 3 March the label is "3月3日", then four tabs, then the weekday text, or the today
            // label on index 0.
            String dateStr = (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";
            int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if(dayOfWeek < 0){
                dayOfWeek = 0;
            }
            String weekDayStr = DAY_OF_WEEK_IN_CHINESE_DICTIONARY[dayOfWeek];
            String fullDateStr = dateStr + "\t\t\t\t" + getWeekStr(index, weekDayStr);
            visibleDataList.add(fullDateStr);
            //添加至内部data。
            Date date = DateUtil.parse(calendar.getTime(),"yyyy-MM-dd");
            mWeekDates.add(date);
            calendar.add(Calendar.DAY_OF_MONTH,1);
        }
        updateWeekPickerUI(visibleDataList);
    }

    private void updateWeekPickerUI(List<String> visibleDataList) {
        mWeekPicker.setAtmospheric(true);
        mWeekPicker.setData(visibleDataList);
        defaultSelectWeek();
    }

    @NonNull
    private String getWeekStr(int index, String weekDayStr) {
        String weekStr = "周" + weekDayStr;
        // Only index 0, which is today, gets a special label; every other day shows its weekday.
        switch (index) {
            case 0:
                weekStr = "今天";
                break;
            default:
                break;

        }
        return weekStr;
    }

    /**
     * Selects the day matching selectedDate and falls back to index 0 (today) when it lies outside
     * the listed days, then builds the hour wheel for that day; the hour and minute defaults rely
     * on selectedDate having been set here.
     */
    private void defaultSelectWeek() {
        int position = 0;
        if(selectedDate == null){
            selectedDate = new Date();
        }
        Date selectedParseDate = DateUtil.parse(selectedDate,"yyyy-MM-dd");
        for(int i = 0; i < mWeekDates.size(); i++){
            if(selectedParseDate.compareTo(mWeekDates.get(i)) == 0){
                position = i;
                break;
            }
        }
        mWeekPicker.setSelectedItemPosition(position);
        initHourData(mWeekDates.get(position));
    }

    /**
     * Builds the hour entries for the given day. For today, index 0 is the current-time label
     * whose Date is the current hour, and hours follow from the current hour (or the next one) to
     * 23. A later day runs from the hour held by its Date to 23.
     */
    private void initHourData(Date date) {
        List<String> visibleDataList = new ArrayList<>();
        mHourDates = new ArrayList<>();
        Calendar calendar;
        Date currentDate = new Date();
        Date currentFormatDate = DateUtil.parse(currentDate,"yyyy-MM-dd");
        switch (currentFormatDate.compareTo(date)){
            case 0://当天的情况
                calendar = getCalendar(currentDate);
                String dateStr = isAdded()?getString(R.string.airport_current_time):"";
                visibleDataList.add(dateStr);
                //添加至内部data
                Date hourAddDate = DateUtil.parse(calendar.getTime(), "yyyy-MM-dd HH");
                mHourDates.add(hourAddDate);
                break;
            default:
                calendar = getCalendar(date);
                break;
        }
        //判断分钟数,如果加15分钟后超过60,则从下一个小时开始
        if((calendar.get(Calendar.MINUTE) + 15) > 60){
            calendar.add(Calendar.HOUR_OF_DAY,1);
        }
        // If the bump crossed midnight (23:50 becomes 00:50 the next day), the day no longer
        // matches and no entries follow the label. At 14:20 today there are 24 − 14 = 10 entries,
        // 14 through 23, after the label.
        int remainHours = DateUtil.parse(calendar.getTime(), "yyyy-MM-dd").compareTo(date) == 0
                ? 24 - calendar.get(Calendar.HOUR_OF_DAY) : 0;
        for(int i = 0; i < remainHours; i++){
            String dateStr = calendar.get(Calendar.HOUR_OF_DAY) + "点";
            visibleDataList.add(dateStr);
            //添加至内部data
            Date hourAddDate = DateUtil.parse(calendar.getTime(), "yyyy-MM-dd HH");
            mHourDates.add(hourAddDate);
            calendar.add(Calendar.HOUR_OF_DAY,1);
        }
        updateHourPickerUI(visibleDataList);
    }

    private void updateHourPickerUI(List<String> visibleDataList) {
        mHourPicker.setAtmospheric(true);
        mHourPicker.setData(visibleDataList);
        defaultSelectHour();
    }

    /**
     * The first match wins, so when the label and the first hour entry share the current hour,
     * index 0 (the label) is chosen; with no match the wheel also falls back to index 0.
     */
    private void defaultSelectHour() {
        Date selectedParseDate = DateUtil.parse(selectedDate,"yyyy-MM-dd HH");
        int position = 0;
        for(int i = 0; i < mHourDates.size(); i++){
            if(selectedParseDate.compareTo(mHourDates.get(i)) == 0){
                position = i;
                break;
            }
        }
        mHourPicker.setSelectedItemPosition(position);
        initMinuteData(mHourDates.get(position));
    }

    /**
     * Builds five-minute entries for the given hour. The current-hour branch reads mHourPicker's
     * position, which defaultSelectHour sets just before calling this.
     */
    private void initMinuteData(Date date) {
        List<String> visibleDataList = new ArrayList<>();
        mMinuteDates = new ArrayList<>();
        Calendar calendar;
        Date currentDate = new Date();
        Date currentFormatDate = DateUtil.parse(currentDate,"yyyy-MM-dd HH");
        switch (currentFormatDate.compareTo(date)){
            case 0://当前小时的情况
                // Index 0 of the hour wheel is the current-time label, which offers no minutes, so
                // the minute wheel gets an empty list.
                if((mHourPicker.getCurrentItemPosition() == 0)){
                    updateMinutePickerUI(visibleDataList);
                    return;
                }
                calendar = getCalendar(currentDate);
                // Rounds up to the next multiple of five, then adds ten: 14:22 has remainder 2, so
                // 5 − 2 + 10 = 13 minutes gives 14:35, and 14:20 gives 14:30.
                int remaind = calendar.get(Calendar.MINUTE) % 5;
                if(remaind == 0){
                    calendar.add(Calendar.MINUTE,10);
                }
                else{
                    calendar.add(Calendar.MINUTE,(5 - remaind + 10));
                }
                break;
            default:
                calendar = getCalendar(date,currentDate);
                break;
        }
        // Starting at minute 35 gives (60 − 35) / 5 = 5 entries, 35 through 55; starting at 0
        // gives 12 entries.
        int remainMinutes = (60 - calendar.get(Calendar.MINUTE)) / 5;
        for(int i = 0; i < remainMinutes; i++){
            String dateStr = calendar.get(Calendar.MINUTE) + "分";
            visibleDataList.add(dateStr);
            //添加至内部data
            Date hourAddDate = DateUtil.parse(calendar.getTime(), "yyyy-MM-dd HH:mm");
            mMinuteDates.add(hourAddDate);
            calendar.add(Calendar.MINUTE,5);
        }
        updateMinutePickerUI(visibleDataList);
    }

    private void updateMinutePickerUI(List<String> visibleDataList) {
        mMinutePicker.setAtmospheric(true);
        mMinutePicker.setData(visibleDataList);
        defaultSelectMinute();
    }

    /**
     * Falls back to index 0 when selectedDate's minute is not on the list, for example 14:37.
     */
    private void defaultSelectMinute() {
        Date selectedParseDate = DateUtil.parse(selectedDate,"yyyy-MM-dd HH:mm");
        int position = 0;
        for(int i = 0; i < mMinuteDates.size(); i++){
            if(selectedParseDate.compareTo(mMinuteDates.get(i)) == 0){
                position = i;
                break;
            }
        }
        mMinutePicker.setSelectedItemPosition(position);
    }

    @Override
    protected void setListener() {
        initOnClickListener();
        initWheelPickerListener();
    }

    private void initOnClickListener() {
        mDialogTitle.setOnClickListener(new DialogTitle.TitleClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_left_btn:
                        dismissAllowingStateLoss();
                        break;
                    case R.id.tv_right_btn:
                        // Without a listener the confirm tap returns here, and the dialog stays
                        // open.
                        if(onSelectedListener == null){
                            return;
                        }
                        Date selectedDate = null;
                        // An empty minute list, as after choosing the current-time label, sends
                        // null to the listener.
                        if(mMinuteDates != null && mMinuteDates.size() > 0) {
                            //拼凑时间
                            //周
                            Calendar weekCalendar = Calendar.getInstance();
                            weekCalendar.setTime(mWeekDates.get(mWeekPicker.getCurrentItemPosition()));
                            //小时
                            Calendar hourCalendar = Calendar.getInstance();
                            hourCalendar.setTime(mHourDates.get(mHourPicker.getCurrentItemPosition()));
                            //分钟
                            Calendar minuteCalendar = Calendar.getInstance();
                            minuteCalendar.setTime(mMinuteDates.get(mMinutePicker.getCurrentItemPosition()));
                            weekCalendar.set(Calendar.HOUR_OF_DAY,hourCalendar.get(Calendar.HOUR_OF_DAY));
                            weekCalendar.set(Calendar.MINUTE,minuteCalendar.get(Calendar.MINUTE));
                            selectedDate = weekCalendar.getTime();
                        }
                        onSelectedListener.onSelected(selectedDate);
                        dismissAllowingStateLoss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void initWheelPickerListener() {
        // Picking another day rebuilds the hour wheel, which resets its default and then rebuilds
        // the minute wheel in turn.
        mWeekPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener(){
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                //******刷新小时列表****
                initHourData(mWeekDates.get(position));
            }
        });
        mHourPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                //******刷新分钟列表****
                initMinuteData(mHourDates.get(position));
            }
        });
    }



    private Calendar getCalendar(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Finds the starting minute for an hour that is not the current one. If that hour comes right
     * after now and the current minute is past 45, the start is now rounded up to five, plus ten
     * (14:47 gives 15:00, 14:59 gives 15:10). Otherwise the start is the hour's own Date.
     */
    private Calendar getCalendar(Date selectedDate,Date currentDate){
        Date currentFormatDate = DateUtil.parse(currentDate,"yyyy-MM-dd HH");
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(currentFormatDate);
        currentCalendar.add(Calendar.HOUR_OF_DAY,1);
        Calendar targetCalendar = null;
        if(currentCalendar.getTime().compareTo(selectedDate) == 0){
            targetCalendar = Calendar.getInstance();
            targetCalendar.setTime(currentDate);
            int minutes = targetCalendar.get(Calendar.MINUTE);
            if((minutes + 15) > 60){
                //实际是10~15分钟. 默认为安全值
                int remainder = minutes % 5;
                if(remainder == 0){
                    targetCalendar.add(Calendar.MINUTE,10);
                }
                else{
                    targetCalendar.add(Calendar.MINUTE,(5 - remainder + 10));
                }
            }
            else{
                targetCalendar = getCalendar(selectedDate);
            }
        }
        else{
            targetCalendar = getCalendar(selectedDate);
        }
        return targetCalendar;
    }

    /**
     * Read each time a wheel is rebuilt to choose its default position.
     */
    public void setSelectedDate(Date selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setOnSelectedListener(SelectionListener onSelectedListener) {
        this.onSelectedListener = onSelectedListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        DateUtils.setTimeZone(timeZoneId);
    }
}
