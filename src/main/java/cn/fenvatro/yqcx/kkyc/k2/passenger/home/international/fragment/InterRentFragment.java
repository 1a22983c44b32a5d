/*
 * Drives a rental booking form with four fields (start address, start time, car range and days of
 * use) and passes each user choice to an InterRentPresenter, which calls back through the
 * InterRentView methods to open pickers, show tips or show errors. Pickers write the chosen value
 * into a TextView. Text watchers then copy the trimmed text of the address, time and days fields
 * into the presenter. The query button is enabled only while all four TextViews hold text. A
 * result with request code 124 fills the start address, city and point from a picked
 * InterAddressBean.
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterRentRangeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.widget.InterCarDaysDialog;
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

public class InterRentFragment extends BaseFragmentWithUIStuff implements View.OnClickListener, InterRentContract.InterRentView {
    private LinearLayout mLlStartAddr;
    private TextView mTvStartAddr;
    private LinearLayout mLlTime;
    private TextView mTvTime;
    private LinearLayout mLlCarRange;
    private TextView mTvCarRange;
    private LinearLayout mLlUseDays;
    private TextView mTvUseDays;
    private TextView mTvTips;
    private Button mBtnCheck;
    private InterRentPresenter mPresenter;
    private FrameLayout mLayoutError;
    private LinearLayout mLayoutContainAll;

    /**
     * Both dialogs are created once in initObjects and reused on every show, so the selection
     * state each one keeps carries over between openings.
     */
    private DatePickerDialog mDatePickerDialog;
    private InterCarDaysDialog mInterCarDaysDialog;

    @Override protected int getLayoutRes() {
        return R.layout.fragment_home_inter_rent;
    }

    @Override protected void parseBundle(Bundle bundle) {

    }

    @Override protected void findViews() {
        mLlStartAddr = (LinearLayout) findViewById(R.id.home_inter_rent_ll_start_address);
        mTvStartAddr = (TextView) findViewById(R.id.home_inter_rent_tv_start_address);
        mLlTime = (LinearLayout) findViewById(R.id.home_inter_rent_ll_time);
        mTvTime = (TextView) findViewById(R.id.home_inter_rent_tv_time);
        mLlCarRange = (LinearLayout) findViewById(R.id.home_inter_rent_ll_car_range);
        mTvCarRange = (TextView) findViewById(R.id.home_inter_rent_tv_car_range);
        mLlUseDays = (LinearLayout) findViewById(R.id.home_inter_rent_ll_car_days);
        mTvUseDays = (TextView) findViewById(R.id.home_inter_rent_tv_car_days);
        mTvTips = (TextView) findViewById(R.id.home_inter_rent_tv_tip);
        mBtnCheck = (Button) findViewById(R.id.home_inter_rent_button_check);

        mLayoutError = (FrameLayout) findViewById(R.id.home_inter_rent_container_retry);
        mLayoutContainAll = (LinearLayout) findViewById(R.id.home_inter_rent_ll_container);
    }

    /**
     * setListener registers listeners on these dialogs, so it relies on this method having run
     * first; otherwise those calls hit null fields.
     */
    @Override protected void initObjects() {
        mPresenter = new InterRentPresenter(this);
        mDatePickerDialog = new DatePickerDialog();
        mInterCarDaysDialog = new InterCarDaysDialog();
    }

    @Override protected void initData() {
        //1.rent base data
        mPresenter.initRentData();

        //2.service status
        mPresenter.initServiceStatus();

        //3.init btn status
        initBtnCheck();
    }

    /**
     * combineLatest emits only after each of the four sources has emitted once;
     * RxTextView.textChanges emits the current text on subscribe, so the button state is set right
     * away.
     */
    private void initBtnCheck() {
        // the check button follows whether all four fields are filled
        addSubscribe(Observable.combineLatest(
                RxTextView.textChanges(mTvCarRange),
                RxTextView.textChanges(mTvTime),
                RxTextView.textChanges(mTvStartAddr),
                RxTextView.textChanges(mTvUseDays),
                new Func4<CharSequence, CharSequence, CharSequence, CharSequence, Boolean>() {
                    @Override
                    public Boolean call(CharSequence carRange, CharSequence time,
                            CharSequence startAddr, CharSequence useDays) {
                        // Reads the views directly instead of the emitted arguments; both reflect
                        // the same current text, so the result is true only when none of the four
                        // fields is empty.
                        return !TextUtils.isEmpty(mTvCarRange.getText().toString())
                                && !TextUtils.isEmpty(mTvTime.getText().toString())
                                && !TextUtils.isEmpty(mTvStartAddr.getText().toString())
                                && !TextUtils.isEmpty(mTvUseDays.getText().toString());
                    }
                }).subscribe(new Action1<Object>() {
                    // The subscriber is typed on Object, so the Boolean from the combiner is cast
                    // back before use.
                    @Override public void call(Object enabled) {
                        updateCheckEnabled((Boolean) enabled);
                    }

                    public void updateCheckEnabled(Boolean enabled) {
                        RxView.enabled(mBtnCheck).call(enabled);
                    }
                }));
    }

    /**
     * Each watcher below also fires once on subscribe and again after every programmatic setText,
     * including the empty strings set by resetOrderMsg and clearDaysInfo, so the presenter
     * receives "" after a reset.
     */
    @Override protected void setListener() {
        mLlStartAddr.setOnClickListener(this);
        mLlTime.setOnClickListener(this);
        mLlCarRange.setOnClickListener(this);
        mLlUseDays.setOnClickListener(this);
        mBtnCheck.setOnClickListener(this);

        mDatePickerDialog.setOnSelectedListener(new DatePickerDialog.OnSelectedListener() {
            @Override
            public void onDateSelected(Date minDate, Date selectDate) {
                // HH is the 24-hour clock, so a selection at 2:05 PM shows as 14:05 inside the
                // localized template.
                String selectTime =
                        String.format(ResourceUtils.getString(R.string.intl_local_time),
                                DateUtils.format(selectDate, "yyyy/MM/dd HH:mm"));
                showStartTime(selectTime);
                // The displayed text and the presenter's Date are set separately; the text watcher
                // on mTvTime also sends the formatted string to setTime.
                mPresenter.notifyRentTime(selectDate);
            }
        });

        mInterCarDaysDialog.setOnSelectedListener(
                new InterCarDaysDialog.OnDaySelectedListener() {
                    @Override
                    public void onDaySelected(String item, int currentItem) {
                        mTvUseDays.setText(item);
                        // currentItem is the dialog's selected index, which the presenter receives
                        // alongside the display text.
                        mPresenter.notifyDaysPosition(currentItem);
                    }
                });

        addSubscribe(RxTextView.textChanges(mTvStartAddr).subscribe(new Action1<CharSequence>() {
            @Override public void call(CharSequence charSequence) {
                onTextChanged(charSequence);
            }

            public void onTextChanged(CharSequence startPoint) {
                mPresenter.setStartAddress(mTvStartAddr.getText().toString().trim());
            }
        }));

        addSubscribe(RxTextView.textChanges(mTvTime).subscribe(new Action1<CharSequence>() {
            @Override public void call(CharSequence charSequence) {
                onTextChanged(charSequence);
            }

            public void onTextChanged(CharSequence time) {
                mPresenter.setTime(mTvTime.getText().toString().trim());
            }
        }));

        addSubscribe(RxTextView.textChanges(mTvUseDays).subscribe(new Action1<CharSequence>() {
            @Override public void call(CharSequence charSequence) {
                onTextChanged(charSequence);
            }

            public void onTextChanged(CharSequence userDays) {
                mPresenter.setDays(mTvUseDays.getText().toString().trim());
            }
        }));

        // Tapping the error banner asks the presenter to recheck the service status; the banner is
        // shown and hidden through showInterStatusError and hideInterStatusError.
        mLayoutError.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                mPresenter.interStatusTroubleShoot();
            }
        });
    }

    public void showStartTime(String time) {
        mTvTime.setText(time);
    }

    @Override public void showHintTip(String msg) {
        mTvTips.setText(msg);
    }

    /**
     * The checks are independent ifs, but the five views are distinct objects, so a click matches
     * at most one branch.
     */
    @Override public void onClick(View view) {
        if (view == mLlStartAddr) {
            //go to a select activity
            mPresenter.goInterLocPickerActivity();
        }
        if (view == mLlTime) {
            mPresenter.isShowDatePicker();
        }
        if (view == mLlCarRange) {
            mPresenter.isShowRangeDialog();
        }
        if (view == mLlUseDays) {
            mPresenter.isShowDaysDialog();
        }
        if (view == mBtnCheck) {
            //查询车型
            mPresenter.queryCarType();
        }
    }

    /**
     * A new dialog fragment is built for each call, with the range response passed as a parcelable
     * under the key "range".
     */
    @Override public void showRentRange(InterRentRangeResponse rentRange) {
        InterRangeDialogFragment interRangeDialogFragment = new InterRangeDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("range", rentRange);
        interRangeDialogFragment.setArguments(bundle);

        interRangeDialogFragment.setCallBack(new InterRangeDialogFragment.RangeSelectListener() {
            @Override public void onRangeSelected(int rangeType, String name) {
                // An empty name leaves the previous range text unchanged and only shows a toast. A
                // non-empty name is shown, notified to the presenter, and then checked with
                // checkRangeNew, in that order.
                if (!TextUtils.isEmpty(name)) {
                    mTvCarRange.setText(name);
                    mPresenter.notifyRange(rangeType, name);
                    mPresenter.checkRangeNew();
                } else {
                    showToast(getString(R.string.home_inter_select_range));
                }
            }
        });

        interRangeDialogFragment.show(getFragmentManager(), "dialog");
    }

    /**
     * The isShowing guard keeps a second tap from showing the same dialog instance again while it
     * is open.
     */
    @Override public void showRentDataDialog() {
        if (!mDatePickerDialog.isShowing()) {
            EventTracker.reportEventWithLabel(
                    getActivity(),
                    "时间",
                    EventTracker.getServiceType(3)
            );

            //1.设置日期范围
            mDatePickerDialog.setStartDate(mPresenter.getRentStartTime());
            // The presenter supplies the earliest date, the preselected date and the latest date,
            // and all three are set before show is called.
            mDatePickerDialog.setDefaultSelectDate(mPresenter.getRentTime());
            mDatePickerDialog.setEndDate(mPresenter.getRentEndTime());

            //2.显示控件
            mDatePickerDialog.show(getFragmentManager(), "DateDialog");
        }
    }

    @Override public void showDaysDialog() {
        // A null or empty list shows a failure toast instead of opening an empty picker.
        if (mPresenter.getRangeList() != null && !mPresenter.getRangeList().isEmpty()) {
            mInterCarDaysDialog.setDays(mPresenter.getRangeList());
            mInterCarDaysDialog.show(getFragmentManager(), "CarRangeDialog");
        } else {
            showToast(getString(R.string.home_inter_fetch_days_failed));
        }
    }

    /**
     * A single-button dialog whose only action is to dismiss itself.
     */
    @Override public void showTipAlert(String message) {
        DialogHelper.showTitleDialogRes(getContext(), R.string.home_txt_tip, message,
                R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
                    @Override public void onClick(SYDialog dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
    }

    @Override public void showInterStatusError() {
        // Skipping this when the banner is already visible keeps repeated status errors from
        // restarting the animation.
        if (mLayoutError.getVisibility() != View.VISIBLE) {
            // Slides the banner from 200 pixels above its place down to 0 over 500 ms, with a
            // bounce on arrival.
            ObjectAnimator animShow =
                    ObjectAnimator.ofFloat(mLayoutError, FrameLayout.TRANSLATION_Y.getName(), -200,
                            0).setDuration(500);

            animShow.setInterpolator(new BounceInterpolator());
            animShow.addListener(new AnimatorListenerAdapter() {
                @Override public void onAnimationStart(Animator animation) {
                    // Visibility is switched on when the animation starts, so the banner is not
                    // seen at rest before the slide begins.
                    mLayoutError.setVisibility(View.VISIBLE);
                }
            });

            animShow.start();
        }
    }

    @Override public void hideInterStatusError() {
        mLayoutError.setVisibility(View.GONE);
    }

    /**
     * Emptying the days text disables the query button through the combined check, and the watcher
     * sends "" to the presenter.
     */
    @Override public void clearDaysInfo() {
        mTvUseDays.setText("");
        // Resets the reused dialog to the first entry so that the previous index is not
        // preselected.
        mInterCarDaysDialog.setCurrentItemPosition(0);
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with non-null extras is handled. This branch expects a non-null Intent,
        // because getExtras is called on it directly.
        if (resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                switch (requestCode) {
                    // Request code 124 is the address-picker result, read as an InterAddressBean
                    // under "inter_loc_picker_result".
                    case 124:
                        //get bean
                        InterAddressBean interLocPickerResult =
                                extras.getParcelable("inter_loc_picker_result");
                        if (interLocPickerResult != null) {
                            // Setting this text also triggers the address watcher, which sends the
                            // trimmed name to setStartAddress.
                            mTvStartAddr.setText(interLocPickerResult.mAddrName);
                            mPresenter.setInterCityId(interLocPickerResult.mCityId);
                            mPresenter.setCurrentCityName(interLocPickerResult.mCityName);

                            // Arguments go in the order mPointLo, then mPointLa.
                            mPresenter.setStartAddressPoint(interLocPickerResult.mPointLo,
                                    interLocPickerResult.mPointLa);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Clearing all four fields disables the query button, and the address, time and days watchers
     * send empty strings to the presenter. mTvCarRange has no watcher, so the presenter's range is
     * not changed here.
     */
    @Override public void resetOrderMsg() {
        mTvStartAddr.setText("");
        mTvTime.setText("");
        mTvCarRange.setText("");
        mTvUseDays.setText("");
    }
}
