/*
 * Runs the airport drop-off form: the user picks a start address, then an airport, then a time,
 * and queries the car types available. Clicks are passed to InterSendPresenter, which checks that
 * the earlier fields are filled and calls back through InterSendView to show dialogs, tips or the
 * error banner. Each of the three text views is copied into the presenter whenever its text
 * changes, and the query button is enabled only while all three are non-empty. Address and airport
 * picks return through onActivityResult, and a failed service-status check shows a banner whose
 * tap retries it.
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.util.DateUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterAddressBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterArrAirPortResponse;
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
import rx.functions.Func3;

/**
 * 国际送机页面
 */
public class InterSendFragment extends BaseFragmentWithUIStuff implements View.OnClickListener, InterSendContract.InterSendView {
    /**
     * The three text views below hold the visible selections; their text is mirrored into the
     * presenter by the subscriptions in setListener.
     */
    private TextView mTvStartAddress;
    private LinearLayout mLlTime;
    private TextView mTvTime;
    private TextView mTvEndAirPort;
    private Button mBtnCheck;



    private TextView mTvTips;
    private FrameLayout mLayoutError;

    private LinearLayout mLayoutContainAll;



    /**
     * Created in initObjects; its selection listener is attached in setListener, so initObjects
     * must run first.
     */
    private DatePickerDialog mDatePickerDialog;

