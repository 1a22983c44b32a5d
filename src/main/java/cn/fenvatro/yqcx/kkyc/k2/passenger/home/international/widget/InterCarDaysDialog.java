/*
 * Shows day options in a wheel and hands the choice back through OnDaySelectedListener. The caller
 * supplies the options with setDays and may preset a position; both are kept in fields, so they
 * can be set before the views exist. initData applies them to the wheel, and once the wheel is
 * found the setters apply them directly. The right top-bar button reads the wheel's position,
 * reports it if it is in range, and closes; the left button closes without reporting.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarDialogAdapter;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;
import cn.xuhao.android.lib.widget.wheel.WheelPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet with one wheel for the number of days of an international charter; confirming
 * reports the chosen text and its index.
 */
public class InterCarDaysDialog extends BaseDialogFragment {
    private TopBarView mTopBarView = null;
    private WheelPicker mDaysPicker = null;
    /**
     * Starts empty so that the wheel and the range check in the confirm handler never see null.
     */
    private List<String> mDays = new ArrayList<>();
    /**
     * Index into mDays; defaults to 0 and is rewritten from the wheel on confirm.
     */
    private int mCurrentItemPosition;
    private OnDaySelectedListener mOnSelectedListener = null;

    public InterCarDaysDialog() {
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_inter_car_days;
    }

    @Override
    protected void parseBundle(Bundle bundle) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 1 is DialogFragment.STYLE_NO_TITLE, used together with DialogFromBottomStyle.
        this.setStyle(1, R.style.DialogFromBottomStyle);
    }

    @Override
    protected void findViews() {
        mTopBarView = (TopBarView) findViewById(R.id.inter_car_days_title);
        mDaysPicker = (WheelPicker) findViewById(R.id.inter_car_days_picker);
    }

    @Override
    protected void initObjects() {
        // 80 is Gravity.BOTTOM.
        setDialogGravity(80);
        setDialogSizePercent(1.0F);
        setCancelable(true);
    }

    @Override
    protected void initData() {
        TopBarDialogAdapter adapter = new TopBarDialogAdapter(getActivity());
        adapter.setCenter(getString(R.string.home_inter_select_range));
        mTopBarView.setAdapter(adapter);
        mDaysPicker.setAtmospheric(true);
        mDaysPicker.setData(mDays);
        mDaysPicker.setSelectedItemPosition(mCurrentItemPosition);
    }

    @Override
    protected void setListener() {
        mTopBarView.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss lets the click close the dialog even after the host's
                // state has been saved.
                dismissAllowingStateLoss();
            }
        });
        mTopBarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mCurrentItemPosition = mDaysPicker.getCurrentItemPosition();
                // The range check skips the callback when the list is empty or the wheel returns
                // an index outside it; the dialog still closes.
                if (mOnSelectedListener != null && mCurrentItemPosition >= 0 && mCurrentItemPosition < mDays.size()) {
                    mOnSelectedListener.onDaySelected(mDays.get(mCurrentItemPosition), mCurrentItemPosition);
                }
                dismissAllowingStateLoss();
            }
        });
    }

    public void setDays(List<String> days) {
        // A null list becomes an empty one. If the kept position is past the end of the new list,
        // it resets to 0; for example, position 5 with a 3-item list becomes 0.
        mDays = days != null ? days : new ArrayList<String>();
        if (mCurrentItemPosition >= mDays.size()) {
            mCurrentItemPosition = 0;
        }
        // Before findViews the wheel is null, so only the fields change, and initData pushes them
        // to the wheel.
        if (mDaysPicker != null) {
            mDaysPicker.setData(mDays);
            mDaysPicker.setSelectedItemPosition(mCurrentItemPosition);
        }
    }

    public void setCurrentItemPosition(int position) {
        // Not checked against mDays here; an out-of-range value is still refused by the check in
        // the confirm handler.
        mCurrentItemPosition = position;
        if (mDaysPicker != null) {
            mDaysPicker.setSelectedItemPosition(position);
        }
    }

    public void setOnSelectedListener(OnDaySelectedListener listener) {
        mOnSelectedListener = listener;
    }

    public interface OnDaySelectedListener {
        void onDaySelected(String item, int currentItem);
    }
}
