/*
 * Shows a bottom dialog with a non-cyclic wheel of caller-supplied time strings and reports the
 * string chosen on confirm to an OnSelectedListener. setData and setSelectedTime are read once in
 * initData to fill the wheel and preselect an entry, so they must be called before initData for
 * the wheel to show them. Both title buttons close the dialog through dismissAllowingStateLoss.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.widget.DialogTitle;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.listener.OnSelectedListener;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.List;

public class ReceptionChoiceTimeDialog extends BaseDialogFragment {

    public static final String TAG = "reception_choice_time_dialog";

    private WheelPicker mChoiceTimePicker;
    private DialogTitle mDialogTitle;


    /**
     * Null means confirming only dismisses, with no callback.
     */
    private OnSelectedListener mOnSelectedListener = null;

    /**
     * Matched with equals against each list entry; null or a value not in the list leaves the
     * first entry selected.
     */
    private String mSelectedTime;
    /**
     * Also checked by the confirm handler, so a null or empty list makes confirm a plain dismiss.
     */
    private List<String> mData;

    public static ReceptionChoiceTimeDialog newInstance() {
        return new ReceptionChoiceTimeDialog();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_reception_choice_time;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mDialogTitle        = (DialogTitle) findViewById(R.id.dialog_title);
        mChoiceTimePicker   = (WheelPicker) findViewById(R.id.wheel_picker_choice_time);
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
        initChoiceTimeData(); //初始化选定的时时间
        mChoiceTimePicker.setCyclic(false);
    }

    private void initChoiceTimeData() {
        // An empty or null list leaves the wheel unpopulated, so the confirm button then only
        // dismisses.
        if (mData == null || mData.size() <= 0) {
            return;
        }
        updateChoiceTimePickerUI(mData);
    }

    private void initDialogTitle() {
        mDialogTitle.setTextStr(R.id.tv_left_btn,R.string.cancel);
        // The centre button is blanked, so only the cancel and confirm buttons carry text.
        mDialogTitle.setTextStr(R.id.tv_center_btn,"");
        mDialogTitle.setTextStr(R.id.tv_right_btn,R.string.btn_sure);
    }

    private void updateChoiceTimePickerUI(List<String> data) {
        mChoiceTimePicker.setAtmospheric(true);
        mChoiceTimePicker.setData(data);
        defaultSelecte(data);
    }

    /**
     * Linear scan: the first equal entry wins when the list holds duplicates, and with no match
     * the index stays 0, e.g. data ["09:00","10:00"] with "11:00" selects "09:00".
     */
    private void defaultSelecte(List<String> data) {
        if (data == null) {
            return;
        }
        int index = 0;
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).equals(mSelectedTime)) {
                index = i;
                break;
            }
        }
        mChoiceTimePicker.setSelectedItemPosition(index);
    }

    @Override
    protected void setListener() {
        mDialogTitle.setOnClickListener(new DialogTitle.TitleClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_left_btn: {
                        dismissAllowingStateLoss();
                        break;
                    }
                    case R.id.tv_right_btn: {
                        // The chosen string is read from the wheel's own data at its current
                        // position, not looked up in mData.
                        if (mOnSelectedListener != null && mData != null && !mData.isEmpty()) {
                            int currentitemPosition = mChoiceTimePicker.getCurrentItemPosition();
                            mOnSelectedListener.onSelected(mChoiceTimePicker.getData().get(currentitemPosition));
                        }
                        dismissAllowingStateLoss();
                        break;
                    }
                }
            }
        });
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        this.mOnSelectedListener = listener;
    }

    public void setSelectedTime(String time) {
        this.mSelectedTime = time;
    }

    public void setData(List<String> data) {
        this.mData = data;
    }
}
