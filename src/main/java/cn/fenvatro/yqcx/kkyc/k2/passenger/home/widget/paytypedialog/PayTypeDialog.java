/*
 * Bottom dialog fragment that shows the pay ways from setDispatchList on a wheel picker and
 * reports the confirmed one through OnPayTypeSelectedListener. The list must be set before
 * initData runs, or the wheel stays empty. initData fills the wheel with the names and preselects
 * the entry flagged choose, recording that index in selectPosition. When scrolling stops on the
 * business pay way, the wheel snaps back to selectPosition unless LoginManager allows business use
 * or the presenter reports a bus type. The right top-bar button matches the wheel's current name
 * against the list and notifies the listener, and both top-bar buttons dismiss the dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.paytypedialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarDialogAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class PayTypeDialog extends BaseDialogFragment {

    private WheelPicker mDispatchPicker;
    private List<PayWayData> mDispatchList;
    private OnPayTypeSelectedListener mOnSelectedListener;
    private TopBarView mTopBarView;
    private TopBarDialogAdapter mTopbarAdapter;
    private OrderDetailSettingPresenter mPresenter;
    /**
     * Index of the preselected pay way, used as the snap-back target. Only updateSelected writes
     * it, so moving the wheel never changes it.
     */
    private int selectPosition;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_item_pay_type;
    }

    @Override
    protected void parseBundle(Bundle argument) {
    }

    @Override
    protected void findViews() {
        mTopBarView = (TopBarView) findViewById(R.id.pay_type_picker_topbar);
        mDispatchPicker = (WheelPicker) findViewById(R.id.pay_type_picker_select);
    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1.0f);
        setCancelable(true);
        mTopbarAdapter = new TopBarDialogAdapter(getActivity());
    }

    @Override
    protected void initData() {
        mTopbarAdapter.setCenter(ResourceUtils.getString(R.string.dialog_choose_pay_way));
        mTopBarView.setAdapter(mTopbarAdapter);

        showDispatch();
    }

    @Override
    protected void setListener() {
        mTopBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSelectedListener != null) {
                    String dispatch = getDispatch();
                    // The loop does not stop at the first match, so two pay ways with the same
                    // name each trigger the listener, and a name that matches none triggers
                    // nothing.
                    for (PayWayData data : mDispatchList) {
                        if (TextUtils.equals(data.name, dispatch)) {
                            mOnSelectedListener.onPayWaySelected(mDispatchList, data);
                        }
                    }
                }
                // Dismisses whether or not a match was found or a listener is set. The state-loss
                // variant does not throw when the host's state has already been saved.
                dismissAllowingStateLoss();
            }
        });

        mTopBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
            }
        });
        setOnWheelChangeListener();
    }

    private void setOnWheelChangeListener() {
        mDispatchPicker.setOnWheelChangeListener(new WheelPicker.OnWheelChangeListener() {
            @Override
            public void onWheelScrolled(int offset) {

            }

            @Override
            public void onWheelSelected(int position) {

            }

            @Override
            public void onWheelScrollStateChanged(int state) {
                // 0: scrolling has stopped
                if (mDispatchList != null && state == 0) {
                    int currentItemPosition = mDispatchPicker.getCurrentItemPosition();
                    if (currentItemPosition >= 0 && currentItemPosition <= mDispatchList.size() - 1
                            && mDispatchList.get(currentItemPosition).id == PayWayData.BIZ) {
                        if (!LoginManager.isBussUsable() && (null == mPresenter || !mPresenter.isBusType())) {
                            mDispatchPicker.setSelectedItemPosition(selectPosition);
                        }
                    }
                }
            }
        });
    }

    private void showDispatch() {
        if (mDispatchList == null || mDispatchList.isEmpty())
            return;
        List<String> showList = new ArrayList<>();
        int size = mDispatchList.size();
        // This local shadows the field. It starts at 0, so a list with no choose flag selects the
        // first item, and with several flags the last flagged one wins.
        int selectPosition = 0;
        for (int i = 0; i < size; i++) {
            PayWayData data = mDispatchList.get(i);
            showList.add(data.name);
            if (data.choose) {
                selectPosition = i;
            }
        }
        mDispatchPicker.setData(showList);
        updateSelected(selectPosition);
    }

    private void updateSelected(int selectPosition) {
        mDispatchPicker.setSelectedItemPosition(selectPosition);
        setSelectStatus(selectPosition);
    }

    public void setDispatchList(List<PayWayData> dispatchList) {
        mDispatchList = dispatchList;
    }

    public void setOrderPresenter(OrderDetailSettingPresenter controller) {
        mPresenter = controller;
    }

    public String getDispatch() {
        // Returns the name shown at the wheel's current index, cast from the picker's data; the
        // confirm handler maps it back to a PayWayData by name.
        return (String) mDispatchPicker.getData().get(mDispatchPicker.getCurrentItemPosition());
    }


    public void setOnSelectedListener(OnPayTypeSelectedListener onSelectedListener) {
        mOnSelectedListener = onSelectedListener;
    }

    private void setSelectStatus(int position) {
        selectPosition = position;
    }

    public interface OnPayTypeSelectedListener {
        void onPayWaySelected(List<PayWayData> dispatch, PayWayData select);
    }
}
