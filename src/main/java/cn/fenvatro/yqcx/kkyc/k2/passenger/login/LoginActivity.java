/*
 * Login screen where the user types a phone number, requests an SMS code and signs in with it. The
 * activity passes code requests and login to LoginPresenter and gets callbacks through
 * LoginContract.View2: countdown ticks, enabling or disabling the get-code button, the image-check
 * dialog, a code read from SMS, and success or error. The phone field is formatted as 3-4-4 digits
 * with spaces, which are stripped before every check, so eleven characters without spaces count as
 * valid. Login starts on a button click, when four code characters are typed, or when the
 * presenter fills in the code.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.login;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.dialog.VerificationImageDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.UserProtocolActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.vercode.VerificationCodeEditText;
import cn.fenvatro.yqcx.kkyc.k2.taxi.impl.SimpleTextWatcher;
import cn.xuhao.android.lib.permission.PermissionCallback;
import cn.xuhao.android.lib.permission.PermissionRequest;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.KeyboardUtils;

import com.jakewharton.rxbinding.view.RxView;
import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func2;

public class LoginActivity extends BaseTitleBarActivityWithUIStuff implements LoginContract.View2 {
    /**
     * False while the presenter's countdown runs; the phone watcher checks it so editing the
     * number cannot turn the get-code button back on early.
     */
    private boolean mIsEnable = true;
    private EditText mPhoneEt;
    private VerificationCodeEditText mVerifyCodeEt;
    private TextView mLoginTv;
    private TextView mGetVerifyCodeTv;
    private TextView mCustomProtocol;
    private VerificationImageDialog mPicDialog;
    private LoginContract.Presenter mPresenter;
    private TextView mTvPhoneHint;
    private TextView mTvCodeHint;
    private TextView mTitle;
    /**
     * Phone number of the last code request, spaces removed; later phone edits leave the get-code
     * button off while the field holds this same number.
     */
    private String mLastInputPhone;
    private ImageView mClearPhone;

    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            // 如果不是 Activity Context 调用，需要以 New Task 方式打开页面。
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_login;
    }

    @Override
    protected void findViews() {
        mGetVerifyCodeTv = (TextView) findViewById(R.id.login_fetch_code);
        (findViewById(R.id.new_line)).setBackgroundColor(getResources().getColor(R.color.common_line_new_color));
        mPhoneEt = (EditText) findViewById(R.id.login_phone_input);
        mPhoneEt.setHintTextColor(getResources().getColor(R.color.vcccccc));
        mPhoneEt.setTextColor(getResources().getColor(R.color.v222222));
        mVerifyCodeEt = (VerificationCodeEditText) findViewById(R.id.login_code_input);
        mLoginTv = (TextView) findViewById(R.id.login_submit_btn);
        mCustomProtocol = (TextView) findViewById(R.id.login_custom_protocol);
        mTvPhoneHint = (TextView) findViewById(R.id.tv_phone);
        mTvCodeHint = (TextView) findViewById(R.id.tv_code_input);
        mClearPhone = (ImageView) findViewById(R.id.img_clear_phone);
        mTitle = (TextView) findViewById(R.id.tv_common_title);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
    }

    @Override
    protected void initObjects() {
        // The presenter is created before the permission request because onGranted uses it to
        // start listening for SMS broadcasts; observerSms runs only from onGranted, so without the
        // permissions the code must be typed.
        mPresenter = new LoginPresenter(this);
        requestPermission(new PermissionCallback() {

            @Override
            public void onBeforeGranted(boolean showRationale, PermissionRequest request, String... permissions) {
                // Goes straight on to the system prompt without showing a rationale.
                request.proceed();
            }

            @Override
            public void onGranted(@Nullable String... permissions) {
                mPresenter.observerSms();
            }
        }, Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS);
    }

    @Override
    protected void initData() {
        setTitle(" ");
        mTitle.setText(getString(R.string.login_activty_auth_code_login));
        // Disabled at start; the phone watcher enables it once a number is entered.
        mGetVerifyCodeTv.setEnabled(false);
    }

    @Override
    protected void setListener() {
        loginEnable();   //登录按钮是否可以点击
        setValListener(); //获取验证码
        setLoginListener(); //点击登录，并关闭软键盘
        mCustomProtocol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserProtocolActivity.start(getContext(), false);
            }
        });
        mPhoneEt.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // 获取验证码按钮
                String phoneNumber = mPhoneEt.getText().toString().trim().replace(" ", "");
                //手机号为空或与上次获取验证码的手机号相同时，按钮不可点击
                boolean isSamePhone = TextUtils.equals(phoneNumber, mLastInputPhone) || TextUtils.isEmpty(phoneNumber);
                // Example: after a code was requested for 13812345678, the button stays off while
                // the field still holds that number and turns on when it changes, unless a
                // countdown has cleared mIsEnable.
                mGetVerifyCodeTv.setEnabled(!isSamePhone && mIsEnable);

                //显示去掉手机号
                if (!TextUtils.isEmpty(phoneNumber)) {
                    mTvPhoneHint.setVisibility(View.VISIBLE);
                    mClearPhone.setVisibility(View.VISIBLE);
                } else {
                    mTvPhoneHint.setVisibility(View.INVISIBLE);
                    mClearPhone.setVisibility(View.GONE);
                }

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                int length = s.toString().length();
                // count == 0 means characters were removed and none inserted; if the text is left
                // ending in a separator space, that space is dropped too. Example: deleting the
                // digit after "138 " leaves "138 " (length 4), which becomes "138".
                if (count == 0) {
                    //删除时如果有4位，去掉末尾的空格
                    if (length == 4) {
                        // setText runs this watcher again with start 0 and count equal to the new
                        // length, so these branches do not fire a second time; the cursor is then
                        // moved to the end.
                        mPhoneEt.setText(s.subSequence(0, 3));
                        mPhoneEt.setSelection(mPhoneEt.getText().toString().length());
                    }
                    //删除时如果有9位，去掉末尾的空格
                    if (length == 9) {
                        mPhoneEt.setText(s.subSequence(0, 8));
                        mPhoneEt.setSelection(mPhoneEt.getText().toString().length());
                    }
                }
                // A single character typed at index 3 or 8 gets a space put in front of it.
                // Example: typing 1 after "138" gives s = "1381" with start 3, which becomes "138
                // 1"; typing at index 8 of "138 1234" gives "138 1234 5". Pasting several
                // characters at once (count > 1) is not reformatted.
                if (count == 1) {
                    if (start == 3) {
                        String firstStr = s.subSequence(0, 3).toString();
                        String lastStr = s.subSequence(3, length).toString();
                        mPhoneEt.setText(firstStr + " " + lastStr);
                        mPhoneEt.setSelection(mPhoneEt.getText().toString().length());
                    } else if (start == 8) {
                        String firstStr = s.subSequence(0, 8).toString();
                        String lastStr = s.subSequence(8, length).toString();
                        mPhoneEt.setText(firstStr + " " + lastStr);
                        mPhoneEt.setSelection(mPhoneEt.getText().toString().length());
                    }
                }
            }
        });

        // Shows the clear icon again when focus returns to a non-empty field, since requesting a
        // code hides it.
        mPhoneEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus && !TextUtils.isEmpty(mPhoneEt.getText())) {
                    mClearPhone.setVisibility(View.VISIBLE);
                }
            }
        });
        //验证码
        mVerifyCodeEt.removeTextChangedListener(mVerifyCodeTextWatcher);
        mVerifyCodeEt.addTextChangedListener(mVerifyCodeTextWatcher);
        mClearPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhoneEt.setText("");
            }
        });
    }

    /**
     * Shows the code label while the field has text and starts login as soon as the field reaches
     * four characters; toLogin still checks the phone number before sending anything.
     */
    SimpleTextWatcher mVerifyCodeTextWatcher = new SimpleTextWatcher() {
        @Override
        public void afterTextChanged(Editable s) {
            String mVerifyCode = mVerifyCodeEt.getText().toString().trim();
            if (!TextUtils.isEmpty(mVerifyCode)) {
                mTvCodeHint.setVisibility(View.VISIBLE);
                if (s.length() == 4) {
                    toLogin();
                }
            } else {
                mTvCodeHint.setVisibility(View.INVISIBLE);
            }

        }
    };

    // 登录按钮是否可以点击
    private void loginEnable() {
        // combineLatest recomputes on every change to either field: login is allowed only when the
        // phone is exactly 11 characters once spaces are removed and the code is exactly 4.
        addSubscribe(
                Observable.combineLatest(RxTextView.textChanges(mPhoneEt), RxTextView.textChanges(mVerifyCodeEt),
                        new Func2<CharSequence,
                                CharSequence,
                                Boolean>() {
                            @Override
                            public Boolean call(CharSequence phoneNumber, CharSequence verificationNumber) {
                                return isValid(phoneNumber.toString().trim().replace(" ", ""), 11) &&
                                        isValid(verificationNumber.toString(), 4);
                            }
                        })
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean isNotEmpty) {
                                RxView.enabled(mLoginTv).call(isNotEmpty);
                            }
                        }));
    }

    private void setLoginListener() {
        // throttleFirst passes the first click and drops any others within one second, so a double
        // tap sends one login request.
        addSubscribe(
                RxView.clicks(mLoginTv)
                        .throttleFirst(1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void click) {
                                toLogin();
                            }
                        }));
    }

    /**
     * Re-checks both fields because it is also reached from the code watcher and from
     * fillVerifyCode; invalid input is ignored without any message.
     */
    private void toLogin() {
        String phoneNumber = mPhoneEt.getText().toString().trim().replace(" ", "");
        String verifyCode = mVerifyCodeEt.getText().toString().trim();
        if (isValid(phoneNumber, 11) && isValid(verifyCode, 4)) {
            mPresenter.login(phoneNumber, verifyCode);
            KeyboardUtils.hideKeyboard(getContext());
        }
    }

    private void setValListener() {
        addSubscribe(
                RxView.clicks(mGetVerifyCodeTv)
                        .throttleFirst(1L, TimeUnit.SECONDS)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Void>() {
                            @Override
                            public void call(Void click) {
                                // Same validity rule as the login button: 11 characters after
                                // removing spaces, e.g. "138 1234 5678" becomes "13812345678".
                                String phoneNumber = mPhoneEt.getText().toString().trim().replaceAll(" ", "");
                                if (!isValid(phoneNumber, 11)) {
                                    Toast.makeText(getContext(), R.string.login_activity_verify_phone_error, Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                // Stored before the request so that later phone edits keep the
                                // button off while the field shows this number.
                                mLastInputPhone = phoneNumber;
                                mPresenter.fetchVerificationNumber(phoneNumber);
                                // Moves focus to the code field; the clear icon is hidden along
                                // with it.
                                mVerifyCodeEt.requestFocus();
                                mClearPhone.setVisibility(View.GONE);
                            }
                        }));
    }

    @Override
    public void showCountDownNum(long num) {
        // num is the remaining seconds from the presenter's countdown, running from 90 down to 1.
        RxTextView.text(mGetVerifyCodeTv).call(getResources().getString(R.string.login_activity_replace_second, num));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The keyboard is shown again on return only when the phone field has focus.
        if(mPhoneEt.hasFocus()){
            KeyboardUtils.showKeyboard(getContext());
        }
    }

    @Override
    public void resetSendCodeBtnText() {
        RxTextView.text(mGetVerifyCodeTv).call(getResources().getString(R.string.login_activity_click_to_get));
    }

    @Override
    public void disableSendCodeBtn() {
        // Clearing mIsEnable as well as disabling the view stops phone edits from turning the
        // button back on during the countdown.
        mIsEnable = false;
        mGetVerifyCodeTv.setEnabled(false);
    }

    @Override
    public void enableSendCodeBtn() {
        mIsEnable = true;
        // Enables the button whatever the phone field holds, even if it is empty or equals
        // mLastInputPhone; the next phone edit applies those checks again.
        RxView.enabled(mGetVerifyCodeTv).call(true);
    }

    @Override
    public void showImageVerificationDialog(final String phone) {
        // A new dialog is built whenever none is showing, so its listener uses the phone number
        // of the current call.
        if (mPicDialog == null || !mPicDialog.isShowing()) {
            mPicDialog = new VerificationImageDialog.Builder(phone).setView(this).setCompleteListener(new VerificationImageDialog.CompleteListener() {
                @Override
                public void onComplete(DialogFragment dialog) {
                    mPresenter.fetchVerificationNumber(phone);
                }
            }).build();
        }
        // If a dialog was already showing, nothing changes; the presenter dismisses any showing
        // dialog before calling here, so in that flow a fresh dialog is built and shown.
        if (!mPicDialog.isShowing()) {
            mPicDialog.show(getSupportFragmentManager(), "ImageVerificationDialog");
        }
    }

    @Override
    public void dismissImageVerificationDialog() {
        // 隐藏重新获取的图片验证码的 dialog 框。
        if (mPicDialog != null && mPicDialog.isShowing()) {
            mPicDialog.dismiss();
        }
    }

    @Override
    public void showSendCodeSuccess() {
        showToast(getString(R.string.login_activity_val_has_send));
    }


    @Override
    public void showSendCodeError(int errorCode) {
        showToast(ErrorMessages.getErrorMessage(errorCode));
    }

    @Override
    public void showLoginSuccess(UserBean user) {
        showToast(getString(R.string.login_activity_login_success));
        // 登录成功后就关闭键盘吧。
        KeyboardUtils.hideKeyboard(this);
        // Closes the login screen once the user is logged in.
        finish();
    }

    @Override
    public void showLoginError(int errorCode) {
        showToast(ErrorMessages.getErrorMessage(errorCode));
    }

    @Override
    public void fillVerifyCode(String code) {
        mVerifyCodeEt.setText(code);
        Selection.setSelection(mVerifyCodeEt.getText(), mVerifyCodeEt.getText().length());
        // A four-character code already starts login through the text watcher; otherwise clicking
        // goes through the same one-second filter and then calls toLogin with the autofilled code.
        if (mVerifyCodeEt.getText().length() != 4) {
            mLoginTv.performClick();
        }
    }

    private boolean isValid(String input, int length) {
        // Checks only the exact length, not that the characters are digits.
        return !TextUtils.isEmpty(input) && input.length() == length;
    }

    @Override
    protected boolean onBackPressedCall() {
        //模拟Home键，不退出APP
        moveTaskToBack(true);
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog still on screen when the activity is destroyed.
        if (mPicDialog != null && mPicDialog.isShowing()) {
            mPicDialog.dismiss();
        }
    }
}