    /**
     * Receives this fragment as its view; every user action except picking a date goes through it.
     */
    private InterSendPresenter mPresenter;


    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_inter_send;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mTvStartAddress = (TextView) findViewById(R.id.home_inter_send_tv_start_address);
        mLlTime = (LinearLayout) findViewById(R.id.home_inter_send_ll_time);
        mTvTime = (TextView) findViewById(R.id.home_inter_send_tv_time);
        mTvEndAirPort = (TextView) findViewById(R.id.home_inter_send_tv_end_airport);
        mBtnCheck = (Button) findViewById(R.id.home_inter_send_button_check);
        mTvTips = (TextView) findViewById(R.id.home_inter_send_tv_tip);
        mLayoutError = (FrameLayout) findViewById(R.id.home_inter_send_container_retry);
        mLayoutContainAll = (LinearLayout) findViewById(R.id.home_inter_send_ll_container);
    }

    @Override
    protected void initObjects() {
        mPresenter = new InterSendPresenter(this);
        mDatePickerDialog = new DatePickerDialog();
    }

    @Override
    protected void initData() {
        // Both calls are asynchronous: the first loads the tip text and the bounds of the date
        // window, and the second decides whether a start address may be picked.
        mPresenter.initSendData();
        mPresenter.initServiceStatus();
        initBtnCheck();
    }

    /**
     * The button is set right away because RxTextView.textChanges emits each view's current text
     * on subscribe, so combineLatest gets a first value from all three at once.
     */
    private void initBtnCheck() {
        // 查询按钮是否可以点击的初始化
       addSubscribe(Observable.combineLatest(RxTextView.textChanges(mTvTime), RxTextView.textChanges(mTvStartAddress), RxTextView.textChanges(mTvEndAirPort),
                new Func3<CharSequence, CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence time, CharSequence startAddress, CharSequence endAirport) {
                        // Reads the views directly rather than the emitted values; the result is
                        // the same, since both come from the same three views.
                        return !TextUtils.isEmpty(mTvTime.getText().toString())
                                && !TextUtils.isEmpty(mTvStartAddress.getText().toString())
                                && !TextUtils.isEmpty(mTvEndAirPort.getText().toString());
                    }
                })
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        // Gets the Boolean from the combiner, so the button follows every edit,
                        // including clears.
                        setButtonEnabled((Boolean)o);
                    }
                    public void setButtonEnabled(Boolean enable){
                            RxView.enabled(mBtnCheck).call(enable);
                        }
                    }
                ));
    }

    @Override
    protected void setListener() {
        mTvStartAddress.setOnClickListener(this);
        mLlTime.setOnClickListener(this);
        mTvEndAirPort.setOnClickListener(this);
        mBtnCheck.setOnClickListener(this);

        // The picker window and preselected date come from the presenter in showSendDataDialog.
        mDatePickerDialog.setOnSelectedListener(new DatePickerDialog.OnSelectedListener() {
            @Override
            public void onDateSelected(Date startDate, Date selectDate) {
                // The date is written as yyyy/MM/dd HH:mm, and the presenter's setTime parses the
                // time text with the same pattern, so the two must change together.
                String startText = String.format(ResourceUtils.getString(R.string.intl_local_time),
                        DateUtils.format(selectDate, "yyyy/MM/dd HH:mm"));
                showStartTime(startText);
                // Keeps the chosen Date so that the next time the picker opens it starts on it.
                mPresenter.notifySendTime(selectDate);

            }
        });

        // Each setText on these views, including the clears in onActivityResult and resetOrderMsg,
        // reaches the presenter trimmed, so an empty view empties the presenter's copy.
        addSubscribe(RxTextView.textChanges(mTvStartAddress).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                updateStartAddress(charSequence);
            }
            /**
             * 添加订阅看是否修改了当前起始地址
             * */
            public void updateStartAddress(CharSequence charSequence) {
                mPresenter.setStartAddress(mTvStartAddress.getText().toString().trim());
            }

        }));

        addSubscribe(RxTextView.textChanges(mTvEndAirPort).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                updateEndAirport(charSequence);
            }

            public void updateEndAirport(CharSequence charSequence){
                // 航站楼搜索后的文本
                mPresenter.setEndAirport(mTvEndAirPort.getText().toString().trim());
            }
        }));

        addSubscribe(RxTextView.textChanges(mTvTime).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                updateTime(charSequence);
            }

            public void updateTime(CharSequence charSequence) {
                mPresenter.setTime(mTvTime.getText().toString().trim());
            }
        }));



        // Tapping the error banner hides it and runs the retry the presenter registered when the
        // status request failed.
        mLayoutError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.interStatusTroubleShoot();
            }
        });
    }

    /**
     * Compares by identity against the stored views; each view triggers one presenter action, and
     * the presenter rejects steps taken out of order.
     */
    @Override
    public void onClick(View v) {
        // 出发地点
        if (v == mTvStartAddress) {
            mPresenter.goInterLocPickerActivity();

        }

        // 开始时间
        if (v == mLlTime) {
            // The presenter opens the picker only after both a start address and an airport are
            // set.
            mPresenter.isShowDatePicker();
        }
        // 航站楼
        if (v == mTvEndAirPort) {
           mPresenter.goAirportListActivity();
        }

        // 查询
        if (v == mBtnCheck) {
            mPresenter.queryCarType();
        }
    }

    /*
    * 显示开始时间
    * */
    public void showStartTime(String startTime) {
        mTvTime.setText(startTime);
    }


    @Override
    public void showHintTip(String tip) {
        mTvTips.setText(tip);
    }

    /**
     * 展示上车时间选择器
     **/
    @Override
    public void showSendDataDialog() {
        // Guards against opening a second dialog on a fast double tap.
        if (!mDatePickerDialog.isShowing()) {
            EventTracker.reportEventWithLabel(getActivity(), "时间",
                    EventTracker.getServiceType(3));
            // The window runs from now plus the server-set hours to now plus the server-set
            // months; the default selection is null until a date has been picked.
            mDatePickerDialog.setStartDate(mPresenter.getSendStartTime());
            mDatePickerDialog.setDefaultSelectDate(mPresenter.getSendTime());
            mDatePickerDialog.setEndDate(mPresenter.getSendEndTime());
            mDatePickerDialog.show(getFragmentManager(), "DateDialog");
        }
    }
    /*
    *提示信息
    *
    * */
    @Override
    public void showTipAlert(String tip) {
        DialogHelper.showTitleDialogRes(getContext(), R.string.home_txt_tip, tip, R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {
                dialog.dismiss();
            }
        });
    }
    /**
     * 展示服务状态的异常情况
     **/
    @Override
    public void showInterStatusError() {
        // Animates only when the banner is hidden, so repeated failures do not restart the bounce.
        if (mLayoutError.getVisibility() != View.VISIBLE) {
            // Slides the banner from 200 px above its place down to rest over 500 ms, bouncing at
            // the end.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mLayoutError, View.TRANSLATION_Y.getName(), new float[]{-200.0f, 0}).setDuration(500);
            objectAnimator.setInterpolator(new BounceInterpolator());
            objectAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The banner is GONE until the animation begins, so it becomes visible while
                    // at the offset and then drops in.
                    mLayoutError.setVisibility(View.VISIBLE);
                }
            });
            objectAnimator.start();
        }
    }

    /**
     * 隐藏服务状态的异常情况
     **/
    @Override
    public void hideInterStatusError() {
        // Hidden without animation; the presenter calls this before each status request and on a
        // retry tap.
        mLayoutError.setVisibility(View.GONE);

    }
    /*
    * 处理选择出发地点和机场后返回的结果
    * */

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick leaves the fields and presenter state as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        Bundle bundle = data.getExtras();
        if (bundle == null) {
            return;
        }
        switch (requestCode) {
            // 124 is the request code that goInterLocPickerActivity passes to the location picker.
            case 124:
                InterAddressBean interAddressBean = bundle
                        .getParcelable("inter_loc_picker_result");
                if (interAddressBean == null) {
                    break;
                }

                //主页显示选择的出发地点
                mTvStartAddress.setText(interAddressBean.mAddrName);
                // 选择地址后结束地点 重新赋值查询
                mTvEndAirPort.setText("");
                // 设置当前的城市值
                mPresenter.setInterCityId(interAddressBean.mCityId);
                // The city chosen with the address replaces the one loaded by initSendData, so
                // later pickers and the query use it.
                mPresenter.setInterCityName(interAddressBean.mCityName);
                // Longitude comes first, then latitude.
                mPresenter.setStartPoint(interAddressBean.mPointLo, interAddressBean.mPointLa);
                break;

            // 123 is the request code that goAirportListActivity passes to the terminal picker.
            case 123:
                InterArrAirPortResponse.DataBean dataBean = bundle.getParcelable("inter_airport_detail_result");
                InterArrAirPortResponse.DataBean.LocationBean locationBean = bundle.getParcelable("inter_airport_location_result");
                if (dataBean != null) {
                    mTvEndAirPort.setText(dataBean.detail);
                    // If the location is missing, the airport text still changes but the presenter
                    // keeps its earlier end coordinates, code and area name.
                    if (locationBean != null) {
                        mPresenter.setEndAirPortInfo(locationBean.longitude, locationBean.latitude, dataBean.airportCode,dataBean.areaName);
                    }
                }
                break;
            default:
                break;
        }
    }
    // 下单成功后重置订单信息
    @Override
    public void resetOrderMsg() {
        // The text-change subscriptions then empty the presenter's address, airport and time
        // strings and disable the button; coordinates, city and the parsed date in the presenter
        // keep their values.
        mTvStartAddress.setText("");
        mTvTime.setText("");
        mTvEndAirPort.setText("");
    }
}
