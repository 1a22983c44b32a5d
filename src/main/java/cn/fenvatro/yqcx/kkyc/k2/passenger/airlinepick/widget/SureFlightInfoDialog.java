/*
 * Centered dialog that shows one flight's number, departure and arrival cities and times, and asks
 * the user to confirm the flight. Before the views are built, the caller passes the flight through
 * setData and sets both listeners. The confirm button hands the entity to SureListener and leaves
 * the dialog open. The other button calls CancelListener and then closes the dialog.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.airlinepick.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.data.AirPortResponse.AirPlaneEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.DateUtil;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;

/**
 * 请确认您乘坐的航班信息是否正确弹窗
 */
public class SureFlightInfoDialog extends BaseDialogFragment implements View.OnClickListener {
    public static final String TAG = "sure_flight_info_dialog";

    private TextView mTvTitleFlightNum;
    private TextView mTvBeginFlyCity;
    private TextView mTvBeginFlyTime;
    private TextView mTvEndFlyCity;
    private TextView mTvEndFlyTime;
    private TextView mTvSureBtn;
    private TextView mTvNoSelfFlight;

    /**
     * Stays null if setData is not called, and then the text views keep their layout values.
     */
    private AirPlaneEntity entity;

    private SureListener mOnClickSureListener;
    private CancelListener mOnClickCancelListener;

    public interface SureListener {
        void onSure(AirPlaneEntity entity);
    }

    public interface CancelListener {
        void onCancel();
    }


    public static SureFlightInfoDialog newInstance() {
        return new SureFlightInfoDialog();
    }


    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_sure_flight_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(BaseDialogFragment.STYLE_NO_TITLE, R.style.DialogCommonStyle);
    }

    @Override
    protected void parseBundle(Bundle bundle) {
    }

    @Override
    protected void findViews() {
        mTvTitleFlightNum = (TextView) findViewById(R.id.tv_title_flight_num);
        mTvBeginFlyCity = (TextView) findViewById(R.id.tv_begin_fly_city);
        mTvBeginFlyTime = (TextView) findViewById(R.id.tv_begin_fly_time);
        mTvEndFlyCity = (TextView) findViewById(R.id.tv_end_fly_city);
        mTvEndFlyTime = (TextView) findViewById(R.id.tv_end_fly_time);
        mTvSureBtn = (TextView) findViewById(R.id.tv_sure_btn);
        mTvNoSelfFlight = (TextView) findViewById(R.id.tv_no_self_flight);
    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.CENTER_VERTICAL);
        setDialogSizePercent(1);
        // Not cancelable, so the back key and outside taps do not close it.
        setCancelable(false);
    }

    @Override
    protected void initData() {
        updateUI();
    }

    private void updateUI() {
        if (entity != null) {
            mTvTitleFlightNum.setText(getString(R.string.airline_flight_number_format, entity.planeNumber));
            mTvBeginFlyCity.setText(entity.flightDep);
            // Both times are reformatted by DateUtil.convertFormat into month, day and HH:mm.
            mTvBeginFlyTime.setText(DateUtil.convertFormat(entity.planDate, "MM月dd日 HH:mm"));
            mTvEndFlyCity.setText(entity.flightArr);
            mTvEndFlyTime.setText(DateUtil.convertFormat(entity.arrDate, "MM月dd日 HH:mm"));
        }
    }

    @Override
    protected void setListener() {
        mTvSureBtn.setOnClickListener(this);
        mTvNoSelfFlight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Neither listener is null-checked, so both must be set before either button can be
        // tapped.
        switch (v.getId()) {
            case R.id.tv_no_self_flight:
                mOnClickCancelListener.onCancel();
                dismissAllowingStateLoss();
                break;
            case R.id.tv_sure_btn:
                // No dismiss here, so the dialog stays up after the entity is reported.
                mOnClickSureListener.onSure(entity);
                break;
            default:
                break;
        }
    }

    /**
     * Read only in initData, so call this before the dialog's views are created.
     */
    public void setData(AirPlaneEntity entity) {
        this.entity = entity;
    }

    public void setOnClickSureListener(SureListener onClickSureListener) {
        mOnClickSureListener = onClickSureListener;
    }

    public void setOnClickCancelListener(CancelListener onClickCancelListener) {
        mOnClickCancelListener = onClickCancelListener;
    }


}
