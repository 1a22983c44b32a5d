/*
 * Drives the splash screen: it shows an optional splash ad, locates the user, resolves the located
 * city against the server's city list, and caches that city's home ads before leaving for the
 * main, guide or ad page. Location flows from requestLocation through OnLocationDone, the
 * GEOPresenter reverse lookup and onGeoCompleted into resolveCity and then fetchCityADData. The ad
 * request runs alongside it, and the two chains share the flags isAdLoading, isAdShowing,
 * isAppDataLoadComplete and isCancelAd. Each completion calls tryMoveOn, which navigates only when
 * those flags allow it, and isMoveOn keeps navigation to at most once.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.splash;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.BaseResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.PassengerConfig;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityNameNormalizer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.GreenDaoManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.AdImaListEntityDao;
import cn.fenvatro.yqcx.kkyc.k2.passenger.db.greendao.PollAdsDao;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GEOPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.geo.GeoContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.AdImaListEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.AdsResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.RecommendAds;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.BlankActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ScreenUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.CountDownTimer;
import cn.xuhao.android.lib.activity.ActivityStack;
import cn.xuhao.android.lib.utils.AppVersion;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.utils.NetworkUtils;
import cn.xuhao.android.lib.utils.PreferenceManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.libevent.sdk.OkEvent;
import com.xuhao.android.libevent.sdk.OkEventType;
import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Serves as its own geo view and location listener, so location and reverse-geocode results come
 * back into this presenter.
 */
public class SplashPresenter extends AbsPresenter<SplashActivity> implements GeoContract.GeoView, IOkLocationManager.OnLocationDoneListener, IOkLocationManager.OnLocationFieldListener {

    /**
     * Created in onCreate; it turns a located coordinate into the PoiInfoBean handed to
     * onGeoCompleted.
     */
    private GEOPresenter mGEOPresenter;
    /**
     * Set while the splash ad request is in flight; the first branch of tryMoveOn waits for it to
     * clear.
     */
    private boolean isAdLoading = false;
    /**
     * True from showing an ad until its countdown finishes.
     */
    private boolean isAdShowing = false;
    /**
     * Set to true only in handleAppDataError and reset by prepareAppData; neither branch of
     * tryMoveOn navigates without it.
     */
    private boolean isAppDataLoadComplete = false;
    /**
     * The five-second ad countdown; it is cancelled by skip, toAdPage and onDestroy, and replaced
     * when a new ad arrives.
     */
    private CountDownTimer mAdTimer = null;
    /**
     * Allows navigation at most once, whichever of the timer, skip, the request callbacks or
     * toAdPage gets there first.
     */
    private boolean isMoveOn = false;
    /**
     * Set by skip or toAdPage; it lets tryMoveOn proceed while an ad is still loading or showing.
     */
    private boolean isCancelAd = false;

    /**
     * Inclusive range of saved versions that go straight to the main page; with both bounds at 45,
     * only a saved version of 45 does.
     */
    private int mVersionMin = 45;
    private int mVersionMax = 45;

    /**
     * The last ad shown; toAdPage reads its href and title.
     */
    private RecommendAds mRecommendAds;
    private Uri mPushJumpUri;
    private String extraMsg;

    public SplashPresenter(@NonNull SplashActivity view) {
        super(view);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Skipped on an empty stack, where size - 1 would be negative.
        int size = ActivityStack.getActivityCount(mView);
        if (size > 0) {
            ActivityStack.trimTo(size - 1, true);
        }
        PaxApplication.preferences.setFirstShowPayHint(true);
        PassengerConfig passengerConfig = new PassengerConfig(getContext());
        if (passengerConfig.isFirstTimeLaunch()) {
            OkEvent.onEvent("启动激活上报", OkEventType.OPEN);
        }
        mGEOPresenter = new GEOPresenter(this);
    }

    //页面准备
    private void tryMoveOn() {
        if (!isMoveOn) {
            // Normal path: no ad pending, city ad data cached and no countdown running. For
            // example, an ad shown while the data is still loading leaves isAdShowing true, so the
            // timer's onFinish is what navigates.
            if (!isAdLoading && isAppDataLoadComplete && !isAdShowing) {
                isMoveOn = true;
                checkVersionAndEnter();
            } else if (isAppDataLoadComplete && isCancelAd) {
                isMoveOn = true;
                checkVersionAndEnter();
            }
        }
    }

