/*
 * Drives a form where the user picks a flight number, a pickup time, a start airport and an end
 * address, then asks the presenter to query car types. Each of the four text views streams its
 * text into the presenter through RxBinding subscriptions, while the presenter writes values back
 * through the InterFragmentView callbacks. Those writes fire the same subscriptions, so presenter
 * state stays mirrored with what is displayed. Flight and destination choices come back through
 * onActivityResult under request codes 121 and 122, and a combined stream sets the check button's
 * enabled state from whether all four fields have text.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.fragment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterAddressBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterAirLineResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.util.DateUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.datepicker.DatePickerDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.Date;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func4;

/**
 * Acts as the view half of the contract: it owns widgets and dialogs, while mPresenter holds the
 * order state and decides which screen or dialog to open.
 */
public class InterReceptionFragment extends BaseFragmentWithUIStuff
        implements View.OnClickListener, InterFragmentContract.InterFragmentView {
    private InterReceptionPresenter mPresenter;
    private DatePickerDialog mDatePickerDialog;
    /**
     * Trimmed copy of the flight number text, refreshed on every text change; it is handed to the
     * flight picker and gates the date dialog.
     */
    private String mPlaneNum;
    private String mCityName;
    /**
     * Fallback range values passed to the flight picker; the presenter may replace them through
     * setDelayMonth and setDelayHour.
     */
    private int mDefaultAddMonth = 3;
    private int mDefaultAddHour = 48;

    private LinearLayout mLlPlaneNum;
    private TextView mTvPlaneNum;
    private TextView mTvPlaneDes;
    private View mLlDeleteInfo;
    private LinearLayout mLlTime;
    private TextView mTvTime;
    private TextView mTvStartAddr;
    private TextView mTvEndAddr;
    private TextView mTvTips;
    private Button mBtnCheck;
    private LinearLayout mLayoutContainAll;

    /**
     * Error banner; it slides in from showInterStatusError, and tapping it asks the presenter to
     * retry the service status.
     */
    private FrameLayout mLayoutError;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_inter_reception;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mLlPlaneNum = (LinearLayout) findViewById(R.id.home_inter_reception_ll_plane_num);
        mTvPlaneNum = (TextView) findViewById(R.id.home_inter_reception_tv_plane_num);
        mTvPlaneDes = (TextView) findViewById(R.id.home_inter_reception_tv_plane_num_des);
        mLlDeleteInfo = findViewById(R.id.home_inter_reception_ll_delete);
        mLlTime = (LinearLayout) findViewById(R.id.home_inter_reception_ll_time);
        mTvTime = (TextView) findViewById(R.id.home_inter_reception_tv_time);
        mTvStartAddr = (TextView) findViewById(R.id.home_inter_reception_tv_start_airport);
        mTvEndAddr = (TextView) findViewById(R.id.home_inter_reception_tv_end_address);
        mTvTips = (TextView) findViewById(R.id.home_inter_reception_tv_tip);
        mBtnCheck = (Button) findViewById(R.id.home_inter_reception_button_check);
        mLayoutError = (FrameLayout) findViewById(R.id.home_inter_reception_container_retry);
        mLayoutContainAll = (LinearLayout) findViewById(R.id.home_inter_reception_ll_container);
    }

    @Override
    protected void initObjects() {
        mPresenter = new InterReceptionPresenter(this);
        mDatePickerDialog = new DatePickerDialog();
    }

    @Override
    protected void initData() {
        // The check button's stream is wired after these presenter calls, and
        // RxTextView.textChanges emits the current text on subscribe, so the button's first
        // enabled state reflects whatever they have already filled in.
        mPresenter.initReceptionData();
        mPresenter.initServiceStatus();
        initBtnCheck();
    }

    private void initBtnCheck() {
        // combineLatest emits only once all four sources have emitted, then again on each later
        // change to any of them.
        addSubscribe(Observable.combineLatest(RxTextView.textChanges(mTvPlaneNum), RxTextView.textChanges(mTvTime),
                RxTextView.textChanges(mTvStartAddr), RxTextView.textChanges(mTvEndAddr),
                new Func4<CharSequence, CharSequence, CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence planeNum, CharSequence time,
                                CharSequence startAddr, CharSequence endAddr) {
                        // Reads the views directly instead of the emitted arguments; both carry
                        // the current text, so the result is the same. Text made only of spaces
                        // counts as non-empty here.
                        return !TextUtils.isEmpty(mTvPlaneNum.getText().toString())
                                && !TextUtils.isEmpty(mTvTime.getText().toString())
                                && !TextUtils.isEmpty(mTvStartAddr.getText().toString())
                                && !TextUtils.isEmpty(mTvEndAddr.getText().toString());
                    }
                }).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean enabled) {
                setCheckEnabled(enabled);
            }

            public void setCheckEnabled(Boolean enabled) {
                // RxView.enabled returns an action that calls setEnabled on the button with the
                // given value.
                RxView.enabled(mBtnCheck).call(enabled);
            }
        }));
    }

    @Override
    protected void setListener() {
        mLlPlaneNum.setOnClickListener(this);
        mLlTime.setOnClickListener(this);
        mTvStartAddr.setOnClickListener(this);
        mTvEndAddr.setOnClickListener(this);
        mLlDeleteInfo.setOnClickListener(this);
        mBtnCheck.setOnClickListener(this);

        mDatePickerDialog.setOnSelectedListener(new DatePickerDialog.OnSelectedListener() {
            @Override
            public void onDateSelected(Date fromDate, Date toDate) {
                // Only toDate is used; it is formatted as yyyy/MM/dd HH:mm inside the localized
                // local-time template.
                String dateStr = String.format(ResourceUtils.getString(R.string.intl_local_time),
                        DateUtils.format(toDate, "yyyy/MM/dd HH:mm"));
                // Setting the text also fires the mTvTime subscription, which passes the formatted
                // string to presenter.setTime before notifyReceptionTime gets the raw Date.
                showStartTime(dateStr);
                mPresenter.notifyReceptionTime(toDate);
            }
        });

        addSubscribe(RxTextView.textChanges(mTvPlaneNum).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                onTextChanged(charSequence);
            }

            public void onTextChanged(CharSequence charSequence) {
                // When the flight text is cleared, the fields that depend on it are blanked, and
                // each blanking fires its own subscription, which pushes an empty string to the
                // presenter.
                mPlaneNum = mTvPlaneNum.getText().toString().trim();
                if (TextUtils.isEmpty(mPlaneNum)) {
                    showStartAddress("");
                    showStartTime("");
                    showEndAddress("");
                }
            }

        }));

        addSubscribe(RxTextView.textChanges(mTvStartAddr).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                onTextChanged(charSequence);
            }

            public void onTextChanged(CharSequence charSequence) {
                // Fires for programmatic setText calls as well as user input, so addresses the
                // presenter shows return to it as setStartAirport calls.
                String text = mTvStartAddr.getText().toString().trim();
                mPresenter.setStartAirport(text);
            }
        }));

        addSubscribe(RxTextView.textChanges(mTvEndAddr).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                onTextChanged(charSequence);
            }

            public void onTextChanged(CharSequence charSequence) {
                String text = mTvEndAddr.getText().toString().trim();
                mPresenter.setEndAddress(text);
            }
        }));

        // Mirrors the displayed time string into the presenter; the date picker's formatted text
        // reaches the presenter this way.
        addSubscribe(RxTextView.textChanges(mTvTime).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                onTextChanged(charSequence);
            }

            public void onTextChanged(CharSequence charSequence) {
                String text = mTvTime.getText().toString().trim();
                mPresenter.setTime(text);
            }
        }));

        mLayoutError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.interStatusTroubleShoot();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The checks are separate ifs, but the views are distinct objects, so at most one branch
        // runs per click.
        if (v == mLlPlaneNum) {
            mPresenter.goInterAirLineInfoActivity(mPlaneNum, mDefaultAddHour, mDefaultAddMonth);
        }

        if (v == mLlTime) {
            mPresenter.isShowDatePicker();
        }

        if (v == mTvStartAddr) {
            mPresenter.isShowStartAddr();
        }

        if (v == mTvEndAddr) {
            mPresenter.goInterLocPickerActivity();
        }

        if (v == mLlDeleteInfo) {
            clearReceptionInfo();
        }

        if (v == mBtnCheck) {
            mPresenter.queryCarType();
        }

    }

    /**
     * Public entry point for flight data arriving from outside the fragment; a null entity is
     * ignored.
     */
    public void updateTransferInternationalCarUI(InterAirLineResponse.AirLineEntity airLineEntity) {
        if (null != airLineEntity) {
            mPresenter.notifyPlaneInfo(airLineEntity);
        }
    }

    @Override
    public void showStartAddress(String start) {
        mTvStartAddr.setText(start);
    }

    @Override
    public void showEndAddress(String end) {
        mTvEndAddr.setText(end);
    }

    @Override
    public void showStartTime(String time) {
        mTvTime.setText(time);
    }

    @Override
    public void showHintTip(String tip) {
        mTvTips.setText(tip);
    }

    @Override
    public void setDelayHour(int delayHour) {
        mDefaultAddHour = delayHour;
    }

    @Override
    public void setDelayMonth(int month) {
        mDefaultAddMonth = month;
    }

    @Override
    public void showClearIcon(boolean isShow) {
        mLlDeleteInfo.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * Blanking the flight number also triggers the flight-text subscription, which clears the
     * three dependent fields again. setFlightNum then resets the presenter's own copy of the
     * flight number.
     */
    private void clearReceptionInfo() {
        showClearIcon(false);
        showStartAddress("");
        showEndAddress("");
        showStartTime("");
        showReceptionPlaneNum("", "");
        mPresenter.setFlightNum("");
    }

    @Override
    public void showReceptionDataDialog() {
        // Does nothing while the picker is already open or before a flight number has been
        // entered. When it does open, the start date and the preselected date both come from
        // getReceptionStartTime.
        if (!mDatePickerDialog.isShowing() && !TextUtils.isEmpty(mPlaneNum)) {
            EventTracker.reportEventWithLabel(getActivity(), "时间",
                    EventTracker.getServiceType(3));

            mDatePickerDialog.setStartDate(mPresenter.getReceptionStartTime());
            mDatePickerDialog.setDefaultSelectDate(mPresenter.getReceptionStartTime());
            mDatePickerDialog.setEndDate(mPresenter.getReceptionEndTime());
            mDatePickerDialog.show(getFragmentManager(), "DateDialog");
        }
    }

    @Override
    public void showTipAlert(String info) {
        DialogHelper.showTitleDialogRes(getContext(), R.string.home_txt_tip, info, R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void showReceptionPlaneNum(String planeNum, String planeDes) {
        mTvPlaneNum.setText(planeNum);
        mTvPlaneDes.setText(planeDes);
    }

    @Override
    public void showInterStatusError() {
        // Runs only when the banner is not yet visible, so repeated error reports do not restart
        // the animation.
        if (mLayoutError.getVisibility() != View.VISIBLE) {
            // Moves the banner from translationY -200 to 0 over 500 ms, with a bounce at the end.
            ObjectAnimator animator = ObjectAnimator.ofFloat(mLayoutError, FrameLayout.TRANSLATION_Y.getName(), -200,
                    0).setDuration(500);
            animator.setInterpolator(new BounceInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // Visibility is switched on when the animation starts, so the banner appears
                    // already moving from its offset.
                    mLayoutError.setVisibility(View.VISIBLE);
                }
            });
            animator.start();
        }
    }

    @Override
    public void hideInterStatusError() {
        mLayoutError.setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped without touching the form.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Bundle bundle = data.getExtras();
        // Results whose intent carries no extras are ignored as well.
        if (bundle != null) {
            switch (requestCode) {
                // Flight picker result: the parcelable goes to the presenter, which then fills the
                // flight number, start airport and time through the view callbacks.
                case 121:
                    // 航班号返回
                    InterAirLineResponse.AirLineEntity airLineEntity = bundle
                            .getParcelable("inter_air_line_info_result");
                    if (null != airLineEntity) {
                        mPresenter.notifyPlaneInfo(airLineEntity);
                    }
                    break;
                // Destination picker result: the address name is shown, and its city id, city name
                // and coordinates go to the presenter for the later car-type query.
                case 122:
                    // 目的地返回
                    InterAddressBean interAddressBean = bundle.getParcelable("inter_loc_picker_result");
                    if (null != interAddressBean) {
                        showEndAddress(interAddressBean.mAddrName);
                        mPresenter.setInterCityId(interAddressBean.mCityId);
                        mPresenter.setInterCityName(interAddressBean.mCityName);
                        mPresenter.setEndAddressPoint(interAddressBean.mPointLa, interAddressBean.mPointLo);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void resetOrderMsg() {
        clearReceptionInfo();
    }
}
