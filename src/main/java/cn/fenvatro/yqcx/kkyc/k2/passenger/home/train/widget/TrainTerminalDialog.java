/*
 * Shows a bottom-anchored, full-size dialog with a wheel picker of train terminal stations, a
 * cancel button, a city title and a confirm button. The host supplies the station list, the title
 * city and the previously chosen station through the public setters. These setters store their
 * values so that initData can apply them if the views are not ready yet. Confirming passes the
 * station under the wheel's current position to the OnSelectedListener and closes the dialog,
 * while tapping the city title only notifies the TitleCenterListener. The station list is kept by
 * reference, and getData returns that same list.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.TrainsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.listener.TitleCenterListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.listener.OnSelectedListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.widget.DialogTitle;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 列车终点站选择器
 */
public class TrainTerminalDialog extends BaseDialogFragment {
    public static final String TAG = "train_terminal_dialog";
    private DialogTitle mDialogTitle;
    private WheelPicker mTrainPicker;
    private LinearLayout mLLWheel;
    private View mInCludeView;
    /**
     * Receives the station chosen with the confirm button; when it is null, confirm only closes
     * the dialog.
     */
    private OnSelectedListener mOnSelectedListener = null;
    private TitleCenterListener mOnTitleCenterBtnClickListener = null;
    /**
     * Station matched by train id to set the wheel's initial position; when it is null, the
     * position stays at 0.
     */
    private TrainsEntity mSelectedTrainEntiy;
    /**
     * Station list that backs the wheel; wheel positions index directly into it.
     */
    private List<TrainsEntity> entities = new ArrayList<>();

    private String trainCityName;

    public static TrainTerminalDialog newInstance() {
        return new TrainTerminalDialog();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.one_picker_date_train_dialog_layout;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected void parseBundle(Bundle savedInstanceState) {
    }

    @Override
    protected void findViews() {
        this.mDialogTitle = (DialogTitle) findViewById(R.id.train_picker_date_dialog_title);
        this.mTrainPicker = (WheelPicker) findViewById(R.id.train_picker_date_dialog_day);
        this.mLLWheel = (LinearLayout) findViewById(R.id.ll_wheel);
        this.mInCludeView = findViewById(R.id.include_empty);
    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1.0f);
        setCancelable(true);
    }

    @Override
    protected void initData() {
        initDialogTitle();
        updateFlightPickerUI();
        // Turns off wrap-around so the wheel stops at the first and last station.
        mTrainPicker.setCyclic(false);
    }

    private void initDialogTitle() {
        mDialogTitle.setTextStr(R.id.tv_left_btn, R.string.cancel);
        // Shows the city name stored by updateTrainTerminalDialogTitleUI, which may have run
        // before the views existed.
        mDialogTitle.setTextStr(R.id.tv_center_btn, trainCityName);
        mDialogTitle.setTextStr(R.id.tv_right_btn, R.string.btn_sure);
        mDialogTitle.setTextLeftDrawable(R.id.tv_center_btn, R.drawable.ic_curr_city);
        mDialogTitle.setTextSize(R.id.tv_center_btn, 12);
    }

    private void updateFlightPickerUI() {
        mTrainPicker.setAtmospheric(true);
        mTrainPicker.setData(getTrainNameData());
        // An initial position is set only when there are stations to point at.
        if (entities != null && entities.size() > 0) {
            mTrainPicker.setSelectedItemPosition(getSelectedPosition());
        }
    }

