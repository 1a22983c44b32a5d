/*
 * Holds the passenger's login session in static fields and keeps it in step with stored user data
 * through local broadcasts. init loads any saved user and registers accountReceiver. Login,
 * relogin, user-change, token-expiry and logout all arrive as broadcasts, which the receiver turns
 * into field updates, the car-token common HTTP header, EventBus events and crash-report user
 * data. fetchUserInfo refreshes the user from the server, saves it and then sends RELOGIN_ACTION.
 * requestLogout clears local data as the logout request starts and restarts the app afterwards.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LoginEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LogoutEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.LoginActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.TokenInvalidDialogActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.splash.SplashActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.xuhao.android.lib.activity.ActivityStack;
import cn.xuhao.android.lib.util.DeviceUtils;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpHeaders;
import cn.xuhao.android.lib.http.request.BaseRequest;

import com.tencent.bugly.crashreport.CrashReport;
import com.xuhao.android.imm.sdk.IMSdk;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

/**
 * Des :
 * 用户登录模块SDK
 */

public class LoginManager
{
    /**
     * This is the application context saved by the first init call. The broadcast and logout paths
     * use it, so those paths need init to have run.
     */
    private static Context            context         = null;
    private static UserSessionStore   sessionStore    = UserSessionStore.getInstance();
    /**
     * This is the in-memory user, null when logged out. updateCurrentUser replaces it, and only
     * the LOGOUT_ACTION branch of the receiver clears it.
     */
    private static UserBean           currentUser     = null;
    /**
     * This flag is tracked apart from currentUser. It is set in init and on login or relogin
     * broadcasts, and it is cleared by logoutLocally and the logout branch.
     */
    private static boolean            loggedIn        = false;
    /**
     * This flag gates notifyTokenOutOfDate so the expiry broadcast is sent once, until init or a
     * login or relogin broadcast resets it.
     */
    private static boolean            tokenOutDateSent = false;
    private static final String       TAG             = LoginManager.class.getSimpleName();

    /**
     * Only the first call does any work, because of the null-context check, so later calls keep
     * the original receiver and loaded user. UserSessionStore.init must come before loadUser
     * because it sets up the DAOs that loadUser queries.
     */
    public static void init(@NonNull Context context)
    {
        if (LoginManager.context == null)
        {
            LoginManager.context = context.getApplicationContext();
            UserSessionStore.init(context);
            //查询用户数据是否存在 即是否登陆过
            currentUser = sessionStore.loadUser();
            tokenOutDateSent = false;
            if (currentUser != null)
            {
                loggedIn = true;
            }
            else
            {
                loggedIn = false;
            }
            // The receiver is registered with LocalBroadcastManager, so these actions must be sent
            // through it, as this class and UserSessionStore do.
            IntentFilter filter = new IntentFilter();
            filter.addAction("RELOGIN_ACTION");
            filter.addAction("LOGIN_ACTION");
            filter.addAction("LOGOUT_ACTION");
            filter.addAction("USER_BEAN_HAS_CHANGED");
            filter.addAction("TOKEN_OUT_OF_DATE_ACTION");
            LocalBroadcastManager.getInstance(context).registerReceiver(accountReceiver, filter);
        }
    }

    @CheckResult
    public static boolean isLoggedIn()
    {
        return loggedIn;
    }

    /**
     * Returns true when the user was not logged in and the login screen was started. Returns false
     * when nothing was done.
     */
    public static boolean redirectToLoginIfNeeded(@NonNull Context from)
    {
        boolean loginCheck = !isLoggedIn();
        if (loginCheck)
        {
            LoginActivity.start(from);
        }
        return loginCheck;
    }

    /**
     * 打开登录页
     */
    public static void startLogin(@NonNull Context from)
    {
        LoginActivity.start(from);
    }

    /**
     * 登录页是否在栈顶
     */
    public static boolean isLoginShowing(@NonNull Context context)
    {
        // Treats the last ActivityStack entry as the top activity, and returns false when the
        // stack is empty.
        return ActivityStack.size() > 0 && ActivityStack.getActivity(ActivityStack.size() - 1) instanceof LoginActivity;
    }

    /**
     * 未登录则跳转欢迎页面
     */
    public static boolean redirectToSplashIfNeeded(@NonNull Context from)
    {
        boolean loginCheck = !isLoggedIn();
        if (loginCheck)
        {
            SplashActivity.start(from, null);
        }
        return loginCheck;
    }

    /**
     * @return true: fetchUserInfo, false: donothing
     */
    public static boolean refreshUserInfoIfLoggedIn(@NonNull Context from)
    {
        // The check uses currentUser rather than loggedIn. The refresh runs asynchronously, so
        // true means a request was sent, not that the data is already fresh.
        boolean youCanLogin = currentUser != null;
        if (youCanLogin)
        {
            fetchUserInfo(from);
        }
        return youCanLogin;
    }

    /**
     * Both logout variants share requestLogout. The flag reaches subscribers only as the isSilence
     * extra and then LogoutEvent. Nothing happens when no user is held.
     */
    public static void logout()
    {
        requestLogout(context, false);
    }