    private void checkVersionAndEnter() {
        int version = AppVersion.getSavedVersion(getContext());
        // Example: a saved version of 45 falls inside [45, 45] and goes to enterMain; 44 or 46
        // goes to navigateByVersion.
        if (!(version >= mVersionMin && version <= mVersionMax)) {
            navigateByVersion(version);
        } else {
            enterMain();
        }
    }

    private void navigateByVersion(int savedVersion) {
        // Compares against the version code held in preferences. A saved 46 against 45 opens
        // GuideActivity, while a saved 44 opens the main page and then the login redirect.
        if (savedVersion > PaxApplication.preferences.getVersionCode()) {
            GuideActivity.start(getContext(), mPushJumpUri);
            mView.finish();
        } else {
            startMainActivity(mPushJumpUri, extraMsg);
            mView.finish();
            if (!LoginManager.isLoggedIn()) {//未登录用户重定向到登录页
                LoginManager.redirectToLoginIfNeeded(getContext());
            }
        }
    }

    private void enterMain(){
        // The main page is started and the splash is finished before a signed-out user is
        // redirected to login, as in the non-guide branch of navigateByVersion.
        startMainActivity(mPushJumpUri, extraMsg);
        mView.finish();
        if (!LoginManager.isLoggedIn()) {//未登录用户重定向到登录页
            LoginManager.redirectToLoginIfNeeded(getContext());
        }
    }

    private void startMainActivity(@Nullable Uri action, @Nullable String extraMsg) {
        Bundle args = new Bundle();
        // The bundle's action is read from the mPushJumpUri field rather than the action
        // parameter; every caller passes that field, so the two agree. extraMsg is put even when
        // it is null.
        if (mPushJumpUri != null) {
            args.putString("action", mPushJumpUri.toString());
        }
        args.putString("extraMsg", extraMsg);
        MainActivity.start(getContext(), args);
    }

