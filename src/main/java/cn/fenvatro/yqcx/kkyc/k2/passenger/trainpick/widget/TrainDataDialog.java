/*
 * Bottom-sheet wheel picker listing candidate trains for a chosen date. The caller supplies the
 * trains with setData, the travel date with setSelectedDate and a listener, all before initData
 * builds the rows. Row i of the wheel is built from entities.get(i), so the wheel's current
 * position indexes straight back into the list when the right title button is pressed; the left
 * button only dismisses.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.DateUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.data.TrainResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.listener.OnSelectedListener;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class TrainDataDialog extends BaseDialogFragment {

    public static final String TAG = "train_data_dialog";

    private DialogTitle mDialogTitle;
    private WheelPicker mFlightPicker;
    /**
     * Raw type; it receives a TrainResponse.TrainEntity when a row is confirmed.
     */
    private OnSelectedListener mOnSelectedListener = null;

    /**
     * Compared as text with arrival dates formatted as yyyy-MM-dd, so it must use that same
     * pattern to match.
     */
    private String selectedDate;
    /**
     * Replaced by setData; its order defines the wheel order and the index mapping used on
     * confirm.
     */
    private List<TrainResponse.TrainEntity> entities = new ArrayList<>();

    public static TrainDataDialog newInstance() {
        return new TrainDataDialog();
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
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mDialogTitle = (DialogTitle) findViewById(R.id.train_picker_date_dialog_title);
        mFlightPicker = (WheelPicker) findViewById(R.id.train_picker_date_dialog_day);

    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1f);
        setCancelable(true);
    }

    @Override
    protected void initData() {
        // The title texts go in first, then the wheel is filled from the current entities list.
        initDialogTitle();
        updateFlightPickerUI();
        mFlightPicker.setCyclic(false);
    }


    private void initDialogTitle() {
        mDialogTitle.setTextStr(R.id.tv_left_btn, R.string.cancel);
        mDialogTitle.setTextStr(R.id.tv_center_btn, R.string.chooseaddr_train_city);
        mDialogTitle.setTextStr(R.id.tv_right_btn, R.string.btn_sure);
    }


    private void updateFlightPickerUI() {
        mFlightPicker.setAtmospheric(true);
        mFlightPicker.setData(getTrainList());
    }


    /**
     * Builds one label per entity in list order, such as "A-B" followed by six tabs and
     * "08:30-14:10"; an empty list yields an empty wheel.
     */
    private List<String> getTrainList() {
        List<String> flights = new ArrayList<>();
        int size = entities.size();
        for (int i = 0; i < size; i++) {
            TrainResponse.TrainEntity entity = entities.get(i);
            StringBuilder line = new StringBuilder();
            line.append(entity.startStationName)
                    .append("-")
                    .append(entity.name)
                    .append("\t\t\t\t\t\t")
                    .append(DateUtil.convertFormat(entity.departTime, "HH:mm"))
                    .append("-")
                    .append(getArrStrDate(entity.arriveTime));
            flights.add(line.toString());
        }
        return flights;
    }

    private String getArrStrDate(String arriveTime) {
        StringBuilder builder = new StringBuilder();
        // The train_morrow prefix is added only when a date was selected and the arrival's
        // yyyy-MM-dd differs from it; with no selected date every arrival is shown without a
        // prefix.
        if (!TextUtils.isEmpty(selectedDate) && !DateUtil.convertFormat(arriveTime, "yyyy-MM-dd").equals(selectedDate)) {
            builder.append(getString(R.string.train_morrow));
        }
        return builder.append(DateUtil.convertFormat(arriveTime, "HH:mm")).toString();
    }

    @Override
    protected void setListener() {
        mDialogTitle.setOnClickListener(new DialogTitle.ButtonClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.tv_right_btn:
                        if (mOnSelectedListener != null) {
                            int pos = mFlightPicker.getCurrentItemPosition();
                            // Guards against a wheel position outside the list, for example
                            // position 0 on an empty list, where size-1 is -1.
                            if (pos >= 0 && entities.size()-1 >= pos) {
                                mOnSelectedListener.onSelected(entities.get(pos));
                            }
                        }
                        // Dismisses whether or not a train was delivered.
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

    /**
     * Must be called before initData, since the wheel labels are built from this list only once.
     */
    public void setData(List<TrainResponse.TrainEntity> entities) {
        this.entities = entities;
    }

    public void setSelectedDate(String selectedDate) {
        this.selectedDate = selectedDate;
    }

    public void setOnSelectedListener(OnSelectedListener<TrainResponse.TrainEntity> onSelectedListener) {
        this.mOnSelectedListener = onSelectedListener;
    }
}
