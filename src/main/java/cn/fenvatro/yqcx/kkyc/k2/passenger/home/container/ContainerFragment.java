/*
 * Runs the passenger home screen. It has a horizontal strip of service tabs, a three-column grid
 * of the same tabs that can expand over the screen, a business/personal TabLayout switch, and a
 * container that shows one child service page at a time. The presenter fills mTabDataList and maps
 * each group id to a page class. selectPage turns a tab position into a hide/show or add of a
 * child fragment tagged "groupId_groupName_ClassName", or into an activity, toast or dialog for
 * groups without a page class. Local broadcasts and the tab adapters open and close the grid and
 * pass transfer data to the matching page. The business choice is kept in preferences under
 * "business" and is re-read on every resume.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.container;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.DateCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.CarApprovalActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.AdDialogEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.NavigationEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.StartNewTripEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.AirPortFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.BusinessReqActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.business.data.ReqHomeData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.adapter.TabExpandLayoutAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.adapter.TabLayoutAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.adapter.TabSelectListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.data.NavigationEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.daily.DailyActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterAirLineResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.fragment.InternationalCarFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.NormalFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.TrainFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.normalextendlayout.ExtendContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.normalextendlayout.ExtendLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.normalextendlayout.ExtendPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.MainActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.update.UpdateDialogView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.util.ScreenUtil;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TransferSpecialCarBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.util.DeviceUtils;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.fragment.BaseFragment;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import com.fondesa.recyclerviewdivider.RecyclerViewDivider;

import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Acts as the presenter's view. The presenter pushes navigation lists, load results and request
 * counts in through the View2 callbacks below.
 */
public class ContainerFragment extends BaseFragmentWithUIStuff implements HomeContainerContract.View2 {
    /**
     * Static, so it is shared by every instance. Set true whenever the grid is expanded. Cleared
     * when the user dismisses the grid, and after an idle-state click report in
     * HomePagerEventCode. The report therefore passes true only for the first tab pick after an
     * expand.
     */
    public static boolean isShow = true;

    private RecyclerView mTabLayout;
    private RecyclerView mTabExpandRecycler;
    private FrameLayout mExpandBtn;
    private FrameLayout mCloseBtn;
    private LinearLayout mExpandContainerLayout;

    /**
     * Request badge. updateReqNode toggles it, and tapping it opens CarApprovalActivity.
     */
    public TextView tvRequestNode;

    private TabLayoutAdapter mTabAdapter;
    private TabExpandLayoutAdapter mTabExpandAdapter;
    /**
     * One list instance is handed to both adapters in initData. updateNavigationChanged refills it
     * in place, so the adapters see the new data. Assigning a new list here would leave the
     * adapters on the old one.
     */
    public List<NavigationEntity> mTabDataList = new ArrayList<>();

    private HomeContainerContract.Presenter mPresenter;

    private LinearLayout mTabContainer;
    private ViewSwitcher mViewSwitcher;
    public ExtendLayout mNormalExtendLayout;

    /**
     * Local-broadcast actions this fragment listens for. They are registered in setListener, and
     * other screens send them to drive the grid and to push transfer data into a page.
     */
    public static final String ACTION_OPEN_TAB = "action_open_tab";
    public static final String ACTION_CLOSE_TAB = "action_close_tab";
    public static final String ACTION_CONFIRM_BACK = "action_confirm_back";
    public static final String ACTION_AIRPORT_TRANSFER_SPECIAL_CAR = "action_airport_transfer_special_car";
    public static final String ACTION_AIRPORT_TRANSFER_INTERNATIONAL_CAR = "action_airport_transfer_international_car";

    public static final String ACTION_TRAIN_TRANSFER_SPECIAL_CAR = "action_train_transfer_special_car";
    public static final String ACTION_TRAIN_TRANSFER_INTERNATIONAL_CAR = "action_train_transfer_international_car";

    /**
     * Tags of child pages added by selectPage, used by onLogout to remove them all. Entries are
     * cleared only in onLogout.
     */
    private Set<String> mFragmentTags = new HashSet<>();
    /**
     * True until the first navigationLoadComplete. That first load selects the presenter's
     * suggested group, and later loads try to keep selectGroupId.
     */
    private boolean isfirst = true;
    private TabLayout tabView;

    /**
     * Group id of the page last shown by selectPage. Used to find the same tab again after the
     * navigation list is reloaded.
     */
    private int selectGroupId = 0;
    private ExtendContract.Presenter mExtendContPresenter;

