/*
 * A bottom dialog with a single non-cyclic wheel listing get-off locations by name. The caller
 * supplies the locations with setData and any earlier choice with setSelectedData. initData reads
 * both to fill the wheel and preselect the matching row. The right title button reports the entity
 * at the wheel's current index to the listener and closes. The left button only closes.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.listener.SelectionListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.widget.DialogTitle;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.data.GetOffLocationResponse;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择下车地点底部Dialog。
 */

public class SelectGetOffDialog extends BaseDialogFragment {

    public static final String TAG = "line_type_data_dialog";

    private WheelPicker mGetOffPicker;

    private DialogTitle mDialogTitle;
    private SelectionListener mOnSelectedListener = null;

    /**
     * Starts empty, so the wheel has no rows if setData is never called. setData stores the
     * caller's list itself.
     */
    private List<GetOffLocationResponse.DataBean> entities = new ArrayList<>();
    /**
     * The earlier choice, matched by id in getPosition to preselect the wheel.
     */
    private GetOffLocationResponse.DataBean mGetOffHistory;

    /**
     * 创建Dialog
     *
     * @return Dialog
     */
    public static SelectGetOffDialog newInstance() {
        return new SelectGetOffDialog();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.one_picker_date_dialog_layout;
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
        mDialogTitle = (DialogTitle) findViewById(R.id.air_line_picker_date_dialog_title);
        mGetOffPicker = (WheelPicker) findViewById(R.id.air_line_picker_date_dialog_day);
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
        // Wheel data is read only here, so calls to setData or setSelectedData after this point
        // leave the wheel unchanged.
        updateGetOffPickerUI();
        mGetOffPicker.setCyclic(false);//设置是否允许滑动循环
    }

    /**
     * 初始化Dialog Title
     */
    private void initDialogTitle() {
        mDialogTitle.setTextStr(R.id.tv_left_btn, R.string.cancel);
        mDialogTitle.setTextStr(R.id.tv_center_btn, R.string.select_get_off_addr);
        mDialogTitle.setTextStr(R.id.tv_right_btn, R.string.btn_sure);
    }

    /**
     * 下车地点显示
     */
    private void updateGetOffPickerUI() {
        mGetOffPicker.setAtmospheric(true);//设置会有高亮效果
        mGetOffPicker.setData(getGetOffStrList()); //设置数据
        int position = getPosition();
        mGetOffPicker.setSelectedItemPosition(position);
    }

    /**
     * Returns the index of the entity whose id equals the earlier choice's id, or 0 when there is
     * no choice, no list or no match. Example: if the choice's id equals entities.get(2).id, the
     * result is 2.
     */
    private int getPosition() {
        if (mGetOffHistory == null || entities == null) {
            return 0;
        }

        for (int i = 0; i < entities.size(); i++) {
            if (entities.get(i).id == mGetOffHistory.id) {
                return i;
            }
        }

        return 0;
    }

    /**
     * Names are kept in list order, so wheel index i matches entities.get(i), which the confirm
     * handler relies on.
     */
    private List<String> getGetOffStrList() {
        List<String> strings = new ArrayList<>();
        int size = entities.size();
        for (int i = 0; i < size; i++) {
            strings.add(entities.get(i).name);
        }

        return strings;
    }

    @Override
    protected void setListener() {
        mDialogTitle.setOnClickListener(new DialogTitle.TitleClickListener() {
            @Override
            public void onClick(View view) {
                switch ((view.getId())) {
                    case R.id.tv_left_btn: {//Cancel Button
                        dismissAllowingStateLoss();
                        break;
                    }
                    case R.id.tv_right_btn: {//Sure Button
                        if (null != mOnSelectedListener) {
                            int currentItemPosition = mGetOffPicker.getCurrentItemPosition();
                            // Skips an out-of-range index. For an empty list size() - 1 is -1, so
                            // nothing is reported and the dialog only closes.
                            if (currentItemPosition >= 0 && entities.size() - 1 >= currentItemPosition) {
                                mOnSelectedListener.onSelected(entities.get(currentItemPosition));
                            }
                        }
                        // Confirm closes the dialog whether or not a listener was set or an item
                        // was reported.
                        dismissAllowingStateLoss();
                        break;
                    }
                }
            }
        });
    }


    public void setData(List<GetOffLocationResponse.DataBean> entities) {
        this.entities = entities;
    }

    public void setSelectedData(GetOffLocationResponse.DataBean dataBean) {
        this.mGetOffHistory = dataBean;
    }

    /**
     * The typed listener is stored in a raw SelectionListener field and is called with a DataBean
     * on confirm.
     */
    public void setOnSelectedListener(SelectionListener<GetOffLocationResponse.DataBean> listener) {
        mOnSelectedListener = listener;
    }

}
