/*
 * Shows an international booking for confirmation and collects contact details before it is
 * submitted. start packs the order bean into a bundle; parseBundle reads it back, initObjects
 * hands it to the presenter, and initData asks the presenter to fill the screen. From then on the
 * presenter drives the page through the contract setters here: pickup or charter layout, prices,
 * passenger limits and language layout. In return, this class forwards text changes, counter taps
 * and button clicks to the presenter. Area codes chosen on another screen come back through
 * onActivityResult into the two number views.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.StringRes;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlConfirmOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlNumberListResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.widget.InterNumberChangeView;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 国际订单确认页面 [支持中英文切换]
 */
public class InterConfirmOrderActivity extends BaseTitleBarActivityWithUIStuff implements View.OnClickListener, IntlConfirmOrderContract.IntlConfirmOrderView {

    /**
     * The pickup and charter sections are shown one at a time: setAddrAndTime shows only the
     * first, and setDailyData shows only the second.
     */
    private LinearLayout mLayoutPickUp;
    private LinearLayout mLayoutDaily;

    private TopBarLeftBackAdapter mLeftBackAdapter;
    private IntlConfirmOrderPresenter mPresenter;
    /**
     * Order bean taken from the launching bundle, or null if that bundle was absent. The same
     * instance is given to the presenter and passed to the fee detail screen.
     */
    private IntlConfirmOrderBean mConfirmOrder;

    private TextView mTvServiceType;
    private TextView mTvCarType;
    private TextView mTvPassenger;
    private TextView mTvLuggage;

    //接机数据
    private TextView mTvUpAddr;
    private TextView mTvOffAddr;
    private TextView mTvFlightNum;
    private TextView mTvRidingTime;
    private TextView mTvReceptTime;

    //包车数据
    private TextView mTvDailyRange;
    private TextView mTvDailyTime;
    private TextView mTvDailyAddr;
    private TextView mTvRentDaysNUm;

    private TextView mTvFuturePrice;
    private TextView mTvCouponPrice;

    private EditText mEtContactsName;
    private EditText mEtContactsPhone;
    private EditText mEtWechat;
    private TextView mBlackLineTip;
    private LinearLayout mLlConstact;
    private LinearLayout mLlLastName;
    private LinearLayout mLlFirstName;
    private TextView mLastName;
    private TextView mFirstName;

