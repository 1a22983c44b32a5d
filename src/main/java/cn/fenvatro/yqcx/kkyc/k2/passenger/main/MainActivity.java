/*
 * Runs the home screen: a top bar over a container fragment, with a personal-center drawer that
 * slides in from the start edge. Base-class hooks find the views, read the launch bundle, create
 * the helpers, seed the top bar and register listeners. MainPresenter reports results back through
 * the MainView callbacks, which fill the drawer and set the top bar counts. The top bar adapter's
 * center type is shared mode state: when it is 1, the left button and the back key broadcast
 * "action_confirm_back" instead of working the drawer or exiting. The network receiver and the
 * city listener are added during setup and removed in onDestroy, and a push jump taken from the
 * bundle is run once on the next resume.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.main;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.AppConstants;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.CarApprovalActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.TopBarListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.ContainerFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserLevel;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.AccountStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.AdImaListEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.RespGetCenterNotifyByCityId;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.widget.AdDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.MyAccountActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myapply.MyApplyListActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.MyTripListActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.BlankActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.push.socket.NetWorkStateReceiver;
import cn.fenvatro.yqcx.kkyc.k2.passenger.safecenter.SafeCenterActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.CustomerFeedBackActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.SettingActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uservipinfo.UserInfoActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.update.UpdateDialogView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.wallet.MyWalletActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.PersonalCenterLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.permission.PermissionCallback;
import cn.xuhao.android.lib.permission.PermissionRequest;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.widget.topbarview.TopBarView;

import com.xuhao.android.libpush.sdk.OkPush;

import java.util.List;

/**
 * Serves as the click listener for the drawer items, the presenter's view, and the listener for
 * both the update check and top bar updates.
 */
public class MainActivity extends BaseActivityWithUIStuff implements View.OnClickListener, TopBarListener, MainContract.MainView, UpdateDialogView.NewVersionListener
{
    private TopBarView mTopbarView;

    private DrawerLayout mDrawerLayout;

    private PersonalCenterLayout mPersonalCenterLayout;

    private View mRightView;

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always falls outside the one-second window.
     */
    private long mFirstPressBackMills;

    /**
     * Both values are read from the launch bundle and set to null once decidePushJump has used
     * them, so each push jump runs only once.
     */
    private String extraMsg;
    private String mPushJumpUrl;
    private UpdateDialogView mUpdateManager;
    private ContainerFragment mContainerFragment;
    private MainPresenter mPresenter;
    private AdDialog mAdDialog;

