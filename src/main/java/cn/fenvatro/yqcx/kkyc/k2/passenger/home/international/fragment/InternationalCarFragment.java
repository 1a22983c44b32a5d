/*
 * Hosts three booking fragments under a tab bar and an ad banner. initObjects creates the
 * fragments once and stores them by service type 25, 26 and 27. Each tab click marks its tab and
 * calls changeFragment, which hides the visible fragment and adds or shows the chosen one through
 * the child fragment manager. onNavigationSelected fetches the ad list and hands it to
 * initAdsAndData, which shows or hides the banner. The host activity must implement
 * TopBarListener, which onAttach checks and onDetach releases.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonResultCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.ContainerListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.listener.TopBarListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.adapter.IntlAdsPagerAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterAirLineResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.IntlAdResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.AutoScrollViewPager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.viewpagerindicator.CirclePageIndicator;
import cn.xuhao.android.lib.fragment.BaseFragment;
import cn.xuhao.android.lib.fragment.BaseFragmentWithUIStuff;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class InternationalCarFragment extends BaseFragmentWithUIStuff implements View.OnClickListener,
    ContainerListener {

  public static final String INTER_LOC_PICKER_RESULT = "inter_loc_picker_result";
  private TextView mTvReception, mTvSend, mTvRent;
  private LinearLayout llTab;
  private AutoScrollViewPager mViewPager;
  private CirclePageIndicator mPageIndicator;
  private RelativeLayout mLayoutAd;
  /**
   * Child fragments keyed by service type; the same keys choose the tab in selecteTab and the
   * tracking code in changeFragment.
   */
  private SparseArray<BaseFragment> mFragments = new SparseArray<>();
  private Fragment mCurrentFragment = null;
  /**
   * Type of the fragment now shown; it starts at 0, which matches no key, so the first
   * changeFragment(25) from initData is not skipped.
   */
  private int mCurrentType = 0;
  private TopBarListener mListener;
  private IntlAdsPagerAdapter mAdsPagerAdapter;

  @Override protected int getLayoutRes() {
    return R.layout.fragment_home_international;
  }

  @Override protected void parseBundle(Bundle bundle) {

  }

  @Override protected void findViews() {
    mTvReception = (TextView) findViewById(R.id.home_international_reception);
    mLayoutAd = (RelativeLayout) findViewById(R.id.rl_banner_intl);
    mViewPager = (AutoScrollViewPager) findViewById(R.id.avp_intl);
    mPageIndicator = (CirclePageIndicator) findViewById(R.id.avp_intl_indicator);
    mTvSend = (TextView) findViewById(R.id.home_international_send);
    mTvRent = (TextView) findViewById(R.id.home_international_daily);
    llTab = (LinearLayout) findViewById(R.id.ll_tab);
  }

  @Override protected void initObjects() {
    mFragments.clear();
    mFragments.put(25, new InterReceptionFragment());
    mFragments.put(26, new InterSendFragment());
    mFragments.put(27, new InterRentFragment());
  }

  @Override protected void initData() {
    ViewCompat.setElevation(mLayoutAd, getResources().getDimension(R.dimen.elevation));
    ViewCompat.setElevation(llTab, getResources().getDimension(R.dimen.elevation));
    // Reception is the default tab; its label is marked here directly because changeFragment does
    // not touch tab selection.
    changeFragment(25);
    mTvReception.setSelected(true);
  }

  @Override protected void setListener() {
    mTvReception.setOnClickListener(this);
    mTvSend.setOnClickListener(this);
    mTvRent.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    switch (v.getId()) {
      case R.id.home_international_daily: // 包天
        selecteTab(27);
        changeFragment(27);
        break;

      case R.id.home_international_reception: // 接机
        selecteTab(25);
        changeFragment(25);
        break;

      case R.id.home_international_send:  // 送机
        selecteTab(26);
        changeFragment(26);
        break;

      default:
        break;
    }
  }

  /**
   * Switches to the reception tab, then forwards the airline to the fragment stored under
   * airLineEntity.type, but only when that fragment is the reception one; an entity of type 26 or
   * 27 still switches the tab to 25 but updates nothing.
   */
  public void updateTransferInternationalCarUI(InterAirLineResponse.AirLineEntity airLineEntity) {
    selecteTab(25);
    changeFragment(25);
    // The reception fragment has already been added at this point, because changeFragment runs its
    // transaction at once through executePendingTransactions.
    if (mFragments != null && mFragments.size() > 0) {
      BaseFragment baseFragment = mFragments.get(airLineEntity.type);
      if (baseFragment instanceof InterReceptionFragment) {
        ((InterReceptionFragment) baseFragment).updateTransferInternationalCarUI(airLineEntity);
      }
    }
  }

  /**
   * Marks exactly one label selected for 25, 26 or 27; any other value leaves all three
   * unselected.
   */
  private void selecteTab(int selectIndex) {
    mTvReception.setSelected(25 == selectIndex);
    mTvSend.setSelected(26 == selectIndex);
    mTvRent.setSelected(27 == selectIndex);
  }

  private void changeFragment(int type) {
    // Choosing the type already shown does nothing, so no tracking report is sent and no
    // transaction is run.
    if (type == mCurrentType) return;
    mCurrentType = type;
    EventTracker.reportClick(getContext(), OrderCodes.getBaseCode(type));
    BaseFragment fragment = mFragments.get(type);
    FragmentManager fm = getChildFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
    // Hiding rather than removing keeps each fragment's views and state for when the user returns
    // to its tab.
    if (mCurrentFragment != null) {
      ft.hide(mCurrentFragment);
    }
    // The fragment's title is its tag, so the three titles must differ; a match means the fragment
    // was added earlier and only needs showing.
    Fragment f = fm.findFragmentByTag(fragment.getTitle());
    if (f == null) {
      ft.add(R.id.home_international_fragment_container, fragment, fragment.getTitle());
      mCurrentFragment = fragment;
    } else {
      ft.show(f);
      mCurrentFragment = f;
    }
    // commitAllowingStateLoss lets the switch go through even after the activity has saved its
    // state, and executePendingTransactions then applies it immediately instead of on a later
    // pass.
    ft.commitAllowingStateLoss();
    fm.executePendingTransactions();
  }

  @Override public void onCityChange(CityInfo cityInfo, String cityName, String cityId) {

  }

  @Override public void onResumeToFront() {

  }

  /**
   * Every navigation to this page fetches the ads again and asks the host top bar to update with
   * 0; the listener is null between onDetach and the next onAttach.
   */
  public void onNavigationSelected(int pos, int previousState) {
    getAdsPicture();
    if (mListener != null) {
      mListener.onUpdateMainTopBar(0);
    }
  }

  private void getAdsPicture() {
    PaxOk.get(ApiUrls.carAdConfigInfoUrl())
        .execute(new JsonResultCallback<IntlAdResponse>(getContext()) {
          @Override public void onAfter(IntlAdResponse o, Exception e) {
            handleAdError(o, e);
          }

          @Override public void onSuccess(IntlAdResponse o, Call call, Response response) {
            handleAdResponse(o, call, response);
          }

          @Override public void onBefore(BaseRequest request) {
            super.onBefore(request);
          }

          public void handleAdResponse(IntlAdResponse response, Call call, Response baseResponse) {

          }

          // Both outcomes arrive here from onAfter: a null response hides the banner, otherwise
          // its data list decides the banner in initAdsAndData.
          public void handleAdError(IntlAdResponse response, Exception e) {
            super.onAfter(response, e);
            if (response == null) {
              mLayoutAd.setVisibility(View.GONE);
            } else {
              List<IntlAdResponse.AdItem> mAdItems = response.data;
              initAdsAndData(mAdItems);
            }
          }
        });
  }

  /**
   * A null or empty list hides the whole banner; otherwise the page indicator shows only for more
   * than one page, so a single ad shows without the indicator and three ads show it.
   */
  private void initAdsAndData(List<IntlAdResponse.AdItem> list) {
    if (list == null || list.size() == 0) {
      mLayoutAd.setVisibility(View.GONE);
      return;
    }
    // The adapter and indicator are set up only once; later calls swap in the data and reshow.
    if (mAdsPagerAdapter == null) {
      mLayoutAd.setVisibility(View.VISIBLE);
      mAdsPagerAdapter = new IntlAdsPagerAdapter(list);
      mViewPager.setAdapter(mAdsPagerAdapter);
      mPageIndicator.setViewPager(mViewPager);
      mPageIndicator.setFillColor(ContextCompat.getColor(getActivity(), R.color.common_white));
      mPageIndicator.setVisibility(mAdsPagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    } else {
      mAdsPagerAdapter.refreshData(list);
      mLayoutAd.setVisibility(View.VISIBLE);
      mPageIndicator.setVisibility(mAdsPagerAdapter.getCount() > 1 ? View.VISIBLE : View.GONE);
    }
  }

  @Override public void onConfirmViewClose(int navigationId) {

  }

  @Override public void onAttach(Context context) {
    super.onAttach(context);
    // A host that does not implement TopBarListener fails at attach time rather than later on a
    // null listener.
    if (context instanceof TopBarListener) {
      mListener = (TopBarListener) context;
    } else {
      throw new RuntimeException(
          context.toString() + " must implement OnFragmentInteractionListener");
    }
  }

  @Override public void onDetach() {
    super.onDetach();
    mListener = null;
  }
}
