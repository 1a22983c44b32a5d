/*
 * Bottom dialog for picking a year and month no earlier than a start date, using a year wheel and
 * a month wheel under a top bar. Callers set the start date, an optional default selection, the
 * year count and the listener before it is shown. initData then fills the year rows from the start
 * year and the month rows from the start month, and moves both wheels to the default. Changing the
 * year wheel rebuilds the month rows: from the start month on the first year, all twelve
 * otherwise. Confirming hands the listener the start date and the chosen year and month as a date
 * on day 1.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarDialogAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.util.ConvertUtils;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 年-月份 （年月）
 */
public class DatePickerCreditDialog extends BaseDialogFragment {

    private TopBarView mTopBarView = null;
    private WheelPicker mYearPicker = null;
    private WheelPicker mMonthPicker = null;


    private Date mStartDate = new Date();//开始日期
    private Date mDefaultSelectDate = null;//开始选择的日期
    /**
     * Calendar.MONTH of the start date (0-11), which is the month shown in the first month row
     * when the start year is chosen.
     */
    private int mResetMonthIndex = 0;
    /**
     * The year wheel gets mShowMaxYear − 1 rows, starting at the start year.
     */
    private int mShowMaxYear = 2050;

    //选择后的回调
    private OnDateSelectedListener mOnSelectedListener = null;

    public DatePickerCreditDialog() {

    }
    /**
     * Values of zero or below are ignored, keeping the previous count.
     */
    public void setShowYears(int max){
        if(max>0) {
            mShowMaxYear = max;
        }
    }
    /**
     * 设置开始时间
     * <p>最前面</p>
     * */
    public void setStartDate(@NonNull Date startDate){
        // The default selection is raised to the new start when it is unset or earlier, so it
        // never precedes the start.
        mStartDate = startDate;
        if(mDefaultSelectDate==null){
            mDefaultSelectDate = mStartDate;
        }else {
            if (mStartDate.compareTo(mDefaultSelectDate) > 0) {
                mDefaultSelectDate = mStartDate;
            }
        }
    }

    /**
     * 设置选择回调
     * */
    public void setOnSelectedListener(OnDateSelectedListener listener){
        mOnSelectedListener = listener;
    }

    /**
     * 设置开始选择的开始时间
     * */
    public void setDefaultSelectDate(Date date){
        // Compares against the current mStartDate, which is the construction time until
        // setStartDate runs; a later setStartDate call lifts the default again if needed.
        if(date==null||date.compareTo(mStartDate)<0){
            mDefaultSelectDate = mStartDate;
        }else
            mDefaultSelectDate = date;
    }

    public interface OnDateSelectedListener {

        /**
         * 选择日期后回调
         * @param startDate 开始的日期
         * @param selectDate 选择的日期
         * */
        void onDateSelected(Date startDate, Date selectDate);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.date_picker_credit_new;
    }

    @Override
    protected void parseBundle(Bundle args) {

    }