    //进入页面前准备页面需要的数据
    public void prepareAppData() {
        // Cleared first so that a retry waits for a fresh city ad load.
        isAppDataLoadComplete = false;
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            // With no network, the view gets a Runnable that reruns this whole method, so every
            // check starts over on retry.
            mView.networkNotAvailable(new Runnable() {
                @Override
                public void run() {
                    prepareAppData();
                }
            });
        } else {
            LoginManager.refreshUserInfoIfLoggedIn(getContext());
            // The ad request and the location chain start together; each one reaches tryMoveOn on
            // its own.
            loadSplashAd();
            requestLocation();
        }
    }

    //获取并展示广告
    private void loadSplashAd() {
        //配置参数
        isAdLoading = true;
        isAdShowing = false;
        // Each timeout is 4000 ms, which bounds how long the ad request can hold up the splash.
        // Width and height are sent in screen pixels.
        PostRequest<RecommendAds> request = PaxOk.<RecommendAds>post(ApiUrls.recommendAdsUrl())
                .writeTimeOut(4000)
                .connTimeOut(4000)
                .readTimeOut(4000)
                .params("cityId", PaxApplication.preferences.getCityId())
                .params("width", String.valueOf(ScreenUtils.getScreenWidth()))
                .params("height", String.valueOf(ScreenUtils.getScreenHeight()));
        //执行请求
        request.execute(new JsonBeanCallback<RecommendAds>(getContext()) {
            //处理广告数据
            public void handleAdResponse(RecommendAds bean, Call call, Response response) {
                // An ad needs returnCode 0 and a non-empty imgSrc; anything else counts as no ad.
                if (bean != null && bean.returnCode == 0 && !TextUtils.isEmpty(bean.imgSrc)) { //如果有广告响应那么展示广告
                    mRecommendAds = bean;
                    mView.showSplashAd(mRecommendAds);
                    isAdShowing = true;
                    if (mAdTimer != null) {//重置计时器
                        mAdTimer.cancel();
                    }
                    // Counts 5000 ms with one-second ticks. This branch leaves isAdLoading set;
                    // handleAdError clears it when onAfter runs.
                    mAdTimer = new CountDownTimer(5000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            //显示倒计时
                            mView.showCountdownText(millisUntilFinished);
                        }

                        @Override
                        public void onFinish() {
                            isAdShowing = false;
                            //关闭页面流程
                            tryMoveOn();
                        }
                    };
                    mAdTimer.start();
                } else { //没有广告数据
                    // Clearing isAdLoading lets tryMoveOn proceed as soon as the city ad data is
                    // complete.
                    isAdLoading = false;
                    //流程结束
                    tryMoveOn();
                }
            }

            //处理请求错误
            public void handleAdError(RecommendAds bean, Exception e) {
                // Runs from onAfter. It always clears isAdLoading but calls tryMoveOn only when an
                // exception is passed; otherwise handleAdResponse or the timer drives navigation.
                isAdLoading = false;
                if (e != null) {
                    tryMoveOn();
                }
            }

            @Override
            public void onSuccess(RecommendAds bean, Call call, Response response) {
                handleAdResponse(bean, call, response);
            }

            @Override
            public void onAfter(RecommendAds bean, Exception e) {
                handleAdError(bean, e);
            }
        });
    }

    /**
     * An empty name is shown as an unserved city and sends no request. Otherwise the method syncs
     * the local city table when the server reports a newer list, then maps the name to an id.
     */
    private void resolveCity(String cityName) {
        if (TextUtils.isEmpty(cityName)) {
            mView.showCityIsNotInServing();
            return;
        }

        final String normalizedCity = CityNameNormalizer.normalize(cityName);
        // The stored list version is sent, and the response's isNew and newCityVersion are
        // compared against it below.
        int cityVersion = CoordinateParser.convert2Int(PaxApplication.preferences.getCityListVersion());
        //配置参数
        PostRequest<CityBean> request = PaxOk.<CityBean>post(ApiUrls.allCitysUrl())
                .params("cityVersion", cityVersion);

        request.execute(new JsonBeanCallback<CityBean>(getContext()) {
            public void handleCityResponse(CityBean resp, Call call, Response response) {
                if (resp != null && resp.returnCode == 0) {
                    // The list is saved when the server flags it as new or its version differs,
                    // and only if it is non-empty. The version is stored only after saveCities
                    // succeeds, so a failed save is attempted again on the next run.
                    if ((resp.isNew == 1 || cityVersion != resp.newCityVersion) &&
                            resp.list != null && !resp.list.isEmpty()) {
                        boolean result = CityQuery.saveCities(resp.list);
                        if (result) {
                            PaxApplication.preferences.setCityListVersion(String.valueOf(resp.newCityVersion));
                        }
                    }
                    // The lookup reads the local table, so when no update was saved it falls back
                    // on the previous list.
                    String id = CityQuery.getCityIdByName(normalizedCity);
                    // Both an empty id and "-1" mean the city is not served. The id is stored in
                    // either case.
                    boolean serverCity = !TextUtils.isEmpty(id) && !"-1".equals(id);
                    // These preferences are written before fetchCityADData reads getCityId to
                    // build its request, so that request carries the current city id.
                    PaxApplication.preferences.setCityId(id);
                    PaxApplication.preferences.setCityName(normalizedCity);
                    if (serverCity) {
                        fetchCityADData();
                    } else {
                        mView.showCityIsNotInServing();
                    }
                } else {
                    // A null body or a non-zero returnCode is shown as a city-info fetch failure.
                    mView.showFitchCityInfoField();
                }
            }

            // Runs from onAfter with whatever bean and exception arrive, not only on errors. It
            // copies any non-empty locally looked-up id, -1 included, into CityManager as both the
            // located city and the current city.
            public void handleCityError(CityBean resp, Exception e) {
                super.onAfter(resp, e);
                String id = CityQuery.getCityIdByName(normalizedCity);
                if (id != null && !TextUtils.isEmpty(id)) {
                    CityManager.getInstance().setLocCityId(id);
                    CityManager.getInstance().setCityId(id);
                }
            }

            @Override
            public void onSuccess(CityBean bean, Call call, Response response) {
                handleCityResponse(bean, call, response);
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // A transport failure shows the same message as a bad returnCode.
                mView.showFitchCityInfoField();
            }

            @Override
            public void onAfter(CityBean bean, Exception e) {
                handleCityError(bean, e);
            }
        });
    }

    //获取城市AD数据
    public void fetchCityADData() {
        // Downloads the current city's home ads and rebuilds the cached rows. Its onAfter is the
        // only place that marks app data complete, so this request gates leaving the splash.
        PostRequest<BaseResp<AdsResponse>> request = PaxOk.<BaseResp<AdsResponse>>post(ApiUrls.homepageAdsUrl())
                .params("version", PaxApplication.preferences.getVersionName())
                .params("publishType", String.valueOf(3))
                .params("clientType", "0")
                .params("cityId", PaxApplication.preferences.getCityId())
                .params("width", ScreenUtils.getScreenWidth())
                .params("height", ScreenUtils.getScreenHeight())
                .params("flag", "2")
                .params("uniqueId", PaxApplication.preferences.getImei());

        request.execute(new JsonBeanCallback<BaseResp<AdsResponse>>(getContext()) {

            // Rebuilds the cache from the response: the title and URL preferences are blanked and
            // then refilled from moreActivities, and both DAO tables are emptied before the new
            // rows go in. An empty list therefore leaves its table empty.
            public void handleAppDataResponse(BaseResp<AdsResponse> resp, Call call, Response response) {
                try {
                    // Returning here, before anything is deleted, keeps the previous DAO rows.
                    if (resp == null || resp.code != 0) {
                        return;
                    }
                    AdsResponse responseData = resp.data;
                    if (responseData != null) {
                        //存入到preference
                        PreferenceManager.getEditor().putInt("showType", responseData.showType);
                        //首先清空更多的广告链接和标题
                        PaxApplication.preferences.setAdUrl("");
                        PaxApplication.preferences.setAdTitle("");
                        if (responseData.moreActivities != null) {//更多活动
                            PaxApplication.preferences.setAdTitle(responseData.moreActivities.title);
                            PaxApplication.preferences.setAdUrl(responseData.moreActivities.url);
                        }
                        PollAdsDao pollAdsDao = GreenDaoManager.getInstance().getSession().getPollAdsDao();
                        pollAdsDao.deleteAll();
                        AdImaListEntityDao adImaListEntityDao = GreenDaoManager.getInstance().getSession().getAdImaListEntityDao();
                        adImaListEntityDao.deleteAll();
                        if (responseData.pollAds != null && responseData.pollAds.size() > 0) {
                            //插入轮播图的数据
                            pollAdsDao.insertOrReplaceInTx(responseData.pollAds);
                        }
                        if (responseData.imgList != null && responseData.imgList.size() > 0) {
                            List<String> urls = new ArrayList<>();
                            // The image URLs are collected first, and each one is preloaded into
                            // Glide's disk cache with DiskCacheStrategy.ALL before the rows are
                            // saved.
                            for (AdImaListEntity data :
                                    responseData.imgList) {
                                urls.add(data.imgSrc);
                            }
                            for (String url :
                                    urls) {//缓存所有的广告图片
                                GlideHelper.with(getContext().getApplicationContext()).load(url).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.ALL).preload();
                            }
                            adImaListEntityDao.insertOrReplaceInTx(responseData.imgList);
                        }
                    }
                } catch (Exception e) {
                    // A failure in the DAO or Glide calls is only printed, leaving the tables as
                    // the failing step left them.
                    e.printStackTrace();
                }
            }

            // Marks app data complete whatever bean or exception is passed, so a failed city ad
            // request does not block navigation.
            public void handleAppDataError(BaseResp<AdsResponse> resp, Exception e) {
                super.onAfter(resp, e);
                isAppDataLoadComplete = true;
                tryMoveOn();
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Cleared before sending, so a request that fails leaves no stale link from an
                // earlier run.
                PaxApplication.preferences.setAdTitle("");
                PaxApplication.preferences.setAdUrl("");
            }

            @Override
            public void onSuccess(BaseResp<AdsResponse> bean, Call call, Response response) {
                handleAppDataResponse(bean, call, response);
            }

            @Override
            public void onAfter(BaseResp<AdsResponse> bean, Exception e) {
                handleAppDataError(bean, e);
            }
        });
    }


    //跳过广告
    public void skip() {
        EventTracker.reportClick(getContext(), "跳过广告");
        // With isCancelAd set, the second branch of tryMoveOn can fire even while isAdShowing is
        // still true.
        isCancelAd = true;
        if (mAdTimer != null) {
            mAdTimer.cancel();
        }
        tryMoveOn();
    }

    //记录数据
    public void notifyDataUri(Uri action, String extra) {
        // Read only when tryMoveOn or toAdPage navigates, so this must be called before that to
        // take effect.
        mPushJumpUri = action;
        extraMsg = extra;
    }

    /**
     * On a new thread, copies the bundled map config into the cache directory when the saved path
     * is empty or its file is gone, then posts onComplete to the main looper. A null onComplete
     * just skips the callback.
     */
    public void prepareMapData(final Runnable onComplete) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                File mapDataFloder = getContext().getCacheDir();
                String configPath = PaxApplication.preferences.getCustomMapConfigPath();
                // Checks the stored path rather than the cache target, so the copy is skipped
                // whenever a file exists at the saved path.
                if (!fileExists(configPath)) {
                    copyFilesFromAssets(getContext(), "custom_config610.data", mapDataFloder.getAbsolutePath() + File.separator + "custom_config610.data" );
                }
                if (onComplete != null) {
                    new Handler(Looper.getMainLooper()).post(onComplete);
                }
            }
        }).start();
    }

    private boolean fileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File file = new File(filePath);
        return file.exists();
    }

    /**
     * Copies an asset path recursively: AssetManager.list gives a directory's children and an
     * empty array for a file. A directory is created with mkdirs and each child is copied into it,
     * while a file is streamed through a 1024-byte buffer. Each copied file stores its own path as
     * the map config path, so for a directory the last file copied wins. Any exception is only
     * printed.
     */
    public void copyFilesFromAssets(Context context, String oldPath, String newPath) {
        try {
            String[] fileNames = context.getAssets().list(oldPath);
            InputStream is;
            FileOutputStream fos;
            if (fileNames == null) {
                Logger.error("SplashPresenter", "assets fileNames is null");
                return;
            }
            if (fileNames.length > 0) {// directory
                File file = new File(newPath);
                file.mkdirs();
                for (String fileName : fileNames) {
                    copyFilesFromAssets(context, oldPath + File.separator + fileName, newPath + File.separator + fileName);
                }
            } else {// file
                is = context.getAssets().open(oldPath);
                fos = new FileOutputStream(new File(newPath));
                byte[] buffer = new byte[1024];
                int byteCount = 0;
                while ((byteCount = is.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                fos.flush();
                is.close();
                fos.close();
                PaxApplication.preferences.setCustomMapConfigPath(newPath);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    //销毁
    @Override
    public void onDestroy() {
        // Marks the first launch as done and cancels any running countdown before the base
        // teardown.
        PaxApplication.preferences.setFirstTimeLaunch(false);
        if (mAdTimer != null) {
            mAdTimer.cancel();
        }
        super.onDestroy();
    }

    //获取当前位置
    public void requestLocation() {
        // Results come back through OnLocationDone or OnLocationField; an exception while building
        // the request is reported as a failure with a fixed code.
        try {
            OkLocation.with(getContext())
                    .onDone(this)
                    .onField(this)
                    .request();
        } catch (Exception e) {
            OnLocationField(999);
        }
    }

    @Override
    public void OnLocationDone(OkLocationInfo okLocationInfo) {
        // A null location is dropped without notice: no geo search runs and no failure is shown,
        // so isAppDataLoadComplete stays false.
        if (okLocationInfo != null) {
            mGEOPresenter.requestGeoSearch(okLocationInfo.getLngLat());
        }
    }

    @Override
    public void OnLocationField(int i) {
        // Guarded so that a late callback does not touch a detached or destroyed view.
        if (isViewAttached() && !mView.isDestroyed()){
            mView.showLocationField();
        }
    }

    @Override
    public void onGeoError(int currentVersion) {
        if (isViewAttached() && !mView.isDestroyed()) {
            mView.showLocationField();
        }
    }

    @Override
    public void onGeoCompleted(PoiInfoBean poiInfo) {
        // A null result is reported as a location failure.
        if (poiInfo != null) {
            // The geo result's city name starts the city list sync and lookup.
            resolveCity(poiInfo.city);
        } else if (isViewAttached() && !mView.isDestroyed()) {
            mView.showLocationField();
        }
    }

    public void toAdPage() {
        // Claims isMoveOn first so that the timer, skip and request callbacks cannot navigate
        // again. It then takes the same version check as the normal path, and starts BlankActivity
        // with the ad's href and title after that. Does nothing without an ad href or after
        // navigation has happened.
        if (mRecommendAds != null && !TextUtils.isEmpty(mRecommendAds.href) && !isMoveOn) {
            isMoveOn = true;
            if (mAdTimer != null) {
                mAdTimer.cancel();
            }
            isCancelAd = true;
            checkVersionAndEnter();
            BlankActivity.start(getContext(), mRecommendAds.href, mRecommendAds.title, "", true);
        }
    }
}
