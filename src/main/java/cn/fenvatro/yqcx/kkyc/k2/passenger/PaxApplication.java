/*
 * Boots the passenger app. It installs multidex and hotfix support before anything else loads.
 * Then, in the main process only, it sets up crash reporting, map, location, events, sockets, IM,
 * push, login, sharing, payment and a shared HTTP client in a fixed order. The order matters:
 * initPaxOk writes into preferences, so initAppConfig must run first, and it reads the app channel
 * that buglyInit registers, so the crash-handler setup must come earlier still. After startup the
 * class also listens to activity lifecycles. It keeps a car-token header on the shared client once
 * a login token exists, and it counts started activities to report when the app enters the
 * foreground or the background.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.PassengerConfig;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.LoginEventReporter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.TokenInterceptor;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.BlankActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.splash.SplashActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.PushUtil;
import cn.xuhao.android.lib.BaseApplication;
import cn.xuhao.android.lib.util.DeviceUtils;
import cn.xuhao.android.lib.utils.LibConfig;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.utils.MetaDataUtils;
import cn.xuhao.android.lib.http.PaxOk;

import cn.xuhao.android.lib.http.interceptor.HttpLoggingInterceptor;
import cn.xuhao.android.lib.http.model.HttpHeaders;
import cn.xuhao.android.lib.http.model.HttpParams;

import com.facebook.stetho.Stetho;
import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.valmetor.pay.PayConfig;
import com.valmetor.pay.SdkConfig;
import com.valmetor.pay.data.AppConfig;
import com.valmetor.pay.data.TokenHolder;
import com.valmetor.pay.http.SyPayHost;
import com.meituan.android.walle.WalleChannelReader;
import com.tencent.bugly.Bugly;
import com.tencent.bugly.beta.Beta;
import com.tencent.bugly.beta.interfaces.BetaPatchListener;
import com.xuhao.android.imm.sdk.IMSdk;
import com.xuhao.android.libevent.sdk.OkEvent;
import com.xuhao.android.libevent.sdk.OkEventSyncPolicy;
import com.xuhao.android.libpush.sdk.OkPush;
import com.xuhao.android.libshare.ShareManager;
import com.xuhao.android.libshare.config.ShareConfiguration;
import com.xuhao.android.libsocket.sdk.OkSocket;
import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationOptions;
import com.xuhao.android.locationmap.map.sdk.OkMap;
import com.xuhao.android.locationmap.map.sdk.OkMapOptions;

import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;

import okhttp3.OkHttpClient;

/**
 * Registers itself as the lifecycle listener only at the end of initOnMainProcess, so the
 * callbacks below fire only for activities that start after every library is set up.
 */
public class PaxApplication extends BaseApplication implements Application.ActivityLifecycleCallbacks {
    /**
     * Assigned only in initOnMainProcess, so it stays null in any other process.
     */
    public static PaxApplication APP;
    /**
     * Built once by initAppConfig. initPaxOk stores the version name into it, so it must be
     * non-null before that call.
     */
    public static PassengerConfig preferences;

