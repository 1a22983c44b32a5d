/*
 * Bottom-sheet wheel picker listing upcoming days starting today, returning the chosen day as a
 * Date. The service type comes from the arguments bundle and sets the row count and start date.
 * onCreate saves the default time zone id and switches to Shanghai time, and onDestroy restores
 * the saved id, so the dates are built and computed in that zone while the dialog lives.
 * Confirming adds the wheel position in days to mStartDate.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.listener.OnSelectedListener;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class TrainPickerDataDialog extends BaseDialogFragment {
    public static final String TAG = "dataPicker";

    /**
     * The service type travels through the fragment arguments so parseBundle can read it again
     * after the fragment is recreated.
     */
    public static TrainPickerDataDialog newInstance(int serviceType) {
        TrainPickerDataDialog trainPickerDataDialog = new TrainPickerDataDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("serviceType", serviceType);
        trainPickerDataDialog.setArguments(bundle);
        return trainPickerDataDialog;
    }

    private DialogTitle mDialogTitle;
    private WheelPicker mDayPicker;
    private int mServiceType;
    /**
     * The device's zone id from before onCreate switched zones; onDestroy uses it to switch back.
     */
    private String timeZoneId;

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, so Sunday (1) maps to index 0.
     */
    private static final String[] DAY_OF_WEEK_IN_CHINESE_DICTIONARY = {"日", "一", "二", "三", "四", "五", "六"};


    /**
     * Set when the dialog object is created; only service type 11 resets it to the time of
     * initData, so other types count from construction time.
     */
    private Date mStartDate = new Date();
    private OnSelectedListener mOnSelectedListener = null;

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.mOnSelectedListener = onSelectedListener;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.one_picker_date_train_dialog_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);

        // The current zone must be captured before setShanghaiTimeZone changes it, or the restore
        // would reapply Shanghai.
        timeZoneId = TimeZone.getDefault().getID();
        DateUtils.setShanghaiTimeZone();

    }

    @Override
    protected void parseBundle(Bundle bundle) {
        if (bundle != null) {
            mServiceType = bundle.getInt("serviceType");
        }
    }

    @Override
    protected void findViews() {
        mDialogTitle = (DialogTitle) findViewById(R.id.train_picker_date_dialog_title);
        mDayPicker = (WheelPicker) findViewById(R.id.train_picker_date_dialog_day);
    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1f);
        setCancelable(true);
    }

    @Override
    protected void initData() {
        initDialogTitle();
        // Row labels start from the current moment; getShowDays may also update mStartDate as a
        // side effect.
        resetDayByDate(getCalendar());
        mDayPicker.setCyclic(false);//第一个选择栏不显示循环
        defaultSelect();
    }

    private void initDialogTitle() {
        mDialogTitle.setTextStr(R.id.tv_left_btn, R.string.cancel);
        mDialogTitle.setTextStr(R.id.tv_center_btn, R.string.chooseaddr_train_time);
        mDialogTitle.setTextStr(R.id.tv_right_btn, R.string.btn_sure);

    }

    @NonNull
    private Calendar getCalendar() {
        Date date = new Date();

        Calendar calendar = Calendar.getInstance();
        // Affects only week-of-year fields; DAY_OF_WEEK values still run 1 (Sunday) to 7.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setTime(date);
        return calendar;
    }

    @Override
    protected void setListener() {
        mDialogTitle.setOnClickListener(new DialogTitle.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_right_btn:
                        if (mOnSelectedListener != null) {
                            // The wheel position counts days from mStartDate. Example: position 2
                            // with mStartDate on a Monday yields the Wednesday at the same time of
                            // day.
                            int pos = mDayPicker.getCurrentItemPosition();
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(mStartDate);
                            calendar.add(Calendar.DAY_OF_YEAR, pos);
                            Date date = calendar.getTime();

                            // A Date is delivered, so the listener registered here must accept
                            // Date.
                            mOnSelectedListener.onSelected(date);
                        }
                        dismissAllowingStateLoss();
                        break;
                    case R.id.tv_left_btn:
                        dismissAllowingStateLoss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void resetDayByDate(Calendar calendar) {
        mDayPicker.setAtmospheric(true);
        // Called before getData, which advances the shared calendar, so the start date taken for
        // type 11 is still today.
        int showDays = getShowDays(calendar);
        List<String> flightSchedules = getData(calendar, showDays);
        mDayPicker.setData(flightSchedules);

        defaultSelect();
    }

    @NonNull
    private List<String> getData(Calendar calendar, int showDay) {
        List<String> flightSchedules = new ArrayList<>();
        for (int i = 0; i < showDay; i++) {
            String format;
            StringBuilder sb = new StringBuilder();

            // Calendar.MONTH is zero-based, so 1 is added. Example: MONTH 0 and DAY_OF_MONTH 5
            // give "1月5日".
            format = calendar.get(Calendar.MONTH) + 1 + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日";

            int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (index < 0) {
                index = 0;
            }
            sb.append(format)
                    .append("\t\t\t\t\t")
                    .append(getWeekStr(i, DAY_OF_WEEK_IN_CHINESE_DICTIONARY[index], showDay));

            flightSchedules.add(sb.toString());
            // Advances the caller's calendar, so after the loop it sits showDay days past where it
            // started.
            calendar.add(Calendar.DATE, 1);
        }
        return flightSchedules;
    }

    private int getShowDays(Calendar calendar) {
        int showDay;
        switch (mServiceType) {
            // Type 11 shows 31 days and starts from the calendar's current time; every other type
            // shows 30 days.
            case 11:
                showDay = 31;
                mStartDate = calendar.getTime();
                break;
            default:
                showDay = 30;
                break;
        }
        return showDay;
    }

    @NonNull
    private String getWeekStr(int index, String weekStr, int showDay) {
        String today = "周" + weekStr;
        switch (index) {
            case 0:
                today = "今天";
                break;
            case 1:
                today = "明天";
                break;
            default:
                break;
        }

        return today;
    }

    private void defaultSelect() {
        if (mServiceType == 11) {
            // Moves to the first row only when service type is 11 and the wheel holds more than
            // one row.
            if (mDayPicker.getData().size() > 1) {
                mDayPicker.setSelectedItemPosition(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Restores the zone saved in onCreate, after the fragment is torn down.
        DateUtils.setTimeZone(timeZoneId);
    }
}
