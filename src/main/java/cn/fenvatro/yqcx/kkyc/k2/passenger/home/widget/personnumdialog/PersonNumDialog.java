/*
 * Shows a bottom-anchored, cancelable dialog with a top bar and a wheel picker listing two
 * person-count choices. initData needs the views from findViews and the adapter from initObjects,
 * so both must have run before it. Confirm passes the wheel's current text and index to the
 * listener and dismisses; cancel only dismisses. Callers set the default index and an optional
 * presenter before the dialog is shown, since both are read when the picker is filled or scrolled.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.personnumdialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting.OrderDetailSettingPresenter;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.List;

public class PersonNumDialog extends BaseDialogFragment {
    private TopBarView mTopBarView;
    private PersonNumAdapter mTopbarAdapter;

    private WheelPicker mDispatchPicker;

    private List<String> mDispatchList;

    private OnSelectedListener mOnSelectedListener;
    private int mSelectPosition;
    private OrderDetailSettingPresenter mPresenter;

    /**
     * Index preselected in the wheel; it must be 0 or 1 to match the two-item list and only takes
     * effect if set before initData.
     */
    private int mDefaultNum = 0;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_item_person_number;
    }

    @Override
    protected void parseBundle(Bundle savedInstanceState) {

    }

    @Override
    protected void findViews() {
        mTopBarView = (TopBarView)findViewById(R.id.person_num_picker_topbar);
        mDispatchPicker = (WheelPicker) findViewById(R.id.person_num_picker_select);
    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1f);
        setCancelable(true);
        mTopbarAdapter = new PersonNumAdapter(getActivity());

    }

    @Override
    protected void initData() {
        mTopbarAdapter.setCenterTextStr(getResources().getString(R.string.dialog_choose_person_number));
        // The list is rebuilt on each initData call: index 0 holds the "one" string and index 1
        // the "two" string.
        mDispatchList = new ArrayList<>();
        mDispatchList.add(getString(R.string.dialog_choose_person_number_one));
        mDispatchList.add(getString(R.string.dialog_choose_person_number_two));
        mTopBarView.setAdapter(mTopbarAdapter);
        showDispatch();
    }

    private void showDispatch() {
        // The list built in initData is never empty here, so this guard only matters if
        // showDispatch is reached some other way.
        if (mDispatchList == null || mDispatchList.isEmpty()) {
            return;
        }
        mDispatchPicker.setData(mDispatchList);
        // Routing through updateSelected also stores the default in mSelectPosition, the position
        // the scroll listener snaps back to.
        updateSelected(mDefaultNum);
    }

    private void updateSelected(int position) {
        mDispatchPicker.setSelectedItemPosition(position);
        setSelectStatus(position);

    }

    @Override
    protected void setListener() {
        mTopBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnSelectedListener != null) {
                    // Text and index both come from the picker's live position, not
                    // mSelectPosition; at position 1 the listener receives the second string and
                    // 1.
                    String data = (String) mDispatchPicker.getData().get(mDispatchPicker.getCurrentItemPosition());
                    int position = mDispatchPicker.getCurrentItemPosition();
                    mOnSelectedListener.onSelected(data, position);
                }
                // Runs whether or not a listener is set, so confirm always closes the dialog.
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
                // With no presenter set, every scroll state change forces the wheel back to
                // mSelectPosition, which only showDispatch updates; a default of 1 keeps snapping
                // back to 1. Once a presenter is set, the wheel stays where the user leaves it.
                if (mDispatchList != null && mPresenter == null) {
                    mDispatchPicker.setSelectedItemPosition(mSelectPosition);
                }
            }
        });
    }

    public void setOnSelectedListener(OnSelectedListener onSelectedListener) {
        this.mOnSelectedListener = onSelectedListener;
    }

    /**
     * The presenter is only tested for null here; setting one lets the wheel move freely.
     */
    public void setOrderPresenter(OrderDetailSettingPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * Read only in showDispatch, so a call after initData does not move the wheel.
     */
    public void setDefaultNum(int num) {
        mDefaultNum = num;
    }

    private void setSelectStatus(int index) {
        mSelectPosition = index;
    }

    public interface OnSelectedListener {
        void onSelected(String item, int position);
    }
}
