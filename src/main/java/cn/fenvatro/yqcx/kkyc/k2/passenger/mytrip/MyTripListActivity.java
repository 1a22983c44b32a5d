/*
 * Hosts the passenger's trip list. A static start overload packs a first-level tab index and a
 * second-level trip kind into a bundle, and parseBundle reads them back. findViews must run before
 * initObjects and initData, since both use mTabLayout. Tabs come from a string array, each with a
 * custom view whose label is bold when selected. selectPage switches fragments by hiding the
 * current one and showing or adding the one for the position. Selecting the rental position opens
 * a web page instead and re-selects the tab stored in mTag.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 我的行程界面
 */

public class MyTripListActivity extends BaseActivityWithUIStuff{
    /**
     * Bundle keys for the first-level tab index and the second-level trip kind.
     */
    public static final String LV1_PAGE = "lv1_page";
    public static final String LV2_PAGE = "lv2_page";
    /**
     * Second-level trip kinds, passed on to CarTripFragment.newInstance.
     */
    public static final String MY_SELF_TRIP = "1";
    public static final String BUSINESS_TRIP = "2";
    public static final String RENT_TRIP_SWITCH = "1";
    /**
     * Tab positions. selectPage reports a different click event for INDEX_PAGE_CAR and for
     * INDEX_PAGE_TAXI.
     */
    public static final int INDEX_PAGE_CAR = 0;
    public static final int INDEX_PAGE_TAXI = 1;
    /**
     * Selecting the tab at this position opens the rental web page rather than a fragment.
     */
    public static final int RENT_TRIP_POSITION = 2;
    /**
     * The fragment now shown in the container, null until the first selectPage. selectPage
     * compares against it so it can skip re-showing.
     */
    private Fragment mCurrentFragment;
    /**
     * Fragments indexed by tab position. selectPage indexes into it directly, so any position it
     * receives must be below its size.
     */
    private List<Fragment> mFragments = new ArrayList<>();
    private TabLayout mTabLayout;
    private int mLv1Page;
    private String mLv2Page;
    private View myTripTopLayout;
    private View myTripListContainer;
    private View mBack;
    /**
     * Position of the last tab whose fragment was shown, starting at 0. The rental branch
     * re-selects it.
     */
    private int mTag = 0;

