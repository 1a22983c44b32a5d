/*
 * Host fragment for the bus home tabs, with the service type codes 30 to 34 described below.
 * initObjects (or onCityChange) queries the city's service list and diffs it through ListDiffer.
 * The added, removed and unchanged callbacks create cached child fragments, remove them, or
 * forward the city change to them, and they show or hide tabs. When the diff finishes, the tabs
 * are made visible, and the current selection is kept if it is still offered; otherwise the first
 * offered type is selected. selectTab hides the current child fragment and adds or shows the one
 * for the chosen type in the child FragmentManager, using the fragment's title as its tag.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.ServiceInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.daily.BusDailyFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.reception.BusReceptionFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.send.BusSendFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.BusUniqueLineFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.diff.ListDiffer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.TopBarListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.xuhao.android.lib.fragment.BaseFragment;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;

import java.util.ArrayList;
import java.util.List;

/**
 * @用途：城际交通交通
 */
public class BusFragment extends BaseFragmentWithUIStuff implements ContainerListener {

    private LinearLayout mBusLayout;

    /**
     * Child fragments cached by service type code, filled by addServiceInfo and emptied per type
     * by removeServiceInfo.
     */
    private SparseArray<BaseFragment> mFragments = new SparseArray<>();

    private TopBarListener mListener;

    private TextView mReceptionTab = null;

    private TextView mSendTab = null;
    private TextView mDailyTab = null;
    private TextView mHalfDailyTab = null;
    private TextView mUniqueLineTab = null;

    /**
     * The child fragment currently shown, which selectTab hides before showing the next one.
     */
    private BaseFragment mCurrentFragment = null;

    /**
     * Starts at -1, so the first selectTab call with any real code passes the same-type check.
     */
    public int mServiceType = -1;

    private ListDiffer<ServiceInfo> mServiceTypeTagHandler;

    /**
     * The baseline list passed as the second argument to each diff.
     */
    private List<ServiceInfo> mServiceInfoList = new ArrayList<>();

    private List<ServiceInfo> serviceInfos;

    private CityInfo mCityInfo;

    private BusDailyFragment mBusDailyFragment;

