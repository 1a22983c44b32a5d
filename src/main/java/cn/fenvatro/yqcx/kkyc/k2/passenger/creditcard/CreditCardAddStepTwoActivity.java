/*
 * Second step of binding a credit card: it collects name, ID number, phone and an SMS verification
 * code, and hands code requests and binding to CreditCardAddStepTwoPresenter, which sets the
 * buttons back through the view methods. Each text change recomputes a validity flag (non-blank
 * name, 18-character ID, 11-character phone, 6-character code) and passes the flags to initAcquire
 * and initSubmit. A successful code request stores the returned entity, whose storablePan and
 * bankToken travel with the bind call, and starts a 60-second countdown. The countdown runs on a
 * background thread that messages CreditHandler once a second, and the handler updates the button
 * on the main thread. Submitting needs a prior code response and a phone that passes
 * PhoneValidator.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.contract.BindCardContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.data.CreditCardEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.PhoneValidator;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.jakewharton.rxbinding.widget.RxTextView;

import java.lang.ref.WeakReference;

import rx.functions.Action1;

public class CreditCardAddStepTwoActivity extends BaseTitleBarActivityWithUIStuff
        implements View.OnClickListener, BindCardContract.BindCardView {

    private static final int COUNT_RANGE = 60;
    private CreditCardAddStepTwoPresenter mCreditCardAddStepTwoPresenter;//业务类
    private Button mBtnSubmit;//提交
    private Button mBtnAcquire;//获取验证码
    private EditText mEtName;//姓名
    private EditText mEtIdNum;//身份证号
    private EditText mEtCode;//验证码
    private EditText mEtPhone;//手机号
    /**
     * Null until a code request returns returnCode 0; onSubmit refuses to go on before then, and
     * bindCard reads storablePan and bankToken from it.
     */
    private CreditCardEntity mEntityDynCode = null;//验证码CreditCardEntity对象
    private boolean mIsHasName = false;//姓名是否有内容
    private boolean mIsHasId = false;//身份证号是否正确
    private boolean mIsHasPhone = false;//手机号是否正确
    private boolean mIsHasCode = false;//验证码是否正确
    /**
     * Cleared when the code button is tapped; set true again when a request fails or the countdown
     * reaches zero.
     */
    private boolean mIsCanAcquire = true;//是否可以获取验证码

    /**
     * True once the countdown thread is running, so later successful requests reset mCountNum
     * instead of starting a second thread.
     */
    private boolean mStartCount = false;//是否开始倒计时
    /**
     * Volatile because the countdown thread reads it while the main thread writes it in onDestroy
     * and in the handler.
     */
    private volatile boolean mGetVal = true;//是否开始获取验证码
    private CountdownRunnable getValRunnable = new CountdownRunnable();

    /**
     * Card values from step one; they are passed unchanged to acquireCode, onSubmit and
     * bindingCreditCard.
     */
    private String mCardNum = null;//卡号
    private String mCVN = null;//CVN码
    private String mDate = null;//信用卡日期
    private String mIdNum = null;//身份证号
    private String mName = null;//姓名
    private String mPhone = null;//手机号
    private String mCode = null;//验证码
    /**
     * Seconds left on the countdown; the handler decrements it on the main thread and the
     * countdown thread reads it.
     */
    private int mCountNum = 60;//时间
    /**
     * The flags are copied at field initialisation, when they hold false, false, false and true,
     * and the handler keeps those copies afterwards.
     */
    private CreditHandler getValHandler = new CreditHandler(this, mIsHasId, mIsHasName,
            mIsHasPhone, mIsCanAcquire);//返回Handler
    private TextView mCreditCardTitle;

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_creditcard_steptwo;
    }

    @Override
    protected void findViews() {
        mBtnSubmit = (Button) findViewById(R.id.ccadd_btn_submit);
        mEtName = (EditText) findViewById(R.id.ccadd_edit_name);
        mEtIdNum = (EditText) findViewById(R.id.ccadd_edit_cardno);
        mEtPhone = (EditText) findViewById(R.id.ccadd_edit_phone);
        mBtnAcquire = (Button) findViewById(R.id.ccadd_btn_code);
        mEtCode = (EditText) findViewById(R.id.ccadd_edit_code);
        mCreditCardTitle = (TextView) findViewById(R.id.tv_common_title);
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Reads the card values under the keys that start writes; with a null bundle all three
            // stay null.
            mCardNum = savedInstanceState.getString(CreditCardAddStepOnePresenter.CARD_NUM);
            mCVN = savedInstanceState.getString(CreditCardAddStepOnePresenter.CARD_CVN);
            mDate = savedInstanceState.getString(CreditCardAddStepOnePresenter.CARD_DATE);
        }
    }

    @Override
    protected void initObjects() {
        mCreditCardAddStepTwoPresenter = new CreditCardAddStepTwoPresenter(this);
    }

    @Override
    protected void initData() {
        setTitle("");
        mCreditCardTitle.setText(getString(R.string.credit_add_creditcard));
        TopBarLeftBackAdapter topBarBackAdapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(topBarBackAdapter);
        // Sets the first button states from the initial flags: every field is marked empty, and
        // mIsCanAcquire is true.
        mCreditCardAddStepTwoPresenter.initSubmit(mIsHasId,mIsHasName,mIsHasPhone,mIsHasCode);
        mCreditCardAddStepTwoPresenter.initAcquire(mIsHasId,mIsHasName,mIsHasPhone,mIsCanAcquire);
    }

    @Override
    protected void setListener() {
        addSubscribe(RxTextView.textChanges(mEtName).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                onNameTextChanged(charSequence);
            }

            public void onNameTextChanged(CharSequence charSequence) {
                // A name only has to be non-blank after trimming.
                mIsHasName = mEtName.getText().toString().trim().length() > 0;
                mCreditCardAddStepTwoPresenter.initAcquire(mIsHasId,mIsHasName,
                        mIsHasPhone,mIsCanAcquire);
                mCreditCardAddStepTwoPresenter.initSubmit(mIsHasId,mIsHasName,mIsHasPhone,mIsHasCode);
            }
        }));
        addSubscribe(RxTextView.textChanges(mEtIdNum).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                onIdTextChanged(charSequence);
            }

            public void onIdTextChanged(CharSequence charSequence) {
                // The ID counts as valid at exactly 18 characters after trimming; nothing else
                // about it is checked here.
                mIsHasId = mEtIdNum.getText().toString().trim().length() == 18;
                mCreditCardAddStepTwoPresenter.initAcquire(mIsHasId,mIsHasName,mIsHasPhone,mIsCanAcquire);
                mCreditCardAddStepTwoPresenter.initSubmit(mIsHasId,mIsHasName,mIsHasPhone,mIsHasCode);
            }
        }));
        addSubscribe(RxTextView.textChanges(mEtPhone).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                onPhoneTextChanged(charSequence);
            }

            public void onPhoneTextChanged(CharSequence charSequence) {
                // Exactly 11 characters here; onSubmit also runs PhoneValidator on the value.
                mIsHasPhone = mEtPhone.getText().toString().trim().length() == 11;
                mCreditCardAddStepTwoPresenter.initAcquire(mIsHasId,mIsHasName,
                        mIsHasPhone,mIsCanAcquire);
                mCreditCardAddStepTwoPresenter.initSubmit(mIsHasId,mIsHasName,mIsHasPhone,mIsHasCode);
            }
        }));
        addSubscribe(RxTextView.textChanges(mEtCode).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                onCodeTextChanged(charSequence);
            }

            public void onCodeTextChanged(CharSequence charSequence) {
                // The code affects only the submit button, so only initSubmit is recomputed.
                mIsHasCode = mEtCode.getText().toString().trim().length() == 6;
                mCreditCardAddStepTwoPresenter.initSubmit(mIsHasId,mIsHasName,mIsHasPhone,mIsHasCode);
            }
        }));

        mBtnSubmit.setOnClickListener(this);
        mBtnAcquire.setOnClickListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        closePDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ccadd_btn_code:
                // Cleared before the request so later initAcquire calls see it as false;
                // acquireCodeAlert or the countdown sets it back.
                mIsCanAcquire = false;
                mCreditCardAddStepTwoPresenter.acquireCode(mDate, mCVN, mCardNum);
                break;
            case R.id.ccadd_btn_submit:
                onSubmit();
                // The click is reported whether or not onSubmit went on to submit.
                EventTracker.reportClick(getContext(), "01-01-002");
                break;
            default:
                break;
        }
    }

    /**
     * 获取验证码的按钮是否可以点击
     */
    @Override
    public void isVerificationCanClick(boolean isClick) {
        mBtnAcquire.setEnabled(isClick);
    }

    /**
     * 获取验证码按钮颜色
     */
    @Override
    public void setVerificationTxtColor(int color) {
        mBtnAcquire.setTextColor(color);
    }

    /**
     * 提交表单按钮是否可点击
     */
    @Override
    public void isSubmitCanClick(boolean isClick) {
        mBtnSubmit.setEnabled(isClick);
    }

    /**
     * 结束界面
     */
    @Override
    public void finishPage() {
        finish();
    }

    /**
     * 返回StepTwo界面的result
     */
    @Override
    public void setReqResult(Intent data) {
        setResult(RESULT_OK,data);
    }

    /**
     * 设置是否可点击获取验证码的按钮
     */
    @Override
    public void setCanAcquire(boolean canAcquire) {
        mIsCanAcquire = canAcquire;
    }

    /**
     * 获取电话号码
     * @return String
     */
    @Override
    public String getPhoneNum() {
        return mEtPhone.getText().toString().trim();
    }

    /**
     * 获取姓名
     * @return String
     */
    @Override
    public String getName() {
        return mEtName.getText().toString().trim();
    }

    /**
     * 获取身份证号
     * @return String
     */
    @Override
    public String getIdNum() {
        return mEtIdNum.getText().toString().trim();
    }

    /**
     * 绑定信用卡
     */
    @Override
    public void bindCard() {
        // Uses mName, mIdNum, mPhone and mCode as onSubmit stored them, plus fields of the code
        // response, so mEntityDynCode must be non-null.
        mCreditCardAddStepTwoPresenter.bindingCreditCard(mCardNum, mCVN, mName, mIdNum, mDate,
                mPhone, mEntityDynCode.storablePan,mCode,mEntityDynCode.bankToken);
    }

    /**
     * 点击提交按钮
     */
    private void onSubmit() {
        // Without a successful code response there is nothing to bind with, so only a tip dialog
        // is shown.
        if((mEntityDynCode == null)){
            DialogHelper.showCustomDialog(this, new SYDialog.SYDialogBuilder(this)
                    .setCancelable(false).setTitle(getString(R.string.txt_tip))
                    .setMessage(getString(R.string.credit_txt_get_code)).setActionStyle(1)
                    .addAction(0, getString(R.string.app_ok), 0,
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int actionId) {
                                    dialog.dismiss();
                                }
                            }));
        }else {
            // PhoneValidator is applied here on top of the 11-character check that enables the
            // buttons.
            mPhone = mEtPhone.getText().toString().trim();
            if(!PhoneValidator.isValidPhone(mPhone)){
                showToast(getString(R.string.credit_enter_legal_phone));
            }else{
                // The fields are copied into members before the presenter is called, because
                // bindCard reads these members.
                mName = mEtName.getText().toString().trim();
                mIdNum = mEtIdNum.getText().toString().trim();
                mCode = mEtCode.getText().toString().trim();
                mCreditCardAddStepTwoPresenter.onSubmit(mCardNum);
            }
        }
    }

    /**
     * 获取验证码返回值
     */
    @Override
    public void acquireCodeAlert(CreditCardEntity entity) {
        // Only code 0 stores the entity and starts the countdown; each other branch shows a dialog
        // and sets acquiring back on.
        if (entity.returnCode == 0) {
            mEntityDynCode = entity;
            showToast(getString(R.string.credit_txt_send_success));
            startCountNum();
        } else if(entity.returnCode == 109||entity.returnCode == 14){
            DialogHelper.showCustomDialog(this, new SYDialog.SYDialogBuilder(this)
                    .setCancelable(false).setTitle(getString(R.string.txt_tip))
                    .setMessage(entity.returnTextMessage).setActionStyle(1)
                    .addAction(0, getString(R.string.app_ok), 0,
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int actionId) {
                                    dialog.dismiss();
                                }
                            }));
            mIsCanAcquire = true;
            mCreditCardAddStepTwoPresenter.initAcquire(mIsHasId,mIsHasName,mIsHasPhone,mIsCanAcquire);
        }else if(entity.returnCode == 214){
            DialogHelper.showCustomDialog(this, new SYDialog.SYDialogBuilder(this)
                    .setCancelable(false).setTitle(getString(R.string.txt_tip))
                    .setMessage(getString(R.string.credit_bind_card_over_three)).setActionStyle(1)
                    .addAction(0, getString(R.string.app_ok), 0,
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int actionId) {
                                    dialog.dismiss();
                                }
                            }));
            mIsCanAcquire = true;
            mCreditCardAddStepTwoPresenter.initAcquire(mIsHasId,mIsHasName,mIsHasPhone,mIsCanAcquire);
        }else{
            DialogHelper.showCustomDialog(this, new SYDialog.SYDialogBuilder(this)
                    .setCancelable(false).setTitle(getString(R.string.txt_tip))
                    .setMessage(ErrorMessages.getErrorMessage(entity.returnCode)).setActionStyle(1)
                    .addAction(0, getString(R.string.app_ok), 0,
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int actionId) {
                                    dialog.dismiss();
                                }
                            }));
            mIsCanAcquire = true;
            mCreditCardAddStepTwoPresenter.initAcquire(mIsHasId,mIsHasName,mIsHasPhone,mIsCanAcquire);
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountNum() {
        closePDialog();
        // The first success starts the thread; after that the thread is still looping, so a new
        // success only restarts the count at 60.
        if (!mStartCount) {
            new Thread(getValRunnable).start();
            mStartCount = !mStartCount;
        }else{
            mCountNum = 60;
        }
        // mIsCanAcquire is still false from the tap at this point, and that value is what
        // initAcquire receives.
        mCreditCardAddStepTwoPresenter.initAcquire(mIsHasId,mIsHasName,mIsHasPhone,mIsCanAcquire);
    }

    /**
     * 获取验证码按钮倒计时模块
     */
    private class CountdownRunnable implements Runnable {

        @Override
        public void run() {
            // mGetVal is set false only in onDestroy; the loop then ends and message 1 is sent.
            while (mGetVal) {
                try {
                    // Ticks are sent only while seconds remain; at zero the thread keeps sleeping
                    // without sending until the count is reset.
                    if (mCountNum > 0) {
                        getValHandler.sendEmptyMessage(0);
                    }
                    // One tick per second; an interrupt is only printed, and the loop goes on.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (!mGetVal) {
                getValHandler.sendEmptyMessage(1);
            }
        }
    }

    /**
     * 跳转到StepTwo页
     * @param context
     * @param cardNum 卡号
     * @param cardCVN CVN码
     * @param cardDate 信用卡日期
     * @param requestCode 请求码
     */
    public static void start(Context context, String cardNum, String cardCVN, String cardDate, int
            requestCode) {
        // Extras go under step one's keys, and requestCode lets step one match the result in
        // doActivityResult.
        Bundle args = new Bundle();
        args.putString(CreditCardAddStepOnePresenter.CARD_NUM, cardNum);
        args.putString(CreditCardAddStepOnePresenter.CARD_CVN, cardCVN);
        args.putString(CreditCardAddStepOnePresenter.CARD_DATE, cardDate);
        ActivityLauncher.startForResult(context, CreditCardAddStepTwoActivity.class, false, args, requestCode);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing mGetVal lets the countdown thread leave its loop at its next check, within
        // about a second.
        getValHandler.removeCallbacks(getValRunnable);
        mGetVal = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is checked, and the event is always passed to super, so the touch is
        // still delivered after the keyboard closes.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideSoftInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context
                        .INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager
                            .HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * True only when the focused view is an EditText and the touch falls outside it. Example: a
     * field at left 20, top 100, 300 wide and 50 high spans x 20 to 320 and y 100 to 150, so a
     * touch at (30, 200) returns true. Because the comparisons are strict, a touch on an edge
     * counts as outside.
     */
    public boolean isShouldHideSoftInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            if (event.getX() > left && event.getY() > top
                    && event.getX() < right && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * 验证码Handler
     */
    private static class CreditHandler extends Handler {
        /**
         * A weak reference lets the activity be collected while messages are still queued;
         * handleMessage checks for that.
         */
        WeakReference<CreditCardAddStepTwoActivity> mActivity;
        /**
         * Fixed copies from construction: message 1 passes all four to initAcquire, and the
         * zero-count path uses only mIsCanAcquire.
         */
        boolean mIsHasName = false;//姓名是否有内容
        boolean mIsHasId = false;//身份证号是否正确
        boolean mIsHasPhone = false;//手机号是否正确
        boolean mIsCanAcquire = true;//是否可以获取验证码

        CreditHandler(CreditCardAddStepTwoActivity creditActivity, boolean isHasId,
                      boolean isHasName,
                      boolean isHasPhone, boolean isCanAcquire) {
            mActivity = new WeakReference<>(creditActivity);
            mIsHasName = isHasName;
            mIsHasId = isHasId;
            mIsHasPhone = isHasPhone;
            mIsCanAcquire = isCanAcquire;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A message arriving after the activity is collected is ignored.
            CreditCardAddStepTwoActivity creditCardAddStepTwoActivity = mActivity.get();
            if (creditCardAddStepTwoActivity == null) {
                return;
            }
            // Every message decrements first, message 1 included, so a message that brings the
            // count from 1 to 0 takes the resend branch whatever its what value.
            creditCardAddStepTwoActivity.mCountNum--;
            // At zero the button reads "resend", and initAcquire gets true for the three field
            // flags together with the handler's own copy of mIsCanAcquire.
            if (creditCardAddStepTwoActivity.mCountNum == 0) {
                creditCardAddStepTwoActivity.mBtnAcquire.setText(creditCardAddStepTwoActivity
                        .getResources().getString(R.string.credit_resend));
                creditCardAddStepTwoActivity.mIsCanAcquire = true;
                creditCardAddStepTwoActivity.mCreditCardAddStepTwoPresenter
                        .initAcquire(true,true,true,mIsCanAcquire);
            } else if (msg.what == 1) {
                creditCardAddStepTwoActivity.mStartCount = false;
                creditCardAddStepTwoActivity.mGetVal = true;
                creditCardAddStepTwoActivity.mCountNum = 60;
                creditCardAddStepTwoActivity.mBtnAcquire.setText(
                        creditCardAddStepTwoActivity.getResources().getString(R.string.credit_get_free));
                creditCardAddStepTwoActivity.mIsCanAcquire = true;
                creditCardAddStepTwoActivity.mCreditCardAddStepTwoPresenter.initAcquire(mIsHasId,
                        mIsHasName,mIsHasPhone,mIsCanAcquire);
            } else {
                // A tick with seconds left shows the remaining count through the format string,
                // for example 59 after the first tick, and keeps acquiring off.
                creditCardAddStepTwoActivity.mIsCanAcquire = false;
                creditCardAddStepTwoActivity.mBtnAcquire.setText(
                        String.format(creditCardAddStepTwoActivity.getResources().getString(
                                R.string.login_activity_replace_second),
                                creditCardAddStepTwoActivity.mCountNum));
            }
        }
    }
}
