/*
 * Shows a bottom dialog with cancel and confirm buttons and a single non-cyclic wheel of time
 * strings. setData and setSelectedTime only store fields, so they must be called before initData
 * runs for the list and its preselection to appear. Confirm passes the string at the wheel's
 * current position to the SelectionListener and then dismisses.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.listener.SelectionListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.widget.DialogTitle;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.List;

public class ReceptionChoiceTimeDialog extends BaseDialogFragment {
    public static final String TAG = "reception_choice_time_dialog";

    private DialogTitle mDialogTitle;
    private WheelPicker mChoiceTimePicker;

    private SelectionListener mOnSelectedListener = null;

    private String mSelectedTime;
    /**
     * Holds the caller's list by reference; it is read only by initData and by the confirm check.
     */
    private List<String> mData;

    public static ReceptionChoiceTimeDialog newInstance() {
        return new ReceptionChoiceTimeDialog();
    }

    public ReceptionChoiceTimeDialog() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_reception_choice_time;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected void findViews() {
        mDialogTitle = (DialogTitle) findViewById(R.id.dialog_title);
        mChoiceTimePicker = (WheelPicker)findViewById(R.id.wheel_picker_choice_time);
    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1.0F);
        setCancelable(true);
    }

    @Override
    protected void initData() {
        initDialogTitle();
        initChoiceTimeData();
        // Cyclic scrolling is turned off after the data is set.
        mChoiceTimePicker.setCyclic(false);
    }

    private void initChoiceTimeData() {
        // A null or empty list leaves the wheel without data or a preselected item.
        if (mData!=null&&mData.size()>0){
            updateChoiceTimePickerUI(mData);
        }
    }

    private void initDialogTitle() {
        mDialogTitle.setTextStr(R.id.tv_left_btn, R.string.cancel);
        // The center title is left blank on purpose; only the side buttons act.
        mDialogTitle.setTextStr(R.id.tv_center_btn, "");
        mDialogTitle.setTextStr(R.id.tv_right_btn, R.string.btn_sure);
    }

    private void updateChoiceTimePickerUI(List<String> timeList) {
        //设置滚轮样式
        mChoiceTimePicker.setAtmospheric(true);
        mChoiceTimePicker.setData(timeList);
        defaultSelecte(timeList);
    }

    /**
     * Preselects the first entry that equals mSelectedTime; with no match or a null selected time
     * it selects index 0. For example, with ["10:00", "10:30"] and a selected time of "10:30", the
     * result is 1. With duplicate entries, the first one wins.
     */
    private void defaultSelecte(List<String> timeList){
        if (timeList!=null){
            int index = 0;
            for (int i = 0; i < timeList.size(); i++) {
                if (timeList.get(i).equals(mSelectedTime)){
                    index=i;
                    break;
                }
            }
            mChoiceTimePicker.setSelectedItemPosition(index);
        }
    }

    @Override
    protected void setListener() {
        mDialogTitle.setOnClickListener(new DialogTitle.TitleClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_left_btn:
                        dismissAllowingStateLoss();
                        break;
                    case R.id.tv_right_btn:
                        // With no listener or no data, confirm only closes the dialog.
                        if (mOnSelectedListener != null && mData != null && !mData.isEmpty()) {
                            int pos = mChoiceTimePicker.getCurrentItemPosition();
                            // Reads from the wheel's own data rather than mData, so the value
                            // matches what was shown; an unset wheel reports nothing.
                            mOnSelectedListener.onSelected(mChoiceTimePicker.getData().get(pos));
                        }
                        dismissAllowingStateLoss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    public void setOnSelectedListener(SelectionListener listener) {
        this.mOnSelectedListener = listener;
    }

    /**
     * Matched by exact string equality in defaultSelecte; takes effect only at initData.
     */
    public void setSelectedTime(String time){
        mSelectedTime=time;
    }

    /**
     * Only stores the list; calling it after the dialog is shown does not refresh the wheel.
     */
    public void setData(List<String> timeList){
        mData=timeList;
    }

}