    public static void start(Context context, boolean isFromUdesk) {
        start(context, INDEX_PAGE_CAR, MY_SELF_TRIP);
    }
    public static void start(Context context) {
        start(context, INDEX_PAGE_CAR, BUSINESS_TRIP);
    }
    public static void start(Context context, int lv1Page) {
        start(context, lv1Page, MY_SELF_TRIP);
    }
    public static void start(Context context, String lv2Page) {
        start(context, INDEX_PAGE_CAR, lv2Page);
    }
    /**
     * Every overload ends here. The two values travel in the launch bundle under LV1_PAGE and
     * LV2_PAGE.
     */
    public static void start(Context context, int lv1Page, String lv2Page) {
        Bundle bundle = new Bundle();
        bundle.putInt(LV1_PAGE, lv1Page);
        bundle.putString(LV2_PAGE, lv2Page);
        ActivityLauncher.startActivity(context, MyTripListActivity.class, false, bundle);
    }
    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_my_trip_list;
    }

    @Override
    protected void findViews() {
        myTripTopLayout = findViewById(R.id.my_trip_top_layout);
        mTabLayout = (TabLayout) findViewById(R.id.my_trip_list_tayLayout);
        // The strip is hidden, but tabs are still added and selected below so that selection state
        // and the listener keep working.
        mTabLayout.setVisibility(View.GONE);
        mBack = findViewById(R.id.my_trip_back);
        myTripListContainer = findViewById(R.id.my_trip_list_container);
        ViewCompat.setElevation(myTripTopLayout, getResources().getDimension(R.dimen.elevation));
        ViewCompat.setElevation(myTripListContainer, getResources().getDimension(R.dimen.elevation));
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // With no bundle the fields keep their defaults, mLv1Page 0 and mLv2Page null.
        if (bundle != null) {
            mLv1Page = bundle.getInt(LV1_PAGE, INDEX_PAGE_CAR);
            mLv2Page = bundle.getString(LV2_PAGE, MY_SELF_TRIP);
        }
    }

    @Override
    protected void initObjects() {
        String[] myTrip= getResources().getStringArray(R.array.mytrip_tittle);
        // Only the first title is used, so at most one tab is added. An empty array leaves zero
        // tabs, and the loop below then does nothing.
        if (myTrip.length >= 1) {
            mTabLayout.addTab(mTabLayout.newTab().setText(myTrip[0]));
        }
        int tabCount = mTabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            mTabLayout.getTabAt(i).setIcon(R.drawable.trip_tab_item_selector);
            // The custom view from trip_tab_item holds the tab_item_textview that
            // updateTabTextView styles.
            mTabLayout.getTabAt(i).setCustomView(R.layout.trip_tab_item);
        }
    }

    @Override
    protected void initData() {
        // A single fragment is added at index 0, matching the single tab.
        CarTripFragment carTripFragment = CarTripFragment.newInstance(mLv2Page);
        mFragments.add(carTripFragment);
        int tabCount = mTabLayout.getTabCount();
        for (int i = 0; i < tabCount; i++) {
            TabLayout.Tab tab = mTabLayout.getTabAt(i);
            // Example: with mLv1Page 0, tab 0 is selected and its label bolded, and every other
            // tab gets normal text.
            if (i == mLv1Page && tab != null) {
                tab.select();
            }
            updateTabTextView(tab, i == mLv1Page ? true : false);
        }
        selectPage(mLv1Page);
    }

    /**
     * Copies the tab's text into the custom view's label each time, bold when checked and normal
     * otherwise. A null tab is ignored.
     */
    private void updateTabTextView(TabLayout.Tab tab, boolean check) {
        if (tab != null) {
            if (check) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_item_textview);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                textView.setText(tab.getText());
            } else {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tab_item_textview);
                textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                textView.setText(tab.getText());
            }
        }
    }

    @Override
    protected void setListener() {
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The rental position shows a web page in place of a fragment, then moves the
                // selection back to the last fragment tab.
                if (tab.getPosition() == RENT_TRIP_POSITION) {
                    EventTracker.reportClick(getContext(), "01-02-054");
                    String url = PaxApplication.preferences.getRentCarTripPage();
                    if (!TextUtils.isEmpty(url)) {
                        if (!url.startsWith("http:") && !url.startsWith("https:")) {
                            url = "http://" + url;
                        }
                        // The URL is set as an encoded path, and the customer, token, client type,
                        // device and city values are appended as query parameters.
                        Uri.Builder builder = new Uri.Builder();
                        builder.encodedPath(url);
                        builder.appendQueryParameter("customerid", LoginManager.getCustomerId());
                        builder.appendQueryParameter("token", LoginManager.getToken());
                        builder.appendQueryParameter("clienttype", "android");
                        builder.appendQueryParameter("auid", "" + DeviceUtils.getDeviceId());
                        builder.appendQueryParameter("cityname", PaxApplication.preferences.getCityName());
                        String resultUrl = builder.toString();
                        WebViewActivity.start(getContext(), false, resultUrl, false);
                    }
                    // When the old tab differs from the rental tab, selecting it fires
                    // onTabSelected again, which re-runs selectPage and bolds its label.
                    TabLayout.Tab oldTab = mTabLayout.getTabAt(mTag);
                    if (oldTab != null) {
                        oldTab.select();
                    }
                } else {
                    // mTag is updated only in this branch, so it holds the position of a fragment
                    // tab.
                    selectPage(tab.getPosition());
                    mTag = tab.getPosition();
                    updateTabTextView(tab, true);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                updateTabTextView(tab, false);
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    /**
     * Click events are reported before the -1 guard. After the guard, the method returns early
     * when the requested fragment is already current. Otherwise it hides the current fragment and
     * either shows the fragment found under its class-name tag or adds the list entry under that
     * tag.
     */
    public void selectPage(int position) {
        if (INDEX_PAGE_TAXI == position) {
            EventTracker.reportClick(this, "01-02-032");
        } else if (position == INDEX_PAGE_CAR) {
            EventTracker.reportClick(this, "01-02-064");
        }
        if (position == -1) {
            return;
        }
        // mFragments.get(position) runs before the null check, so position must be a valid index
        // here.
        if (mCurrentFragment == mFragments.get(position) && null != mCurrentFragment) {
            return;
        }
        String name = getPositonFragment(position);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = fragmentManager.beginTransaction();
        if (mCurrentFragment != null) {
            mFragmentTransaction.hide(mCurrentFragment);
        }
        // Looking up by tag reuses a fragment the manager already holds instead of adding a second
        // copy.
        Fragment textFragment = fragmentManager.findFragmentByTag(name);
        if (null != textFragment) {
            mFragmentTransaction.show(textFragment);
        } else {
            textFragment = mFragments.get(position);
            mFragmentTransaction.add(R.id.my_trip_list_container, textFragment, name);
        }
        // Allowing state loss avoids an exception when switching after onSaveInstanceState.
        // Executing pending transactions applies the change before mCurrentFragment is updated.
        mFragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
        mCurrentFragment = textFragment;
    }
    /**
     * Tags come from the class name, so two list entries of the same class would share one tag.
     */
    private String getPositonFragment(int position) {
        return mFragments.get(position).getClass().getName();
    }
}