    private boolean mWifiIsShow;
    private boolean mExtendIsShow;

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home;
    }

    @Override
    protected void findViews() {
        mTabLayout = (RecyclerView) findViewById(R.id.home_tablayout);
        mTabContainer = (LinearLayout) findViewById(R.id.home_tablayout_framelayout);
        mExpandBtn = (FrameLayout) findViewById(R.id.home_tab_more);
        mCloseBtn = (FrameLayout) findViewById(R.id.home_tab_more_close);
        mExpandContainerLayout = (LinearLayout) findViewById(R.id.home_tab_expand_layout);
        mViewSwitcher = (ViewSwitcher) findViewById(R.id.home_fragment_switcher);
        mTabExpandRecycler = (RecyclerView) findViewById(R.id.home_tab_expand_recyclerview);
        tabView = (TabLayout) findViewById(R.id.tab_view);
        tvRequestNode = (TextView) findViewById(R.id.tv_request_node);
        mNormalExtendLayout = (ExtendLayout) findViewById(R.id.normal_extend_layout);
    }

    @Override
    protected void parseBundle(Bundle bundle) {
    }

    @Override
    protected void initObjects() {
        // Order matters. mNormalExtendLayout must already be found in findViews before its
        // presenter is built, and both adapters must exist before the recyclers are wired.
        mTabAdapter = new TabLayoutAdapter();
        mTabExpandAdapter = new TabExpandLayoutAdapter(getActivity());
        mPresenter = new ContainerPresenter(this);
        mExtendContPresenter = new ExtendPresenter(mNormalExtendLayout);
        mExtendContPresenter.attach(this);
        mNormalExtendLayout.setPresenter(mExtendContPresenter);

        initRecycler();
        initExpandRecycler();
    }

    private void initRecycler() {
        mTabLayout.setAdapter(mTabAdapter);
        // Must stay a LinearLayoutManager, because navigationLoadComplete and getFragmentTag cast
        // to it to call scrollToPosition.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mTabLayout.setLayoutManager(manager);
        mTabLayout.setItemAnimator(new DefaultItemAnimator());
    }

    private void initExpandRecycler() {
        mTabExpandRecycler.setAdapter(mTabExpandAdapter);
        // The expanded grid shows three tabs per row, with thin translucent black dividers of
        // 0.5dp.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        mTabExpandRecycler.setLayoutManager(manager);
        mTabExpandRecycler.setItemAnimator(new DefaultItemAnimator());

        RecyclerViewDivider
                .with(getActivity())
                .color(Color.parseColor("#15000000")).size(DisplayUtils.dpToPx(getContext(), 0.5f))
                .build()
                .addTo(mTabExpandRecycler);
    }

    @Override
    protected void initData() {
        //进行出行方式的存储
        BankCardChecker preferenceCache = new BankCardChecker(getContext());
        // Overwrites any stored service type with -1 each time the home screen builds its data.
        preferenceCache.putInt("serviceType", -1);
        ViewCompat.setElevation(mTabContainer, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(mExpandContainerLayout, getResources().getDimension(R.dimen.elevation));
        // Both adapters share mTabDataList, so one refill updates the strip and the grid together.
        mTabAdapter.setDataList(mTabDataList);
        mTabExpandAdapter.setDataList(mTabDataList);
        mCurrentPosition = 0;
        // With business use available, two tabs are added, business ("公务用车") and personal
        // ("个人用车"), and the stored flag picks which one starts selected. Otherwise the flag is
        // forced to false and the switch is hidden. The listener is attached only afterwards by
        // setTab, which also clears earlier listeners, so this first selection does not reach
        // onTabSelected.
        if (LoginManager.isBussUsable()) {
            tabView.setVisibility(View.VISIBLE);
            if (new BankCardChecker(getContext()).getBoolean("business")) {
                tabView.addTab(tabView.newTab().setText("公务用车"), true);
                tabView.addTab(tabView.newTab().setText("个人用车"), false);
            } else {
                tabView.addTab(tabView.newTab().setText("公务用车"), false);
                tabView.addTab(tabView.newTab().setText("个人用车"), true);
            }
        } else {
            new BankCardChecker(getContext()).putBoolean("business", false);
            tabView.setVisibility(View.GONE);
        }
        // 41 is the margin in dp placed on each side of every tab by setTabWidth.
        setTab(tabView, new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The business tab is recognised by its text containing "公务". Any other tab counts
                // as personal. Either way the presenter reloads navigation for that mode and the
                // flag is saved.
                if (tab.getText() != null && tab.getText().toString().contains("公务")) {
                    mPresenter.updateNavigate(true);
                    BankCardChecker preferenceCache = new BankCardChecker(getContext());
                    preferenceCache.putBoolean("business", true);
                    // Assumes the host is MainActivity. When its top bar center type is 1,
                    // switching to business sends ACTION_CONFIRM_BACK. This fragment's own
                    // receiver then asks the current page to close its confirm view.
                    if (((MainActivity) getActivity()).mTopBarMainAdapter.getCenterType() == 1) {
                        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(
                                new Intent(ContainerFragment.ACTION_CONFIRM_BACK));
                    }
                } else {
                    mPresenter.updateNavigate(false);
                    BankCardChecker preferenceCache = new BankCardChecker(getContext());
                    preferenceCache.putBoolean("business", false);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        }, 41);
    }

    @Override
    protected void setListener() {
        tvRequestNode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CarApprovalActivity.start(getContext(), false);
            }
        });
        // tab选择监听
        mTabAdapter.setOnTabSelectListener(mOnTabSelectListener);
        mTabExpandAdapter.setOnTabSelectListener(mOnTabSelectListener);

        // 遮罩层
        mExpandContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow = false;
                closeTabMore();
            }
        });

        // 展开按钮
        mExpandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                expandTabMore();
            }
        });

        // 关闭按钮
        mCloseBtn.setOnClickListener((new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isShow = false;
                closeTabMore();
            }
        }));

        // 广播接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction(ACTION_CLOSE_TAB);
        filter.addAction(ACTION_OPEN_TAB);
        filter.addAction(ACTION_CONFIRM_BACK);
        filter.addAction(ACTION_AIRPORT_TRANSFER_SPECIAL_CAR);
        filter.addAction(ACTION_TRAIN_TRANSFER_INTERNATIONAL_CAR);
        filter.addAction(ACTION_TRAIN_TRANSFER_SPECIAL_CAR);
        filter.addAction(ACTION_AIRPORT_TRANSFER_INTERNATIONAL_CAR);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mTabCtrlReceiver, filter);
    }

    private BroadcastReceiver mTabCtrlReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case ACTION_CLOSE_TAB:
                    isShow = false;
                    closeTabMore();
                    break;
                case ACTION_OPEN_TAB:
                    expandTabMore();
                    break;
                case ACTION_CONFIRM_BACK:
                    // Passes the current navigation id so the page knows which service its confirm
                    // view belongs to. Pages not implementing ContainerListener are left alone.
                    if (mCurrentFragment != null && mCurrentFragment instanceof ContainerListener) {
                        ((ContainerListener) mCurrentFragment).onConfirmViewClose(mCurrentNavigationId);
                    }
                    break;
                case ACTION_AIRPORT_TRANSFER_SPECIAL_CAR:
                    // Airport and train transfers share updateTransferSpecialCarUI and differ only
                    // in the extras key. That method first switches to the page matching the
                    // bean's navigationId, then hands the bean over.
                    TransferSpecialCarBean carbean = (TransferSpecialCarBean) intent.getExtras().getParcelable("airport_transfer_special_car");
                    updateTransferSpecialCarUI(carbean);
                    break;
                case ACTION_AIRPORT_TRANSFER_INTERNATIONAL_CAR:
                    InterAirLineResponse.AirLineEntity data = (InterAirLineResponse.AirLineEntity) intent.getExtras().getParcelable("airport_transfer_international_car");
                    updateTransferInterReceptionCarUI(data);
                    break;
                case ACTION_TRAIN_TRANSFER_SPECIAL_CAR:
                    TransferSpecialCarBean trainBean = (TransferSpecialCarBean) intent.getExtras().getParcelable("train_transfer_special_car");
                    updateTransferSpecialCarUI(trainBean);
                    break;
            }
        }
    };

    /**
     * Sets isShow even if the grid is already open; only the animation is skipped then. On API 21+
     * it plays a circular reveal centred on the expand button, growing from 0 to the parent's
     * diagonal. For a 1080x1920 parent that is about 2203px, enough to cover the parent from any
     * centre inside it. Older versions fade alpha from 0 to 1. It opens in 300ms.
     */
    public void expandTabMore() {
        isShow = true;
        if (mExpandContainerLayout.getVisibility() == View.VISIBLE) return;
        Animator animator;
        if (Build.VERSION.SDK_INT >= 21) {
            final int x1 = mExpandBtn.getLeft();
            final int x2 = x1 + mExpandBtn.getWidth() / 2;
            final int y1 = mExpandBtn.getTop();
            final int y2 = y1 + mExpandBtn.getHeight() / 2;
            View parent = (View) mExpandContainerLayout.getParent();

            float finalRadius = (float) Math.hypot(parent.getWidth(), parent.getHeight());
            animator = ViewAnimationUtils.createCircularReveal(mExpandContainerLayout, x2, y2, 0, finalRadius);
        } else {
            ObjectAnimator anim = new ObjectAnimator();
            anim.setTarget(mExpandContainerLayout);
            anim.setValues(PropertyValuesHolder.ofFloat(View.ALPHA.getName(), 0.0f, 1.0f));
            animator = anim;
        }
        animator.setDuration(300);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at animation start, not at the end, so the reveal or fade is
                // actually drawn.
                mExpandContainerLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Rebinds the grid once fully open, so it reflects the current selection and data.
                mTabExpandAdapter.notifyDataSetChanged();
            }
        });
        animator.start();

        // Reports the expand click to EventTracker with the code from DateCodes.getYearEndDate().
        EventTracker.reportClick(getActivity(), DateCodes.getYearEndDate());
    }

    /**
     * Does nothing if the grid is already GONE. Otherwise it plays the reverse of expandTabMore,
     * shrinking from the diagonal to 0 or fading to 0 in 200ms, and hides the grid at the end.
     * isShow is not touched here; callers that represent a user dismissal clear it themselves.
     */
    public void closeTabMore() {
        if (mExpandContainerLayout.getVisibility() == View.GONE) return;
        Animator animator;
        if (Build.VERSION.SDK_INT >= 21) {
            final int x1 = mExpandBtn.getLeft();
            final int x2 = x1 + mExpandBtn.getWidth() / 2;
            final int y1 = mExpandBtn.getTop();
            final int y2 = y1 + mExpandBtn.getHeight() / 2;
            View parent = (View) mExpandContainerLayout.getParent();

            float finalRadius = (float) Math.hypot(parent.getWidth(), parent.getHeight());
            animator = ViewAnimationUtils.createCircularReveal(mExpandContainerLayout, x2, y2, finalRadius, 0);
        } else {
            ObjectAnimator anim = new ObjectAnimator();
            anim.setTarget(mExpandContainerLayout);
            anim.setValues(PropertyValuesHolder.ofFloat(View.ALPHA.getName(), 1.0f, 0.0f));
            animator = anim;
        }

        animator.setDuration(200);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mExpandContainerLayout.setVisibility(View.GONE);
            }
        });
        animator.start();
    }

    /**
     * Index in mTabDataList of the highlighted tab. It is public and is also set by
     * navigationLoadComplete before it selects a page.
     */
    public int mCurrentPosition;
    /**
     * Child page currently shown. It is hidden on the next switch and queried by the flight/train
     * helpers.
     */
    private BaseFragment mCurrentFragment;

    /**
     * Navigation id of mCurrentFragment. It is passed to onConfirmViewClose and compared in
     * notifyRetainedFragment.
     */
    private int mCurrentNavigationId;

    /**
     * Turns a tab position into an action. A null entry or group id 10 returns before anything,
     * including the click report. If the presenter maps the group to a class, that page is shown
     * as a child fragment. Groups 4 and 16 open rental activities instead, group 62 shows a toast,
     * and any other unmapped group offers an app update.
     */
    public void selectPage(int position) {
        NavigationEntity navigationEntity = mPresenter.getNavigationEntity(position);
        if (navigationEntity == null) return;
        if (navigationEntity.getGroupId() == 10) return;
        HomePagerEventCode(navigationEntity);
        Class cls = mPresenter.getNavigationClass(navigationEntity.getGroupId());
        if (cls != null) {
            // The tag must match the formula in removeFragments, notifyRetainedFragment,
            // notifyResumeToFront and getFragmentTag, or those lookups miss the page. For example,
            // group 2 named "Airport" with class AirPortFragment gives
            // "2_Airport_AirPortFragment".
            String tag = navigationEntity.getGroupId() + "_" + navigationEntity.getGroupName() + "_" + cls.getSimpleName();
            mTabAdapter.setCurrentNavigation(position);
            mTabExpandAdapter.setCurrentNavigation(position);
            mCurrentPosition = position;
            selectGroupId = mTabDataList.get(position).getGroupId();
            // When the fragment is not attached, only the highlight and the fields above change,
            // and no transaction is made.
            if (isAdded()) {
                FragmentManager fm = getChildFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                if (mCurrentFragment != null)
                    ft.hide(mCurrentFragment);
                Fragment fragment = fm.findFragmentByTag(tag);
                if (fragment != null)
                    ft.show(fragment);
                else {
                    // A new page is created by class name with no arguments and stays alive, only
                    // hidden, when another tab is chosen. Switching back shows the same instance
                    // with its state.
                    fragment = Fragment.instantiate(getActivity(), cls.getName());
                    mFragmentTags.add(tag);
                    ft.add(R.id.home_fragment_container, fragment, tag);
                }

                // Reselecting the current page commits nothing, so the queued hide and show are
                // dropped. executePendingTransactions runs the switch at once, so callers such as
                // getFragmentTag can find the page by tag right after.
                if (fragment != mCurrentFragment) {
                    mCurrentNavigationId = navigationEntity.getNavigationId();
                    mCurrentFragment = (BaseFragment) fragment;
                    ft.commitAllowingStateLoss();
                    fm.executePendingTransactions(); // 立即开始事务
                }
            }
        } else if (mTabDataList.size() > 0 && mTabDataList.get(position).getGroupId() == 4) {
            //首页日租服务虚拟导航,根据是否是公务用车分界
            if (new BankCardChecker(getContext()).getBoolean("business")) {
                ReqHomeData reqHomeData = new ReqHomeData();
                reqHomeData.setServiceType(6);
                BusinessReqActivity.start(getContext(), false, reqHomeData);
            } else {
                DailyActivity.start(getContext(), false, "整日租");
            }
        } else if (mTabDataList.size() > 0 && mTabDataList.get(position).getGroupId() == 16) {
            //首页半日租服务虚拟导航
            if (new BankCardChecker(getContext()).getBoolean("business")) {
                ReqHomeData reqHomeData = new ReqHomeData();
                reqHomeData.setServiceType(7);
                BusinessReqActivity.start(getContext(), false, reqHomeData);
            } else {
                DailyActivity.start(getContext(), false, "半日租");
            }
        } else if (navigationEntity.getGroupId() == 10) {
            String url = PaxApplication.preferences.getNavigationWebUrl();
            if (!TextUtils.isEmpty(url)) {
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    url = "http://" + url;
                }
                Uri.Builder builder = new Uri.Builder();
                builder.encodedPath(url);
                builder.appendQueryParameter("customerid", LoginManager.getCustomerId());
                builder.appendQueryParameter("token", LoginManager.getToken());
                builder.appendQueryParameter("clienttype", "android");
                builder.appendQueryParameter("auid", DeviceUtils.getUid() + "");
                builder.appendQueryParameter("cityname", PaxApplication.preferences.getCityName());
                String finalUrl = builder.toString();
                WebViewActivity.start(getContext(),false,finalUrl,false);
            }
            HomePagerEventCode(navigationEntity);
        } else if (navigationEntity.getGroupId() == 62) {
            // toast 提示暂未开通
            ToastUtil.showCenter(getContext(), "暂未开通，敬请期待...");
        } else {
            // For an unmapped group, shows a dialog saying the page is unavailable. Its button
            // closes the dialog and runs an app update check, which assumes the host is a
            // BaseActivityWithUIStuff.
            DialogHelper.showSimpleDialogRes(getContext(), getString(R.string.home_navigation_cls_is_not_found),
                    R.string.home_go_to_update, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog di, int which) {
                            di.dismiss();
                            new UpdateDialogView(((BaseActivityWithUIStuff) getActivity())).checkUpdate();
                        }
                    });
        }
    }

    /**
     * 首页Tap事件埋点
     */
    private void HomePagerEventCode(NavigationEntity navigationEntity) {
        // A non-empty stored int list means an order is in progress. Its last element is the
        // status, which is combined with the navigation id and subtype "16" through OrderCodes.
        // Otherwise DateCodes builds the code from the navigation id and isShow. Any exception is
        // only logged, so reporting never blocks a page switch.
        if (navigationEntity != null) {
            try {
                ArrayList<Integer> orderCodes = PaxApplication.preferences.getIntList();
                if (orderCodes != null && orderCodes.size() > 0) {//非空闲
                    int status = orderCodes.get(orderCodes.size() - 1);
                    EventTracker.reportClick(getActivity(), OrderCodes.getCodeWithSubtype(status, navigationEntity.getNavigationId(), "16"));
                } else {  //空闲状态
                    EventTracker.reportClick(getActivity(), DateCodes.getDateCode(navigationEntity.getNavigationId(), isShow));
                    // Clears isShow so only the first idle-state report after an expand carries
                    // true.
                    isShow = false;
                }
            } catch (Exception e) {
                Logger.i(e.getMessage());
            }
        }
    }


    public TabSelectListener mOnTabSelectListener = new TabSelectListener() {
        @Override
        public void onTabSelected(int position) {
            // Without current city info no service can be offered, so the no-service dialog is
            // shown instead of switching. Otherwise the grid closes before the page changes.
            if (CityManager.getInstance().getCityInfoCopy() == null) {
                showNoServiceDialog();
            } else {
                closeTabMore();
                selectPage(position);
            }
        }

        @Override
        public void onTabReselected(int position) {
            // Picking the current tab again only closes the grid.
            closeTabMore();
        }
    };

    /**
     * Removes every page this fragment added, in one immediate transaction, and forgets their
     * tags. It then posts StartNewTripEvent and AdDialogEvent. Because the tags are gone,
     * selectPage(0) builds the first page afresh instead of showing an old instance.
     */
    @Override
    public void onLogout() {
        if (mFragmentTags != null) {
            FragmentManager fm = getChildFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            for (String tag : mFragmentTags) {
                Fragment fragment = fm.findFragmentByTag(tag);
                if (fragment != null)
                    transaction.remove(fragment);
            }
            transaction.commitAllowingStateLoss();
            fm.executePendingTransactions();
            mFragmentTags.clear();

            EventBus.getDefault().post(new StartNewTripEvent());
            EventBus.getDefault().post(new AdDialogEvent());
            selectPage(0);
        }
    }

    @Override
    public void removeFragments(List<NavigationEntity> entities) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (NavigationEntity entity : entities) {
            Class cls = mPresenter.getNavigationClass(entity.getGroupId());
            if (cls != null) {
                String tag = entity.getGroupId() + "_" + entity.getGroupName() + "_" + cls.getSimpleName();
                Fragment fragment = manager.findFragmentByTag(tag);
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
        }
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    @Override
    public void notifyRetainedFragment(CityInfo cityInfo, List<NavigationEntity> entities, String cityName, String cityId) {
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (NavigationEntity entity : entities) {
            Class cls = mPresenter.getNavigationClass(entity.getGroupId());
            if (cls == null) continue;
            String tag = entity.getGroupId() + "_" + entity.getGroupName() + "_" + cls.getSimpleName();
            Fragment fragment = manager.findFragmentByTag(tag);
            if (fragment == null || mCurrentNavigationId != entity.getNavigationId()) {
                if (fragment != null)
                    transaction.remove(fragment);
                continue;
            }
            if (fragment instanceof ContainerListener) {
                ((ContainerListener) fragment).onCityChange(cityInfo, cityName, cityId);
            }
        }
        transaction.commitAllowingStateLoss();
        manager.executePendingTransactions();
    }

    @Override
    public void notifyResumeToFront(List<NavigationEntity> entities) {
        FragmentManager manager = getChildFragmentManager();
        for (NavigationEntity entity : entities) {
            Class cls = mPresenter.getNavigationClass(entity.getGroupId());
            if (cls != null) {
                String tag = entity.getGroupId() + "_" + entity.getGroupName() + "_" + cls.getSimpleName();
                Fragment fragment = manager.findFragmentByTag(tag);
                if (fragment instanceof ContainerListener) {
                    ((ContainerListener) fragment).onResumeToFront();
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateTabList();//更新tab列表
        mPresenter.getReqCount();
        mExtendContPresenter.fetchExtendData();
    }

    @Override
    public void updateNavigationChanged(List<NavigationEntity> newDataList) {
        mTabDataList.clear();
        mTabDataList.addAll(newDataList);
        mTabAdapter.notifyDataSetChanged();
        mTabExpandAdapter.notifyDataSetChanged();
    }

    @Override
    public void showNavigationError() {
        if (getContext() != null) {
            SYDialog.SYDialogBuilder builder = new SYDialog.SYDialogBuilder(getActivity())
                    .setCancelable(false).setCanceledOnTouchOutside(false)
                    .setMessage(R.string.home_navigation_load_error)
                    .addAction(R.string.home_navigation_load_retry_btn, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog di, int which) {
                            showPDialog(getString(R.string.home_navigation_loading), false);
                            mPresenter.fetchNavigation();
                            di.dismiss();
                        }
                    });
            DialogHelper.showCustomDialog(getActivity(), builder);
        }
    }

    public void showNoServiceDialog() {
        // The dialog cannot be cancelled. Its button opens the city picker with request code 126,
        // the code onActivityResult handles below.
        if (getContext() != null) {
            SYDialog.SYDialogBuilder builder = new SYDialog.SYDialogBuilder(getActivity()).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setTitle(R.string.home_txt_tip).setLayoutType(1)
                    .setIconType(3).setMessage(R.string.home_no_service)
                    .addAction(R.string.home_go_to_city_pick, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog di, int which) {
                            CityPickerActivity.start(getContext(), 126);
                            di.dismiss();
                        }
                    });
            DialogHelper.showCustomDialog(getActivity(), builder);
        }
    }

    @Override
    public void navigationLoadComplete(int selectedGroup) {
        // Closes the progress dialog that a retry from showNavigationError may have opened.
        closePDialog();

        if (!mTabDataList.isEmpty()) {
            // Switcher child 1 holds the tabs and pages, and child 0 is shown when the list is
            // empty.
            if (mViewSwitcher.getDisplayedChild() == 0) {
                mViewSwitcher.setDisplayedChild(1);
            }

            if (isfirst) {
                int currentIndex = 0;
                mCurrentPosition = currentIndex;
                // The loop does not break, so if several entries share selectedGroup, the last one
                // wins. If none match, index 0 is kept. Example: groups [1, 2, 5] with
                // selectedGroup 5 give index 2, and the strip scrolls there before the page is
                // selected.
                for (int i = 0; i < mTabDataList.size(); i++) {
                    if (mTabDataList.get(i).getGroupId() == selectedGroup) {
                        currentIndex = i;
                        mCurrentPosition = i;
                    }
                }
                ((LinearLayoutManager) mTabLayout.getLayoutManager()).scrollToPosition(currentIndex);

                selectPage(currentIndex);
                isfirst = false;
            } else {
                // On later loads it looks for the previously shown group by its id, since its
                // position may have moved in the new list. If the group is gone, the first tab is
                // selected. The new list is then posted in a NavigationEvent.
                int currentIndex = -1;
                for (int i = 0; i < mTabDataList.size(); i++) {
                    if (mTabDataList.get(i).getGroupId() == selectGroupId) {
                        currentIndex = i;
                        mCurrentPosition = i;
                    }
                }
                if (currentIndex == -1 && mTabDataList != null && !mTabDataList.isEmpty()) {
                    selectPage(0);
                    mCurrentPosition = 0;
                }
                selectPage(mCurrentPosition);
                EventBus.getDefault().post(new NavigationEvent(mTabDataList));
            }

        } else {
            if (mViewSwitcher.getDisplayedChild() == 1) {
                mViewSwitcher.setDisplayedChild(0);
            }
        }
        // The expand button appears only with more than five tabs. For example, 6 tabs show it,
        // while 5 hide it and close any open grid first.
        if (mTabDataList.size() > 5) {
            mExpandBtn.setVisibility(View.VISIBLE); // 先恢复tab的全部按钮
        } else {
            // 先关闭tab全部按钮
            closeTabMore();
            mExpandBtn.setVisibility(View.GONE);
        }
    }

    @Override
    public void showWarningMsg(String msg) {

    }

    @Override
    public void hideWarningMsg() {

    }

    @Override
    public void onDestroy() {
        // Unregisters before super, matching the registration done in setListener.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mTabCtrlReceiver);
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only a successful city pick (126) that returns data. The picked city id goes to
        // CityManager, and a result with no CityEntity is ignored.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 126:
                    CityEntity cityEntity = data.getParcelableExtra("PICK_CITY_RESULT");
                    if (cityEntity != null) {
                        String cityId = cityEntity.getCityId();
                        CityManager.getInstance().setCityId(cityId);
                    }
                    break;
            }
        }
    }


    public void updateTransferSpecialCarUI(TransferSpecialCarBean bean) {
        // getFragmentTag also switches to the page for this navigation id, so the page is shown
        // before it gets the bean. Pages that are not NormalFragment ignore it.
        String tag = getFragmentTag(bean.navigationId);
        if (tag == null) return;
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof NormalFragment) {
            ((NormalFragment) fragment).updateTransferSpecialCarUI(bean);
        }
    }

    private void updateTransferInterReceptionCarUI(InterAirLineResponse.AirLineEntity data) {
        // Same flow as updateTransferSpecialCarUI, but only an InternationalCarFragment receives
        // the airline data.
        String tag = getFragmentTag(data.navigationId);
        if (tag == null) return;
        Fragment fragment = getChildFragmentManager().findFragmentByTag(tag);
        if (fragment instanceof InternationalCarFragment) {
            ((InternationalCarFragment) fragment).updateTransferInternationalCarUI(data);
        }
    }

    @Nullable
    private String getFragmentTag(int navigationId) {
        int index = mPresenter.getPositionByNavigationId(navigationId);
        if (index == -1) {
            return null;
        }
        ((LinearLayoutManager) mTabLayout.getLayoutManager()).scrollToPosition(index);
        selectPage(index);
        NavigationEntity entity = mPresenter.getNavigationEntity(index);
        if (entity == null) return null;
        Class cls = mPresenter.getNavigationClass(entity.getGroupId());

        if (cls == null) {
            return null;
        }
        return entity.getGroupId() + "_" + entity.getGroupName() + "_" + cls.getSimpleName();
    }

    private void showCenterToast(String toast) {
        if (!TextUtils.isEmpty(toast)) {
            Toast t = Toast.makeText(PaxApplication.APP.getApplicationContext(), toast, Toast.LENGTH_SHORT);
            t.setGravity(Gravity.CENTER, 0, 0);
            t.show();
        }
    }

    public boolean isExistFlightInfo() {
        // Delegates to the current page only when it is an AirPortFragment. The instanceof check
        // is also false for null.
        if (mCurrentFragment != null && mCurrentFragment instanceof AirPortFragment) {
            return ((AirPortFragment) mCurrentFragment).isExistFlightInfo();
        } else {
            return false;
        }
    }

    public boolean isExistTrainInfo() {
        // Same as isExistFlightInfo, but for TrainFragment.
        if (mCurrentFragment != null && mCurrentFragment instanceof TrainFragment) {
            return ((TrainFragment) mCurrentFragment).isExistTrainInfo();
        } else {
            return false;
        }
    }

    public void clearFlightInfo() {
        // Has no effect unless the current page is an AirPortFragment.
        if (mCurrentFragment != null && mCurrentFragment instanceof AirPortFragment) {
            ((AirPortFragment) mCurrentFragment).clearFlightInfo();
        }
    }

    public void clearTrainInfo() {
        // Has no effect unless the current page is a TrainFragment.
        if (mCurrentFragment != null && mCurrentFragment instanceof TrainFragment) {
            ((TrainFragment) mCurrentFragment).clearTrainInfo();
        }
    }

    public void setTab(final TabLayout tab, final TabLayout.OnTabSelectedListener
            listener, final int intervalDp) {
        // Listeners are cleared before adding, so calling this again replaces the previous
        // listener rather than adding a second one.
        setTabWidth(tab, intervalDp);
        tab.clearOnTabSelectedListeners();
        tab.addOnTabSelectedListener(listener);
    }

    public void setTabWidth(final TabLayout tab, final int intervalDp) {
        // Posted so it runs after the tabs are laid out. A NullPointerException, for example when
        // the fragment has lost its context by then, is caught. So is failing reflection, and the
        // tabs then keep their default widths.
        tab.post(new Runnable() {
            @Override
            public void run() {
                Field mTextViewField;
                TextView mTextView;
                try {

                    WindowManager wm = (WindowManager) ContainerFragment.this.getContext().getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics displayMetris = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(displayMetris);
                    int windowsWith = displayMetris.widthPixels;
                    ScreenUtil.init(ContainerFragment.this.getContext());
                    windowsWith = windowsWith - ScreenUtil.dp2px(50);
                    //得到tablayout的线性布局
                    int dynmicWidth = 0;
                    int width = 0;
                    LinearLayout mTabStrip = (LinearLayout) tab.getChildAt(0);
                    // Each tab is sized to its text plus intervalDp margins on both sides. For
                    // example, if dp2px(41) gives 123px, a 168px label gets a slot of 168 + 123 +
                    // 123 = 414px.
                    for (int j = 0; j < mTabStrip.getChildCount(); j++) {     //get item view
                        View tabView = mTabStrip.getChildAt(j);
                        tabView.setPadding(0, 0, 0, 0);

                        // tab宽度取其文字控件的宽度（经反射读取TabView的mTextView）
                        width = 0;
                        // The tab view's text view is private in TabLayout, so it is read through
                        // reflection by the field name "mTextView".
                        mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        mTextView = (TextView) mTextViewField.get(tabView);
                        width = mTextView.getWidth();
                        // A width of 0 means the label is not laid out yet. measure(0, 0) asks for
                        // its unconstrained natural size instead.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        layoutParams.width = width;
                        layoutParams.leftMargin = ScreenUtil.dp2px(intervalDp);
                        layoutParams.rightMargin = ScreenUtil.dp2px(intervalDp);
                        tabView.setLayoutParams(layoutParams);
                        dynmicWidth += layoutParams.width + layoutParams.leftMargin + layoutParams.rightMargin;
                        tabView.invalidate();
                    }

                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新请求接单红点
     */
    public void updateReqNode(final int reqCount) {
        // Posted to the view's queue, so the badge changes on the UI thread after pending layout.
        // Skipped when the view does not exist.
        if (getView() != null)
            getView().post(new Runnable() {
                @Override
                public void run() {
                    // Any positive count shows the badge and raises its elevation. Zero or below
                    // hides it.
                    if (reqCount > 0) {
                        tvRequestNode.setVisibility(View.VISIBLE);
                        initElevation();
                    } else {
                        tvRequestNode.setVisibility(View.GONE);
                    }

                }
            });
    }

    private void initElevation() {
        ViewCompat.setElevation(tvRequestNode, getResources().getDimension(R.dimen.elevation));
    }

    /**
     * 更新Tablayout
     */
    public void updateTabList() {
        // Guards against a call before findViews. It rebuilds the switch like initData, but here
        // the listener from initData is still attached. The tab selected by addTab therefore
        // triggers onTabSelected, and updateNavigate runs with the stored flag. Only setTabWidth
        // is called, so that listener is kept.
        if (tabView == null) return;
        tabView.removeAllTabs();
        if (LoginManager.isBussUsable()) {
            tabView.setVisibility(View.VISIBLE);
            if (new BankCardChecker(getContext()).getBoolean("business")) {
                tabView.addTab(tabView.newTab().setText("公务用车"), true);
                tabView.addTab(tabView.newTab().setText("个人用车"), false);
            } else {
                tabView.addTab(tabView.newTab().setText("公务用车"), false);
                tabView.addTab(tabView.newTab().setText("个人用车"), true);
            }
        } else {
            new BankCardChecker(getContext()).putBoolean("business", false);
            tabView.setVisibility(View.GONE);
        }

        setTabWidth(tabView, 41);
    }


    @Override
    public void getExtendData() {
        mExtendContPresenter.fetchExtendData();
    }
}
