/*
 * Shows a bottom dialog with a title bar and two wheels, one for the hour and one for the minute,
 * limited to a window between a begin and an end time of day. Callers set the window, an optional
 * preselected time and a listener before initData builds the wheels; a missing begin or end falls
 * back to 06:00 or 23:59. Both wheels hold zero-padded labels with a one-character suffix, and the
 * code reads numbers back by dropping that last character. Turning the hour wheel rebuilds the
 * minute wheel for that hour and keeps the old minute where it fits. Confirming reports today's
 * date at the chosen hour and minute, then closes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.widget.timedialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarDialogAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TimePickerDialog extends BaseDialogFragment {

    private TopBarView mTopBarView = null;
    private WheelPicker mHourPicker = null;
    private WheelPicker mMinutePicker = null;

    private TopBarDialogAdapter mAdapter = null;

    /**
     * Optional time to preselect. Only its hour and minute are read, and null leaves both wheels
     * on their first entry.
     */
    private Date mDefaultSelectTime = null;

    /**
     * Window bounds. Only the hour and minute of each are read, so their dates do not matter, and
     * initData replaces a null with today at 06:00 or 23:59.
     */
    private Date mBeginTime = null;
    private Date mEndTime = null;

    private OnTimeSelectedListener mOnSelectedListener = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.mult_time_picker_dialog_layout;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mTopBarView = (TopBarView) findViewById(R.id.date_picker_title);
        mHourPicker = (WheelPicker) findViewById(R.id.date_picker_24hour);
        mMinutePicker = (WheelPicker) findViewById(R.id.date_picker_minute);
    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1.0F);
        setCancelable(true);
    }

    @Override
    protected void initData() {
        mAdapter = new TopBarDialogAdapter(getActivity());
        mAdapter.setCenter(ResourceUtils.getString(R.string.tip_select_time));

        mTopBarView.setAdapter(mAdapter);

        // Seconds and milliseconds keep the current clock's values, but only the hour and minute
        // are read later.
        if(mBeginTime == null) {
            Calendar beginTimeCal= Calendar.getInstance();
            beginTimeCal.set(Calendar.HOUR_OF_DAY,6);
            beginTimeCal.set(Calendar.MINUTE,0);
            mBeginTime = beginTimeCal.getTime();
        }

        if(mEndTime == null) {
            Calendar endTimeCal= Calendar.getInstance();
            endTimeCal.set(Calendar.HOUR_OF_DAY,23);
            endTimeCal.set(Calendar.MINUTE,59);
            mEndTime = endTimeCal.getTime();
        }

        // The end argument is exclusive, hence the +1. A window of 06:00 to 23:59 gives the 18
        // labels 06 to 23.
        resetHourByDate(getBeginHour(),getEndHour()+1);

        // With a default time equal to the end time, the first minute list is the end hour's: it
        // stops at the end minute and starts at 0, or at the begin minute when the end hour is
        // also the begin hour. Otherwise it runs from the begin minute to 59, because the hour
        // wheel starts on the begin hour.
        if(mDefaultSelectTime != null && getEndHour() == getDefaultHour() && getEndMinute() == getDefaultMinute() ) {
            resetMinuteByDate(getBeginHour() == getEndHour() ? getBeginMinute() : 0,getEndMinute()+1);
        } else {
            resetMinuteByDate(getBeginMinute(),60);
        }

        // This must run after both lists exist, because selectHour and selectMinute search the
        // wheels' current data.
        defaultSelect();
    }

    /**
     * Moves both wheels to the default time, clamped by selectHour and selectMinute. With no
     * default, the wheels stay at the position 0 set by the reset methods.
     */
    private void defaultSelect(){
        if(mDefaultSelectTime != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(mDefaultSelectTime);
            int hour =cal.get(Calendar.HOUR_OF_DAY);
            int minute = cal.get(Calendar.MINUTE);
            selectHour(hour);
            selectMinute(minute);
        }
    }

    /**
     * This setter and the two bound setters only store the date. initData reads them when it
     * builds the wheels, so later calls do not change wheels already built.
     */
    public void setDefaultSelectTime(Date date) {mDefaultSelectTime = date;}

    public void setBeginTime(Date date) {
        mBeginTime = date;
    }

    public void setEndTime(Date date) {
        mEndTime = date;
    }

    public void setOnSelectedListener(OnTimeSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    /**
     * Fills the hour wheel with labels from begin up to but not including end, zero-padded below
     * 10. It then resets the selection to position 0, so callers must reselect afterwards.
     */
    private void resetHourByDate(int begin,int end) {

        mHourPicker.setAtmospheric(true);

        List<String> hourList = new ArrayList<String>();

        int i = begin;
        while (i<end) {
            if(i<10) {
                hourList.add("0"+i+"点");
            } else {
                hourList.add(i+"点");
            }

            i++;
        }

        mHourPicker.setData(hourList);
        mHourPicker.setSelectedItemPosition(0);
    }

    /**
     * Works like resetHourByDate for minutes: begin is inclusive, end is exclusive, and the
     * selection goes back to 0.
     */
    private void resetMinuteByDate(int begin,int end) {

        mMinutePicker.setAtmospheric(true);

        List<String> minuteList = new ArrayList<String>();

        int i = begin;
        while (i<end) {
            if(i < 10) {
                minuteList.add("0"+i+"分");
            } else {
                minuteList.add(i+"分");
            }

            i++;
        }

        mMinutePicker.setData(minuteList);
        mMinutePicker.setSelectedItemPosition(0);
    }

    @Override
    protected void setListener() {
        // Confirm reports the wheels' current time to the listener, if one is set, before closing;
        // dismissAllowingStateLoss lets it close even after the state has been saved.
        mTopBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnSelectedListener != null) {
                    mOnSelectedListener.onTimeSelected(getCurrentDate());
                }
                dismissAllowingStateLoss();
            }
        });

        mTopBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });

        mHourPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeAdapter() {
            @Override
            public void onWheelSelected(int position) {
                // Stops the minute wheel's scroll before its position is read.
                mMinutePicker.foceStopScroll();

                // Read before the reset, because resetMinuteByDate moves the wheel back to
                // position 0.
                int currMinute = getCurrentMinute();
                // The begin-hour test comes first, so when begin and end share one hour, this
                // branch gives the begin minute to 59. Example: with a window of 06:30 to 23:15,
                // choosing hour 23 gives minutes 00 to 15.
                if(getCurrentHour() == getBeginHour()) {
                    resetMinuteByDate(getBeginMinute(),60);
                } else if (getCurrentHour() == getEndHour()) {
                    resetMinuteByDate(0,getEndMinute()+1);
                } else {
                    resetMinuteByDate(0,60);
                }

                // Clamps to the new list. Minute 45 with a list of 00 to 15 selects 15; minute 10
                // with a list of 30 to 59 selects 30.
                selectMinute(currMinute);
            }
        });

    }

    /**
     * Finds the position whose parsed label equals hour. If none matches, it picks the last
     * position when hour is above the last label, and otherwise the first. Example: with labels 06
     * to 23, hour 3 has no match and is not above 23, so position 0 is chosen.
     */
    private void selectHour(int hour) {
        int selectHour = 0;
        List<String> hourList = mHourPicker.getData();

        int size = 0;
        int lastHour = 0;
        for(String stringHour : hourList) {
            int intHour = CoordinateParser.convert2Int(stringHour.substring(0,stringHour.length()-1));

            if( intHour== hour) {
                selectHour = size;
                break;
            }

            size ++;
            lastHour = intHour;
        }

        // size reaches the list length only when the loop ends without a match.
        if(size == hourList.size() ) {
            selectHour = hour > lastHour ? hourList.size()-1 : 0;
        }

        mHourPicker.setSelectedItemPosition(selectHour);
    }

    /**
     * Uses the same search and clamping as selectHour, over the minute labels.
     */
    private void selectMinute(int minute) {
        int selectMinute = 0;
        List<String> minuteList = mMinutePicker.getData();

        int size = 0;
        int lastMinute = 0;
        for(String stringMinute : minuteList) {
            int intMinute = CoordinateParser.convert2Int(stringMinute.substring(0,stringMinute.length()-1));

            if(intMinute == minute) {
                selectMinute = size;
                break;
            }

            size ++;
            lastMinute = intMinute;
        }

        if(size == minuteList.size() ) {
            selectMinute = minute > lastMinute ? minuteList.size()-1 : 0;
        }

        mMinutePicker.setSelectedItemPosition(selectMinute);
    }


    /**
     * The begin and end getters read fields of a default Calendar, so they use the device's time
     * zone. They need mBeginTime and mEndTime to be set, which initData ensures.
     */
    private int getBeginHour() {
        Calendar beginCal = Calendar.getInstance();
        beginCal.setTime(mBeginTime);
        return beginCal.get(Calendar.HOUR_OF_DAY);
    }

    private  int getBeginMinute() {
        Calendar beginCal = Calendar.getInstance();
        beginCal.setTime(mBeginTime);
        return beginCal.get(Calendar.MINUTE);
    }

    private int getEndHour() {
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(mEndTime);
        return endCal.get(Calendar.HOUR_OF_DAY);
    }

    private int getEndMinute() {
        Calendar endCal = Calendar.getInstance();
        endCal.setTime(mEndTime);
        return endCal.get(Calendar.MINUTE);
    }

    /**
     * Only called when mDefaultSelectTime is non-null, thanks to the short-circuit guard in
     * initData.
     */
    private int getDefaultHour() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(mDefaultSelectTime);
        return cal.get(Calendar.HOUR_OF_DAY);
    }

    private  int getDefaultMinute() {
        Calendar cal = Calendar.getInstance();
        cal.setTime(mDefaultSelectTime);
        return cal.get(Calendar.MINUTE);
    }

    /**
     * Parses the label at the wheel's current position after dropping its last character, the
     * suffix.
     */
    private int getCurrentHour() {
        List<String> hourList = mHourPicker.getData();
        String selectString = hourList.get(mHourPicker.getCurrentItemPosition());
        int selectHour =CoordinateParser.convert2Int(selectString.substring(0,selectString.length()-1));
        return selectHour;
    }

    private int getCurrentMinute() {
        List<String> minuteList = mMinutePicker.getData();
        String selectString = minuteList.get(mMinutePicker.getCurrentItemPosition());
        int selectMinute = CoordinateParser.convert2Int(selectString.substring(0, selectString.length() - 1));
        return selectMinute;
    }

    /**
     * Takes today's date from the clock and sets the chosen hour and minute with zero seconds and
     * milliseconds; the dates of the window bounds play no part. Example: choosing 07 and 05 gives
     * today at 07:05:00.000.
     */
    private Date getCurrentDate() {

        int selectHour = getCurrentHour();
        int selectMinute = getCurrentMinute();

        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        cal.set(Calendar.HOUR_OF_DAY,selectHour);
        cal.set(Calendar.MINUTE,selectMinute);
        cal.set(Calendar.SECOND,0);
        cal.set(Calendar.MILLISECOND,0);

        return cal.getTime();
    }

    /**
     * Converts an sp size to pixels for this dialog's context, truncated to int. Any exception
     * from the conversion leaves the result at 0.
     */
    private int sp2px(int dimen) {
        int result = 0;
        try {
            result = (int) DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_SP, dimen);
        } catch (Exception e) {

        }
        return result;
    }

    /**
     * Receives the confirmed time when the title bar's right button is pressed.
     */
    public interface OnTimeSelectedListener {
        void onTimeSelected(Date time);
    }
}
