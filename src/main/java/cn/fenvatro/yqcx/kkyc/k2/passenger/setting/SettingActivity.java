/*
 * Shows the passenger settings screen: it fills the title and the installed version name, then
 * wires each row to another screen, an update check, a contact lookup or a logout confirmation.
 * initData and setListener read the views that findViews assigns, so they rely on findViews having
 * run first. Each click stream is throttled to one accepted click per second, delivered on the
 * main thread and handed to addSubscribe. A confirmed logout clears the session and posts an
 * EventBus event. A local LOGOUT_ACTION broadcast, listened for only when a user was logged in
 * when initData ran, finishes this screen until onDestroy unregisters the receiver.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.LoginEventReporter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.blacklist.BlackListActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.commonlocation.CommonLocationActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.data.PointInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.hobby.HobbiesActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.update.UpdateDialogView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.util.AppUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class SettingActivity extends BaseTitleBarActivityWithUIStuff {
    private Button mBtnLogout;
    private LinearLayout mLlBlackList;
    private LinearLayout mLlCommonAddr;
    private LinearLayout mLlContactUs;
    private LinearLayout mLlProtocol;
    private LinearLayout mLlHobbies;
    private LinearLayout mAppVersionLayout;
    private TextView mAppVersion;
    private UserBean mUserBean;
    private int mPushStatus;
    /**
     * Sent as the configId query parameter by requestConstantUsUrl. It is public, static and not
     * final, so any code can change which config entry the contact lookup asks for.
     */
    public static int CONFIG_ID = 22;
    private TextView mTitle;

    /**
     * Always passes an empty Bundle, so parseBundle has nothing to read; forResult is handed
     * unchanged to ActivityLauncher.
     */
    public static void start(Context from, boolean forResult) {
        ActivityLauncher.startActivity(from, SettingActivity.class, forResult, new Bundle());
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void findViews() {

        mLlBlackList = (LinearLayout) findViewById(R.id.setting_ll_black_list);
        mLlCommonAddr = (LinearLayout) findViewById(R.id.setting_ll_common_address);
        mLlContactUs = (LinearLayout) findViewById(R.id.setting_ll_contact_us);
        mLlProtocol = (LinearLayout) findViewById(R.id.setting_ll_user_protocol);
        mLlHobbies = (LinearLayout) findViewById(R.id.setting_ll_hobbies);
        mBtnLogout = (Button) findViewById(R.id.setting_logout);
        mAppVersion = (TextView) findViewById(R.id.setting_app_version);
        mAppVersionLayout = (LinearLayout) findViewById(R.id.setting_app_version_layout);
        //设置导航栏部分组件
        mTitle = (TextView) findViewById(R.id.tv_common_title);

    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initData() {

        //设置标题

        setTitle("");
        // The base title is set empty and the visible text goes into the tv_common_title view that
        // findViews looked up.
        mTitle.setText(getString(R.string.setting));

        mAppVersion.setText(AppUtils.getVersionName(this));
        TopBarLeftBackAdapter adapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(adapter);

        // The current user is read once here; when it is null, mUserBean stays null and the logout
        // receiver is never registered.
        mUserBean = LoginManager.getCurrentUser();
        if (mUserBean != null) {
            mPushStatus = mUserBean.getPushStatus();
            // After this, any local broadcast in the process with action LOGOUT_ACTION makes
            // mLogoutReceiver finish this activity.
            LocalBroadcastManager.getInstance(this).registerReceiver(mLogoutReceiver, new IntentFilter("LOGOUT_ACTION"));
        }
    }

    /**
     * Every row uses the same chain. throttleFirst keeps the first click and drops the rest for
     * one second: taps at 0 ms and 600 ms act once, and a tap at 1200 ms acts again. observeOn
     * moves delivery to the main thread because the handlers show dialogs and start activities.
     */
    @Override
    protected void setListener() {
        // 退出登录
        addSubscribe(RxView.clicks(mBtnLogout)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // logout only opens the confirmation dialog, so this click is reported
                        // even if the user then cancels.
                        logout();
                        EventTracker.reportClick(getContext(), "01-03-057");
                    }
                }));
        //常用黑名单
        addSubscribe(RxView.clicks(mLlBlackList)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        EventTracker.reportClick(SettingActivity.this, "01-03-035");
                        BlackListActivity.start(SettingActivity.this, false);
                    }
                }));
//     常用地址
        addSubscribe(RxView.clicks(mLlCommonAddr)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        CommonLocationActivity.start(SettingActivity.this, false);
                        EventTracker.reportClick(getContext(), "01-03-030");
                    }
                }));
//      联系我们
        addSubscribe(RxView.clicks(mLlContactUs)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // The request runs asynchronously, so the click is reported right after it
                        // is sent, before any result arrives.
                        requestConstantUsUrl();
                        EventTracker.reportClick(getContext(), "01-03-037");
                    }
                }));
