/*
 * Shows a characteristic line as two tabs, each hosting a fragment built from the line bean passed
 * in the launch intent. start packs the bean and a first-tab flag into the extras, and parseBundle
 * reads them back. initObjects then maps the bean's nextNavigationId to a left and right
 * service-type id, creates one fragment per listed service id, sets tab visibility and preselects
 * the first listed id. Every tab change goes through selectTab, which records the shown id in
 * mServiceType and swaps fragments in the container. initObjects relies on parseBundle having run
 * first, because it reads the bean and mUniqueType that parseBundle sets.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.characteristicline.data.CharacteristicLineListBean;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.fragment.BaseFragment;

import java.util.List;

public class UniqueLineActivity extends BaseTitleBarActivityWithUIStuff {

    /**
     * Extra key for the first-tab flag; parseBundle falls back to true when the extra is absent.
     */
    private static final String UNIQUELINE_FIRST_TAB = "UniqueLine_first_tab";

    /**
     * Key for the line bean, used both in this activity's extras and in each fragment's arguments
     * built by UniqueLineFragmentFactory.
     */
    public static final String CHARA_CITY_CENTER = "chara_city_center";

    /**
     * Argument keys written by UniqueLineFragmentFactory; for ids 16 and 18 it stores the cities
     * under START_CITY and END_CITY swapped.
     */
    public static final String START_CITY = "start_city";
    public static final String END_CITY = "end_city";
    public static final String SERVICE_TYPE = "serviceType";
    public static final String START_CITYID = "start_cityid";

    private TextView mTvLeftTab;
    private TextView mTvRightTab;

    /**
     * Left tab id, set by getServiceTyp to 15 or 17, or left at 0 when nextNavigationId matches
     * neither constant; the right tab gets 16 or 18 the same way.
     */
    private int mLeftType;
    private int mRightType;

    /**
     * Id of the tab currently shown; it starts at 0, so the first selectTab call with a real id
     * passes the change check.
     */
    private int mServiceType;
    private String mUniqueLineTitle;
    private String mStartCity;
    private String mEndCity;
    private int mUniqueType;
    private CharacteristicLineListBean.CharacteristicLineBean mCharacteristicLineBean;

    /**
     * Fragments from initService keyed by service-type id; selectTab uses one only when the
     * FragmentManager holds no fragment tagged with that id.
     */
    private SparseArray<BaseFragment> mFragments = new SparseArray<>();

    private boolean mFirstTab;

    /**
     * nextNavigationId values that getServiceTyp maps to the id pairs 15/16 and 17/18.
     */
    private static final int SZ_HK = 1;
    private static final int ZH_AM = 2;

    /**
     * Fragment currently visible; it is hidden before the next one is added or shown.
     */
    private BaseFragment mCurrentFragment;

    @Override protected int getInnerLayoutResId() {
        return R.layout.activity_unique_line;
    }

    @Override protected void findViews() {
        mTvLeftTab = (TextView) findViewById(R.id.tv_unique_line_left);
        mTvRightTab = (TextView) findViewById(R.id.tv_unique_line_right);
    }

    /**
     * The first-tab flag and the line bean go in as extras under the same keys parseBundle reads,
     * and sFinish is handed on to ActivityLauncher.
     */
    public static void start(Context context, boolean firstTab, boolean sFinish,
            CharacteristicLineListBean.CharacteristicLineBean characteristicCenterBean) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(UNIQUELINE_FIRST_TAB, firstTab);
        bundle.putParcelable(CHARA_CITY_CENTER, characteristicCenterBean);
        ActivityLauncher.startActivity(context, UniqueLineActivity.class, sFinish, bundle);
    }

    @Override protected void parseBundle(@Nullable Bundle bundle) {
        // Reads from the launch intent, not from the bundle argument.
        mCharacteristicLineBean =
                getIntent().getParcelableExtra(CHARA_CITY_CENTER);
        // With no bean, the title and cities stay null and mUniqueType stays 0.
        if (mCharacteristicLineBean != null) {
            mUniqueLineTitle = mCharacteristicLineBean.lineTitle;
            mStartCity = mCharacteristicLineBean.startCity;
            mEndCity = mCharacteristicLineBean.endCity;
            mUniqueType = mCharacteristicLineBean.nextNavigationId;
        }
        mFirstTab = getIntent().getBooleanExtra(UNIQUELINE_FIRST_TAB, true);
    }

    @Override protected void initObjects() {
        // Clearing first makes a repeated call rebuild the map instead of mixing in fragments from
        // an earlier run.
        mFragments.clear();
        // Must run before initService, which keys fragments by mLeftType and mRightType; for
        // example nextNavigationId 2 gives 17 and 18.
        getServiceTyp(mUniqueType);
        List<Integer> serviceTypeIds = mCharacteristicLineBean.serviceTypeIds;
        initService(serviceTypeIds);
        updateServiceTab(serviceTypeIds);
    }

    /**
     * 根据服务类型初始化标签文字和对应的 fragment
     * 15/16: 深港线, 17/18: 珠澳线
     */
    private void initService(List<Integer> serviceTypeIds) {
        // finish() does not return, so an empty list just runs the loop zero times, and
        // initObjects carries on to updateServiceTab, which skips empty lists.
        if (serviceTypeIds.size() == 0) {
            finish();
        }
        // Ids 15 and 17 fill the left tab and 16 and 18 the right one, with the fragment stored
        // under the side's type, which is the key the click listeners later pass to selectTab;
        // other ids are ignored.
        for (int i = 0; i < serviceTypeIds.size(); i++) {
            switch (serviceTypeIds.get(i)) {
            case 15:
                mTvLeftTab.setText(R.string.unique_line_szhk);
                mFragments.put(mLeftType,
                        new UniqueLineFragmentFactory().createFragment(mLeftType, mStartCity,
                                mEndCity, mCharacteristicLineBean));
                break;
            case 16:
                mTvRightTab.setText(R.string.unique_line_hksz);
                mFragments.put(mRightType,
                        new UniqueLineFragmentFactory().createFragment(mRightType, mStartCity,
                                mEndCity, mCharacteristicLineBean));
                break;
            case 17:
                mTvLeftTab.setText(R.string.unique_line_zham);
                mFragments.put(mLeftType,
                        new UniqueLineFragmentFactory().createFragment(mLeftType, mStartCity,
                                mEndCity, mCharacteristicLineBean));
                break;
            case 18:
                mTvRightTab.setText(R.string.unique_line_amzh);
                mFragments.put(mRightType,
                        new UniqueLineFragmentFactory().createFragment(mRightType, mStartCity,
                                mEndCity, mCharacteristicLineBean));
                break;
            default:
                break;
            }
        }
    }

    @Override protected void initData() {

        // The title comes from the bean's lineTitle, and the top bar gets a back-button adapter.
        setTitle(mUniqueLineTitle);
        TopBarLeftBackAdapter adapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(adapter);

    }

    @Override protected void setListener() {
        // Each listener passes its side's type, so clicking the tab already shown changes nothing
        // in selectTab.
        mTvLeftTab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                selectTab(mLeftType);
            }
        });

        mTvRightTab.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                selectTab(mRightType);
            }
        });
    }

    private void selectTab(int currentTab) {
        if (currentTab != mServiceType) {
            // The fragment tag is the id as text, e.g. "16", so the same fragment can be found in
            // the FragmentManager again.
            String tag = String.valueOf(currentTab);
            mServiceType = currentTab;
            // Highlights and click reporting cover only the pairs 15/16 and 17/18; any other id
            // still swaps fragments below.
            if (currentTab == 15 || currentTab == 16) {
                mTvLeftTab.setSelected(15 == currentTab);
                mTvRightTab.setSelected(16 == currentTab);
                //reportEvent
                EventTracker.reportClick(getContext(), OrderCodes.getBaseCode(currentTab));
            } else if (currentTab == 17
                    || currentTab == 18) {
                mTvLeftTab.setSelected(17 == currentTab);
                mTvRightTab.setSelected(18 == currentTab);
                EventTracker.reportClick(getContext(), OrderCodes.getBaseCode(currentTab));
            }

            BaseFragment baseFragment = mFragments.get(currentTab);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            // Hiding the current fragment before adding or showing the next one keeps only one
            // visible in the container.
            if (mCurrentFragment != null) transaction.hide(mCurrentFragment);
            BaseFragment existFragment =
                    (BaseFragment) fragmentManager.findFragmentByTag(tag);
            // The first visit to an id adds the fragment from the map under its tag; later visits
            // show the instance the manager already holds.
            if (existFragment == null) {
                transaction.add(R.id.fl_unique_line_fragment_container, baseFragment, tag);
                mCurrentFragment = baseFragment;
            } else {
                transaction.show(existFragment);
                mCurrentFragment = existFragment;
            }
            // commitAllowingStateLoss lets the commit go through even after state has been saved,
            // and executePendingTransactions applies it at once, so the screen matches
            // mCurrentFragment when the method returns.
            transaction.commitAllowingStateLoss();
            fragmentManager.executePendingTransactions();
        }
    }

    /**
     * 根据CharacteristicLineBean 里面的类型 相对应的 类型id
     */
    private void getServiceTyp(int nextNav) {
        // An unknown nextNav leaves both types unchanged, which means 0 on first use.
        switch (nextNav) {
        case SZ_HK:
            mLeftType = 15;
            mRightType = 16;
            break;
        case ZH_AM:
            mLeftType = 17;
            mRightType = 18;
            break;
        default:
            break;
        }
    }

    private void updateServiceTab(List<Integer> serviceTypeIds) {
        // One id shows a single tab and several ids show both; for example [16] shows only the
        // right tab, and [15, 16] shows both and opens on 15.
        if (serviceTypeIds != null && !serviceTypeIds.isEmpty()) {
            if (serviceTypeIds.size() == 1) {
                int serviceType = serviceTypeIds.get(0);
                if (15 == serviceType
                        || 17 == serviceType) {
                    showOnlyOpenIMM();
                } else if (16 == serviceType
                        || 18 == serviceType) {
                    showOnlyOpenBKG();
                }
            } else {
                showOpenAll();
            }
            // The first listed id becomes the preselected tab, so [16, 15] opens on the right tab.
            int tabId = serviceTypeIds.get(0);

            updateSelectServiceType(tabId);
        }
    }

    /*
  * 只开启左侧服务
  * */
    public void showOnlyOpenIMM() {
        mTvLeftTab.setBackgroundResource(R.drawable.bg_tab_selected);
        mTvLeftTab.setVisibility(View.VISIBLE);
        mTvRightTab.setVisibility(View.GONE);
    }

    /*
    * 只开启右侧服务
    * */
    public void showOnlyOpenBKG() {
        mTvRightTab.setBackgroundResource(R.drawable.bg_tab_selected);
        // These padding values are raw pixels, not density-scaled.
        mTvRightTab.setPadding(20, 10, 20, 0);
        mTvRightTab.setVisibility(View.VISIBLE);
        mTvLeftTab.setVisibility(View.GONE);
    }

    /*
    * 两种都开启
    * */
    public void showOpenAll() {
        mTvLeftTab.setBackgroundResource(R.drawable.selector_tab_left_bg);
        mTvRightTab.setBackgroundResource(R.drawable.selector_tab_right_bg);
        mTvLeftTab.setVisibility(View.VISIBLE);
        mTvRightTab.setVisibility(View.VISIBLE);
        // The left padding comes from a dimension resource in pixels and is truncated to int.
        float padding = getResources().getDimension(R.dimen.taxi_tab_padding_left);
        mTvRightTab.setPadding((int) padding, 10, 20, 0);
    }

    /**
     * 选择预设服务类型
     */
    public void updateSelectServiceType(int serviceType) {
        // Sets the highlight, then selectTab sets the same highlight again and swaps to the
        // matching fragment.
        if (serviceType == 15 || serviceType == 16) {
            mTvLeftTab.setSelected(15 == serviceType);
            mTvRightTab.setSelected(16 == serviceType);
        } else if (serviceType == 17
                || serviceType == 18) {
            mTvLeftTab.setSelected(17 == serviceType);
            mTvRightTab.setSelected(18 == serviceType);
        }

        selectTab(serviceType);
    }
}
