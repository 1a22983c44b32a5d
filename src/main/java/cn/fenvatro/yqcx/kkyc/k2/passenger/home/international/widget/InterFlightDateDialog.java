/*
 * Shows a bottom sheet with year, month and day wheels for choosing a local flight date, counted
 * from a start date that is the current time moved forward by mStartHours. initData fixes that
 * start date once and fills the wheels from it. After that, each wheel change rebuilds the
 * dependent wheels from the start date and the current selections, which are read back by parsing
 * the wheel labels. The month wheel lists mShowMonths consecutive months from the start month and
 * also rewrites the year wheel to the years those months cover. Confirming passes the start date
 * and the chosen date to the listener and dismisses; the left top-bar button and a tap on the
 * outer layout only dismiss.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarDialogAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * setStartHours and setEndMonth take effect only if called before initData runs, because the start
 * date and all wheel data are built there.
 */
public class InterFlightDateDialog extends BaseDialogFragment {
    private LinearLayout mDatePickerDialog;
    private WheelPicker mYearPicker = null;
    private WheelPicker mMonthPicker = null;
    private WheelPicker mDayPicker = null;
    /**
     * Now plus mStartHours, set in initStartDate; every wheel range and the confirmed date's time
     * of day come from it.
     */
    private Date mStartDate;
    private int mStartHours;
    /**
     * Number of years resetYearByDate lists; resetMonthByDate later replaces that list with the
     * years its months span.
     */
    private int mShowYears = 1;
    /**
     * Count of consecutive months on the month wheel, start month included; setEndMonth sets it to
     * endMonth + 1, so endMonth 3 lists four months.
     */
    private int mShowMonths = 4;
    private DateSelectedListener mOnSelectedListener = null;
    private TopBarDialogAdapter mAdapter = null;
    private TopBarView mTopBarView = null;

