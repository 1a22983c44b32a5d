/*
 * Presenter behind the login screen: it posts the phone number to request an SMS code, runs the
 * 90-second resend countdown, posts phone and code to log in, and fills in the code from SMS text
 * delivered by local broadcast. Each request shows a progress dialog first and closes it in
 * onAfter. On login success it stores the user, passes the customer id and phone to the push
 * library and broadcasts LOGIN_ACTION. mIsGettingSmsCode is shared between the code request and
 * the countdown so that a second successful request does not start a second timer.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.xuhao.android.lib.util.DeviceUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.libpush.sdk.OkPush;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.Response;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Func1;
import rx.Subscriber;

public class LoginPresenter extends AbsPresenter<LoginContract.View2> implements LoginContract.Presenter {

    /**
     * True from the start of a countdown until it completes or fails.
     */
    private boolean mIsGettingSmsCode;
    private BroadcastReceiver mSmsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String content = intent.getStringExtra("SMS");
            // Takes the first run of four digits in the SMS text. Example: "Your code is 5821"
            // yields 5821; in "123456" the first four digits, 1234, are taken.
            Pattern p = Pattern.compile("[0-9]{4}");
            Matcher m = p.matcher(content);
            if (m.find()) {
                String code = m.group();
                mView.fillVerifyCode(code);
            }
        }
    };

    public LoginPresenter(@NonNull LoginContract.View2 view) {
        super(view);
    }

    @Override
    public void login(String phone, String verification) {
        showPDialog();
        PaxOk.post(ApiUrls.loginV30Url())
                .params("username", phone)
                .params("code", verification)
                .params("version", PaxApplication.preferences.getVersionName())
                .params("imsi", DeviceUtils.getDeviceId(getContext()))
                .params("cityId", PaxApplication.preferences.getCityId())
                .params("debug", "0")
                .execute(new JsonBeanCallback<UserBean>(getContext()) {
                    @Override
                    public void onSuccess(UserBean user, Call call, Response response) {
                        // A null body and return code 1 both report error 1; codes 0, 117 and 136
                        // all count as success, and any other code is passed to the view.
                        if (user == null
                                || user.getReturnCode() == 1) {
                            mView.showLoginError(1);
                            return;
                        }
                        switch (user.getReturnCode()) {
                            case 0:
                            case 117:
                            case 136:
                                mView.showLoginSuccess(user);
                                // The user is stored in memory and in the session store before
                                // OkPush reads the customer id and phone back from LoginManager.
                                LoginManager.updateCurrentUser(user);
                                LoginManager.getSessionStore().saveUser(user);
                                // 设置推送的用户信息。
                                OkPush.setUID(LoginManager.getCustomerId());
                                OkPush.setPhone(LoginManager.getPhone());
                                OkPush.syncDeviceInfo();
                                // Other listeners learn of the login through a local broadcast
                                // with action LOGIN_ACTION.
                                LocalBroadcastManager.getInstance(LoginPresenter.this.getContext())
                                        .sendBroadcast(new Intent("LOGIN_ACTION"));
                                break;
                            default:
                                mView.showLoginError(user.getReturnCode());
                                break;
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network or parse failures are reported as error code 1, the same as a
                        // rejected login.
                        mView.showLoginError(1);
                    }

                    @Override
                    public void onAfter(UserBean user, Exception e) {
                        super.onAfter(user, e);
                        // Closes the progress dialog after both success and error.
                        closePDialog();
                    }
                });
    }

    @Override
    public void observerSms() {
        // Listens for local broadcasts with action ACTION_RECEIVER_SMS; the sender must put the
        // message text in the SMS extra.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ACTION_RECEIVER_SMS");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mSmsReceiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // LocalBroadcastManager ignores a receiver that was never registered, which is the case
        // when observerSms was not called.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mSmsReceiver);
    }

    @Override
    public void fetchVerificationNumber(final String phone) {
        showPDialog();
        PaxOk.post(ApiUrls.loginValUrl())
                .params("phoneNumber", phone)
                .params("cityId", PaxApplication.preferences.getCityId())
                .execute(new HttpJsonDataCallback(getContext()) {
                    @Override
                    public void onSuccess(HttpJSONData jsonData, Call call, Response response) {
                        // A null body is ignored; onAfter still closes the dialog.
                        if (jsonData == null) return;

                        switch (jsonData.getStatus()) {
                            case 0: // 验证码获取成功。
                                mView.showSendCodeSuccess();
                                mView.disableSendCodeBtn();
                                // 如果不是正在获取验证码状态，就开始计时
                                if (!mIsGettingSmsCode) {
                                    // If a countdown is already running, a further success leaves
                                    // it going instead of starting another.
                                    startCountNum();
                                }
                                break;
                            case 202: // 需要 启动图片验证。
                                // 隐藏正在 隐藏图片验证码 的 dialog 框，取消其状态。
                                mView.dismissImageVerificationDialog();
                                // 显示 图片验证码 dialog 框，重新生成图片，刷新 dialog 框。
                                mView.showImageVerificationDialog(phone);
                                break;
                            case 203:
                                mView.showSendCodeError(jsonData.getStatus());
                                break;
                            default:
                                mView.showSendCodeError(jsonData.getStatus());
                                break;
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Transport failures show error code 1.
                        mView.showSendCodeError(1);
                    }

                    @Override
                    public void onAfter(HttpJSONData data, Exception e) {
                        super.onAfter(data, e);
                        closePDialog();
                    }
                });
    }

    public void startCountNum() {
        // Set before subscribing, so a success arriving during the countdown sees it and starts no
        // second timer.
        mIsGettingSmsCode = true;
        // 90 秒倒计时
        addSubscribe(Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .take(90)
                .map(new Func1<Long, Long>() {
                    @Override
                    public Long call(Long aLong) {
                        return 90L - aLong;
                    }
                })
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        // Disables the button again at subscribe time, matching the call made when
                        // the request succeeded.
                        mView.disableSendCodeBtn();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        // After the last tick the flag is cleared and the button gets back its
                        // get-code text and is enabled.
                        mIsGettingSmsCode = false;
                        mView.resetSendCodeBtnText();
                        mView.enableSendCodeBtn();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error only the flag is cleared; the button stays disabled.
                        mIsGettingSmsCode = false;
                    }

                    @Override
                    public void onNext(Long num) {
                        mView.showCountDownNum(num.longValue());
                    }
                }));
    }

}
