/*
 * Startup screen that fades in the logo, asks for the required permissions and hands the startup
 * work to SplashPresenter. The presenter calls back into the show* methods and networkNotAvailable
 * to display an ad, a skip countdown, city problems or a network error. Once permissions are
 * granted, common HTTP headers are filled in, then map data and app data are prepared one after
 * the other. City problems open a dialog that cannot be dismissed and leads to the city picker
 * (request code 133). The pick result stores the city and loads city ads; otherwise location is
 * requested again.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.splash;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.AppConstants;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.PassengerConfig;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.LoginEventReporter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.RecommendAds;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.permission.PermissionCallback;
import cn.xuhao.android.lib.permission.PermissionRequest;
import cn.xuhao.android.lib.activity.BaseActivity;
import cn.xuhao.android.lib.util.DeviceUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpHeaders;

import com.xuhao.android.libpush.sdk.OkPush;

public class SplashActivity extends BaseActivity implements SplashContract {

    private TextView mSkipView;
    private ImageView mAdView;
    private ImageView mLogo;
    private SplashPresenter mSplashPresenter;
    private String mPushJumpUrl;

    private String extraMsg = null;  //推送附带参数

    /**
     * Extras are copied only when the bundle holds an "action" key. Any other bundle, or a null
     * one, starts the splash with no extras.
     */
    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, SplashActivity.class);
        if (bundle != null) {
            if (bundle.containsKey("action")) {
                intent.putExtras(bundle);
            }
        }
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void beforeContentViewLoaded() {
        super.beforeContentViewLoaded();
        // When the intent arrives with FLAG_ACTIVITY_BROUGHT_TO_FRONT, an existing task was
        // brought forward, so this splash closes at once instead of running startup again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
    }

    @Override
    protected void findViews() {
        OkPush.getIOkPushProcess().attach(this);
        mLogo = (ImageView) findViewById(R.id.splash_logo_iv);
        mAdView = (ImageView) findViewById(R.id.splash_ad_iv);
        mSkipView = (TextView) findViewById(R.id.splash_ad_countdown);
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A failed lookup leaves the fields as they were, so extraMsg stays null and
            // mPushJumpUrl unset.
            try {
                extraMsg = savedInstanceState.getString("extraMsg");
                mPushJumpUrl = savedInstanceState.getString("action");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // The login report's last argument is 1 when a push jump URL is present and 2 when it is
        // absent.
        if (!TextUtils.isEmpty(mPushJumpUrl)) {

            LoginEventReporter.reportLogin(this, 0, 1);
        } else {
            LoginEventReporter.reportLogin(this, 0, 2);
        }
    }

    @Override
    protected void initObjects() {
        mSplashPresenter = new SplashPresenter(this);
    }

    @Override
    protected void initData() {
        // Fades the logo to fully opaque over 500 ms, starting from whatever alpha the layout
        // sets.
        mLogo.animate().alpha(1.0f).setDuration(500).start();
        requestPermission();

        Uri pushDateUri = null;
        // Uri.parse throws a NullPointerException on null. With no push URL, the catch swallows it
        // and the presenter receives a null URI.
        try {
            pushDateUri = Uri.parse(mPushJumpUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        mSplashPresenter.notifyDataUri(pushDateUri, extraMsg);

    }

    private void requestPermission() {
        requestPermission(new PermissionCallback() {
            @Override
            public void onBeforeGranted(boolean isProgressing, PermissionRequest requester, String... permissionHasShown) {
                // The security dialog appears only while a permission request is in progress and
                // this is not the first launch. Otherwise the request simply proceeds.
                if (isProgressing && !new PassengerConfig(getContext()).isFirstTimeLaunch()) {
                    String message = ResourceUtils.getString(R.string.common_security_alert_message);
                    DialogHelper.showTwoButtonDialogResDefault(SplashActivity.this, R.string.common_security_alert_title, message, R.string.common_security_alert_positive_btn, R.string.common_security_alert_negative_btn, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            // The positive button starts the whole permission request again.
                            SplashActivity.this.requestPermission();
                        }
                    }, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int which) {
                            dialog.dismiss();
                            new PassengerConfig(getContext()).setFirstTimeLaunch(false);
                            // Declining ends the whole process, not just this activity, after
                            // marking first launch as done.
                            android.os.Process.killProcess(android.os.Process.myPid());
                        }
                    });
                } else {
                    requester.proceed();
                }
            }

            @Override
            public void onGranted(@Nullable String... grantedPermission) {
                // Device headers are filled in only after the permissions are granted, before any
                // data preparation starts.
                initPaxOk();
                // App data preparation is chained as the callback of map data preparation, so it
                // runs only after the map step calls it.
                mSplashPresenter.prepareMapData(new Runnable() {
                    @Override
                    public void run() {
                        mSplashPresenter.prepareAppData();
                    }
                });
            }

            @Override
            public void onRefuse(@Nullable String... refusedPermission) {
                // Refusal clears the first-launch flag, so on the next launch an in-progress
                // request shows the security dialog instead of proceeding silently.
                new PassengerConfig(getContext()).setFirstTimeLaunch(false);
                finish();
            }
        }, AppConstants.REQUIRED_PERMISSIONS);
    }

    @Override
    protected void setListener() {
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSplashPresenter.skip();
            }
        });

        mAdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EventTracker.reportClick(getContext(), "点击开屏广告图片");
                mSplashPresenter.toAdPage();
            }
        });
    }

    public void showCityIsNotInServing() {
        // These three methods differ only in the message shown, and each skips the dialog on a
        // finishing or destroyed activity.
        if (!isFinishing() && !isDestroyed())
            toSelectCity(R.string.splash_current_city_has_not_service);
    }

    public void showFitchCityInfoField() {
        if (!isFinishing() && !isDestroyed())
            toSelectCity(R.string.splash_current_city_fetch_error);
    }

    public void showLocationField() {
        if (!isFinishing() && !isDestroyed())
            toSelectCity(R.string.splash_current_city_not_located);
    }

    public void showSplashAd(RecommendAds ads) {
        // Only destruction is checked here. A finishing but not yet destroyed activity still loads
        // the ad.
        if (isDestroyed()) return;
        mAdView.setVisibility(View.VISIBLE);
        try {
            // Loads the ad image with a 700 ms cross-fade. A thrown exception is only printed and
            // leaves the ad view visible without the new image.
            GlideHelper.with(this)
                    .load(ads.imgSrc)
                    .transition(new com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions().crossFade(700))
                    .into(mAdView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean onBackPressedCall() {
        return false;
    }

    public void showCountdownText(long millisUntilFinished) {
        // The skip view becomes visible on the first countdown tick and stays visible afterwards.
        if (mSkipView.getVisibility() != View.VISIBLE) {
            mSkipView.setVisibility(View.VISIBLE);
        }
        // Integer division truncates toward zero, so 2999 ms shows 2 and 999 ms shows 0.
        int secondsLeft = (int) (millisUntilFinished / 1000);
        mSkipView.setText(getString(R.string.splash_skip_over, secondsLeft));
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean success) {
        super.onActivityResult(requestCode, resultCode, data, success);
        // The incoming flag is overwritten. The method returns true for a handled 133 result and
        // for every non-OK or data-less result, and false only for an OK result with data from
        // another request code.
        success = true;
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 133:
                    CityEntity entity = data.getParcelableExtra(
                            "PICK_CITY_RESULT");
                    // An OK result without a city entity returns true and changes nothing.
                    if (entity == null) return success;
                    String selectedCityName = entity.getCityName();
                    String selectedCityId = entity.getCityId();
                    // The chosen city goes to both the preferences and CityManager before the
                    // presenter fetches that city's ads.
                    PaxApplication.preferences.setCityId(selectedCityId);
                    PaxApplication.preferences.setCityName(selectedCityName);
                    CityManager.getInstance().setCityId(selectedCityId);
                    mSplashPresenter.fetchCityADData();
                    break;
                default:
                    success = false;
                    break;
            }
        } else {
            // A cancelled picker or any result without data, whatever the request code, restarts
            // location.
            mSplashPresenter.requestLocation();
        }
        return success;
    }

    public void networkNotAvailable(final Runnable retry) {
        // The retry button runs the caller's Runnable; the cancel button dismisses the dialog and
        // finishes the activity.
        DialogHelper.showTwoButtonDialogResDefault(this, R.string.splash_txt_tip,
                ResourceUtils.getString(R.string.splash_net_work_error),
                R.string.splash_app_retry,
                R.string.splash_app_cancel,
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        retry.run();
                    }
                },
                new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
    }

    private void toSelectCity(@StringRes int content) {
        if (!ActivityUtils.isActivityAlive(this)) return;
        // The dialog is not cancelable and its single action opens the city picker with request
        // code 133, which onActivityResult handles.
        DialogHelper.showCustomDialog(this,
                new SYDialog.SYDialogBuilder(this)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setTitle(R.string.splash_txt_tip)
                        .setMessageGravity(1)
                        .setMessage(content)
                        .addAction(R.string.splash_go_to_select,
                                new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog dialog, int which) {
                                        dialog.dismiss();
                                        CityPickerActivity.start(SplashActivity.this, 133);
                                    }
                                }));
    }

    /**
     * Adds only headers not already in the global common headers, so repeated calls do not reread
     * the device values.
     */
    private void initPaxOk() {

        HttpHeaders globalHeaders = PaxOk.getInstance().getCommonHeaders();

        HttpHeaders headers = new HttpHeaders();

        if (!globalHeaders.headersMap.containsKey("srcMAC")) {
            headers.put("srcMAC", DeviceUtils.getMacAddress(getApplicationContext()));
        }

        // The absence of "car-mi" also gates saving the IMEI and IMSI to preferences and adding
        // the deviceId header.
        if (!globalHeaders.headersMap.containsKey("car-mi")) {
            String imei = DeviceUtils.getImei(this);
            headers.put("car-mi", imei);
            String imsi = DeviceUtils.getImsi(getApplicationContext());
            PaxApplication.preferences.setImsi(imsi);
            PaxApplication.preferences.setImei(imei);

            // 公共header中添加deviceId
            String deviceId = DeviceUtils.getDeviceId(this);
            headers.put("deviceId", deviceId);
        }

        PaxOk.getInstance().addCommonHeaders(headers);
    }
}
