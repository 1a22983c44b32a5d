/*
 * A bottom-anchored dialog with two wheels lets the user pick a year and a month from September
 * 2015 onward. initData first works out a fixed start date and the number of years, then fills
 * both wheels. Choosing a different year rebuilds the month wheel, which lists September to
 * December for 2015 and all twelve months for any other year. Wheel entries are strings ending in
 * a unit character, which getCurrentYear and getCurrentMonth strip before parsing. Confirming
 * sends the start date and the first moment of the picked month to the listener, while
 * mLastSelectedYear records which year the month wheel was last built for.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarDialogAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 筛选条件的时间fragment对话框
 */
public class FilterDatePickerDialog extends BaseDialogFragment {
    private LinearLayout mDatePickerDialog;
    private WheelPicker mYearPicker = null;
    private WheelPicker mMonthPicker = null;
    /**
     * Number of entries on the year wheel; it stays 1 until initStartDate computes it.
     */
    private int mShowYears = 1;
    /**
     * Fixed lower bound, set once by initStartDate and passed unchanged as the listener's start
     * date.
     */
    private Date mStartDate;
    private OnDateSelectedListener mOnSelectedListener = null;
    private TopBarDialogAdapter mAdapter = null;
    private TopBarView mTopBarView = null;
    /**
     * Year the month wheel was last built for. It starts at 2015 because defaultSelect builds the
     * month wheel for the start year, so the first year-wheel event with 2015 does not rebuild it.
     */
    private int mLastSelectedYear = 2015;

    @Override
    protected int getLayoutRes() {
        return R.layout.filter_date_picker_dialog_layout;
    }