    public static void logoutSilently()
    {
        requestLogout(context, true);
    }

    @NonNull
    public static String getToken()
    {
        // These getters return an empty string instead of null when no user is held.
        return currentUser == null ? "" : currentUser.getToken();
    }

    @NonNull
    public static String getName()
    {
        return currentUser == null ? "" : currentUser.getName();
    }

    @NonNull
    public static String getPhone()
    {
        return currentUser == null ? "" : currentUser.getUserName();
    }

    @NonNull
    public static String getCustomerId()
    {
        return currentUser == null ? "" : currentUser.getCustomerId();
    }

    public static boolean isBizAuthed()
    {
        // The flag is held as a string, so only the exact value "1" counts. Any other value, or no
        // user at all, gives false.
        return currentUser != null && TextUtils.equals("1", currentUser.getIsBizAuth());
    }

    public static boolean isBussUsable()
    {
        return currentUser != null && TextUtils.equals("1", currentUser.getIsBussUsable());
    }

    public static boolean isDoorman()
    {
        // Unlike the two string flags above, doorman status is compared as an int.
        return currentUser != null && 1 == currentUser.getDoorman();
    }

    @CheckResult
    @Nullable
    public static UserBean getCurrentUser()
    {
        // Callers get the result of clone() rather than the held instance. Changes to the session
        // user go through updateCurrentUser.
        return currentUser == null ? null : (UserBean) currentUser.clone();
    }

    /**
     * Replaces the in-memory user without saving it and without touching loggedIn. fetchUserInfo
     * calls saveUser separately to persist the bean. loadUser can return null when called from the
     * receiver, and then the current user is kept. When the new user's business flag is not "1",
     * the "business" key is written as false through BankCardChecker.
     */
    public static void updateCurrentUser(@NonNull UserBean bean)
    {
        if (bean != null)
        {
            currentUser = bean;
            if (!isBussUsable())
            {
                new BankCardChecker(context).putBoolean("business", false);
            }
        }
    }

