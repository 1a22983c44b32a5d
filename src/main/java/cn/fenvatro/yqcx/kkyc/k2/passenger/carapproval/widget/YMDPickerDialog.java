/*
 * Shows a bottom sheet with one wheel of days, today first and then each earlier day back to 1
 * January 1970, labelled 今天, 昨天 or the weekday. On confirm it turns the wheel position back into a
 * Date by stepping back that many days from mStartDate, and hands it to the OnSelectedListener.
 * While the fragment exists, the zone is switched through DateUtils in onCreate and the recorded
 * zone id is restored in onDestroy.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.widget;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.listener.OnSelectedListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.widget.DialogTitle;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * description:自定义日期选择的Dialog
 */

public class YMDPickerDialog extends BaseDialogFragment{
    private DialogTitle mDialogTitle;
    private WheelPicker mDayPicker;
    public static final String TAG = "dataPicker";

    /**
     * Set once when the object is built; the confirm handler subtracts the wheel position in days
     * from it and keeps its time of day.
     */
    private Date mStartDate = new Date();

    private OnSelectedListener mOnSelectedListener = null ;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (1) maps to 日 and Saturday (7) to 六.
     */
    private static final String[] DAY_OF_WEEK_IN_CHINESE_DICTIONARY = {"日", "一", "二", "三", "四", "五", "六"};
    private String timeZoneId;
    public void setOnSelectedListener(OnSelectedListener onSelectedListener){
        mOnSelectedListener = onSelectedListener ;
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.one_picker_date_train_dialog_layout;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    public static YMDPickerDialog newInstance(){
        return new YMDPickerDialog();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default zone id is recorded before DateUtils switches zones, so onDestroy can put
        // that exact id back.
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);

        //记录当前时区
        timeZoneId = TimeZone.getDefault().getID();

        //开始设置日期为上海时区
        DateUtils.setShanghaiTimeZone();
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
        // getCalendar supplies a fresh calendar at the current time, because getData moves the
        // calendar it receives backwards and leaves it showDays days in the past.
        resetDayByDate(getCalendar());
        mDayPicker.setCyclic(false); //设置数据不可循环

        defaultSelect();
    }

    private void initDialogTitle(){
        mDialogTitle.setTextStr(R.id.tv_left_btn,R.string.cancel) ;
        mDialogTitle.setTextStr(R.id.tv_center_btn,R.string.chooseaddr_train_time) ;
        mDialogTitle.setTextStr(R.id.tv_sure_btn,R.string.btn_sure);
    }

    @NonNull
    private Calendar getCalendar() {
        Date startDate = new Date();
        Calendar startCalendar = Calendar.getInstance();
        // The first day of the week does not change DAY_OF_WEEK values, so the weekday labels are
        // unaffected.
        startCalendar.setFirstDayOfWeek(Calendar.MONDAY);
        startCalendar.setTime(startDate);
        return startCalendar;
    }

    @Override
    protected void setListener() {
        mDialogTitle.setOnClickListener(new DialogTitle.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()){
                    case R.id.tv_left_btn:
                        // Cancel closes without notifying the listener.
                        dismissAllowingStateLoss();
                        break;
                    case R.id.tv_right_btn:
                        if (mOnSelectedListener != null) {
                            // Position p means p days before mStartDate: row 0 gives mStartDate
                            // itself, row 1 the day before.
                            int position = mDayPicker.getCurrentItemPosition();
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(mStartDate);
                            calendar.add(Calendar.DAY_OF_YEAR, -position);
                            Date date = calendar.getTime();
                            mOnSelectedListener.onSelected(date);
                        }
                        // Reached with or without a listener, so confirming always closes the
                        // picker.
                        dismissAllowingStateLoss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void resetDayByDate(Calendar calendar){
        mDayPicker.setAtmospheric(true);
        int showDays = getShowDays(calendar);
        final List<String> data = getData(calendar, showDays);
        mDayPicker.setData(data);
        defaultSelect();
    }

    @NonNull
    private List<String> getData(Calendar calendar, int showDays) {
        final List<String> data = new ArrayList<>();
        // Row i shows the calendar's current day and then steps it back one day; for 2 January
        // 2020 row 0 reads 2020年1月2日, five tab characters, then 今天.
        for (int i = 0; i < showDays; i++) {
            String dateStr = "" + calendar.get(Calendar.YEAR)
                    + "年" + (calendar.get(Calendar.MONTH) + 1)
                    + "月" + calendar.get(Calendar.DAY_OF_MONTH)
                    + "日";

            int week = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            if (week < 0) {
                week = 0;
            }
            String weekStr = getWeekStr(i, DAY_OF_WEEK_IN_CHINESE_DICTIONARY[week],showDays) ;
            data.add(dateStr + "\t\t\t\t\t"+ weekStr);

            calendar.add(Calendar.DAY_OF_YEAR, -1);
        }
        return data;
    }

    /**
     * 得到可显示的日期
     *
     * @param calendar 日历
     * @return int
     */
    private int getShowDays(Calendar calendar) {
        //得到1970-1-1到今天有多少天
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date startDate = null;
        try {
            // Parsed in the default zone; the yyyy-MM-dd pattern still accepts the one-digit month
            // written here.
            startDate = sdf.parse("1970-1-01");
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long end = System.currentTimeMillis();
        long start = startDate.getTime();
        // Whole days since that instant, truncated, so 10.5 elapsed days give 10 rows.
        return (int) ((end - start) / (1000 * 60 * 60 * 24));
    }

    @NonNull
    private String getWeekStr(int index, String week ,int totalDay) {
        String weekStr = "周"+week;
        // Only the first two rows get words; every later row keeps 周 plus the weekday character,
        // such as 周三.
        switch(index){
            case 0:
                weekStr = "今天";
                break;
            case 1:
                weekStr = "昨天"; 
                break;
            default:
                break;
        }
        return weekStr;
    }


    private void defaultSelect() {
        // With one row or none, the selection is left to the wheel's own default.
        if (mDayPicker.getData().size() > 1) {
            mDayPicker.setSelectedItemPosition(0);
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        //结束后将时区设置回去
        DateUtils.setTimeZone(timeZoneId);
    }
}