    /**
     * The "confirmOrder" key must match the one read back in parseBundle.
     */
    public static void start(Context context, IntlConfirmOrderBean confirmOrder) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("confirmOrder", confirmOrder);
        ActivityLauncher.startActivity(context, InterConfirmOrderActivity.class, false, bundle);
    }

    private EditText mEtOverseaPhone;
    private EditText mTvRemarks;
    private RelativeLayout mRlFuturePrice;
    private TextView mTvRules;
    private Button mCommitOrder;

    private LinearLayout mTravelNotes;
    private TextView mTvCnNumber;
    private TextView mTvEnNumber;

    /**
     * Counters for adults, children and luggage. The presenter sets their maximums and current
     * values, and each tap on either side reports the resulting count back to it.
     */
    private InterNumberChangeView mAdultNumber;
    private InterNumberChangeView mChildrenNumber;
    private InterNumberChangeView mLuggageNumber;

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_home_inter_confirm_order;
    }

    @Override
    protected void findViews() {
        mTvServiceType = findViewById(R.id.home_inter_confirm_service_type_tv);
        mTvCarType = findViewById(R.id.home_inter_confirm_car_type_tv);
        mTvPassenger = findViewById(R.id.home_inter_confirm_seats);
        mTvLuggage = findViewById(R.id.home_inter_confirm_packages);

        mLayoutPickUp = findViewById(R.id.home_inter_confirm_air_ll);
        mTvUpAddr = findViewById(R.id.home_inter_confirm_air_start_tv);
        mTvOffAddr = findViewById(R.id.home_inter_confirm_air_end_tv);
        mTvRidingTime = findViewById(R.id.home_inter_confirm_air_time_tv);

        mLayoutDaily = findViewById(R.id.home_inter_confirm_rent_ll);
        mTvDailyRange = findViewById(R.id.home_inter_confirm_rent_days_tv);
        mTvDailyTime = findViewById(R.id.home_inter_confirm_rent_time_tv);
        mTvDailyAddr = findViewById(R.id.home_inter_confirm_time_tv);

        mTvFuturePrice = findViewById(R.id.home_inter_confirm_estimate_fee_tv);
        mTvCouponPrice = findViewById(R.id.home_inter_confirm_use_coupon_tv);

        mEtContactsName = findViewById(R.id.home_inter_confirm_contact_tv);
        mEtContactsPhone = findViewById(R.id.home_inter_confirm_phone_tv);
        mEtWechat = findViewById(R.id.home_inter_confirm_wx_tv);
        mEtOverseaPhone = findViewById(R.id.home_inter_confirm_overseas_phone_tv);
        mTvRemarks = findViewById(R.id.home_inter_confirm_others_tv);
        mRlFuturePrice = findViewById(R.id.home_inter_confirm_account_ll);
        mTvRules = findViewById(R.id.tv_rules);
        mCommitOrder = findViewById(R.id.btnSubmitOrder);

        mTravelNotes = findViewById(R.id.home_inter_confirm_others_ll);

        mBlackLineTip = findViewById(R.id.blackLineTip);
        mLlConstact = findViewById(R.id.ll_constact);
        mLlLastName = findViewById(R.id.ll_last_name);
        mLlFirstName = findViewById(R.id.ll_first_name);
        mLastName = findViewById(R.id.home_inter_confirm_last_name);
        mFirstName = findViewById(R.id.home_inter_confirm_first_name);
        mTvCnNumber = findViewById(R.id.tv_cn_number);
        mTvEnNumber = findViewById(R.id.tv_en_number);

        mAdultNumber = findViewById(R.id.adult_number);
        mChildrenNumber = findViewById(R.id.children_number);
        mLuggageNumber = findViewById(R.id.luggage_number);

        mTvFlightNum = findViewById(R.id.home_inter_confirm_flight_num);
        mTvReceptTime = findViewById(R.id.home_inter_confirm_recept_time_tv);


        mTvRentDaysNUm =findViewById(R.id.home_inter_confirm_rent_days_num);
    }

    /**
     * English mode shows the split name fields and the tip and hides the single contact block. The
     * other mode shows exactly the opposite set.
     */
    @Override
    public void isShowEnglishLayout(boolean isEnglish) {
        mBlackLineTip.setVisibility(isEnglish ? View.VISIBLE : View.GONE);
        mLlLastName.setVisibility(isEnglish ? View.VISIBLE : View.GONE);
        mLlFirstName.setVisibility(isEnglish ? View.VISIBLE : View.GONE);
        mLlConstact.setVisibility(!isEnglish ? View.VISIBLE : View.GONE);
    }

    @Override
    public String getCnNumber() {
        return mTvCnNumber.getText().toString();
    }

    @Override
    public String getEnNumber() {
        return mTvEnNumber.getText().toString();
    }

    /**
     * Each null or empty argument falls back to the intl_default_number string, so both number
     * views always show some text.
     */
    @Override
    public void setDefault(String cn, String en) {

        if (TextUtils.isEmpty(cn)) {
            cn = getString(R.string.intl_default_number);
        }

        if (TextUtils.isEmpty(en)) {
            en = getString(R.string.intl_default_number);
        }

        mTvCnNumber.setText(cn);
        mTvEnNumber.setText(en);
    }

    /**
     * Reads the order under the key that start writes. With a null bundle the field stays null,
     * and the presenter is then built with null.
     */
    @Override
    protected void parseBundle(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mConfirmOrder = savedInstanceState.getParcelable("confirmOrder");
        }
    }

    /**
     * The presenter keeps this view and the order bean read just before in parseBundle.
     */
    @Override
    protected void initObjects() {
        mLeftBackAdapter = new TopBarLeftBackAdapter(this);
        mPresenter = new IntlConfirmOrderPresenter(this, mConfirmOrder);
    }

    /**
     * Uses mPresenter, so it depends on initObjects having run first. The presenter is called in a
     * fixed order: parsedConfirmOrderBean fills the page from the bean, then requestPhoneNumber
     * runs, then showEnLauout picks the language layout.
     */
    @Override
    protected void initData() {
        mTopbarView.setAdapter(mLeftBackAdapter);
        // Going through ViewCompat applies the elevation where the platform supports it and skips
        // it on older versions.
        ViewCompat.setElevation(mTopbarView, getResources().getDimension(R.dimen.elevation));
        setTitle(getTitle());
        mPresenter.parsedConfirmOrderBean();
        mPresenter.requestPhoneNumber();

        mPresenter.showEnLauout();
    }

    /**
     * Only sets the upper bounds; the current counts change through updateNumber.
     */
    @Override
    public void updateLimitNumber(int adultMax, int childrenMax, int luggageMax) {
        mAdultNumber.setMaxNum(adultMax);
        mChildrenNumber.setMaxNum(childrenMax);
        mLuggageNumber.setMaxNum(luggageMax);
    }

    @Override
    public void updateNumber(int adultNum, int childrenNum, int luggageNum) {
        mAdultNumber.updateNumber(adultNum);
        mChildrenNumber.updateNumber(childrenNum);
        mLuggageNumber.updateNumber(luggageNum);
    }

    @Override
    public void isShowChildAndLuggage(String childrenText, String luggageText) {
        mChildrenNumber.isShowHint(childrenText);
        mLuggageNumber.isShowHint(luggageText);
    }

    /**
     * True shows the flight number and reception time and hides the plain riding time; false does
     * the reverse. setAddrAndTime writes the same time into both time views, so only their
     * visibility differs.
     */
    @Override
    public void isShowReceptLayou(boolean show) {
        mTvReceptTime.setVisibility(show ? View.VISIBLE : View.GONE);
        mTvFlightNum.setVisibility(show ? View.VISIBLE : View.GONE);
        mTvRidingTime.setVisibility(show ? View.GONE : View.VISIBLE);
    }


    @Override
    protected void setListener() {
        // All five views share onClick, which chooses its action by view id.
        mRlFuturePrice.setOnClickListener(this);
        mTvRules.setOnClickListener(this);
        mCommitOrder.setOnClickListener(this);
        mTvCnNumber.setOnClickListener(this);
        mTvEnNumber.setOnClickListener(this);

        // Each contact field is debounced by 50 ms on the main thread. A burst of keystrokes
        // therefore yields one callback with the latest text, and that callback may touch views
        // directly.
        addSubscribe(RxTextView.textChanges(mLastName).debounce(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        String input = charSequence.toString();
                        // Trimmed text goes to the presenter. Blank input, whether empty or only
                        // spaces, sends an empty string and disables submit here; non-blank input
                        // does not re-enable the button in this listener.
                        if (input.trim().length() > 0) {
                            mPresenter.contactsFirstNameChange(input.trim());
                        } else {
                            mPresenter.contactsFirstNameChange("");
                            submitEnableStatus(false);
                        }
                    }
                }));

        addSubscribe(RxTextView.textChanges(mFirstName).debounce(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        String input = charSequence.toString();
                        if (input.trim().length() > 0) {
                            mPresenter.contactsLastNameChange(input.trim());
                        } else {
                            mPresenter.contactsLastNameChange("");
                            submitEnableStatus(false);
                        }
                    }
                }));

        addSubscribe(RxTextView.textChanges(mEtContactsName).debounce(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        String input = charSequence.toString();
                        if (input.trim().length() > 0) {
                            mPresenter.contactsNameChange(input.trim());
                        } else {
                            mPresenter.contactsNameChange("");
                            submitEnableStatus(false);
                        }
                    }
                }));

        addSubscribe(RxTextView.textChanges(mEtContactsPhone).debounce(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        String input = charSequence.toString();
                        if (input.trim().length() > 0) {
                            mPresenter.contactsPhoneChange(input.trim());
                        } else {
                            mPresenter.contactsPhoneChange("");
                            submitEnableStatus(false);
                        }
                    }
                }));

        //输入框内触摸事件
        mTvRemarks.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // When the remarks box has content to scroll, the parent is asked not to
                // intercept, so a drag scrolls the box instead of the page. The request is
                // released on ACTION_UP. Returning false keeps the EditText's own touch handling
                // working.
                if (v.getId() == R.id.home_inter_confirm_others_tv) {
                    if (canVerticalScroll(mTvRemarks)) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                return false;

            }
        });




        // Both directions send the count the view reports after the tap, so the presenter receives
        // an absolute value, not a step.
        mAdultNumber.setOnClickLeftListener(new InterNumberChangeView.LeftClickListener() {
            @Override
            public void onLeftClick(int num) {
                mPresenter.updateAdultNum(num);
            }
        });

        mAdultNumber.setOnClickRightListener(new InterNumberChangeView.RightClickListener() {
            @Override
            public void onRightClick(int num) {
                mPresenter.updateAdultNum(num);
            }
        });


        mChildrenNumber.setOnClickLeftListener(new InterNumberChangeView.LeftClickListener() {
            @Override
            public void onLeftClick(int num) {
                mPresenter.updateChildrenNum(num);
            }
        });

        mChildrenNumber.setOnClickRightListener(new InterNumberChangeView.RightClickListener() {
            @Override
            public void onRightClick(int num) {
                mPresenter.updateChildrenNum(num);
            }
        });


        mLuggageNumber.setOnClickLeftListener(new InterNumberChangeView.LeftClickListener() {
            @Override
            public void onLeftClick(int num) {
                mPresenter.updateLuggageNum(num);
            }
        });

        mLuggageNumber.setOnClickRightListener(new InterNumberChangeView.RightClickListener() {
            @Override
            public void onRightClick(int num) {
                mPresenter.updateLuggageNum(num);
            }
        });


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_inter_confirm_account_ll:
                InterFeeDetailActivity.start(InterConfirmOrderActivity.this, mConfirmOrder);
                break;

            case R.id.tv_rules:
                mPresenter.requestRidingRules();
                break;

            case R.id.btnSubmitOrder:
                mPresenter.placeOrder();
                break;

            // 131 and 130 match the cases in onActivityResult, which write the returned area code
            // into the cn view and the en view respectively.
            case R.id.tv_cn_number:
                mPresenter.loadNumberList(131);
                break;

            case R.id.tv_en_number:
                mPresenter.loadNumberList(130);
                break;

            default:
                break;
        }
    }

    /**
     * type is a string resource id, so setText resolves it to text in the current locale.
     */
    @Override
    public void setServiceType(@StringRes int type) {
        mTvServiceType.setText(type);
    }

    @Override
    public void setCarProperty(String carType, String passenger, String luggage) {
        mTvCarType.setText(carType);
        mTvPassenger.setText(passenger);
        mTvLuggage.setText(luggage);
    }

    /**
     * Switches to the pickup layout and writes time into both the riding and reception views;
     * isShowReceptLayou decides which of the two is visible.
     */
    @Override
    public void setAddrAndTime(String upAddr, String offAddr, String time, String flightNum) {
        mLayoutDaily.setVisibility(View.GONE);
        mLayoutPickUp.setVisibility(View.VISIBLE);
        mTvUpAddr.setText(upAddr);
        mTvOffAddr.setText(offAddr);
        mTvRidingTime.setText(time);

        mTvReceptTime.setText(time);
        mTvFlightNum.setText(flightNum);

    }

    @Override
    public void setDailyData(String range, String time, String startAddr,String days) {
        mLayoutPickUp.setVisibility(View.GONE);
        mLayoutDaily.setVisibility(View.VISIBLE);
        mTvDailyRange.setText(range);
        mTvDailyTime.setText(time);
        mTvDailyAddr.setText(startAddr);
        mTvRentDaysNUm.setText(days);
    }

    /**
     * Shows the coupon line, while setFuturePrice hides it. Whichever of the two the presenter
     * calls last decides whether the coupon line is visible.
     */
    @Override
    public void setFuturePriceAndCoupon(String futurePrice, CharSequence couponPrice) {
        mTvCouponPrice.setVisibility(View.VISIBLE);
        mTvFuturePrice.setText(futurePrice);
        mTvCouponPrice.setText(couponPrice);
    }

    @Override
    public void travelNoteVisibility(int visibility) {
        mTravelNotes.setVisibility(visibility);
    }

    @Override
    public void setFuturePrice(String futurePrice) {
        mTvCouponPrice.setVisibility(View.GONE);
        mTvFuturePrice.setText(futurePrice);
    }

    @Override
    public void submitEnableStatus(boolean status) {
        mCommitOrder.setEnabled(status);
    }

    /**
     * These getters trim their text, so surrounding spaces never reach the presenter, and an empty
     * field yields an empty string.
     */
    @Override
    public String getWechat() {
        return mEtWechat.getText().toString().trim();
    }

    @Override
    public String getOverseasPhone() {
        return mEtOverseaPhone.getText().toString().trim();
    }

    @Override
    public String getRemarks() {
        return mTvRemarks.getText().toString().trim();
    }

    /**
     * Compares the text layout height with the height visible inside the compound padding.
     * Example: content 300 px in a visible 200 px gives a difference of 100, so at scrollY 0 the
     * test 0 < 99 is true. Content 150 px in 200 px gives -50, both tests fail at scrollY 0, and
     * the result is false. A difference of 1 at scrollY 0 also gives false. The method relies on
     * getLayout being non-null, which holds once the view has been laid out.
     */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        if (scrollDifference == 0) {
            return false;
        }

        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    /**
     * Acts only on RESULT_OK with non-null data. The parcelable under AREA_CODE_RESULT supplies
     * area_code, and the request code picks which view receives it; unknown codes are ignored. The
     * base method runs first, and true is returned in every case.
     */
    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean handled) {
        super.onActivityResult(requestCode, resultCode, data, handled);
        if (resultCode == Activity.RESULT_OK && data != null) {
            IntlNumberListResponse.DataBean dataBean = data.getParcelableExtra("AREA_CODE_RESULT");
            switch (requestCode) {
                case 131:
                    mTvCnNumber.setText(dataBean.area_code);
                    break;

                case 130:
                    mTvEnNumber.setText(dataBean.area_code);
                    break;

                default:
                    break;
            }
        }

        return true;
    }
}