    /**
     * 记录执行onActivityStarted方法应用的程序数量的变量
     */
    private int refCount;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex.install has to run here, before any class in a secondary dex file is touched.
        // Beta.installTinker also precedes normal startup so that hotfix patches can be loaded.
        MultiDex.install(base);
        Beta.installTinker();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Android calls onTerminate only in emulated environments, so this push exit hook does not
        // run when a real device kills the process.
        OkPush.getIOkPushProcess().onAppExit(this);
    }

    @Override
    protected void initOnMainProcess() {
        // Runs first so Stetho (debug only) and Bugly are ready before the rest of startup. It
        // also sets the app channel that initPaxOk later reads through Bugly.getAppChannel.
        initCrashHandler();
        APP = this;
        //=================================JAR 初始化===========================================
        OkMap.initialize(this, new OkMapOptions.Builder().setMapPolicy(OkMapOptions.MapPolicy.GAODE).build());
        preferences = initAppConfig();

        initPaxOk();
        // Passes a count of 1 in debug builds and 20 otherwise, plus 10 * 1000L = 10000 ms as the
        // time argument, under the MAX_EVENT sync policy.
        OkEvent.init(this, OkEventSyncPolicy.MAX_EVENT, LibConfig.isDebug ? 1 : 20, 10 * 1000L);
        OkSocket.initialize(this, LibConfig.isDebug);
        IMSdk.init(this, Environment.getExternalStorageDirectory().getAbsolutePath() + "/passenger", ApiUrls.gatewayBaseUrl(), ApiUrls.imRootUrl(), LibConfig.isDebug, 3);
        OkPush.initialize(this, PushUtil.getPushOptions());
        // Runs after initPaxOk has initialized the shared PaxOk instance, so the device id is
        // added on top of the common headers registered there.
        HttpHeaders headers = new HttpHeaders();
        headers.put("deviceId", DeviceUtils.getDeviceId(this));
        PaxOk.getInstance().addCommonHeaders(headers);
        OkLocation.initialize(this, new OkLocationOptions.Builder().setLocationPolicy(OkLocationOptions.LocationPolicy.GAODE).build());
        LoginManager.init(this);
        initSharedUtil();
        initPayUtil();
        initBuglyUpdate();
        initTingYun();
        // Registered last, so onActivityCreated and the other callbacks never run against a
        // half-initialized PaxOk or LoginManager.
        registerActivityLifecycleCallbacks(this);
        //================================JAR 初始化=============================================
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
    }

    private void initTingYun() {
    }

    @Override
    protected void initOnOtherProcess(String processName, int pid) {
    }

    @Override
    protected void initAlways() {
        // Forces release settings in every process. Once this has run, each LibConfig.isDebug
        // check in this class is false, so Stetho, the HTTP logging interceptors and the debug
        // event count are all off.
        LibConfig.isDebug = false;
        LibConfig.logLevel = 3;
    }

    private void initCrashHandler() {
        if (LibConfig.isDebug) {
            Stetho.initializeWithDefaults(this);
        }
        // Sets the upgrade fields before buglyInit calls Bugly.init, so they are in place when
        // Bugly starts.
        initBuglyUpdate();
        buglyInit();
    }

    private void initBuglyUpdate() {
        // Upgrade checks are not started automatically. Only the notification icons and the banner
        // are preset here.
        Beta.autoInit = true;
        Beta.autoCheckUpgrade = false;
        Beta.largeIconId = R.drawable.pax_big_icon;
        Beta.smallIconId = R.drawable.pax_small_icon;
        Beta.defaultBannerId = R.drawable.update_head;
    }

    private void buglyInit() {
        Beta.enableHotfix = true;
        Beta.canAutoDownloadPatch = true;
        // Users are prompted to restart after a patch only in debug builds. Release builds show no
        // restart prompt.
        Beta.canNotifyUserRestart = LibConfig.isDebug;
        Beta.canAutoPatch = true;
        // Every callback only logs. None of them changes app state, so patch download and apply
        // results have no effect beyond the log.
        Beta.betaPatchListener = new BetaPatchListener() {
            @Override
            public void onPatchReceived(String s) {
                Logger.e("haitian", "onPatchReceived=" + s);
            }

            @Override
            public void onDownloadReceived(long savedLength, long totalLength) {
                // Guards against a total length of 0. For example, 512 of 2048 bytes saved gives
                // 512 * 100 / 2048 = 25, printed as "25%" after the downloading label. The
                // multiplication is done in long before the int cast.
                Logger.e("haitian", "onDownloadReceived==" + String.format(Locale.getDefault(),
                        "%s %d%%",
                        Beta.strNotificationDownloading,
                        (int) (totalLength == 0 ? 0 : savedLength * 100 / totalLength)));
            }

            @Override
            public void onDownloadSuccess(String s) {
                Logger.e("haitian", "onDownloadSuccess==" + s);
            }

            @Override
            public void onDownloadFailure(String s) {
                Logger.e("haitian", "onDownloadFailure==" + s);
            }

            @Override
            public void onApplySuccess(String s) {
                Logger.e("haitian", "onApplySuccess==" + s);

            }

            @Override
            public void onApplyFailure(String s) {
                Logger.e("haitian", s);
            }

            @Override
            public void onPatchRollback() {
                Logger.e("haitian", "onPatchRollback");
            }
        };
        String channel = WalleChannelReader.getChannel(this);
        // TextUtils.isEmpty covers both null and "", so a package with no Walle channel gets the
        // fixed fallback channel name.
        Bugly.setAppChannel(this, android.text.TextUtils.isEmpty(channel) ? "HongQi" : channel);
        // The app id comes from manifest meta-data. Bugly.init runs after the channel is set, so
        // reports carry that channel.
        Bugly.init(this, MetaDataUtils.getString(this, "BUGLY_APPID"), LibConfig.isDebug);
    }

    private PassengerConfig initAppConfig() {
        PassengerConfig config = new PassengerConfig(this);
        // Each main-process launch starts with an empty discount message.
        config.setDiscountMessage("");
        return config;
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // Every call resets the configuration to defaults (for example, font scale 1.0) and pushes
        // it into the resources. As a result, the system font-size setting does not enlarge the
        // app's text.
        final Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    private void initPaxOk() {
        String versionNumber = ActivityUtils.getVersionName(this);
        // Reads the channel that buglyInit stored. This is why initCrashHandler must run before
        // initPaxOk.
        String channel = Bugly.getAppChannel();
        // Writes into preferences, which is null until initAppConfig has run.
        preferences.setVersionName(versionNumber);

        //--------------------------PaxHttp init starts---------------------------------------
        // okhttp modules: log,x509
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        //create log interceptor
        if (LibConfig.isDebug) {
            // Body-level logging and the Stetho network interceptor exist only in debug builds.
            HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor("PaxOK");
            //log打印级别，决定了log显示的详细程度
            loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY);
            //log颜色级别，决定了log在控制台显示的颜色
            loggingInterceptor.setColorLevel(Level.INFO);
            builder.addInterceptor(loggingInterceptor);
            // As a network interceptor, Stetho sees requests as they go onto the wire, after
            // application interceptors such as TokenInterceptor have run.
            builder.addNetworkInterceptor(new StethoInterceptor());
        }
        // Added after the logging interceptor. Application interceptors run in the order they are
        // added, so in debug builds the logged request is the one before TokenInterceptor handles
        // it.
        builder.addInterceptor(new TokenInterceptor());
        //----
        //超时时间设置
        builder.readTimeout(8000, TimeUnit.MILLISECONDS);      //全局的读取超时时间
        // Only the read and write timeouts are set to 8 s. The connect timeout keeps the OkHttp
        // default.
        builder.writeTimeout(8000, TimeUnit.MILLISECONDS);     //全局的写入超时时间
        //----
        //------------- okhttp init ends----------------------------

        HttpHeaders headers = new HttpHeaders();
        headers.put("Charset", "UTF-8");
        headers.put("car-pf", "ANDROID");
        headers.put("car-ps", channel);
        headers.put("car-channel", channel);
        // The timestamp is taken once, at initialization, not per request.
        headers.put("car-request-time", String.valueOf(System.currentTimeMillis()));
        headers.put("osLang", DeviceUtils.getLanguage());    //header不支持中文，不允许有特殊字符
        headers.put("car-vs", versionNumber);
        headers.put("car-mv", DeviceUtils.getPhoneModel());    //机型
        headers.put("car-sv", DeviceUtils.getSystemVersion());    //系统版本
        headers.put("coordinate", "GD");
        headers.put("car-service-code", "INTERNATIONAL");
        headers.put("appCode", "android_passenger");
        HttpParams params = new HttpParams();
        // Headers and an empty parameter set are attached as common values after the client is
        // built. The deviceId and car-token headers are added on top later through
        // addCommonHeaders.
        PaxOk.getInstance().init(this)
                .setOkHttpClient(builder.build())
                .addCommonHeaders(headers)
                .addCommonParams(params);
    }

    private void initSharedUtil() {
        // The QQ id is read as an Integer. If the meta-data is missing, the concatenation below
        // yields the string "null". A value stored in another type makes the cast throw
        // ClassCastException.
        Integer qqId = (Integer) MetaDataUtils.getValue(this, "QQ_ID");
        String wxId = MetaDataUtils.getString(this, "WX_ID");
        ShareConfiguration configuration = new ShareConfiguration.Builder(this)
                .setQqAppId(qqId + "")
                .setWxAppId(wxId)
                .build();
        ShareManager.getInstance().init(configuration);
    }

    private void initPayUtil() {
        AppConfig appConfig = AppConfig.builder()
                .setAppId("")
                .setPrivateKey("")
                .setMerchantId("")
                .setMerchantId("").build();
        String wxId = MetaDataUtils.getString(this, "WX_ID");
        TokenHolder tokenHolder = TokenHolder.create()
                .setToken(wxId);
        SdkConfig sdkConfig = SdkConfig.getInstance();
        sdkConfig.setVersion(ActivityUtils.getVersionName(this));
        // The host is chosen by substring match on a fixed gateway string. That string contains
        // neither "test-gw-passenger" nor "pre-gw-passenger", so RELEASE is used.
        if ("https://gw-passenger.example".contains("test-gw-passenger")) {
            sdkConfig.setHost(SyPayHost.TEST);
        } else if ("https://gw-passenger.example".contains("pre-gw-passenger")) {
            sdkConfig.setHost(SyPayHost.PRERELEASE);
        } else {
            sdkConfig.setHost(SyPayHost.RELEASE);
        }
        sdkConfig.setEnabled(true);
        PayConfig.getInstance()
                .setBaseConfig(appConfig)
                .setWxConfig(tokenHolder)
                .setSdkConfig(sdkConfig);
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger.i("onTrimMemory", "level:" + level);
        // TRIM_MEMORY_UI_HIDDEN arrives when all of the app's UI has become hidden, so this stores
        // the time the app went to the background. Any exception from writing it is ignored.
        if (TRIM_MEMORY_UI_HIDDEN == level) {
            try {
                new PassengerConfig(this).setBackgroundMills(System.currentTimeMillis());
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Does nothing before login. Once a token exists, car-token is added only if the common
        // headers lack it, so an existing value is never replaced here and a newer token is not
        // copied in by this callback.
        if (TextUtils.isEmpty(LoginManager.getToken())) {
            return;
        }
        HttpHeaders commonHeaders = PaxOk.getInstance().getCommonHeaders();
        HttpHeaders tokenHeaders = new HttpHeaders();
        if (!commonHeaders.headersMap.containsKey("car-token")) {
            tokenHeaders.put("car-token", LoginManager.getToken());
        }
        // When the header already exists, an empty header set is added.
        PaxOk.getInstance().addCommonHeaders(tokenHeaders);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // refCount is the number of started minus stopped activities. Going from 0 to 1 means the
        // app came to the foreground, but the report is skipped when that first activity is the
        // splash or blank activity.
        if (0 == refCount && !(activity instanceof SplashActivity) && !(activity instanceof BlankActivity)) {
            // 跳过启动页
            LoginEventReporter.reportLogin(this, 0, 3);
        }
        refCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Repeats the onActivityCreated check on resume, which covers a login that happens after
        // an activity was created.
        if (TextUtils.isEmpty(LoginManager.getToken())) {
            return;
        }
        HttpHeaders commonHeaders = PaxOk.getInstance().getCommonHeaders();
        HttpHeaders tokenHeaders = new HttpHeaders();
        if (!commonHeaders.headersMap.containsKey("car-token")) {
            tokenHeaders.put("car-token", LoginManager.getToken());
        }
        PaxOk.getInstance().addCommonHeaders(tokenHeaders);
    }

    @Override
    public void onActivityPaused(Activity activity) {

    }

    @Override
    public void onActivityStopped(Activity activity) {
        // For example: A starts (0 to 1, report sent), B starts (2), A stops (1), B stops (0).
        // Only the last stop sends the background report.
        refCount--;
        if (0 == refCount) {
            LoginEventReporter.reportLogin(this, 1, 1);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public String getDeviceID() {
        return DeviceUtils.getDeviceId(this);
    }
}
