/*
 * Collects the first step of adding a credit card: card number, CVN, expiry date and bank name,
 * with an optional camera scan. CreditCardAddStepOnePresenter owns the rules. Each change to the
 * number or CVN, and each date pick, hands it the three readiness flags. It answers through the
 * CreditCardView methods that enable Next, write the date, store the validity string and fill
 * fields. When the number field loses focus, the bank name is requested. Next sends the collected
 * values to intentStepTwo. Activity results go to doActivityResult, and finishPage returns
 * RESULT_OK to the caller.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.AppConstants;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.contract.CreditCardContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.widget.DatePickerCreditDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.CustomPopWindow;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivity;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.permission.PermissionCallback;
import cn.xuhao.android.lib.permission.PermissionRequest;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.yanzhenjie.permission.AndPermission;

import java.util.Date;

import rx.functions.Action1;

public class CreditCardAddStepOneActivity extends BaseTitleBarActivity implements
        View.OnClickListener, CreditCardContract.CreditCardView {
    private LoadingLayout mLoadingLayout;
    private EditText mEtNumber;
    private TextView mTvDate;
    private ImageView mIvDate;
    private ImageView mIvCVN;
    private ImageView mIvPhoto;
    private EditText mEdBankName;
    private EditText mEtCVN;
    private Button mBtnNext;

    /**
     * Only the latest explanation popup is kept; showCVN dismisses it before building a new one,
     * so at most one is on screen.
     */
    private CustomPopWindow popWindow;

    // 卡有效期的日期
    private String mCardDate;
    // 输入事件 + 有效期 判断下一步是否可以点击
    private boolean mIsSelectDate = false;
    /**
     * Each flag is passed to initButton on every change. This one is true once the trimmed number
     * is non-empty, while mIsSelectDate is written only through the presenter's isSelectDate
     * callback.
     */
    private boolean mIsHasNumber = false;
    /**
     * True only when the trimmed CVN has exactly three characters.
     */
    private boolean mIsHasCVN = false;

    private CreditCardAddStepOnePresenter mCreditCardAddStepOnePresenter;

    // title
    private TextView mCreditCardTitle;

    /**
     * Starts this screen for a result with the given request code, so finishPage's RESULT_OK and
     * intent reach the caller's onActivityResult.
     */
    public static void start(Context context, int request) {
        ActivityLauncher.start(context, CreditCardAddStepOneActivity.class, false, new Bundle(), request);
    }

    /**
     * Starts without a request code; CreditCardActivity uses this with isNewTask true after a
     * successful unbind.
     */
    public static void start(Context context, boolean isNewTask) {
        ActivityLauncher.start(context, CreditCardAddStepOneActivity.class, isNewTask, new Bundle());
    }

    /**
     * The loading frame starts before the presenter's load in initData; stopLoadingLayout or
     * failLoadingLayout ends it.
     */
    @Override
    protected void findViews() {
        /* loadingFrame */
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);

        // 开启loaading
        mLoadingLayout.startLoading();

        mEtNumber = (EditText) findViewById(R.id.ccadd_edit_number);
        mBtnNext = (Button) findViewById(R.id.step_one_next);
        mEtCVN = (EditText) findViewById(R.id.ccadd_edit_cvn);
        mTvDate = (TextView) findViewById(R.id.ccadd_text_date);
        mIvDate = (ImageView) findViewById(R.id.ccadd_image_date);
        mIvCVN = (ImageView) findViewById(R.id.ccadd_image_cvn);
        mIvPhoto = (ImageView) findViewById(R.id.take_photo);
        mEdBankName = (EditText) findViewById(R.id.ccadd_edit_name);


        mCreditCardTitle = (TextView) findViewById(R.id.tv_common_title);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_creditcard_stepone;
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initObjects() {
        mCreditCardAddStepOnePresenter = new CreditCardAddStepOnePresenter(this);
    }

    /**
     * Loads remote data, then calls initButton with all three flags still false, so the Next
     * button starts in whatever state the presenter chooses for an empty form.
     */
    @Override
    protected void initData() {
        // 隐藏标题
        setTitle(" ");

        // credit card title
        mCreditCardTitle.setText(getString(R.string.credit_add_creditcard));

        // top bar's adapter
        TopBarLeftBackAndRightTextAdapter topBarAdapter = new TopBarLeftBackAndRightTextAdapter(
                this);
        // The right-hand text opens the supported-bank list page; its click listener is attached
        // in setListener.
        topBarAdapter.setRightTextStr(getString(R.string.credit_support_list));
        // set title's adapter
        mTopbarView.setAdapter(topBarAdapter);

        // get data
        mCreditCardAddStepOnePresenter.loadRemoteData();

        // next button
        mCreditCardAddStepOnePresenter.initButton(mIsHasCVN, mIsHasNumber, mIsSelectDate);
    }

    /**
     * RxTextView.textChanges emits the current text as soon as it is subscribed, so each watcher
     * runs once immediately and re-sends the flags to initButton.
     */
    @Override
    protected void setListener() {
        // bankcard
        addSubscribe(RxTextView.textChanges(mEtNumber).subscribe(
                new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        onNumberTextChanged(charSequence);
                    }

                    public void onNumberTextChanged(CharSequence charSequence) {
                        // Any non-blank text counts: "  " gives false, "4" gives true.
                        mIsHasNumber = mEtNumber.getText().toString().trim().length() > 0;
                        mCreditCardAddStepOnePresenter.initButton(mIsHasCVN, mIsHasNumber, mIsSelectDate);
                    }
                }));

        // CVN
        addSubscribe(RxTextView.textChanges(mEtCVN).subscribe(
                new Action1<CharSequence>() {
                    @Override
                    public void call(CharSequence charSequence) {
                        onCvnTextChanged(charSequence);
                    }

                    public void onCvnTextChanged(CharSequence charSequence) {
                        // "123" gives true, while "12" and "1234" both give false, so the flag is
                        // off for any other length.
                        mIsHasCVN = mEtCVN.getText().toString().trim().length() == 3;
                        mCreditCardAddStepOnePresenter.initButton(mIsHasCVN, mIsHasNumber, mIsSelectDate);
                    }
                }));

        // The Next button, date text, both help icons and the photo icon share this activity's
        // onClick, which switches on the view id.
        mBtnNext.setOnClickListener(this);
        mTvDate.setOnClickListener(this);
        mIvDate.setOnClickListener(this);
        mIvCVN.setOnClickListener(this);
        mIvPhoto.setOnClickListener(this);

        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebViewActivity.start(CreditCardAddStepOneActivity.this,
                        "https://m1.rides.example/touch/apphd/bank",
                        getString(R.string.credit_txt_creditcard_list),
                        false
                );

                EventTracker.reportClick(CreditCardAddStepOneActivity.this, "01-01-027");
            }
        });

        // The bank name is looked up only when the number field loses focus with non-empty text,
        // not on each keystroke; the answer comes back through showCreditCardName.
        mEtNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus){
                    String cardNumber = mEtNumber.getText().toString();
                    if (!TextUtils.isEmpty(cardNumber)){
                        mCreditCardAddStepOnePresenter.getCreditCardName(cardNumber);
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ccadd_image_date://日期解释
                showCVN(false, mIvDate);
                break;
            case R.id.ccadd_image_cvn://CVN解释
                showCVN(true, mIvCVN);
                break;
            case R.id.step_one_next://下一步
                // Next hands the inputs to the presenter first, then reports the click event.
                onNext();

                EventTracker.reportClick(getContext(), "01-01-009");
                break;
            case R.id.ccadd_text_date://选择日期
                setDate();
                break;
            case R.id.take_photo://拍照识别
                useCamera();
                break;
        }
    }

    /**
     * Permission loop. With a rationale a dialog is shown, and confirming asks the system.
     * A refusal calls it again straight away while the system may still ask (the dialog then lets
     * the user cancel); after "don't ask again" it stops. The scan result comes back through
     * onActivityResult with request code 770.
     */
    private void useCamera() {
        // 获取本地权限
        requestPermission(new PermissionCallback() {
            @Override
            public void onBeforeGranted(boolean isRationality, PermissionRequest callback,
                    String... permissions) {
                // The dialog is not cancelable, so back or outside taps cannot close it and one of
                // its two actions must be chosen; only the positive action calls proceed.
                if (isRationality) {
                    DialogHelper.showCustomDialog(CreditCardAddStepOneActivity.this,
                            new SYDialog.SYDialogBuilder(CreditCardAddStepOneActivity.this)
                                    .setCancelable(false)
                                    .setTitle(getString(R.string.credit_security_alert_title))
                                    .setMessage(getString(R.string.credit_security_alert_message))
                                    .setActionOrientation(1)
                                    .addAction(0,
                                            getString(R.string.app_cancel),
                                            0, new SYDialogAction.SYDialogActionListener() {
                                                @Override
                                                public void onClick(SYDialog dialog, int positionId) {
                                                    dialog.dismiss();
                                                }
                                            })
                                    .addAction(0, getString(R.string.credit_security_alert_positive_btn), 2,
                                            new SYDialogAction.SYDialogActionListener() {
                                                @Override
                                                public void onClick(SYDialog dialog, int positionId) {
                                                    dialog.dismiss();
                                                    callback.proceed();
                                                }
                                            }
                                    ));
                } else {
                    // Without a rationale the request goes straight to the system prompt.
                    callback.proceed();
                }
            }

            @Override
            public void onGranted(@Nullable String... permissions) {
                PermissionCallback.super.onGranted(permissions);
                // The interface's default onGranted runs first, then the scanner is opened for a
                // result.
                BankCardScanActivity.start(CreditCardAddStepOneActivity.this, 770);
            }

            @Override
            public void onRefuse(@Nullable String... permissions) {
                if (!AndPermission.hasAlwaysDeniedPermission(CreditCardAddStepOneActivity.this, permissions)) {
                    useCamera();
                }
            }
        }, AppConstants.PERMISSIONS_CAMERA);
    }

    /**
     * 解释弹出框
     */
    private void showCVN(boolean isCNV, View v) {
        // 自定层布局
        View view;

        // isCNV only picks which explanation layout is inflated; the view v serves as the position
        // anchor.
        if (isCNV) {
            view = LayoutInflater.from(this).inflate(R.layout.dialog_fragmet_img_cvn, null);
        } else {
            view = LayoutInflater.from(this).inflate(R.layout.dialog_fragmet_img, null);
        }

        if (popWindow != null) {
            popWindow.dissmiss();
        }

        popWindow = new CustomPopWindow.CustomPopWindowBuilder(this)
                .setView(view)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .create();
        // measure(0, 0) passes UNSPECIFIED specs, so the view reports its natural size before it
        // is shown, and the position maths below depends on that size.
        view.measure(0, 0);
        // 获取控件的位置
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        // 求出弹出view的起始x轴
        int x = location[0] - view.getMeasuredWidth();
        // 求出弹出view的起始y轴
        int y = location[1] - view.getMeasuredHeight() / 4 + 30;
        // The popup's right edge lines up with the icon's left edge, and its top sits a quarter of
        // its height above the icon's top, then 30 px lower. For example, an icon at (600, 900)
        // with a 400×200 popup gives x = 200 and y = 900 − 50 + 30 = 880.
        popWindow.showAtLocation(v, Gravity.NO_GRAVITY, x, y);
    }

    /**
     * 设置日期
     */
    private void setDate() {
        // 时间选择弹框
        DatePickerCreditDialog datePickerDialog = new DatePickerCreditDialog();
        // 限定选择30年之内的信用卡
        datePickerDialog.setShowYears(30);

        // 判断弹框是否关掉了
        if (!datePickerDialog.isShowing()) {
            // The picker range starts today and covers the 30 years set above, with the
            // presenter's stored reception date preselected.
            datePickerDialog.setStartDate(new Date());
            // 默认选中presenter中的日期
            datePickerDialog
                    .setDefaultSelectDate(mCreditCardAddStepOnePresenter.getReceptionDate());
            datePickerDialog.show(getSupportFragmentManager(), "DateDialog");
        }

        /*
         * 监听日期改变的时
         */
        datePickerDialog.setOnSelectedListener(new DatePickerCreditDialog.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date startDate, Date selectDate) {
                // Passes the chosen date with the current flags. The mIsSelectDate sent here is
                // the value before this pick, since only the isSelectDate callback changes it.
                mCreditCardAddStepOnePresenter.notifyReceptionDateHasChanged(selectDate, mIsHasCVN,
                        mIsHasNumber, mIsSelectDate);
            }
        });
    }

    // -------------------------------------------------------------------------
    // CreditCardView

    @Override
    public void isNextCanClick(boolean isClick) {
        // 根据有效期和CNV激活下一步
        mBtnNext.setEnabled(isClick);
    }

    @Override
    public void setTvDate(int year, int month) {
        // The text is the month, a slash, then the year, each formatted by the presenter.
        mTvDate.setText(mCreditCardAddStepOnePresenter.getMonth(month) + "/"
                + mCreditCardAddStepOnePresenter.getYear(year));
    }

    @Override
    public void setTvDateColor(int color) {
        mTvDate.setTextColor(color);
    }

    @Override
    public void setValidDate(int year, int month) {
        // Same two parts as setTvDate but joined without a separator; onNext sends this value as
        // the card date.
        mCardDate = mCreditCardAddStepOnePresenter.getMonth(month)
                + mCreditCardAddStepOnePresenter.getYear(year);
    }

    @Override
    public void isSelectDate(boolean isSelect) {
        this.mIsSelectDate = isSelect;
    }

    /**
     * The caller receives RESULT_OK with the given intent, whatever resultCode is passed in.
     */
    @Override
    public void finishPage(int resultCode, Intent intent) {
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * Setting the text fires the number watcher, so mIsHasNumber and the Next button update as if
     * the user had typed it.
     */
    @Override
    public void setEtNum(String cardnumber) {
        // set bank card's number
        mEtNumber.setText(cardnumber);
        // move cursor
        if (!TextUtils.isEmpty(mEtNumber.getText().toString()) && mEtNumber.getText().toString().length() > 0) {
            // The cursor is placed after the last character so that further typing appends to the
            // filled-in number.
            mEtNumber.setSelection(mEtNumber.getText().toString().length());
        }

    }

    /**
     * Setting the text fires the CVN watcher, so the three-character rule is applied to the
     * filled-in value as well.
     */
    @Override
    public void setEtCVN(String cvn) {
        // set bank card's cvn
        mEtCVN.setText(cvn);
    }

    @Override
    public void setDateTip() {
        // 有效期提示语
        mTvDate.setText(getString(R.string.credit_txt_choose_valid_time));
    }

    @Override
    public void stopLoadingLayout() {
        // 停止加载对话框后布局展示
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failLoadingLayout() {
        // 加载失败
        mLoadingLayout.failedLoading();
    }

    /**
     * An information dialog with a single acknowledge action that only closes it.
     */
    @Override
    public void showBundDialog() {
        // 信用卡说明
        DialogHelper.showCustomDialog(getContext(),
                new SYDialog.SYDialogBuilder(getContext())
                        .setMessage(getString(R.string.credit_cost_tip))
                        .addAction(0, getString(R.string.app_know),
                                0,
                                new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog dialog,
                                            int positionId) {
                                        dialog.dismiss();
                                    }
                                }));
    }

    @Override
    public void showCreditCardName(String creditCardName) {
        mEdBankName.setText(creditCardName);
        // The cursor is moved to the end only while the bank-name field has focus; otherwise only
        // the text is replaced.
        if (mEdBankName.hasFocus() && !TextUtils.isEmpty(mEdBankName.getText().toString()) && mEdBankName.getText().toString().length() > 0) {
            mEdBankName.setSelection(mEdBankName.getText().toString().length());
        }
    }

    // -------------------------------------------------------------------------

    // 激活下一步
    private void onNext() {
        // Number and CVN are trimmed here. mCardDate stays null until setValidDate has run, and
        // intentStepTwo receives it as it is.
        String number = mEtNumber.getText().toString().trim();
        String cvn = mEtCVN.getText().toString().trim();

        mCreditCardAddStepOnePresenter.intentStepTwo(mCardDate, number, cvn);
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data,
            boolean handled) {
        // The base handler runs for its side effects, but only the presenter's doActivityResult
        // decides whether the result counts as handled.
        super.onActivityResult(requestCode, resultCode, data, handled);
        return mCreditCardAddStepOnePresenter.doActivityResult(requestCode, resultCode, data);
    }

    /**
     * 点击空白区域收起软键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only the start of a touch is checked, and the event always goes on to super, so taps
        // still reach the views beneath.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // 获取到当前的Activity上的焦点view
            View v = getCurrentFocus();
            // 判断用户点中的view是否是EditText
            if (isShouldHideSoftInput(v, ev)) {
                boolean isActive = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).isActive();
                // The focused view is non-null here, because isShouldHideSoftInput returns true
                // only for a non-null EditText; the token check skips hiding when the view has no
                // window.
                if (isActive && getCurrentFocus().getWindowToken() != null) {
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(
                                    getCurrentFocus().getWindowToken(),
                                    InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * 判断用户点中的view是否是EditText 点击的是空白就收起软件盘
     */
    public boolean isShouldHideSoftInput(View v, MotionEvent event) {
        // When nothing has focus, or the focus is not an EditText, the keyboard is left alone.
        if ((v != null) && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0], top = l[1];

            // Returns true when the touch lies outside the focused EditText's rectangle, and edges
            // count as outside because every comparison is strict. With the field at left 40, top
            // 200 and size 300×80, a touch at (100, 250) gives false and one at (100, 300) gives
            // true, since 300 is not below 280.
            return !(event.getX() > left) || !(event.getY() > top) || !(event
                    .getX() < left + v.getWidth()) || !(event.getY() < top + v.getHeight());
        }
        return false;
    }
}