//        用户协议
        addSubscribe(RxView.clicks(mLlProtocol)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        UserProtocolActivity.start(SettingActivity.this, false);
                        EventTracker.reportClick(getContext(), "01-03-061");
                    }
                }));
//        兴趣爱好
        addSubscribe(RxView.clicks(mLlHobbies)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        HobbiesActivity.start(SettingActivity.this, false);
                        EventTracker.reportClick(getContext(), "01-03-031");
                    }
                }));

        // 检测新版本
        addSubscribe(RxView.clicks(mAppVersionLayout)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        // A new UpdateDialogView is built for each accepted click; the throttle
                        // limits this to one per second.
                        new UpdateDialogView(SettingActivity.this).checkUpdate();
                    }
                }));
    }

    /**
     * Fetches the config entry for CONFIG_ID and opens the first entry's content in a WebView;
     * every other outcome dials the fixed number instead. The progress dialog opened in onBefore
     * is closed in both handleResponse and onError, so it does not outlive the request.
     */
    private void requestConstantUsUrl() {
        PaxOk.get(ApiUrls.commonConfigGetUrl())
                .params("configId", SettingActivity.CONFIG_ID)
                .execute(new JsonBeanCallback<PointInfoBean>(getContext()) {
                    @Override
                    public void onSuccess(PointInfoBean o, Call call, Response response) {
                        handleResponse(o, call, response);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showPDialog();
                    }

                    // Checks run in order. A null bean only closes the dialog. A non-zero code,
                    // null or empty data, or an empty first content each fall back to dialing.
                    // Only code 0 with non-empty data.get(0).content opens the page. Only the
                    // first entry is read: with two entries whose first content is empty, the app
                    // dials even if the second entry has text.
                    public void handleResponse(PointInfoBean pointInfoBean, Call call, Response response) {
                        closePDialog();
                        if (pointInfoBean != null) {
                            if (pointInfoBean.code == 0) {
                                if (pointInfoBean.data != null && pointInfoBean.data.size() > 0) {
                                    if (!TextUtils.isEmpty(pointInfoBean.data.get(0).content)) {
                                        WebViewActivity.start(SettingActivity.this.getContext(), pointInfoBean.data.get(0).content, false);
                                    } else {
                                        EventTracker.reportClick(SettingActivity.this, "电话联系旗妙出行");
                                        ActivityLauncher.callPhone(SettingActivity.this, "0000-000-000");
                                    }
                                } else {
                                    EventTracker.reportClick(SettingActivity.this, "电话联系旗妙出行");
                                    ActivityLauncher.callPhone(SettingActivity.this, "0000-000-000");
                                }
                            } else {
                                EventTracker.reportClick(SettingActivity.this, "电话联系旗妙出行");
                                ActivityLauncher.callPhone(SettingActivity.this, "0000-000-000");
                            }
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Failed requests take the same dial fallback as an unusable response,
                        // after the superclass's own error handling runs.
                        super.onError(call, response, e);
                        closePDialog();
                        EventTracker.reportClick(SettingActivity.this, "电话联系旗妙出行");
                        ActivityLauncher.callPhone(SettingActivity.this, "0000-000-000");
                    }
                });
    }

    /**
     * Builds a two-action confirmation dialog; nothing is cleared unless the second action is
     * pressed.
     */
    private void logout() {
        DialogHelper.showCustomDialog(this, new SYDialog.SYDialogBuilder(this)
                .setMessage(getString(R.string.setting_make_sure_logout))
                .addAction(0, getString(R.string.app_cancel),
                        0, new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int which) {
                                dialog.dismiss();
                                EventTracker.reportClick(getContext(), "01-03-017");
                            }
                        }).addAction(0, getString(R.string.app_ok),
                        2, new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int which) {
                                // Stores true under the "business" key through BankCardChecker
                                // before the session is cleared.
                                new BankCardChecker(getContext()).putBoolean("business", true);
                                dialog.dismiss();
                                // The steps run in this order: the logout is reported,
                                // LoginManager.logout clears the session, then a fresh
                                // LoginManager instance is posted on the default EventBus so
                                // subscribers for that type react.
                                LoginEventReporter.reportLogin(getContext(), 3, 1);
                                LoginManager.logout();
                                EventBus.getDefault().post(new LoginManager());
                                EventTracker.reportClick(getContext(), "01-03-020");
                            }
                        }));
    }

    /**
     * Kept in a field so that the instance registered in initData is the same one unregistered in
     * onDestroy; any matching broadcast simply finishes the activity.
     */
    private BroadcastReceiver mLogoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs even when no user was logged in and initData never registered the receiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mLogoutReceiver);
    }

}