    @Override
    protected void findViews() {
        mTopBarView = (TopBarView) findViewById(R.id.date_picker_credit_title);

        mYearPicker = (WheelPicker) findViewById(R.id.date_picker_year);
        mMonthPicker = (WheelPicker) findViewById(R.id.date_picker_month);

    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1.0f);
        setCancelable(true);
    }

    @Override
    protected void initData() {
        TopBarDialogAdapter adapter = new TopBarDialogAdapter(getActivity());
        adapter.setCenter(ResourceUtils.getString(R.string.credit_txt_choose_valid_date));
        mTopBarView.setAdapter(adapter);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mStartDate);

        // Stored before the wheels are filled, because resetMonthByDate, defaultSelect and
        // onYearWheelSelected all count month rows from it.
        mResetMonthIndex = calendar.get(Calendar.MONTH);

        resetYearByDate(mStartDate);
        resetMonthByDate(mResetMonthIndex);

        mYearPicker.setCyclic(false);
        mMonthPicker.setCyclic(false);

        defaultSelect();
    }

    @Override
    protected void setListener() {
        mTopBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSelectedListener != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(mStartDate);

                    // The year row index is an offset from the start year, since row 0 is the
                    // start year.
                    int year = mYearPicker.getCurrentItemPosition();
                    calendar.add(Calendar.YEAR, year);

                    String month = (String) mMonthPicker.getData().get(mMonthPicker.getCurrentItemPosition());
                    // Drops the trailing 月 character: for example, "3月" becomes "3", and MONTH is
                    // then set to 3 − 1 = 2.
                    month = month.substring(0, month.length() - 1);

                    // The day is fixed to 1 so that a start on, say, the 31st cannot push a
                    // shorter chosen month into the next one.
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.MONTH, ConvertUtils.convert2Int(month) - 1);
                    mOnSelectedListener.onDateSelected(mStartDate, calendar.getTime());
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

        mYearPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {
                onYearWheelSelected(position);
            }

            @Override
            public void onWheelScrollStateChanged(int state) {

            }
        });
    }

    /**
     * 根据开始日期重置年数据
     * */
    private void resetYearByDate(Date date) {
        mYearPicker.setAtmospheric(true);
        List data = new ArrayList();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // Example: with setShowYears(3) and a start in year Y, the loop adds just two rows, "Y年"
        // and "(Y+1)年".
        for (int i = 1; i < mShowMaxYear; i++) {
            data.add(calendar.get(Calendar.YEAR) + "年");
            calendar.add(Calendar.YEAR, 1);
        }
        mYearPicker.setData(data);
    }

    /**
     * 根据月份重置月数据
     * */
    private void resetMonthByDate(int index) {
        mMonthPicker.setAtmospheric(true);
        List data = new ArrayList();


        // index is a 0-based Calendar month, so index 3 yields rows "4月" to "12月", and 0 yields
        // all twelve.
        for (int i = index; i < 12; i++) {
            data.add((i + 1) + "月");
        }
        mMonthPicker.setData(data);

        // Each rebuild puts the selection back on the first row.
        mMonthPicker.setSelectedItemPosition(0);
    }

    private void defaultSelect() {
        // With no default set, the wheels stay on their first rows, which are the start year and
        // the start month.
        if (mDefaultSelectDate == null) {
            mDefaultSelectDate = mStartDate;
        } else {
            Calendar dstCalendar = Calendar.getInstance();
            dstCalendar.setTime(mDefaultSelectDate);

            int year = dstCalendar.get(Calendar.YEAR);
            int month = dstCalendar.get(Calendar.MONTH);

            Calendar calendar = Calendar.getInstance();
            calendar.setTime(mStartDate);

            // The year row is the year difference; for example, a start in Y and a default in Y+2
            // select row 2.
            int betweenYear = year - calendar.get(Calendar.YEAR);
            if (betweenYear != 0) {

                // In a later year all twelve months are listed, so the 0-based Calendar month is
                // directly the row index.
                resetMonthByDate(0);

                mMonthPicker.setCyclic(false);
                mYearPicker.setSelectedItemPosition(betweenYear);
                mMonthPicker.setSelectedItemPosition(month);
            } else {
                // Same year as the start: the year wheel goes to its first row, and the month row is
                // counted from the start month.
                mYearPicker.setSelectedItemPosition(0);

                // For example, a start in April (index 3) and a default in June (5) give row 2,
                // which is "6月".
                mMonthPicker.setSelectedItemPosition(month - mResetMonthIndex);
            }
        }
    }

    private void onYearWheelSelected(int offset) {

        // Row 0 is the start year, where the months before the start month are left out.
        if (offset == 0) {

            mMonthPicker.setCyclic(false);

            mMonthPicker.foceStopScroll();
            resetMonthByDate(mResetMonthIndex);
        } else {


            mMonthPicker.setCyclic(false);

            resetMonthByDate(0);
            mMonthPicker.setSelectedItemPosition(0);
        }
    }

    private int sp2px(int spValue) {
        int pxValue = 0;
        try {
            // The result is truncated to int, and 0 is returned if the conversion throws.
            final float fontScale = DensityUtil.convertDimension(this.getContext(), 2, spValue);
            pxValue = (int) fontScale;
        } catch (Exception ignored) { }
        return pxValue;
    }


}
