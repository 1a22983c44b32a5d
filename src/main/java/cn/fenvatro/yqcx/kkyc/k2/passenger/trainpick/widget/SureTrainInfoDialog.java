/*
 * Centered confirmation dialog that shows one train's number, start station and time, and end
 * station and time. The caller must pass the train through setData and register both listeners
 * before showing it; initData then fills the views once through updateUI. The confirm button hands
 * the same entity back to the sure listener, and the other button calls the cancel listener and
 * dismisses.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.trainpick.widget;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.DateUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.data.TrainResponse;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;

public class SureTrainInfoDialog extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "sure_flight_info_dialog";
    /**
     * Read only by updateUI and onClick; setting it after initData has run does not refresh the
     * views.
     */
    private TrainResponse.TrainEntity entity;

    private TextView mTvTitleTrainNum;

    private TextView mTvBeginCity;
    private TextView mTvBeginTime;
    private TextView mTvEndCity;
    private TextView mTvEndTime;
    private TextView mTvSureBtn;
    private TextView mTvNoSelfTrain;

    private SureListener mOnClickSureListener;
    private CancelListener mOnClickCancelListener;

    public static SureTrainInfoDialog newInstance() {
        return new SureTrainInfoDialog();
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.dialog_sure_train_info;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DialogCommonStyle with no title bar; applied in onCreate so it is in place before the
        // dialog window is built.
        setStyle(STYLE_NO_TITLE, R.style.DialogCommonStyle);
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mTvTitleTrainNum = (TextView) findViewById(R.id.tv_title_flight_num);

        mTvBeginCity = (TextView) findViewById(R.id.tv_begin_fly_city);
        mTvBeginTime = (TextView) findViewById(R.id.tv_begin_fly_time);

        mTvEndCity = (TextView) findViewById(R.id.tv_end_fly_city);
        mTvEndTime = (TextView) findViewById(R.id.tv_end_fly_time);

        mTvSureBtn = (TextView) findViewById(R.id.tv_sure_btn);
        mTvNoSelfTrain = (TextView) findViewById(R.id.tv_no_self_flight);

    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.CENTER_VERTICAL);
        setDialogSizePercent(1f);
        // Back press and outside taps do not close the dialog, so one of the two buttons is the
        // only way out.
        setCancelable(false);
    }

    @Override
    protected void initData() {
        updateUI();
    }

    private void updateUI() {

        // With no entity set, the views keep their layout defaults and the sure listener receives
        // null.
        if (entity != null) {

            mTvTitleTrainNum.setText(getString(R.string.train_flight_number_format, entity.trainNo));
            //起点
            mTvBeginCity.setText(entity.startStationName);
            // departTime is reformatted to month, day, hour and minute; its input format is
            // whatever DateUtil.convertFormat accepts.
            mTvBeginTime.setText(DateUtil.convertFormat(entity.departTime, "MM月dd日 HH:mm"));
            //终点
            mTvEndCity.setText(entity.name);
            mTvEndTime.setText(DateUtil.convertFormat(entity.arriveTime, "MM月dd日 HH:mm"));
        }

    }

    @Override
    protected void setListener() {
        mTvSureBtn.setOnClickListener(this);
        mTvNoSelfTrain.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_sure_btn:
                // Called without a null check, so setOnClickSureListener must be called before the
                // dialog is shown; this branch does not dismiss the dialog itself.
                mOnClickSureListener.onSure(entity);
                break;
            case R.id.tv_no_self_flight:
                // Likewise needs setOnClickCancelListener first; the listener runs before the
                // dialog is dismissed.
                mOnClickCancelListener.onCancel();
                dismissAllowingStateLoss();
                break;
            default:
                break;
        }
    }

    public void setData(TrainResponse.TrainEntity entity) {
        this.entity = entity;
    }

    public void setOnClickSureListener(SureListener onClickListener) {
       this.mOnClickSureListener = onClickListener;
    }

    public void setOnClickCancelListener(CancelListener onClickCancelListener) {
        this.mOnClickCancelListener = onClickCancelListener;
    }

    public interface SureListener {
        void onSure(TrainResponse.TrainEntity entity);
    }

    public interface CancelListener {
        void onCancel();
    }
}
