/*
 * Shows a centred dialog where the user picks a start day and an end day and marks the range as an
 * apply-time or approval-time query. Both day fields open one shared YMDPickerDialog. The tag it
 * was shown with decides which field a picked day fills, and each pick is rounded to the local
 * start of its day. Texts and timestamps are also written to static fields, so the next instance
 * of this dialog reopens with the last range. The confirm button checks both fields and their
 * order, then passes the flag and both timestamps to the listener and dismisses.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.widget;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.listener.OnSelectedListener;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * description: 车基审核中部的，时间选择dialog
 */

public class TimeSelectDialog extends BaseDialogFragment {
    /**
     * Tapping this title or the approval title sets isApply, which reaches the listener unchanged
     * on confirm.
     */
    private TextView applyTimeTitle;
    private TextView approvalTimeTitle;
    private LinearLayout startTimeLayout;
    private LinearLayout endTimeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private YMDPickerDialog dateDialog;
    private Button sureBtn;
    //所选时间的时间戳
    private long selectedStartTime=0;
    /**
     * Local day-start timestamps in milliseconds; 0 until a day is picked or a stored one is
     * restored.
     */
    private long selectedEndTime=0;
    //当前选中的时间标题
    private boolean isApply;
    /**
     * Static, so they outlive each dialog instance: handleDateSelected writes them and initDialog
     * copies them, with the static timestamps below, into the next one.
     */
    public static String STATTIMEKEY="";
    public static String EDNTIMEKEY="";
    //与上面日期文字对应的时间戳
    private static long STATTIMESTAMP=0;
    private static long EDNTIMESTAMP=0;
    private OnTimeSelectedListener selectedListener;

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_time_select;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        applyTimeTitle= (TextView) findViewById(R.id.apply_time_select_text);
        approvalTimeTitle= (TextView) findViewById(R.id.approval_time_select_text);
        startTimeLayout= (LinearLayout) findViewById(R.id.car_approval_select_start_time_layout);
        startTimeText= (TextView) findViewById(R.id.car_approval_start_time);
        endTimeLayout= (LinearLayout) findViewById(R.id.car_approval_select_end_time_layout);
        endTimeText= (TextView) findViewById(R.id.car_approval_end_time);
        sureBtn= (Button) findViewById(R.id.car_approval_dialog_sure);
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initData() {
        setDialogGravity(Gravity.CENTER);
        setDialogSizePercent(1f);
        setCancelable(true);
        // Each opening starts on the apply title, whatever was chosen last time, while the day
        // range is restored by initDialog.
        switchTitle(true);
        initDialog();
    }

    @Override
    protected void setListener() {
        applyTimeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTitle(true);
            }
        });
        approvalTimeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchTitle(false);
            }
        });
        startTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both layouts show the same picker instance; only the tag given here tells
                // handleDateSelected which field to fill.
                dateDialog.show(getFragmentManager(),"startDateDialog");
            }
        });
        endTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dateDialog.show(getFragmentManager(),"endDateDialog");
            }
        });
        dateDialog.setOnSelectedListener(new OnSelectedListener() {
            @Override
            public void onSelected(Object selected) {
                handleDateSelected((Date) selected);
            }
            /**
             * 处理选中的日期
             * @param date
             */
            public void handleDateSelected(Date date) {
                // getTag returns the tag passed to show; a tag other than the two below leaves
                // both fields untouched.
                String tag=dateDialog.getTag();
                String dateText;
                SimpleDateFormat formatter = new SimpleDateFormat();
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(date);
                // MM pads the month but d does not, so 2 January 2020 shows as 2020年01月2日, and
                // that exact text is what gets stored in the static key.
                formatter.applyPattern("yyyy年MM月d日");
                dateText = formatter.format(date);
                if("startDateDialog".equals(tag)){
                    // This adds the zone's raw offset, rounds down to the day, then subtracts the
                    // raw offset again; daylight saving is not included. In UTC+8, 2020-01-02 10:00
                    // local is 02:00 UTC. Adding 8h and flooring gives 2020-01-02 00:00, and
                    // subtracting 8h gives 2020-01-01 16:00 UTC, which is local midnight of the 2nd.
                    long timeStamp=(date.getTime()+TimeZone.getDefault().getRawOffset())/86400000*86400000-TimeZone.getDefault().getRawOffset();
                    //记录开始时间戳
                    selectedStartTime=timeStamp;
                    startTimeText.setText(dateText);
                    STATTIMEKEY=dateText;
                    STATTIMESTAMP=timeStamp;
                }else if("endDateDialog".equals(tag)){
                    // Same day-start rounding as the start branch, so picking one day for both
                    // ends gives equal timestamps, which confirm accepts as a one-day range.
                    long timeStamp=(date.getTime()+TimeZone.getDefault().getRawOffset())/86400000*86400000-TimeZone.getDefault().getRawOffset();
                    //记录结束时间
                    selectedEndTime=timeStamp;
                    endTimeText.setText(dateText);
                    EDNTIMEKEY=dateText;
                    EDNTIMESTAMP=timeStamp;
                }
            }
        });
        sureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These checks test the shown texts, not the timestamps. Text restored from the
                // static keys passes them, with the timestamps restored alongside.
                if(TextUtils.isEmpty(startTimeText.getText().toString().trim())){
                    showToast(getResources().getString(R.string.carapproval_dialog_no_start_time));
                }else if(TextUtils.isEmpty(endTimeText.getText().toString().trim())){
                    showToast(getResources().getString(R.string.carapproval_dialog_no_end_time));
                }else if(selectedEndTime<selectedStartTime){
                    selectedStartTime=0;
                    startTimeText.setText("");
                    showToast(getResources().getString(R.string.carapproval_dialog_start_end_time));
                }else{
                    // Without a listener the dialog still closes, and the range survives only in
                    // the static fields.
                    if(selectedListener!=null){
                        selectedListener.onTimeSelected(isApply,selectedStartTime,selectedEndTime);
                    }
                    dismiss();
                }
            }
        });
    }
    /**
     * setListener registers on dateDialog directly, so this must run before it; after creating the
     * picker it restores the last range from the static fields.
     */
    private void initDialog(){
        dateDialog=new YMDPickerDialog();
        startTimeText.setText(STATTIMEKEY);
        endTimeText.setText(EDNTIMEKEY);
        selectedStartTime=STATTIMESTAMP;
        selectedEndTime=EDNTIMESTAMP;
    }
    /**
     * 选中某个title
     * @param isApplyTime
     */
    private void switchTitle(boolean isApplyTime){
        // Keeps the titles mutually exclusive: exactly one is selected, and isApply records which.
        if(isApplyTime){
            isApply=true;
            applyTimeTitle.setSelected(true);
            approvalTimeTitle.setSelected(false);
        }else{
            isApply=false;
            applyTimeTitle.setSelected(false);
            approvalTimeTitle.setSelected(true);
        }
    }
    /**
     * Returns silently when the fragment is detached or the message is empty.
     */
    protected void showToast(String msg) {
        if(getActivity()==null){
            return;
        }
        if (TextUtils.isEmpty(msg)){
            return;
        }
        Toast toast = Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_VERTICAL,0,0);
        toast.show();
    }
    /**
     * Receives isApply, then start and end as local day-start timestamps in milliseconds, with end
     * not before start.
     */
    public interface OnTimeSelectedListener{
        public void onTimeSelected(boolean isApply,long startTime,long endTime);
    }
    public void setOnSelectedListener(OnTimeSelectedListener listener){
        this.selectedListener=listener;
    }
}
