/*
 * A dialog at the bottom of the screen that shows a wheel of amounts and gives the chosen one to a
 * listener. The caller sets the list, the default amount, the service type, the fee name and the
 * listener before the dialog is shown, because initData() reads them to fill the title and the
 * wheel. For the types isTaxiType() accepts, each entry gets a unit suffix, which getDispatch()
 * strips again. The right button passes the selection on and closes; the left button only closes.
 * Both report a click event for service types 35 and 36.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarDialogAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择加价金额页面
 */
public class DispatchPickerDialogFragment extends BaseDialogFragment {

    private TopBarView mTopBarView;
    private WheelPicker mDispatchPicker;
    private List<String> mDispatchList;
    /**
     * Matched against the raw list entries without the unit, to choose the starting row.
     */
    private String mSelectedDispatch;
    private OnSelectedListener mOnSelectedListener;
    private TopBarDialogAdapter mTopbarAdapter;
    /**
     * Suffix added to every wheel entry; it is set only in setServiceType().
     */
    private String mRmbUnit;
    private String attachFeeName;
    private int mServiceType;
    /**
     * 0, the default, makes the wheel snap back to the first row after each scroll.
     */
    private int selectStatus;

    public interface OnSelectedListener {
        void onSelected(String dispatch);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dispatch_picker_dialog_layout;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mTopBarView = (TopBarView) findViewById(R.id.taxi_dispatch_picker_topbar);
        mDispatchPicker = (WheelPicker) findViewById(R.id.taxi_dispatch_picker_select);
    }

    @Override
    protected void initObjects() {
        // Places the dialog at the bottom of the screen at full width.
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1.0f);
        setCancelable(true);
        mTopbarAdapter = new TopBarDialogAdapter(getActivity());
    }

    @Override
    protected void initData() {
        // The title comes from setAttachFeeName(), so that must be called before the dialog builds
        // its views.
        mTopbarAdapter.setCenter(attachFeeName);
        mTopBarView.setAdapter(mTopbarAdapter);
        showDispatch();
    }

    @Override
    protected void setListener() {
        mTopBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the selection is dropped and no event is sent, but the dialog
                // still closes.
                if (mOnSelectedListener != null) {
                    mOnSelectedListener.onSelected(getDispatch());

                    // The event code depends on the service type; any other type sends no event.
                    if (35 == mServiceType) {
                        EventTracker.reportClick(getContext(), "08-12-11-160");
                    } else if (36 == mServiceType) {
                        EventTracker.reportClick(getContext(), "08-13-11-160");
                    }
                }
                dismissAllowingStateLoss();
            }
        });

        mTopBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                if (35 == mServiceType) {
                    EventTracker.reportClick(getContext(), "08-12-11-159");
                } else if (36 == mServiceType) {
                    EventTracker.reportClick(getContext(), "08-13-11-159");
                }
            }
        });

        // Unless the caller set a non-zero status, the wheel is locked to its first row.
        if (selectStatus == 0) {
            setOnWheelChangeListener();
        }
    }

    private void setOnWheelChangeListener() {
        mDispatchPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelSelected(int position) {

            }

            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                //当滚轮恢复静止状态的时候从新设置下标
                if (state == 0) {
                    mDispatchPicker.setSelectedItemPosition(0);
                }
            }
        });
    }

    private void showDispatch() {
        // A null or empty list leaves the wheel without data.
        if (mDispatchList != null && !mDispatchList.isEmpty()) {
            List<String> dispatchList = new ArrayList<>();
            int size = mDispatchList.size();
            int selectedIndex = 0;
            for (int i = 0; i < size; i++) {
                String dispatch = mDispatchList.get(i);
                // If several entries match, the last one wins. If none matches, row 0 is selected.
                // With ["5","10"] and default "10", row 1 is chosen.
                if (dispatch.equals(mSelectedDispatch)) {
                    selectedIndex = i;
                }
                dispatchList.add(dispatch + mRmbUnit);
            }
            mDispatchPicker.setData(dispatchList);
            updateSelected(selectedIndex);

        }
    }

    private void updateSelected(int indexSelected) {
        mDispatchPicker.setSelectedItemPosition(indexSelected);
    }

    /**
     * 设置选择金额列表
     */
    public void setDispatchList(List<String> dispatchList) {
        mDispatchList = dispatchList;
    }

    /**
     * 设置当前金额
     */
    public void setDefDispatchList(String dispatch) {
        mSelectedDispatch = dispatch;
    }

    /**
     * 获取当前选中的加价金额
     */
    public String getDispatch() {
        String dispatch = (String) mDispatchPicker.getData().get(mDispatchPicker.getCurrentItemPosition());
        // For those types it removes the last character to undo the suffix from showDispatch(), so
        // "10" plus a one-character unit reads back as "10".
        return isTaxiType() ? dispatch.substring(0, dispatch.length() - 1) : dispatch;
    }

    /**
     * 设置选中的监听
     */
    public void setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    /**
     * 是否为出租车类型
     */
    public boolean isTaxiType() {
        return mServiceType == 35 || mServiceType == 36;
    }

    /**
     * 设置订单类型
     */
    public void setServiceType(int serviceType) {
        // Must be called before setAttachFeeName() and before showing, since both the suffix and
        // the title format depend on the type.
        mServiceType = serviceType;
        if (isTaxiType()) {
            mRmbUnit = ResourceUtils.getString(R.string.unit_rmb);
        } else {
            mRmbUnit = "";
        }
    }

    /**
     * 设置选择状态
     */
    public void setSelectStatus(int selectStatus) {
        this.selectStatus = selectStatus;
    }

    /**
     * 设置附加费名称
     */
    public void setAttachFeeName(String feeName) {
        if (isTaxiType()) {
            // The fee name is put into a formatted string resource for these types; other types
            // use it as it is.
            this.attachFeeName = ResourceUtils.getString(R.string.taxi_modify_information_service_fee,feeName);
        } else {
            this.attachFeeName = feeName;
        }
    }
}