    public static void notifyTokenOutOfDate()
    {
        // The flag is set even when the broadcast was skipped. Repeated token failures therefore
        // show one dialog until a login or relogin broadcast clears the flag.
        if (!tokenOutDateSent)
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("TOKEN_OUT_OF_DATE_ACTION"));
        tokenOutDateSent = true;
    }


    /**
     * 监听登陆、注销和用户信息变更事件
     */
    private static BroadcastReceiver accountReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            Logger.e("Normal", "onReceive: " + intent.getAction());
            switch (intent.getAction())
            {
                // There is no break here. After reloading the saved user, LOGIN_ACTION continues
                // into the RELOGIN_ACTION handling below.
                case "LOGIN_ACTION":
                    updateCurrentUser(sessionStore.loadUser());
                case "RELOGIN_ACTION":
                {
                    // The session is marked live only when a user is in memory. Its token becomes
                    // the car-token header on every PaxOk request. LoginEvent is posted sticky so
                    // subscribers that register later still receive it. Crash reports are tagged
                    // with the customer id and phone.
                    if (currentUser != null)
                    {
                        tokenOutDateSent = false;
                        loggedIn = true;
                        HttpHeaders headers = new HttpHeaders();
                        headers.put("car-token", getToken());
                        PaxOk.getInstance().addCommonHeaders(headers);
                        EventBus.getDefault().postSticky(new LoginEvent());
                        CrashReport.setUserId(currentUser.getCustomerId());
                        CrashReport.putUserData(context, "userPhone", currentUser.getUserName());
                    }
                    //用于错误追踪
                    CrashReport.putUserData(context, "deviceFingerprint", DeviceUtils.getDeviceId
                            (context));
                    break;
                }
                // Shows the expiry dialog and then, with no break, continues into the full logout
                // below.
                case "TOKEN_OUT_OF_DATE_ACTION":
                {
                    TokenInvalidDialogActivity.show(context);
                }
                case "LOGOUT_ACTION":
                {
                    // Undoes the relogin branch. The sticky LoginEvent is removed so late
                    // subscribers no longer see a login, storage is cleared, and both session
                    // fields are reset.
                    EventBus.getDefault().removeStickyEvent(LoginEvent.class);
                    sessionStore.clearUserData();
                    loggedIn = false;
                    currentUser = null;
                    boolean isSilence = intent.getBooleanExtra("isSilence", false);
                    EventBus.getDefault().post(new LogoutEvent(isSilence));
                    //清除请求header token
                    try
                    {
                        PaxOk.getInstance().getCommonHeaders().headersMap.remove("car-token");
                    }
                    catch (Exception e)
                    {
                        // DO NOTHING
                    }
                    break;
                }
                case "USER_BEAN_HAS_CHANGED":
                {
                    // UserSessionStore.saveUser sends this after a successful write, so memory
                    // follows what was just stored.
                    updateCurrentUser(sessionStore.loadUser());
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * logoutLocally runs from the request's onBefore hook, so storage is cleared and LOGOUT_ACTION
     * is sent as the request starts. The token and phone were already read into the params by
     * then. From onAfter, handleAfter clears the replacement-driver token, releases the IM SDK and
     * restarts the app, and it reports any exception to Bugly instead of throwing.
     */
    private static void requestLogout(final Context context, final boolean silence)
    {
        if (currentUser != null)
        {
            PaxOk.post(ApiUrls.logOutUrl())
                    .params("token", currentUser.getToken())
                    .params("inviterPhone", currentUser.getUserName())
                    .execute(new HttpJsonDataCallback(context.getApplicationContext())
                    {
                        @Override
                        public void onSuccess(HttpJSONData o, Call call, Response response)
                        {
                            handleSuccess(o, call, response);
                        }

                        @Override
                        public void onAfter(HttpJSONData o, Exception e)
                        {
                            handleAfter(o, e);
                        }

                        public void handleSuccess(HttpJSONData data, Call call, Response
                                response) { }

                        public void handleAfter(HttpJSONData data, Exception e)
                        {
                            try
                            {
                                PaxApplication.preferences.setEReplaceDriverToken("");
                                //登出要退出im
                                IMSdk.release();
                                LoginManager.restartApp(context);
                            }
                            catch (Exception ee)
                            {
                                CrashReport.postCatchedException(ee);
                            }
                        }

                        @Override
                        public void onBefore(BaseRequest request)
                        {
                            logoutLocally(context, silence);
                        }
                    });
        }
    }

    /**
     * Posts the stored token and username to the relogin endpoint with debug set to "0". Request
     * errors are ignored and leave the session as it is.
     */
    private static void fetchUserInfo(final Context context)
    {
        if (currentUser != null)
        {
            PaxOk.post(ApiUrls.reloginUrl())
                    .params("token", currentUser.getToken())
                    .params("username", currentUser.getUserName())
                    .params("debug", "0")
                    .execute(new JsonBeanCallback<UserBean>(context.getApplicationContext())
                    {
                        @Override
                        public void onSuccess(UserBean o, Call call, Response response)
                        {
                            handleSuccess(o, call, response);
                        }

                        @Override
                        public void onError(Call call, Response response, Exception e)
                        {
                            // 请求失败时不做处理
                        }

                        @Override
                        public void onAfter(UserBean o, Exception e)
                        {
                            handleAfter(o, e);
                        }

                        public void handleSuccess(UserBean bean, Call call, Response response)
                        {
                            if (bean != null)
                            {
                                // Codes 0, 117 and 136 match NORMAL, ACCOUNT_EXCEPTION and
                                // NO_MONEY, and they keep the session. The bean is applied in
                                // memory and saved; when it has an id, name and token, the save's
                                // USER_BEAN_HAS_CHANGED broadcast reloads it once more. Any other
                                // code logs the user out locally without calling the logout
                                // endpoint.
                                switch (bean.getReturnCode())
                                {
                                    case 0:
                                    case 117:
                                    case 136:
                                        updateCurrentUser(bean);
                                        sessionStore.saveUser(bean);
                                        break;
                                    default:
                                        logoutLocally(context, false);
                                        break;
                                }
                            }
                        }

                        public void handleAfter(UserBean userBean, Exception e)
                        {
                            // The parent onAfter runs before the relogin broadcast. If
                            // logoutLocally queued LOGOUT_ACTION first, that broadcast is
                            // delivered first and clears currentUser, so the relogin branch then
                            // finds no user to mark live.
                            super.onAfter(userBean, e);
                            //刷新界面，通知重新连接
                            if (currentUser != null)
                            {
                                LocalBroadcastManager broadcastManager = LocalBroadcastManager
                                        .getInstance(context);
                                broadcastManager.sendBroadcast(new Intent("RELOGIN_ACTION"));
                            }
                        }
                    });
        }
    }

    /**
     * 登出本地用户信息
     *
     * @param context 上下文
     */
    private static void logoutLocally(Context context, boolean silence)
    {
        //清除本地保存的用户信息
        sessionStore.clearUserData();
        // currentUser is left for the receiver's LOGOUT_ACTION branch to clear. Until that
        // broadcast is delivered, loggedIn is false while the user is still in memory.
        loggedIn = false;
        //发送退出广播，进行页面跳转
        Intent logoutIntent = new Intent("LOGOUT_ACTION");
        // The silence flag travels on the intent so the receiver can pass it into LogoutEvent.
        logoutIntent.putExtra("isSilence", silence);
        LocalBroadcastManager.getInstance(context).sendBroadcast(logoutIntent);
    }

    public static UserSessionStore getSessionStore()
    {
        return sessionStore;
    }

    /**
     * Starts this package's launch activity in a fresh task. CLEAR_TASK together with NEW_TASK
     * removes the existing activities, and NEW_TASK also lets a non-activity context start it.
     */
    public static void restartApp(Context context)
    {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context
                .getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addCategory(Intent.CATEGORY_HOME);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
