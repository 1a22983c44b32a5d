/*
 * A bottom-sheet dialog that lets the user pick a birth date on three linked wheels for year,
 * month and day. initData loads the given date, or a default, into the selected-year, month and
 * day fields, then fills the wheels in the order year, month, day; each fill also moves its wheel
 * to the stored value. When a wheel settles, onItemSelected stops the other two, reads its own
 * value back from the label text and rebuilds the wheels that depend on it. In the current year,
 * months stop at today's month, and in the current month days stop at today's day. The right
 * top-bar button builds a Date from the three wheels, hands it to the listener and closes the
 * dialog; the left one just closes it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uservipinfo;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;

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

public class BirthdayDatePickerDialog extends BaseDialogFragment implements WheelPicker.OnItemSelectedListener {
    /**
     * 按每月天数缓存日期列表，避免重复创建
     */
    private static final SparseArray<List<String>> DAYS = new SparseArray<>();
    private TopBarView                             mTopBarView;
    private WheelPicker                            mYearWheelPicker;
    private WheelPicker                            mMouthWheelPicker;
    private WheelPicker                            mDayWheelPicker;
    private DateSelectedListener                   mOnSelectedListener;
    /**
     * Only read in initData, so it must be set before that runs; null there selects the default
     * date.
     */
    private Date                                   mSelectedDate;
    private int                                    mSelectedYear;
    /**
     * Held 1-based, unlike Calendar.MONTH, so wheel positions and Calendar calls both subtract
     * one.
     */
    private int                                    mSelectedMonth;
    private int                                    mSelectedDay;
    /**
     * First year label on the wheel; a year's wheel position is its value minus this, e.g. 1975
     * with start 1900 gives position 75.
     */
    private int                                    mYearStart = 1900;
    /**
     * Overwritten with the current year in initData, so a value set before that is lost.
     */
    private int                                    mYearEnd = 3000;

    /**
     * Every label ends in exactly one of these one-character suffixes, which the getCurrent
     * methods remove by dropping the last character.
     */
    private static final String STR_YEAR = "年";
    private static final String STR_MONTH = "月";
    private static final String STR_DAY = "日";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.brithday_picker_dialog_layout;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mTopBarView = (TopBarView) findViewById(R.id.birthday_picker_title);
        mYearWheelPicker = (WheelPicker) findViewById(R.id.date_picker_year);
        mMouthWheelPicker = (WheelPicker) findViewById(R.id.date_picker_mouth);
        mDayWheelPicker = (WheelPicker) findViewById(R.id.date_picker_day);
    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.BOTTOM);
        // Together with bottom gravity this makes the dialog span the full screen width.
        setDialogSizePercent(1f);

        setCancelable(true);
        TopBarDialogAdapter adapter = new TopBarDialogAdapter(getActivity());
        adapter.setCenter(ResourceUtils.getString(R.string.user_info_birthday));
        mTopBarView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        Calendar calendar = Calendar.getInstance();
        // The year wheel ends at the present year, so no future birth year can be picked.
        mYearEnd = calendar.get(Calendar.YEAR);
        // Month 0 in the default below is January, as Calendar months are zero-based.
        if (mSelectedDate == null) {
            //如果没传值进来默认设置为1975年1月1日
            calendar.set(1975,0,1);
            mSelectedDate = calendar.getTime();
        }
        calendar.setTime(mSelectedDate);
        mSelectedYear = calendar.get(Calendar.YEAR);
        mSelectedMonth = calendar.get(Calendar.MONTH) + 1;
        mSelectedDay = calendar.get(Calendar.DAY_OF_MONTH);

        // Order matters: the month list depends on the selected year, and the day list on year and
        // month.
        updateYears();
        updateMouth();
        updateDay();
    }

    @Override
    protected void setListener() {
        mTopBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
            }
        });
        mTopBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectedListener != null) {
                    // The date comes from the wheels themselves, not from the cached selected
                    // fields.
                    mOnSelectedListener.onDateSelected(getCurrentDate());
                }
                dismissAllowingStateLoss();
            }
        });
        mYearWheelPicker.setOnItemSelectedListener(this);
        mMouthWheelPicker.setOnItemSelectedListener(this);
        mDayWheelPicker.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(WheelPicker picker, Object data, int position) {
        // Stopping the other wheels first settles their positions before this wheel's value is
        // read and dependent lists are rebuilt.
        int id = picker.getId();
        if (R.id.date_picker_year == id) {
            //年份选中发生变化
            mMouthWheelPicker.foceStopScroll();
            mDayWheelPicker.foceStopScroll();
            // Must be stored before updateMouth, which compares it to the current year to cap the
            // months.
            mSelectedYear = getCurrentYear();
            updateMouth();
            updateDay();
        } else if (R.id.date_picker_mouth == id) {
            //月份选中发生变化
            mYearWheelPicker.foceStopScroll();
            mDayWheelPicker.foceStopScroll();
            mSelectedMonth = getCurrentMonth();
            updateDay();
        } else if (R.id.date_picker_day == id) {
            //日期选中发生变化
            mYearWheelPicker.foceStopScroll();
            mMouthWheelPicker.foceStopScroll();
            mSelectedDay = getCurrentDay();
        }
    }

    private void updateYears() {
        List<String> yearsData = new ArrayList<>();
        // Inclusive on both ends, so start 1900 and end 1900 give a single entry.
        for (int year = mYearStart; year <= mYearEnd; year++) {
            yearsData.add(year + STR_YEAR);
        }
        mYearWheelPicker.setData(yearsData);
        updateSelectedYear();
    }

    private void updateMouth() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int maxMouth = 12;
        // In the current year only months up to now are listed, e.g. month 5 gives labels 1 to 5.
        if (mSelectedYear == currentYear) {
            maxMouth = calendar.get(Calendar.MONTH) + 1;
        }
        List<String> mouthData = new ArrayList<>();
        for (int i = 1; i <= maxMouth; i++) {
            mouthData.add(i + STR_MONTH);
        }
        mMouthWheelPicker.setData(mouthData);
        updateSelectedMouth();
    }

    private void updateDay() {
        Calendar calendar = Calendar.getInstance();
        int currentYear = calendar.get(Calendar.YEAR);
        int currentMonth = calendar.get(Calendar.MONTH) + 1;
        calendar.set(Calendar.YEAR, mSelectedYear);
        calendar.set(Calendar.MONTH, mSelectedMonth - 1);
        int maxDay;
        // For the current year and a month not before now, the calendar keeps today's day, so the
        // count is today's day of month, e.g. 20 entries on the 20th.
        if (currentYear == mSelectedYear && currentMonth <= mSelectedMonth) {
            //当前日期选择的年份和月份与当前年月日相同，取当前的日期
            maxDay = calendar.get(Calendar.DAY_OF_MONTH);
        } else {
            // Setting day 1 keeps the month from rolling over: with today's day 31 and month 2,
            // the lenient Calendar would move to month 3 and report 31 days instead of 28 or 29.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            maxDay = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        // Cached lists are shared by every dialog instance and keyed by length, so list n always
        // holds labels 1 to n and must not be changed.
        List<String> dayData = DAYS.get(maxDay);
        if (dayData == null) {
            dayData = new ArrayList<>();
            for (int day = 1; day <= maxDay; day++) {
                dayData.add(day + STR_DAY);
            }
            DAYS.put(maxDay, dayData);
        }
        mDayWheelPicker.setData(dayData);
        updateSelectedDay();
    }

    private void updateSelectedYear() {
        mYearWheelPicker.setSelectedItemPosition(mSelectedYear - mYearStart);
    }

    private void updateSelectedMouth() {
        mMouthWheelPicker.setSelectedItemPosition(mSelectedMonth - 1);
    }

    private void updateSelectedDay() {
        // mSelectedDay follows the day wheel, so the chosen day is kept whenever year or month
        // changes.
        mDayWheelPicker.setSelectedItemPosition(mSelectedDay - 1);
    }

    /**
     * Takes effect only if called before initData.
     */
    public void setSelectedDate(Date selectedDate) {
        this.mSelectedDate = selectedDate;
    }

    /**
     * getCurrentYear reads the year wheel, so the views must already be found and filled.
     */
    public void setYearFrame(int yearStart, int yearEnd) {
        mYearStart = yearStart;
        mYearEnd = yearEnd;
        mSelectedYear = getCurrentYear();
        updateYears();
        updateSelectedYear();
    }

    public void setYearStart(int yearStart) {
        mYearStart = yearStart;
        mSelectedYear = getCurrentYear();
        updateYears();
        updateSelectedYear();
    }

    /**
     * The selected year is kept, so its position is now measured against the unchanged start.
     */
    public void setYearEnd(int endYear) {
        mYearEnd = endYear;
        updateYears();
    }

    public int getCurrentYear() {
        // A label such as 1975 plus its suffix becomes 1975; an unparsable label yields -1.
        String year = (String) mYearWheelPicker.getData().get(mYearWheelPicker
                .getCurrentItemPosition());
        return convert2Int(year.substring(0, year.length() - 1));
    }

    public int getCurrentMonth() {
        String month = (String) mMouthWheelPicker.getData().get(mMouthWheelPicker
                .getCurrentItemPosition());
        return convert2Int(month.substring(0, month.length() - 1));
    }

    public int getCurrentDay() {
        String day = (String) mDayWheelPicker.getData().get(mDayWheelPicker
                .getCurrentItemPosition());
        return convert2Int(day.substring(0, day.length() - 1));
    }

    private Date getCurrentDate() {
        int year = getCurrentYear();
        int month = getCurrentMonth();
        int day = getCurrentDay();
        // getInstance starts from now, so the returned Date keeps the current time of day.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month - 1);
        calendar.set(Calendar.DAY_OF_MONTH, day);
        return calendar.getTime();
    }

    private int convert2Int(@Nullable String number) {
        // Null, empty or non-numeric text returns -1, with the parse failure printed rather than
        // thrown.
        int result = -1;
        if (!TextUtils.isEmpty(number)) {
            try {
                result = Integer.parseInt(number);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public void setOnSelectedListener(DateSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    /**
     * Called only from the confirm button, once per confirmation, before the dialog closes.
     */
    public interface DateSelectedListener {
        void onDateSelected(Date date);
    }
}
