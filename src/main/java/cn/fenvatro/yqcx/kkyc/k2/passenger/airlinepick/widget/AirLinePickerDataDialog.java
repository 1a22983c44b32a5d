/*
 * Bottom sheet with one wheel of days for picking a flight date, which is returned to a
 * SelectionListener as a java.util.Date. The service type arrives through newInstance's arguments
 * and sets the range: type 3 lists 31 days starting yesterday and preselects today, and every
 * other type lists 30 days starting today. The chosen row's index is added as days to mStartDate,
 * the first listed day, so the row list and mStartDate must come from the same calculation. In
 * onCreate it saves the default time zone id and calls DateUtils.setShanghaiTimeZone, and in
 * onDestroy it passes the saved id to DateUtils.setTimeZone.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.listener.SelectionListener;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class AirLinePickerDataDialog extends BaseDialogFragment {

    public static final String TAG = "dataPicker";

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0 and Saturday (7) to
     * index 6.
     */
    private static final String[] DAY_OF_WEEK_IN_CHINESE_DICTIONARY = {"日", "一", "二", "三", "四", "五", "六"};

    private DialogTitle mDialogTitle;
    private WheelPicker mDayPicker;

    //开始日期
    private Date mStartDate = new Date();

    /**
     * Read from the arguments in parseBundle; the value 3 selects the 31-day range that starts
     * yesterday.
     */
    private int mServiceType;

    /**
     * Id captured in onCreate and handed to DateUtils.setTimeZone in onDestroy.
     */
    private String timeZoneId;

    private SelectionListener mOnSelectedListener = null;

    public void setOnSelectedListener(SelectionListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.one_picker_date_dialog_layout;
    }


    public static AirLinePickerDataDialog newInstance(int serviceType) {
        AirLinePickerDataDialog fragment = new AirLinePickerDataDialog();
        Bundle args = new Bundle();
        args.putInt("serviceType", serviceType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
        // Read before DateUtils.setShanghaiTimeZone runs, so onDestroy can restore this id.
        timeZoneId = TimeZone.getDefault().getID();
        DateUtils.setShanghaiTimeZone();
    }

    @Override
    protected void parseBundle(Bundle bundle) {
        if (bundle != null) {
            // Without arguments mServiceType stays 0, and the default 30-day range applies.
            mServiceType = bundle.getInt("serviceType");
        }
    }

    @Override
    protected void findViews() {
        mDialogTitle = (DialogTitle) findViewById(R.id.air_line_picker_date_dialog_title);
        mDayPicker = (WheelPicker) findViewById(R.id.air_line_picker_date_dialog_day);
    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1);
        setCancelable(true);
    }

    @Override
    protected void initData() {
        initDialogTitle();
        // getCalendar starts at the current moment; resetDayByDate then moves that calendar while
        // it builds the rows.
        resetDayByDate(getCalendar());
        //不是循环滚动的，到底部就不能再滚动
        mDayPicker.setCyclic(false);
        defaultSelect();
    }


    private void initDialogTitle() {
        mDialogTitle.setTextStr(R.id.tv_left_btn, R.string.cancel);
        mDialogTitle.setTextStr(R.id.tv_center_btn, R.string.chooseaddr_air_fly_time);
        mDialogTitle.setTextStr(R.id.tv_sure_btn, R.string.btn_sure);
    }

    @NonNull
    private Calendar getCalendar() {
        Date currentDate = new Date();
        Calendar calendar = Calendar.getInstance();
        // 设置一个星期的第一天为星期一
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(currentDate);
        return calendar;
    }

    @Override
    protected void setListener() {
        mDialogTitle.setOnClickListener(new DialogTitle.TitleClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_left_btn:
                        dismissAllowingStateLoss();
                        break;
                    case R.id.tv_right_btn:
                        if (mOnSelectedListener != null) {
                            //获取当前选中数据
                            int currentItemPosition = mDayPicker.getCurrentItemPosition();
                            //日期向后推当前选中天码
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(mStartDate); // 设置为开始时间
                            // Row index is a day offset from mStartDate. For type 3, mStartDate is
                            // yesterday, so row 1 yields today; for other types, row 0 yields the
                            // moment mStartDate was set when the fragment was created.
                            calendar.add(Calendar.DAY_OF_YEAR, currentItemPosition);
                            Date date = calendar.getTime();

                            mOnSelectedListener.onSelected(date);
                        }
                        dismissAllowingStateLoss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void resetDayByDate(Calendar currentCal) {
        mDayPicker.setAtmospheric(true);

        // Must run before getData, because for type 3 it moves currentCal back one day and stores
        // mStartDate, so rows and returned dates share the same first day.
        int showDays = getShowDays(currentCal);

        List<String> data = getData(currentCal, showDays);

        mDayPicker.setData(data);


        defaultSelect();
    }

    @NonNull
    private List<String> getData(Calendar currentCal, int showDays) {
        List<String> data = new ArrayList<>();

        for (int i = 0; i < showDays; i++) {
            String dateStr = currentCal.get(Calendar.MONTH) + 1 + "月" + currentCal.get(Calendar.DAY_OF_MONTH) + "日";

            int day = currentCal.get(Calendar.DAY_OF_WEEK) - 1;
            if (day < 0) {
                day = 0;
            }
            String week = DAY_OF_WEEK_IN_CHINESE_DICTIONARY[day];

            dateStr += "\t\t\t\t\t" + getWeekStr(i, week, showDays);

            data.add(dateStr);

            currentCal.add(Calendar.DATE, 1);
        }
        return data;
    }

    /**
     * For type 3 this has side effects beyond picking 31: it steps currentCal back a day and
     * stores that moment as mStartDate. Other types keep the mStartDate set at construction.
     */
    private int getShowDays(Calendar currentCal) {
        //根据类型显示不同的天数
        int showDays;
        switch (mServiceType) {

            default:
                showDays = 30;
                break;
            case 3:
                showDays = 31;
                currentCal.add(Calendar.DATE, -1);
                mStartDate = currentCal.getTime();
                break;
        }
        return showDays;
    }

    @NonNull
    private String getWeekStr(int position, String week, int showDays) {
        String weekStr = "周" + week;
        if (showDays == 31) {
            switch (position) {
                case 0:
                    weekStr = "昨天";
                    break;
                case 1:
                    weekStr = "今天";
                    break;
                case 2:
                    weekStr = "明天";
                    break;
            }
        } else {
            switch (position) {
                case 0:
                    weekStr = "今天";
                    break;
                case 1:
                    weekStr = "明天";
                    break;
            }
        }
        return weekStr;
    }

    private void defaultSelect() {
        // Index 1 is today in the type 3 list; the size check keeps it from selecting past a list
        // with a single row.
        if (mServiceType == 3 && mDayPicker.getData().size() > 1) {
            mDayPicker.setSelectedItemPosition(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands back the id saved in onCreate.
        DateUtils.setTimeZone(timeZoneId);
    }
}