    @Override
    protected void parseBundle(Bundle savedInstanceState) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogFragment only honours setStyle before its dialog is created, which is why this
        // call sits in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected void findViews() {
        mTopBarView = (TopBarView) findViewById(R.id.date_picker_title);
        mDatePickerDialog = (LinearLayout) findViewById(R.id.date_picker_dialog);
        mYearPicker = (WheelPicker) findViewById(R.id.date_picker_date_week);
        mMonthPicker = (WheelPicker) findViewById(R.id.date_picker_month);
    }

    @Override
    protected void initObjects() {
        mAdapter = new TopBarDialogAdapter(getActivity());
        mAdapter.setCenter(ResourceUtils.getString(R.string.mytrip_filter_time_dialog_title));
        mTopBarView.setAdapter(mAdapter);
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1.0f);
        setCancelable(true);
    }

    @Override
    protected void initData() {
        // initStartDate must run first, because defaultSelect reads both mStartDate and
        // mShowYears.
        initStartDate();
        defaultSelect();
    }

    private void initStartDate() {
        Calendar currCalendar = Calendar.getInstance();
        // Counts years from 2015 through the current year inclusive, e.g. 2015 to 2018 gives 4
        // wheel entries. Only year and month are replaced below, so the start date keeps today's
        // day (capped to the month's length) and time of day.
        mShowYears = currCalendar.get(Calendar.YEAR) - 2015 + 1;
        int day = currCalendar.get(Calendar.DAY_OF_MONTH);
        // Setting day 1 before changing year and month prevents a rollover. On the 31st, for
        // example, September 31 would otherwise normalise to October 1 and the start month would
        // be wrong.
        currCalendar.set(Calendar.DAY_OF_MONTH, 1);
        currCalendar.set(Calendar.YEAR, 2015);
        // Calendar.MONTH counts from 0, so 8 is September.
        currCalendar.set(Calendar.MONTH, 8);
        // Caps today's day to September's length, so a 31 becomes 30.
        currCalendar.set(Calendar.DAY_OF_MONTH, Math.min(day, currCalendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
        mStartDate = currCalendar.getTime();
    }

    @Override
    protected void setListener() {
        // Tapping the root layout closes the dialog without reporting a selection.
        mDatePickerDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });

        // Only the right button reports. It passes the fixed start date together with the first of
        // the picked month, then dismisses.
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

        mYearPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeAdapter() {
            @Override
            public void onWheelSelected(int position) {
                super.onWheelSelected(position);
                // Stops the other wheel before the year is read, so the two wheels never scroll at
                // once.
                mMonthPicker.foceStopScroll();
                int currYear = getCurrentYear();
                // Rebuilds only on a real year change, because resetMonthByDate also puts the
                // selection back on the first month. Moving from 2015 to 2016, for example,
                // replaces 9月–12月 with 1月–12月.
                if (mLastSelectedYear != currYear) {
                    mLastSelectedYear = currYear;
                    resetMonthByDate(mStartDate, currYear);
                }
            }
        });

        mMonthPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeAdapter() {
            @Override
            public void onWheelSelected(int position) {
                super.onWheelSelected(position);
                mYearPicker.foceStopScroll();
            }
        });
    }

    /**
     * Sets up the start state: years from the start year, and months for the start year, which
     * means September onward.
     */
    private void defaultSelect() {
        Calendar currCalendar = Calendar.getInstance();
        currCalendar.setTime(mStartDate);
        resetYearByDate(mStartDate);
        resetMonthByDate(mStartDate, currCalendar.get(Calendar.YEAR));
    }

    public void setOnSelectedListener(OnDateSelectedListener listener) {
        this.mOnSelectedListener = listener;
    }

    private void resetYearByDate(Date date) {
        mYearPicker.setAtmospheric(true);
        List yearData = new ArrayList();
        Calendar currCalendar = Calendar.getInstance();
        currCalendar.setTime(date);
        // Adds one entry per year counting up from the start year; with mShowYears 4 this gives
        // 2015年 through 2018年.
        for (int i = 0; i < mShowYears; ++i) {
            int currYear = currCalendar.get(Calendar.YEAR);
            yearData.add(currYear + "年");
            currCalendar.add(Calendar.YEAR, 1);
        }
        mYearPicker.setData(yearData);
    }

    private void resetMonthByDate(Date date, int selectedYear) {
        mMonthPicker.setAtmospheric(true);
        List monthData = new ArrayList();
        Calendar currCalendar = Calendar.getInstance();
        currCalendar.setTime(date);
        int months = 12;
        int startMonth = 1;
        int selectedYearTemp = selectedYear;
        // For the start year the list begins at the start month. MONTH 8 gives 12 − 8 = 4 entries
        // starting at 9, which is 9月–12月. Any other year gets 1月–12月.
        if (selectedYearTemp == currCalendar.get(Calendar.YEAR)) {
            months -= currCalendar.get(Calendar.MONTH);
            startMonth = currCalendar.get(Calendar.MONTH) + 1;
        }
        for (int i = 0; i < months; ++i) {
            monthData.add(startMonth + "月");
            ++startMonth;
        }
        mMonthPicker.setData(monthData);
        // Each rebuild selects the first month again.
        mMonthPicker.setSelectedItemPosition(0);
    }

    private int getCurrentYear() {
        String rs = (String) mYearPicker.getData().get(mYearPicker.getCurrentItemPosition());
        // Drops the one trailing unit character, for example "2016年" becomes "2016", which
        // convert2Int then parses.
        rs = rs.substring(0, rs.length() - 1);
        return convert2Int(rs);
    }

    private int getCurrentMonth() {
        String rs = (String) mMonthPicker.getData().get(mMonthPicker.getCurrentItemPosition());
        rs = rs.substring(0, rs.length() - 1);
        return convert2Int(rs);
    }

    /**
     * Copies mStartDate, replaces the year and month with the wheel values and moves to day 1 at
     * 00:00:00. The month has 1 subtracted because the wheel shows 1-based months, so 2016 and 3
     * give March 1 2016.
     */
    private Date getCurrentDate() {
        Calendar currCalendar = Calendar.getInstance();
        currCalendar.setTime(mStartDate);
        int year = getCurrentYear();
        int month = getCurrentMonth();
        currCalendar = Calendar.getInstance();
        currCalendar.setTime(mStartDate);
        currCalendar.set(Calendar.YEAR, year);
        currCalendar.set(Calendar.MONTH, month - 1);
        currCalendar.set(Calendar.DAY_OF_MONTH, 1);
        currCalendar.set(Calendar.HOUR_OF_DAY,0);
        currCalendar.set(Calendar.MINUTE,0);
        currCalendar.set(Calendar.SECOND,0);
        return currCalendar.getTime();
    }

    /**
     * Returns −1 for null, empty or non-numeric text; a parse failure is only printed, not
     * rethrown.
     */
    private int convert2Int(@Nullable String str) {
        int value = -1;

        if (!TextUtils.isEmpty(str)) {
            try {
                value = Integer.parseInt(str);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Puts back the initial year so that it matches the month wheel the next time initData
        // builds it.
        mLastSelectedYear = 2015;
    }

    public interface OnDateSelectedListener {
        /**
         * endDate is the first day of the picked month at midnight.
         */
        void onDateSelected(Date startDate, Date endDate);
    }
}