    public BusFragment() {}

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_home_bus;
    }

    @Override
    protected void parseBundle(Bundle mBundle) {}

    @Override
    protected void findViews() {
        mBusLayout = (LinearLayout) findViewById(R.id.ll_bus);
        //接车tab
        mReceptionTab = (TextView) findViewById(R.id.home_bus_reception_plane);
        mSendTab = (TextView) findViewById(R.id.home_bus_send_plane);
        mDailyTab = (TextView) findViewById(R.id.home_bus_daily);
        mHalfDailyTab = (TextView) findViewById(R.id.home_bus_half_daily);
        mUniqueLineTab = (TextView) findViewById(R.id.home_bus_unique_line);
    }

    @Override
    protected void initObjects() {
        // Every tab is hidden first, so only the types the diff reports become visible.
        String cityName = CityManager.getInstance().getCityName();
        mCityInfo = cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager.getInstance().getCityInfoCopy();
        if (!TextUtils.isEmpty(cityName)) {
            mSendTab.setVisibility(View.GONE);
            mReceptionTab.setVisibility(View.GONE);
            mDailyTab.setVisibility(View.GONE);
            mHalfDailyTab.setVisibility(View.GONE);
            mUniqueLineTab.setVisibility(View.GONE);
            mFragments.clear();
            // Skipped when no city name is known, which leaves the tab handler null; onCityChange
            // then creates it on a changed city.
            initServiceTypeTagsListener(cityName);
        }
    }


    @Override
    protected void initData() {
        // Elevation is read from a dimension resource, so its size in pixels follows the screen
        // density.
        ViewCompat.setElevation(mBusLayout, getResources().getDimension(R.dimen.elevation));
    }


    // 服务类型：30 接机，31 送机，32 日租，33 半日租，34 单独线路
    @Override
    protected void setListener() {
        // Each tab click forwards its fixed service type code to selectTab.
        mSendTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(31);
            }
        });

        mReceptionTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(30);
            }
        });

        mDailyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(32);
            }
        });
        mHalfDailyTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(33);
            }
        });
        mUniqueLineTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(34);
            }
        });

    }

    private void initServiceTypeTagsListener(String cityName) {
        mServiceTypeTagHandler = new ListDiffer<>(new ListDiffer.DiffCallback<ServiceInfo>() {
            @Override
            public void onAdded(List<ServiceInfo> added) {
                addServiceInfo(added);
            }

            @Override
            public void onRemoved(List<ServiceInfo> removed) {
                removeServiceInfo(removed);
            }

            @Override
            public void onUnchanged(List<ServiceInfo> unchanged) {
                retainedServiceInfo(unchanged);
            }

            @Override
            public void onDiffFinished(List<ServiceInfo> newItems) {
                // Tabs for all new items are shown first. If the current type is still offered,
                // the method returns without changing the selection. For example, with the current
                // type 32 and a new list of [30, 31], type 30 gets selected. An empty list changes
                // nothing.
                initSelectTab(newItems);

                for (ServiceInfo info : newItems) {
                    if (info.mServiceType == mServiceType) {
                        return;
                    }
                }

                if (newItems.size() > 0) {
                    selectTab(newItems.get(0).mServiceType);
                }
            }
        });
        serviceInfos = CityQuery.getServiceInfos(cityName, 9);
        mServiceTypeTagHandler.diff(serviceInfos, mServiceInfoList);
    }

    /**
     * 首页tab在 ServiceType 改变的时候进行控制
     */
    private void initSelectTab(List<ServiceInfo> newItems) {
        if (newItems == null || newItems.isEmpty()) {
            return;
        }

        // This only sets tabs to VISIBLE and never hides them. Hiding comes from removeServiceInfo
        // or from the earlier resets to GONE. Codes outside 30 to 34 are ignored.
        for(int i=0;i<newItems.size();i++){
            switch (newItems.get(i).mServiceType) {
                case 30:
                    mReceptionTab.setVisibility(View.VISIBLE);
                    break;
                case 31:
                    mSendTab.setVisibility(View.VISIBLE);
                    break;
                case 32:
                    mDailyTab.setVisibility(View.VISIBLE);
                    break;
                case 33:
                    mHalfDailyTab.setVisibility(View.VISIBLE);
                    break;
                case 34:
                    mUniqueLineTab.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    @NonNull
    private String getTabNum(@NonNull List<ServiceInfo> newItems) {
        // A null list gives "". Otherwise the codes are wrapped in commas, so [30, 31] gives
        // ",30,31,".
        if (newItems == null) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        builder.append(",");
        for (ServiceInfo info : newItems) {
            builder.append(info.mServiceType).append(",");
        }

        return builder.toString();
    }

    public static String getServiceType(int serviceType) {
        // This uses the same comma-wrapped form as getTabNum, so 31 gives ",31,".
        return  ","+String.valueOf(serviceType)+",";
    }

    private void addServiceInfo(List<ServiceInfo> added) {
        // A new fragment is created for each added type. Types 32 and 33 both get a
        // BusDailyFragment, told its type through the "servicetype" argument. Unknown codes are
        // ignored.
        for (ServiceInfo info : added) {
            switch (info.mServiceType) {
                case 30:
                    mFragments.put(30, new BusReceptionFragment());
                    mReceptionTab.setVisibility(View.VISIBLE);
                    break;
                case 31:
                    mFragments.put(31, new BusSendFragment());
                    mSendTab.setVisibility(View.VISIBLE);
                    break;
                case 32:
                    mFragments.put(32, newInstance(32));
                    mDailyTab.setVisibility(View.VISIBLE);
                    break;
                case 33:
                    mFragments.put(33, newInstance(33));
                    mHalfDailyTab.setVisibility(View.VISIBLE);
                    break;
                case 34:
                    mFragments.put(34, new BusUniqueLineFragment());
                    mUniqueLineTab.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * 移除 ServiceInfo
     * 1.清除 Fragment 缓存
     * 2.隐藏 TAB
     */
    private void removeServiceInfo(List<ServiceInfo> removed) {
        // All removals go into one transaction.
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        for (ServiceInfo info : removed) {
            switch (info.mServiceType) {
                case 30: {
                    BaseFragment baseFragment = mFragments.get(30);
                    if (baseFragment != null) {
                        transaction.remove(baseFragment);
                    }
                    mFragments.remove(30);
                    mReceptionTab.setVisibility(View.GONE);
                }
                break;
                case 31: {
                    BaseFragment baseFragment = mFragments.get(31);
                    if (baseFragment != null) {
                        transaction.remove(baseFragment);
                    }
                    mFragments.remove(31);
                    mSendTab.setVisibility(View.GONE);
                }
                break;
                case 32:
                    BaseFragment baseFragment = mFragments.get(32);
                    if (baseFragment != null) {
                        transaction.remove(baseFragment);
                    }
                    mFragments.remove(32);
                    mDailyTab.setVisibility(View.GONE);
                    break;
                case 33: {
                    BaseFragment halfDailyFragment = mFragments.get(33);
                    if (halfDailyFragment != null) {
                        transaction.remove(halfDailyFragment);
                    }
                    mFragments.remove(33);
                    mHalfDailyTab.setVisibility(View.GONE);
                }
                break;
                case 34: {
                    BaseFragment uniqueLineFragment = mFragments.get(34);
                    if (uniqueLineFragment != null) {
                        transaction.remove(uniqueLineFragment);
                    }
                    mFragments.remove(34);
                    mUniqueLineTab.setVisibility(View.GONE);
                }
                break;
            }
        }
        // executePendingTransactions runs the commit right away, so the removed fragments are gone
        // before onDiffFinished can call selectTab and look up fragments by tag.
        transaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    /**
     * 首页 tab 在 ServiceType 不发生变化时调用
     */
    private void retainedServiceInfo(List<ServiceInfo> unchanged) {
        //通知城市state变化
        for (ServiceInfo info : unchanged) {
            // Only cached fragments that implement ContainerListener are told about the city. They
            // receive mCityInfo, which onCityChange has already set to the new city before
            // diffing.
            BaseFragment fragment = mFragments.get(info.mServiceType);
            if (fragment instanceof ContainerListener) {
                ((ContainerListener) fragment).onCityChange(
                        mCityInfo, mCityInfo.getCityName(), mCityInfo.getCityId());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void selectTab(int type) {
        // This returns early when the fragment has no activity, so no transaction is started while
        // detached.
        if(getActivity() == null) return;

        // Re-selecting the current type does nothing, so repeated clicks are not reported twice.
        if (mServiceType == type) {
            return ;
        }

        mServiceType = type;

        if (mFragments == null) return;

        // Each real switch of type reports a click event using the base code for that type.
        EventTracker.reportClick(getContext(), OrderCodes.getBaseCode(type));

        // Only the tab whose code matches the chosen type is marked selected; the others are
        // cleared.
        mSendTab.setSelected(type == 31);
        mReceptionTab.setSelected(type == 30);

        mDailyTab.setSelected(type == 32);
        mHalfDailyTab.setSelected(type == 33);
        mUniqueLineTab.setSelected(type == 34);

        BaseFragment tabFragment = mFragments.get(type);

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);

        if (null != mCurrentFragment) {
            fragmentTransaction.hide(mCurrentFragment);
        }

        // The child fragment is looked up by its title. If it has not been added yet, the cached
        // instance is added under that tag; otherwise the existing one is shown.
        BaseFragment addedFragment = (BaseFragment) fragmentManager.findFragmentByTag(tabFragment.getTitle());

        if (null == addedFragment) {
            fragmentTransaction.add(R.id.home_bus_fragment_container, tabFragment, tabFragment.getTitle());
            mCurrentFragment = tabFragment;
        } else {
            fragmentTransaction.show(addedFragment);
            mCurrentFragment = addedFragment;

            // When an existing daily or half-daily fragment is shown again, it is told the newly
            // chosen type through upDateServiceType.
            if(isBusDailyType(type)){
                mBusDailyFragment = (BusDailyFragment) mCurrentFragment;
                mBusDailyFragment.upDateServiceType(type);
            }
        }


        // executePendingTransactions applies the commit at once, so a following findFragmentByTag
        // sees the added fragment.
        fragmentTransaction.commitAllowingStateLoss();
        fragmentManager.executePendingTransactions();
    }

    private boolean isBusDailyType(int serviceType) {
        // Types 32 and 33 are the daily and half-daily services, both handled by BusDailyFragment.
        return 32 == serviceType || 33 == serviceType;
    }

    public static BusDailyFragment newInstance(int serviceType) {
        BusDailyFragment busDailyFragment = new BusDailyFragment();
        Bundle args = new Bundle();
        args.putInt("servicetype", serviceType);
        busDailyFragment.setArguments(args);
        return busDailyFragment;
    }

    @Override
    public void onCityChange(CityInfo cityInfo, String cityName, String cityId) {

        // A null city only clears the stored city. No tabs or fragments change.
        if (cityInfo == null) {
            mCityInfo = null;
            return;
        }

        // Nothing happens when the city id is unchanged. For a new id, the service list is queried
        // again and diffed. The diff handler is built first if initObjects skipped it because no
        // city name was known.
        if (mCityInfo == null || !TextUtils.equals(mCityInfo.getCityId(), cityInfo.getCityId())) {
            mCityInfo = cityInfo;
            if (mServiceTypeTagHandler == null) {
                // As in initObjects, only the tabs the diff reports are shown.
                mSendTab.setVisibility(View.GONE);
                mReceptionTab.setVisibility(View.GONE);
                mDailyTab.setVisibility(View.GONE);
                mHalfDailyTab.setVisibility(View.GONE);
                mUniqueLineTab.setVisibility(View.GONE);
                initServiceTypeTagsListener(cityName);
                return;
            }
            List<ServiceInfo> infos = CityQuery.getServiceInfos(cityName, 9);
            mServiceTypeTagHandler.diff(infos, mServiceInfoList);
        }
    }

    public int dip2px(float dpValue) {
        try {
            // Converts dp to pixels for this fragment's context. Any exception during the
            // conversion yields 0.
            return (int) DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, dpValue);
        } catch (Exception e) {
            return 0;
        }
    }

    public void onNavigationSelected(int index, int type) {
        // The index and type are ignored. When a host listener is attached, it is always asked to
        // update the top bar with 0.
        if (mListener != null) {
            mListener.onUpdateMainTopBar(0);
        }
    }

    @Override
    public void onConfirmViewClose(int navigationId) {

    }

    @Override
    public void onResumeToFront() {}


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host context must implement TopBarListener, or attaching throws a RuntimeException.
        // onDetach clears the reference again.
        if (context instanceof TopBarListener) {
            mListener = (TopBarListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }
}