    public InterFlightDateDialog() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_inter_flight_date_picker;
    }

    @Override
    protected void parseBundle(Bundle bundle) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(1, R.style.DialogFromBottomStyle);
    }

    @Override
    protected void findViews() {
        this.mTopBarView = (TopBarView) this.findViewById(R.id.date_picker_title);
        this.mDatePickerDialog = (LinearLayout) this.findViewById(R.id.date_picker_dialog);
        this.mYearPicker = (WheelPicker) this.findViewById(R.id.date_picker_date_week);
        this.mMonthPicker = (WheelPicker) this.findViewById(R.id.date_picker_24hour);
        this.mDayPicker = (WheelPicker) this.findViewById(R.id.date_picker_minute);
    }

    @Override
    protected void initObjects() {
        this.mAdapter = new TopBarDialogAdapter(this.getActivity());
        // 80 is the value of Gravity.BOTTOM, matching the slide-from-bottom style set in onCreate.
        this.setDialogGravity(80);
        this.setDialogSizePercent(1.0F);
        this.setCancelable(true);
    }

    @Override
    protected void initData() {
        this.mAdapter.setCenter(ResourceUtils.getString(R.string.home_inter_local_fly_date));
        this.mTopBarView.setAdapter(this.mAdapter);
        // The start date must exist before defaultSelect, which builds every wheel from it.
        this.initStartDate();
        this.defaultSelect();
    }

    private void initStartDate() {
        this.mStartDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.mStartDate);
        // Calendar.add carries over into days, months and years, so adding 30 hours at 22:00 lands
        // two days later at 04:00.
        calendar.add(Calendar.HOUR_OF_DAY, this.mStartHours);
        this.mStartDate = calendar.getTime();
    }

    @Override
    protected void setListener() {
        // A tap on the outer layout dismisses without reporting a date.
        this.mDatePickerDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InterFlightDateDialog.this.dismissAllowingStateLoss();
            }
        });
        this.mTopBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The chosen date is built only when a listener is set; the dialog closes either
                // way.
                if(InterFlightDateDialog.this.mOnSelectedListener != null) {
                    InterFlightDateDialog.this.mOnSelectedListener.onDateSelected(
                            InterFlightDateDialog.this.mStartDate, InterFlightDateDialog.this.getCurrentDate());
                }
                InterFlightDateDialog.this.dismissAllowingStateLoss();
            }
        });
        this.mTopBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InterFlightDateDialog.this.dismissAllowingStateLoss();
            }
        });
        this.mYearPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeAdapter() {
            @Override
            public void onWheelSelected(int position) {
                super.onWheelSelected(position);
                // The other wheels are stopped first so their positions are settled before being
                // read. The month wheel is then rebuilt with the first month of the chosen year
                // selected, and the days follow that month.
                InterFlightDateDialog.this.mMonthPicker.foceStopScroll();
                InterFlightDateDialog.this.mDayPicker.foceStopScroll();
                int year = InterFlightDateDialog.this.getCurrentYear();
                InterFlightDateDialog.this.resetMonthByDate(InterFlightDateDialog.this.mStartDate, year);
                InterFlightDateDialog.this.resetDayByDate(InterFlightDateDialog.this.mStartDate);
            }
        });
        this.mMonthPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeAdapter() {
            @Override
            public void onWheelSelected(int position) {
                super.onWheelSelected(position);
                InterFlightDateDialog.this.mDayPicker.foceStopScroll();
                int month = InterFlightDateDialog.this.getCurrentMonth();
                // selectYear maps the chosen month to year position 0 or 1, keeping the year wheel
                // in step when the month range crosses a year end.
                int yearPosition = InterFlightDateDialog.this.selectYear(InterFlightDateDialog.this.mStartDate, month);
                InterFlightDateDialog.this.mYearPicker.setSelectedItemPosition(yearPosition);
                InterFlightDateDialog.this.resetDayByDate(InterFlightDateDialog.this.mStartDate);
            }
        });
    }

    private void defaultSelect() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.mStartDate);
        // Order matters: resetMonthByDate overwrites the year wheel's data from the month range,
        // and resetDayByDate reads the month wheel, so each step needs the one before it.
        this.resetYearByDate(this.mStartDate);
        this.resetMonthByDate(this.mStartDate, calendar.get(Calendar.YEAR));
        this.resetDayByDate(this.mStartDate);
    }

    public void setOnSelectedListener(DateSelectedListener listener) {
        this.mOnSelectedListener = listener;
    }

    /**
     * Lists mShowYears year labels from the start year, each ending in the one-character suffix
     * that getCurrentYear strips.
     */
    private void resetYearByDate(Date date) {
        this.mYearPicker.setAtmospheric(true);
        List years = new ArrayList();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        for(int index = 0; index < this.mShowYears; ++index) {
            years.add(calendar.get(Calendar.YEAR) + "年");
            calendar.add(Calendar.YEAR, 1);
        }

        this.mYearPicker.setData(years);
    }

    /**
     * Builds the month labels and, alongside them, the distinct year labels those months fall in,
     * which replace the year wheel's data. Example: a November start with mShowMonths 4 gives
     * months 11, 12, 1, 2 and two years. Choosing the next year selects position 2 (month 1). A
     * year outside the range falls back to position 0.
     */
    private void resetMonthByDate(Date date, int selectedYear) {
        this.mMonthPicker.setAtmospheric(true);
        List months = new ArrayList();
        List years = new ArrayList();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int selectedPosition = -1;

        for(int index = 0; index < this.mShowMonths; ++index) {
            int year = calendar.get(Calendar.YEAR);
            String yearText = year + "年";
            String monthText = calendar.get(Calendar.MONTH) + 1 + "月";
            months.add(monthText);
            if(!years.contains(yearText)) {
                years.add(yearText);
            }

            // Only the first month that falls in the selected year is kept.
            if(selectedYear == year && selectedPosition == -1) {
                selectedPosition = index;
            }

            calendar.add(Calendar.MONTH, 1);
        }

        this.mYearPicker.setData(years);
        this.mMonthPicker.setData(months);
        this.mMonthPicker.setSelectedItemPosition(selectedPosition != -1?selectedPosition:0);
    }

    /**
     * Days run from 1 to the end of the chosen month. In the start month they begin at the start
     * day. In the last listed month they end at startDay - 2, but never below day 1.
     */
    private void resetDayByDate(Date date) {
        int day = 1;
        this.mDayPicker.setAtmospheric(true);
        List days = new ArrayList();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        int currentMonth = this.getCurrentMonth();
        // The start day is read first, then the day is set to 1 so that changing the month cannot
        // roll into the next month when the start day doesn't exist in the chosen month.
        int startDay = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.MONTH, currentMonth - 1);
        int lastDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        int lastMonth = this.getLastMonth();
        // Example: a start on Jan 30 with months Jan to Apr. January lists 30 and 31, February
        // lists all its days, and April, the last month, lists 1 to 28. A start day of 1 or 2
        // leaves the last month with day 1 only.
        if(startMonth == currentMonth) {
            day = startDay;
        }

        // the last shown month only lists days up to two days before the start day
        if(currentMonth == lastMonth) {
            lastDay = Math.max(1, startDay - 2);
        }

        for(; day <= lastDay; ++day) {
            days.add(day + "日");
        }

        this.mDayPicker.setData(days);
        // The first listed day is selected after every rebuild, so changing year or month resets
        // the day choice.
        this.mDayPicker.setSelectedItemPosition(0);
    }

    /**
     * Returns year position 1 when the start month is late enough for the range to cross into the
     * next year and the chosen month comes before the start month; otherwise it returns 0.
     * Example: start month 10 with 4 months (10, 11, 12, 1) gives 1 for month 1 and 0 for month
     * 11. Start month 3 with 4 months always gives 0.
     */
    private int selectYear(Date date, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int startMonth = calendar.get(Calendar.MONTH) + 1;
        return startMonth > this.mShowMonths - 1 && (month > 12 || month < startMonth)?1:0;
    }

    public void setStartHours(int startHours) {
        this.mStartHours = startHours;
    }

    public void setEndMonth(int endMonth) {
        this.mShowMonths = endMonth + 1;
    }

    /**
     * Converts through DensityUtil and returns 0 if that throws.
     */
    private int sp2px(int sp) {
        int px = 0;

        try {
            px = (int)DensityUtil.convertDimension(this.getContext(), 2, sp);
        } catch (Exception e) {
            ;
        }

        return px;
    }

    /**
     * Each label ends in one suffix character, removed before parsing; convert2Int yields -1 if
     * the rest is empty or not a number.
     */
    private int getCurrentYear() {
        String text = (String)this.mYearPicker.getData().get(this.mYearPicker.getCurrentItemPosition());
        return this.convert2Int(text.substring(0, text.length() - 1));
    }

    private int getCurrentMonth() {
        String text = (String)this.mMonthPicker.getData().get(this.mMonthPicker.getCurrentItemPosition());
        return this.convert2Int(text.substring(0, text.length() - 1));
    }

    private int getLastMonth() {
        int size = this.mMonthPicker.getData().size();
        String text = (String)this.mMonthPicker.getData().get(size - 1);
        return this.convert2Int(text.substring(0, text.length() - 1));
    }

    private int getCurrentDay() {
        String text = (String)this.mDayPicker.getData().get(this.mDayPicker.getCurrentItemPosition());
        return this.convert2Int(text.substring(0, text.length() - 1));
    }

    /**
     * Keeps the start date's time of day and replaces only year, month and day with the wheel
     * values.
     */
    private Date getCurrentDate() {
        Calendar.getInstance().setTime(this.mStartDate);
        int year = this.getCurrentYear();
        int month = this.getCurrentMonth();
        int day = this.getCurrentDay();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(this.mStartDate);
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    /**
     * Returns -1 for null, empty or unparsable text, printing the exception in the last case.
     */
    private int convert2Int(@Nullable String text) {
        int value = -1;
        if(!TextUtils.isEmpty(text)) {
            try {
                value = Integer.parseInt(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return value;
    }

    public interface DateSelectedListener {
        /**
         * Receives the start date the wheel ranges were built from and the confirmed date, which
         * shares its time of day.
         */
        void onDateSelected(Date startDate, Date selectedDate);
    }
}