    /**
     * The bundle is copied only when it has an "action" key, so a bundle without one starts the
     * screen with no extras. FLAG_ACTIVITY_NEW_TASK is added for non-Activity contexts because
     * Android requires it when starting an activity from outside an activity.
     */
    public static void start(Context context, Bundle bundle)
    {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        if (bundle != null && bundle.containsKey("action"))
        {
            intent.putExtras(bundle);
        }
        if (!(context instanceof Activity))
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Its center type acts as a mode flag that several handlers test; the value 1 sends back and
     * left clicks to the fragment as a confirm-back broadcast.
     */
    public TopBarMainAdapter mTopBarMainAdapter;

    @Override
    protected int getBasicContentLayoutResId()
    {
        return R.layout.activity_main;
    }

    @Override
    protected void findViews()
    {
        // Device info is reported to the push SDK each time the views are set up.
        OkPush.getIOkPushProcess().reportDeviceInfo(this);
        mTopbarView = (TopBarView) findViewById(R.id.main_top_bar);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mPersonalCenterLayout = (PersonalCenterLayout) findViewById(R.id.personal_center_layout);

        // 右侧视图要等 TopBar 布局完成后才能取到
        mTopbarView.post(new Runnable()
        {
            @Override
            public void run()
            {
                // mRightView stays null until this posted runnable runs, which is why every later
                // use checks it for null first.
                mRightView = mTopbarView.getRightView();
            }
        });
        // This can be null if the layout has no fragment at that id; clickTitleCenterView and
        // showChangeCityAlert check for that.
        mContainerFragment = (ContainerFragment) getSupportFragmentManager().findFragmentById(R.id.home_fragment);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle)
    {
        if (bundle != null)
        {
            try
            {
                // The defaults are empty strings, so a missing key leaves mPushJumpUrl empty and
                // decidePushJump does nothing.
                extraMsg = bundle.getString("extraMsg", "");
                mPushJumpUrl = bundle.getString("action", "");
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initObjects()
    {
        mTopBarMainAdapter = new TopBarMainAdapter(this);
        mPresenter = new MainPresenter(this);
        mAdDialog = new AdDialog();
        // The receiver is created here, registered in initData and unregistered in onDestroy, so
        // this object must exist before both.
        mNetWorkStateReceiver = new NetWorkStateReceiver();
    }

    @Override
    protected void initData()
    {
        // The adapter starts with the current city name; later changes reach it through
        // mOnCityChangeListener.
        mTopBarMainAdapter.setCityName(CityManager.getInstance().getCityName());
        mTopbarView.setAdapter(mTopBarMainAdapter);
        mTopBarMainAdapter.notifyRightVisible(true);
        mTopBarMainAdapter.refreshRightView();

        mUpdateManager = new UpdateDialogView(this);
        mUpdateManager.setListener(this);
        // The result of the check comes back through newVersion, which decides whether city ads
        // are loaded.
        mUpdateManager.checkUpdate();
        // Listens for connectivity broadcasts through a receiver registered at runtime, paired
        // with unregisterReceiver in onDestroy.
        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        getContext().registerReceiver(mNetWorkStateReceiver, filter);
    }

    @Override
    protected void setListener()
    {
        mPersonalCenterLayout.setItemClickListener(this);

        // Each opening of the drawer broadcasts "action_close_tab", then either starts login or
        // fetches the user level. The drawer's user info is refreshed in both cases.
        mDrawerLayout.setDrawerListener(new DrawerLayout.SimpleDrawerListener()
        {
            @Override
            public void onDrawerOpened(View drawerView)
            {
                super.onDrawerOpened(drawerView);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_close_tab"));
                if(!LoginManager.isLoggedIn()){
                    LoginManager.startLogin(getContext());
                }else {
                    mPresenter.fetchUserLevelInfo();
                }

                mPersonalCenterLayout.refreshUserInfo();
            }
        });

        mTopbarView.setOnRightClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                MsgCenterActivity.start(MainActivity.this);
            }
        });
        mTopbarView.setOnLeftClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // In center mode 1 the left button only broadcasts a confirm-back; the drawer is
                // not toggled and no "12-01" click is reported.
                if(mTopBarMainAdapter.getCenterType() == 1){
                    LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_confirm_back"));
                    return;
                }
                if (mDrawerLayout.isDrawerOpen(Gravity.START))
                {
                    mDrawerLayout.closeDrawer(Gravity.START);
                }
                else
                {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
                EventTracker.reportClick(MainActivity.this, "12-01");
            }
        });

