/*
 * Shows a bottom dialog with a title bar (cancel, the city name in the center, confirm) above a
 * single non-cyclic wheel of airport names. Callers fill fields through
 * updateAirportTerminalDialogPickerUI, updateAirportTerminalDialogTitleUI,
 * setSelectedAirportsEntity and the two listener setters. initData later builds the title and the
 * wheel from those fields. Confirm hands the entity at the wheel's position to the
 * SelectionListener and then dismisses. A tap on the center title goes to the
 * TitleCenterClickListener.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.listener.SelectionListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.widget.DialogTitle;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.AirportsEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.titlebar.TitleCenterClickListener;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述 选择机场.
 */
public class AirportTerminalDialog extends BaseDialogFragment {

    public static final String TAG = "airport_terminal_dialog";

    private DialogTitle mDialogTitle;
    private WheelPicker mAirportPicker;
    private LinearLayout mLLWheel;
    private View mInCludeView;

    private SelectionListener mOnSelectedListener = null;
    private TitleCenterClickListener mOnTitleCenterBtnClickListener = null;

    private String airportCityName;
    /**
     * The wheel's names are built from this list by index, so a wheel position is also an index
     * into this list. updateAirportTerminalDialogPickerUI replaces it by reference.
     */
    private List<AirportsEntity> entities = new ArrayList<>();
    /**
     * Read only by getSelectedPosition to choose the wheel's starting item.
     */
    private AirportsEntity mSelectedAirportEntiy;

    public static AirportTerminalDialog newInstance() {
        return new AirportTerminalDialog();
    }

    public AirportTerminalDialog() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.one_picker_date_dialog_layout;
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
        mDialogTitle = (DialogTitle) findViewById(R.id.air_line_picker_date_dialog_title);
        mAirportPicker = (WheelPicker)findViewById(R.id.air_line_picker_date_dialog_day);
        mLLWheel = (LinearLayout) findViewById(R.id.ll_wheel);
        mInCludeView = findViewById(R.id.include_empty);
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
        // The wheel gets its data and its starting position before cyclic scrolling is turned off.
        updateFlightPickerUI();
        mAirportPicker.setCyclic(false);
    }

    /**
     * Uses the airportCityName stored by updateAirportTerminalDialogTitleUI; if that was never
     * called, the center text is null.
     */
    private void initDialogTitle() {
        mDialogTitle.setTextStr(R.id.tv_left_btn, R.string.cancel);
        mDialogTitle.setTextStr(R.id.tv_center_btn, airportCityName);
        mDialogTitle.setTextStr(R.id.tv_right_btn, R.string.btn_sure);
        mDialogTitle.setTextLeftDrawable(R.id.tv_center_btn, R.drawable.ic_curr_city);
        mDialogTitle.setTextSize(R.id.tv_center_btn, 12);
    }

    /**
     * The starting position is applied only when there are entities; an empty list leaves the
     * wheel with no data and no selection.
     */
    private void updateFlightPickerUI() {
        //设置滚轮样式
        mAirportPicker.setAtmospheric(true);
        mAirportPicker.setData(getAirportNameData());
        if (entities != null && entities.size() > 0) {
            mAirportPicker.setSelectedItemPosition(getSelectedPosition());
        }
    }

    /**
     * Searches entities in order for the first entity whose airportId equals the chosen one's. It
     * returns 0 when nothing is chosen, when nothing matches, or when the search meets an entity
     * with a null id first. For example, with ids [A, null, C] and C chosen, the loop stops at
     * index 1 and returns 0.
     */
    private int getSelectedPosition() {
        int index = 0;
        if (mSelectedAirportEntiy != null) {
            for (int i = 0; i < entities.size(); i++) {
                AirportsEntity entity = entities.get(i);
                if (entity.getAirportId() == null) {
                    break;
                }
                if (entity.getAirportId().equals(mSelectedAirportEntiy.getAirportId())) {
                    index = i;
                    break;
                }
            }
        }
        return index;
    }

    /**
     * Builds a new name list in the same order as entities, so that positions line up.
     */
    private List<String> getAirportNameData() {
        List<String> names = new ArrayList<>();
        int size = entities.size();
        for (int i = 0; i < size; i++) {
            names.add(entities.get(i).airportName);
        }
        return names;
    }

    @Override
    protected void setListener() {
        mDialogTitle.setOnClickListener(new DialogTitle.TitleClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.tv_center_btn:
                        if (mOnTitleCenterBtnClickListener != null) {
                            mOnTitleCenterBtnClickListener.onTitleCenterBtnClick();
                        }
                        break;
                    case R.id.tv_left_btn:
                        dismissAllowingStateLoss();
                        break;
                    case R.id.tv_right_btn:
                        if (mOnSelectedListener != null) {
                            // The position is used only when 0 <= pos <= size-1; with 3 entities
                            // that accepts 0, 1 and 2. Outside that range no callback runs, but
                            // the dialog still closes.
                            int pos = mAirportPicker.getCurrentItemPosition();
                            if (pos>=0&&entities.size()-1>=pos){
                                mOnSelectedListener.onSelected(entities.get(pos));
                            }
                        }
                        dismissAllowingStateLoss();
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * Stores the list. When the views already exist, it shows the wheel for a non-empty list and
     * the empty-state view for an empty one. It does not reapply the selected position.
     */
    public void updateAirportTerminalDialogPickerUI(List<AirportsEntity> entities) {
        this.entities = entities;
        if (mAirportPicker != null) {
            List<String> datas = getAirportNameData();
            if (!datas.isEmpty()) {
                mLLWheel.setVisibility(View.VISIBLE);
                mInCludeView.setVisibility(View.GONE);
                mAirportPicker.setData(datas);
            }else{
                mLLWheel.setVisibility(View.GONE);
                mInCludeView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Stored for initDialogTitle, and written directly when the title view already exists.
     */
    public void updateAirportTerminalDialogTitleUI(String cityName) {
        this.airportCityName = cityName;
        if (mDialogTitle != null) {
            mDialogTitle.setTextStr(R.id.tv_center_btn, cityName);
        }

    }

    /**
     * Returns the stored list itself, so callers can see later replacements only by calling again.
     */
    public List<AirportsEntity> getData() {
        return this.entities;
    }

    public void setSelectedAirportsEntity(AirportsEntity airportsEntity) {
        this.mSelectedAirportEntiy = airportsEntity;
    }

    public void setOnSelectedListener(SelectionListener listener) {
        this.mOnSelectedListener = listener;
    }

    public void setOnTitleCenterBtnClickListener(TitleCenterClickListener listener) {
        this.mOnTitleCenterBtnClickListener = listener;
    }

}