    private int getSelectedPosition() {
        // The default of 0 covers both no prior selection and no matching id.
        int position = 0;
        if (mSelectedTrainEntiy != null) {
            for (int i = 0; i < entities.size(); i++) {
                TrainsEntity flightsEntity = entities.get(i);
                // The scan stops at the first station without a train id, so later stations are
                // never matched. For example, ids [A, null, B] with B selected give position 0.
                if (flightsEntity.getTrainId() == null) break;
                // A selected station with a null train id never matches, because equals(null)
                // returns false.
                if (flightsEntity.getTrainId().equals(mSelectedTrainEntiy.getTrainId())) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    /**
     * @return 火车终点站名字集合
     */
    private List<String> getTrainNameData() {
        List<String> list = new ArrayList<>();
        // Names are collected in list order, so wheel position i maps to entities.get(i).
        for (int i = 0, size = entities.size(); i < size; i++) {
            list.add(entities.get(i).name);
        }
        return list;
    }

    @Override
    protected void setListener() {
        mDialogTitle.setOnClickListener(new DialogTitle.ButtonClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_left_btn:
                        // Cancel closes the dialog without notifying any listener.
                        dismissAllowingStateLoss();
                        break;
                    case R.id.tv_center_btn:
                        // The center button does not close the dialog; what follows is left to the
                        // host's listener.
                        if (mOnTitleCenterBtnClickListener != null) {
                            mOnTitleCenterBtnClickListener.onTitleCenterBtnClick();
                        }
                        break;
                    case R.id.tv_right_btn:
                        if (mOnSelectedListener != null) {
                            int index = mTrainPicker.getCurrentItemPosition();
                            // The bounds check skips a wheel position outside the current list.
                            // For example, with 3 stations, position 3 delivers nothing.
                            if (index >= 0 && entities.size() - 1 >= index) {
                                mOnSelectedListener.onSelected(entities.get(index));
                            }
                        }
                        // Confirm closes the dialog whether or not a station was delivered.
                        dismissAllowingStateLoss();
                        break;
                }
            }
        });
    }

    /**
     * 选中火车终点站回调
     *
     * @param onSelectedListener OnSelectedListener
     */
    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    /**
     * 设置标题中间点击事件监听
     *
     * @param onTitleCenterBtnClickListener OnTitleCenterBtnClickListener
     */
    public void setOnTitleCenterBtnClickListener(TitleCenterListener onTitleCenterBtnClickListener) {
        mOnTitleCenterBtnClickListener = onTitleCenterBtnClickListener;
    }

    /**
     * 更新火车终点站选择器
     *
     * @param entities 火车终点站实体类集合
     */
    public void updateTrainTerminalDialogPickerUI(List<TrainsEntity> entities) {
        // Stores the caller's list itself, so later changes the caller makes to it show up in
        // getData and on confirm.
        this.entities = entities;
        // Until findViews assigns the picker it is null, so only the list is kept here and
        // initData loads it into the wheel later.
        if (mTrainPicker != null) {
            List<String> data = getTrainNameData();
            // An empty list hides the wheel and shows the empty-state view, leaving the previous
            // wheel data in place. The saved selection is not reapplied on this path.
            if (!data.isEmpty()) {
                mLLWheel.setVisibility(View.VISIBLE);
                mInCludeView.setVisibility(View.GONE);
                mTrainPicker.setData(data);
            } else {
                mLLWheel.setVisibility(View.GONE);
                mInCludeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 更新火车终点站选择器标题
     *
     * @param trainCityName
     */
    public void updateTrainTerminalDialogTitleUI(String trainCityName) {
        this.trainCityName = trainCityName;
        // Updates the visible title right away once the views exist; otherwise initDialogTitle
        // picks up the stored name.
        if (mDialogTitle != null) {
            mDialogTitle.setTextStr(R.id.tv_center_btn, trainCityName);
        }
    }

    /**
     * 获取火车终点站集合数据
     *
     * @return 火车终点站实体类集合 {@link TrainsEntity}
     */
    public List<TrainsEntity> getData() {
        return entities;
    }

    /**
     * 设置原先选中的火车终点站实体类{@link TrainsEntity}
     *
     * @param trainsEntity
     */
    public void setSelectedTrainsEntity(TrainsEntity trainsEntity) {
        // Read only when initData runs, so it takes effect only if it is set before the dialog's
        // views are set up.
        this.mSelectedTrainEntiy = trainsEntity;
    }
}