        // Shows the right view again, which showCityAds hid while the ad was up. It opens login
        // only if the user is logged out and login is not already on screen, so it never opens
        // twice.
        mAdDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
        {
            @Override
            public void onDismiss(DialogInterface dialog)
            {
                if (mRightView != null)
                {
                    mRightView.setVisibility(View.VISIBLE);
                }
                // 处理用户取消的情况 弹出登录对话框
                if (!LoginManager.isLoggedIn() && !LoginManager.isLoginShowing(getContext())) {
                    LoginManager.startLogin(getContext());
                }
            }
        });

        mTopbarView.setOnCenterClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Center clicks are ignored in mode 1, so the city cannot be changed in that mode.
                if(mTopBarMainAdapter.getCenterType() == 1){
                    return;
                }
                clickTitleCenterView();
            }
        });

        // The listener is removed in onDestroy, which pairs with this registration.
        CityManager.getInstance().addListener(mOnCityChangeListener);
    }

    /**
     * 点击标题中间区域
     */
    private void clickTitleCenterView()
    {
        /** 已有航班或火车信息时，先提示清空 **/
        if (mContainerFragment != null)
        {
            // Flight info is checked before train info, so when both exist only the flight message
            // is shown.
            if (mContainerFragment.isExistFlightInfo())
            {
                showChangeCityAlert(R.string.home_change_city_tip_content);
                return;
            }
            if (mContainerFragment.isExistTrainInfo())
            {
                showChangeCityAlert(R.string.home_change_city_tip_train_content);
                return;
            }
        }

        // Request code 125 is the one onActivityResult handles to apply the picked city.
        CityPickerActivity.start(this, 125);
        EventTracker.reportClick(MainActivity.this, "12-35");
    }

    /** 切换城市保存的订单信息清空提示对话框 **/
    private void showChangeCityAlert(int messageResId)
    {
        // The first listener is the cancel button and only dismisses. The second confirms: it
        // clears the saved info and then opens the city picker.
        DialogHelper.showNonCancelableDialogRes(getContext(), getString(messageResId), R.string.home_change_city_cancel, R.string.home_change_city_sure, new SYDialogAction.SYDialogActionListener()
        {
            @Override
            public void onClick(SYDialog dialog, int actionType)
            {
                dialog.dismiss();
            }
        }, new SYDialogAction.SYDialogActionListener()
        {
            @Override
            public void onClick(SYDialog dialog, int actionType)
            {
                // Uses the same flight-before-train order as clickTitleCenterView, so the data
                // that gets cleared matches the message the user saw.
                if (mContainerFragment != null && mContainerFragment.isExistFlightInfo())
                {
                    mContainerFragment.clearFlightInfo();
                }
                else if (mContainerFragment != null && mContainerFragment.isExistTrainInfo())
                {
                    mContainerFragment.clearTrainInfo();
                }
                CityPickerActivity.start(MainActivity.this, 125);
                dialog.dismiss();
            }
        });
    }

    private NetWorkStateReceiver mNetWorkStateReceiver;
    /**
     * Keeps the top bar's city name in step with CityManager for as long as the listener stays
     * registered.
     */
    private CityManager.CityChangeListener mOnCityChangeListener = new CityManager.CityChangeListener() {
        @Override
        public void onCityChange(CityInfo cityInfo, @NonNull String newCityName, @NonNull String oldCityName) {
            mTopBarMainAdapter.setCityName(newCityName);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Permissions and approval rights are checked again on every resume, and a pending push
        // jump is run here rather than in setup.
        checkAndRequestPermission();
        mPresenter.isApprovalPermission();
        decidePushJump();

        if(mAdDialog != null && mAdDialog.getViewPager() != null){
            // Tells the ad view pager the screen's state: 0 on resume and 1 on pause.
            mAdDialog.getViewPager().setLifeCycle(0);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        if(mAdDialog != null && mAdDialog.getViewPager() != null){
            mAdDialog.getViewPager().setLifeCycle(1);
        }
    }

    private void decidePushJump()
    {
        // isEmpty is true for both null and "", so after the fields are set to null, later resumes
        // skip the jump.
        if (!TextUtils.isEmpty(mPushJumpUrl))
        {
            BlankActivity.start(this, mPushJumpUrl, extraMsg, "", false);
            mPushJumpUrl = null;
            extraMsg = null;
        }
    }

    private void checkAndRequestPermission()
    {
        // If a rationale is needed, a dialog that can't be cancelled is shown and its button runs
        // this check again; otherwise the request goes ahead. A refusal also runs the check again,
        // so the request keeps coming back until every permission in AppConstants.PERMISSIONS is
        // granted.
        if (!checkPermissionsIsGranted(AppConstants.PERMISSIONS))
        {
            requestPermission(new PermissionCallback()
            {
                @Override
                public void onBeforeGranted(boolean rationale, PermissionRequest request, String... permissions)
                {
                    if (rationale)
                    {
                        DialogHelper.showCustomDialog(getContext(),
                                new SYDialog.SYDialogBuilder(getContext())
                                        .setTitle(getString(R.string.common_security_alert_title))
                                        .setMessage(getString(R.string.common_security_alert_message))
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false)
                                        .addAction(0, getString(R.string.common_security_alert_positive_btn), 0, new SYDialogAction.SYDialogActionListener()
                                        {
                                            @Override
                                            public void onClick(SYDialog dialog, int actionType)
                                            {
                                                dialog.dismiss();
                                                checkAndRequestPermission();
                                            }
                                        }));
                    }
                    else
                    {
                        request.proceed();
                    }
                }

                @Override
                public void onRefuse(@Nullable String... permissions)
                {
                    checkAndRequestPermission();
                }
            }, AppConstants.PERMISSIONS);
        }
    }

    /**
     * The two counts are stored separately because the top bar shows their sum. For example, 2
     * trips and 3 pending tasks give 5.
     */
    private int myTripCount = 0;
    private int myTaskCount = 0;

    @Override
    public void showOrderCount(int amount)
    {
        myTripCount = amount;
        mPersonalCenterLayout.setNotifyTag(amount);
        // Only the trip count goes to the drawer's notify tag; the top bar gets the combined
        // total.
        mTopBarMainAdapter.setMessageCountAndVisible(myTaskCount + myTripCount);
    }

    @Override
    public void showPendingCount(int count)
    {
        myTaskCount = count;
        mPersonalCenterLayout.setPendingCount(count);
        // Same sum as in showOrderCount, so whichever count changes last, the badge shows the
        // current total.
        mTopBarMainAdapter.setMessageCountAndVisible(myTripCount + myTaskCount);
    }

    @Override
    public void showNewsCount(int count)
    {
        mTopBarMainAdapter.setMessageUnreadCount(count);
    }

    @Override
    public void showUserLevelInfo(UserLevel userLevel)
    {
        mPersonalCenterLayout.setUserData(userLevel);
    }

    @Override
    public void showPersonalCenterData(RespGetCenterNotifyByCityId data)
    {
        mPersonalCenterLayout.setNotice(data);
        // data is dereferenced without a check, so the presenter must pass a non-null response.
        mPersonalCenterLayout.setAdImage(data.pictureUrl);
    }

    @Override
    public void showCityAds(List<AdImaListEntity> adImaList)
    {
        // No ad is shown while the update dialog is on screen, and a second call is ignored while
        // the ad dialog is already showing. The right view is hidden until the dismiss listener
        // shows it again.
        if (mUpdateManager != null && mUpdateManager.isUpdateDialogShowing())
        {
            return;
        }
        if (mAdDialog != null && !mAdDialog.isShowing())
        {
            mAdDialog.setDataList(adImaList);
            mAdDialog.show(getSupportFragmentManager(), "ADAlert");
            if (mRightView != null)
            {
                mRightView.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void showNoneOfCityAds() {
        // With no ads there is no dismiss callback to prompt for login, so login is started here
        // instead.
        if (!LoginManager.isLoggedIn()) {
            LoginManager.startLogin(getContext());
        }
    }

    @Override
    public void updateAdVisible(boolean visible)
    {
    }

    @Override
    public void updateApprovalVisible(boolean visible)
    {
        mPersonalCenterLayout.hideCarApproval(visible);
    }

    @Override
    public void showAccountStatusAndLoginComplete(AccountStatus accountAmount)
    {

        // NO_MONEY offers a route to the account screen and ACCOUNT_EXCEPTION offers to dial a
        // phone number; other statuses show nothing. The drawer is refreshed in every case.
        switch (accountAmount)
        {
            case NO_MONEY:
                DialogHelper.showCustomDialog(MainActivity.this,
                        new SYDialog.SYDialogBuilder(MainActivity.this)
                                .setTitle(getString(R.string.txt_tip))
                                .setMessage(getString(R.string.main_please_charge))
                                .setMessageGravity(1)
                                .setCancelable(false)
                                .addAction(0, getString(R.string.app_cancel), 0, new SYDialogAction.SYDialogActionListener()
                                {
                                    @Override
                                    public void onClick(SYDialog dialog, int actionType)
                                    {
                                        dialog.dismiss();
                                    }
                                })
                        .addAction(0, getString(R.string.app_ok), 2, new SYDialogAction.SYDialogActionListener()
                        {
                            @Override
                            public void onClick(SYDialog dialog, int actionType)
                            {
                                dialog.dismiss();
                                MyAccountActivity.start(MainActivity.this, false);
                            }
                        }));
                break;
            case ACCOUNT_EXCEPTION:
                DialogHelper.showCustomDialog(MainActivity.this,
                        new SYDialog.SYDialogBuilder(MainActivity.this)
                                .setTitle(getString(R.string.txt_tip))
                                .setMessage(getString(R.string.main_alert_account_exception))
                                .setMessageGravity(1)
                                .setCancelable(false)
                                .addAction(0, getString(R.string.app_cancel), 0, new SYDialogAction.SYDialogActionListener()
                                {
                                    @Override
                                    public void onClick(SYDialog dialog, int actionType)
                                    {
                                        dialog.dismiss();
                                    }
                                })
                        .addAction(0, getString(R.string.app_ok), 2, new SYDialogAction.SYDialogActionListener()
                        {
                            @Override
                            public void onClick(SYDialog dialog, int actionType)
                            {
                                dialog.dismiss();
                                try
                                {
                                    // ACTION_DIAL only opens the dialer with the number filled in.
                                    // Any exception, such as no app being able to handle the
                                    // intent, shows a toast instead.
                                    startActivity(new Intent(Intent.ACTION_DIAL).setData(Uri.parse(getString(R.string.main_phone_num))));
                                }
                                catch (Exception e)
                                {
                                    showToast(getString(R.string.main_get_authority));
                                }
                            }
                        }));
                break;
            default:
                break;
        }
        mPersonalCenterLayout.refreshUserInfo();
    }

    @Override
    public void showDiscountAmount()
    {
    }

    @Override
    public void requestDrawLayoutRefresh()
    {
        mPersonalCenterLayout.refreshUserInfo();
    }

    @Override
    public void closeDrawer()
    {
        // Each reference is null-checked, so a call before findViews has run does nothing.
        if (mDrawerLayout != null && mPersonalCenterLayout != null && mDrawerLayout.isDrawerOpen(mPersonalCenterLayout))
        {
            mDrawerLayout.closeDrawer(mPersonalCenterLayout);
        }
    }

    @Override
    public void onClick(View v)
    {
        // 未登录时先进入登录
        if(!LoginManager.isLoggedIn()){
            LoginManager.startLogin(getContext());
            return;
        }

        // Each item reports its click code and then opens a screen or hands off to the presenter.
        // Only menu_ads reports no click event.
        switch (v.getId())
        {
                case R.id.account:
                EventTracker.reportClick(MainActivity.this, "01-01");
                MyWalletActivity.start(this, false);
                break;

            case R.id.setting_ll_push:
                //设置
                EventTracker.reportClick(MainActivity.this, "01-03");
                SettingActivity.start(this, false);
                break;
            case R.id.user_info_header:
                //个人信息
                EventTracker.reportClick(MainActivity.this, "01-06");
                UserInfoActivity.start(this, false);
                break;
            case R.id.biz_open:
                //企业开通
                EventTracker.reportClick(MainActivity.this, "01-09");
                mPresenter.getCompanyService();
                break;
            case R.id.service_online:
                //在线客服
                EventTracker.reportClick(MainActivity.this, "01-04");
                WebViewActivity.start(this, 0, false);
                break;
            case R.id.biz_rl_suggestion:
                //意见反馈
                EventTracker.reportClick(MainActivity.this, "01-05");
                CustomerFeedBackActivity.start(this, false);
                break;
            case R.id.btn_mytrip:
                //我的行程
                EventTracker.reportClick(MainActivity.this, "01-02");
                MyTripListActivity.start(this);
                break;
            // The level badge and the menu entry lead to the same place and share one click code.
            case R.id.level_layout:
            case R.id.user_menu_tolevel:
                //马上提升
                EventTracker.reportClick(MainActivity.this, "01-07");
                mPresenter.goToUserLevel();
                break;
            case R.id.approve_use:
                //行程审批
                EventTracker.reportClick(MainActivity.this, "01-12");
                CarApprovalActivity.start(this, false);
                break;
            case R.id.menu_ads:
                mPresenter.viewAdDetails();
                break;
            case R.id.btn_myapply:
                //我的申请
                EventTracker.reportClick(MainActivity.this, "01-14");
                MyApplyListActivity.start(this);
                break;
            case R.id.safe_center:
                //安心保障
                EventTracker.reportClick(MainActivity.this, "01-13");
                SafeCenterActivity.start(this, false);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean handled)
    {
        // The base result is ignored. This returns false only for an OK result with non-null data
        // and an unknown request code; for example, a cancelled pick gives true, and code 125 with
        // no CityEntity also gives true.
        super.onActivityResult(requestCode, resultCode, data, handled);

        if (resultCode == RESULT_OK && data != null)
        {
            switch (requestCode)
            {
                case 125:
                    CityEntity cityEntity = data.getParcelableExtra("PICK_CITY_RESULT");
                    if (cityEntity == null)
                    {
                        break;
                    }
                    String cityId = cityEntity.getCityId();
                    // Only the city id is set here; the top bar name is updated by
                    // mOnCityChangeListener.
                    CityManager.getInstance().setCityId(cityId);
                    break;
                default:
                    return false;
            }
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_HOME)
        {
            // The Home key moves the task to the background and consumes the event, without
            // finishing the activity.
            moveTaskToBack(true);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected boolean onBackPressedCall()
    {
        // Returns true only when the app exits. An open drawer is closed first, and center mode 1
        // is handed to the fragment before the double-press check.
        if (mDrawerLayout.isDrawerOpen(mPersonalCenterLayout))
        {
            mDrawerLayout.closeDrawer(mPersonalCenterLayout);
            return false;
        }
        else if(mTopBarMainAdapter != null && mTopBarMainAdapter.getCenterType() == 1){
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(new Intent("action_confirm_back"));
            return false;
        }
        else
        {
            long current = System.currentTimeMillis();
            // 一秒内连按两次返回键退出
            if ((current - mFirstPressBackMills) <= 1000)
            {
                ActivityUtils.exitApp(this);
                return true;

            }
            else
            {
                showToast(R.string.main_back_press_toast);
                mFirstPressBackMills = current;
                return false;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes the city listener and receiver registrations made in setListener and initData.
        CityManager.getInstance().removeListener(mOnCityChangeListener);
        unregisterReceiver(mNetWorkStateReceiver);
    }

    @Override
    public void onUpdateMainTopBar(int type) {
        if(mTopBarMainAdapter != null){
            // The adapter is changed only when the type actually differs, so repeated reports of
            // the same mode do not redraw the top bar.
            if(mTopBarMainAdapter.getCenterType() != type){
                mTopBarMainAdapter.notifyCenterText(type);
            }
        }
    }

    @Override
    public void newVersion(boolean isLatest) {
        // Cached city ads are loaded only when isLatest is false; when it is true, no ad request
        // is made from here.
        if(!isLatest){
            mPresenter.fetchCityAdDataFromDb(false);
        }
    }
}
