/*
 * Drives the home screen's tab groups. It fetches business and personal navigation lists for the
 * current city, sorts them, and diffs them into cached lists so the view learns which fragments to
 * remove or refresh. City changes, login events and manual switches between business and personal
 * mode all lead back to fetchNavigation or the diff step. Each group id maps to a fragment class
 * registered in the constructor. It also runs continuous location to update the located city,
 * keeps the token header present, and tells the view to refresh after a long stay in the
 * background.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.container;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.PassengerConfig;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.CityManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citymanager.data.CityInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityNameNormalizer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityQuery;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.CarTypeChangedEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LocationEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LogoutEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.LoginEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.OrderStatusEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.airport.AirPortFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.barrierfree.BarrierFreeFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.blank.BlankFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.BusFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.characteristicline.CharacteristicLineFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.data.NavigationEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.data.NavigationResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.container.diff.ListDiffer;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.fragment.InternationalCarFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.normal.NormalFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.severaldays.SeveralDaysFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.train.TrainFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.TravelAroundFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.varnishusecar.VarnishUseCarFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.main.data.PendingOrderCountResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.home.ReplaceDriverFragment;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.fragment.TaxiHomeFragment;
import cn.xuhao.android.lib.fragment.BaseFragment;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpHeaders;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import com.xuhao.android.locationmap.location.sdk.OkLocation;
import com.xuhao.android.locationmap.location.sdk.OkLocationCtrlOptions;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;
import com.xuhao.android.locationmap.location.sdk.interfaces.IOkLocationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContainerPresenter extends AbsPresenter<HomeContainerContract.View2> implements HomeContainerContract.Presenter {

    /**
     * Tabs currently shown. It is the diff target in updateNavigationLists and updateNavigate, it
     * is what the view receives, and its size bounds getNavigationEntity and
     * getPositionByNavigationId.
     */
    private List<NavigationEntity> mNavigationList = new ArrayList<>();

    /**
     * Cached business list from the last fetch. updateNavigate diffs it into mNavigationList
     * without a network call, replacing it with a single -100 entry when no city id is known; the
     * personal list below is handled the same way.
     */
    private List<NavigationEntity> mBusinessNavigationList = new ArrayList<>();

    private List<NavigationEntity> mPersonNavigationList = new ArrayList<>();

    private int mPersonSelected;

    /**
     * Business group selection from the last successful fetch, passed to navigationLoadComplete.
     */
    private int mSelected;

    /**
     * 定位完成信息的回调接口
     */
    private IOkLocationManager.OnLocationDoneListener mContinueLocationDone = new IOkLocationManager.OnLocationDoneListener() {
        @Override
        public void OnLocationDone(OkLocationInfo okLocationInfo) {
            // Null fixes are ignored. Otherwise the city name is normalized before being used as
            // the lookup key, and the located city id is stored before LocationEvent is posted, so
            // subscribers reading CityManager already see the new id.
            if (okLocationInfo != null) {
                String locCityName = CityNameNormalizer.normalize(okLocationInfo.getCityName());
                String locCityId = CityQuery.getCityIdByName(locCityName);
                CityManager.getInstance().setLocCityId(locCityId);
                EventBus.getDefault().post(new LocationEvent(okLocationInfo));
            }
        }
    };

    /**
     * Every diff call reports through these callbacks. Removed entries make the view drop their
     * fragments, and unchanged entries are pushed to retained fragments along with the current
     * city.
     */
    private ListDiffer<NavigationEntity> mServiceTypeTagHandler = new ListDiffer<>(new ListDiffer.DiffCallback<NavigationEntity>() {
        @Override
        public void onAdded(final List<NavigationEntity> added) {
            onNavigationAdded(added);
        }

        @Override
        public void onRemoved(List<NavigationEntity> removed) {
            notifyNavigationRemoved(removed);
        }

        @Override
        public void onUnchanged(List<NavigationEntity> same) {
            notifyNavigationUpdated(same);
        }

        @Override
        public void onDiffFinished(List<NavigationEntity> newData) {

        }
    });

    /**
     * Maps server group ids to the fragment class that renders the tab. Looking up an id that was
     * never registered returns null from SparseArray.
     */
    private SparseArray<Class<? extends BaseFragment>> mFragmentClasses = new SparseArray<>();

    /**
     * Copy of the city taken in onCreate. The change listener compares only its city id, and a
     * null value makes fetchNavigation send an empty cityId.
     */
    private CityInfo mCityInfo;

    public ContainerPresenter(@NonNull HomeContainerContract.View2 view) {
        super(view);
        // Filling the map in the constructor lets getNavigationClass work even before onCreate.
        initFragmentClasses();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // mCityInfo must be set before registering with EventBus. A sticky LoginEvent that was
        // already posted is delivered during register, which runs fetchNavigation, and that
        // request reads the city id.
        mCityInfo = CityManager.getInstance().getCityInfoCopy();
        CityManager.getInstance().addListener(mOnCityChangeListener);
        EventBus.getDefault().register(this);

        //连续定位调用
        OkLocation.with(getContext().getApplicationContext()).onDone(mContinueLocationDone).options(new OkLocationCtrlOptions.Builder(OkLocationCtrlOptions.getDefault()).setOnceLocated(false).build()).request();
    }

    @Override
    public void onResume() {
        super.onResume();

        HttpHeaders commonHeaders = PaxOk.getInstance().getCommonHeaders();
        HttpHeaders headers = new HttpHeaders();
        // car-token is added only when absent, so an existing value is kept. When it is already
        // present, an empty header set is added instead.
        if (!commonHeaders.headersMap.containsKey("car-token")) {
            headers.put("car-token", LoginManager.getToken());
        }
        PaxOk.getInstance().addCommonHeaders(headers);

        // 距记录的后台时间超过5分钟时, 清空记录并通知页面回到前台
        long enterBackgroundTime = new PassengerConfig(getContext()).getBackgroundMills();
        long now = System.currentTimeMillis();
        long moreThanFiveMinutes = 5 * 60 * 1000;
        // -1 means no background time is recorded. For example, entering the background at
        // 1,000,000 ms and resuming at 1,300,000 ms gives 300,000, which equals 5*60*1000, so the
        // view is told to refresh; resuming at 1,299,999 does nothing. Resetting to -1 keeps later
        // resumes from firing again until a new time is stored.
        if (enterBackgroundTime != -1 && now - enterBackgroundTime >= moreThanFiveMinutes) {
            // 后台时间记录归零
            new PassengerConfig(getContext()).setBackgroundMills(-1);
            mView.notifyResumeToFront(mNavigationList);
        }
    }

    private void initFragmentClasses() {
        // Several ids share a fragment: 1 and 14 use NormalFragment, 2 and 15 use AirPortFragment,
        // and 17 and 18 use TrainFragment. Groups -100 and 14 are the placeholders that
        // handleResponse inserts when the server sends no tabs.
        mFragmentClasses.put(1, NormalFragment.class);
        mFragmentClasses.put(2, AirPortFragment.class);
        mFragmentClasses.put(3, SeveralDaysFragment.class);
        mFragmentClasses.put(5, TaxiHomeFragment.class);
        mFragmentClasses.put(7, CharacteristicLineFragment.class);
        mFragmentClasses.put(8, InternationalCarFragment.class);
        mFragmentClasses.put(9, BusFragment.class);
        mFragmentClasses.put(11, BarrierFreeFragment.class);
        mFragmentClasses.put(12, ReplaceDriverFragment.class);
        mFragmentClasses.put(13, TravelAroundFragment.class);
        mFragmentClasses.put(14, NormalFragment.class);
        mFragmentClasses.put(15, AirPortFragment.class);
        mFragmentClasses.put(17, TrainFragment.class);
        mFragmentClasses.put(18, TrainFragment.class);
        mFragmentClasses.put(60, VarnishUseCarFragment.class);
        mFragmentClasses.put(-100, BlankFragment.class);
    }

    private CityManager.CityChangeListener mOnCityChangeListener = new CityManager.CityChangeListener() {
        @Override
        public void onCityChange(CityInfo cityInfo, @NonNull String cityName, @NonNull String cityId) {
            // A cleared city triggers no request and only refreshes retained fragments with a null
            // city. A new city refetches only when its id differs from the stored one, so repeated
            // notices for the same city send nothing.
            if (cityInfo == null) {
                mCityInfo = null;
                notifyNavigationUpdated(mNavigationList);
            } else if (mCityInfo == null || !TextUtils.equals(mCityInfo.getCityId(), cityInfo.getCityId())) {
                mCityInfo = cityInfo;
                fetchNavigation();
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        CityManager.getInstance().removeListener(mOnCityChangeListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so a login posted before this presenter registered still triggers a fetch when it
     * registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogin(LoginEvent event) {
        fetchNavigation();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onLogout(LogoutEvent event) {
        // A sticky logout event can be delivered when registering even after a later login, so the
        // current login state is checked before the view and preferences are reset.
        if (!LoginManager.isLoggedIn()) {
            mView.onLogout();
            PaxApplication.preferences.setLogout(true);
            //将支付弹窗设置为true
            PaxApplication.preferences.setFirstShowPayHint(true);
        }
    }

    @Override
    public void fetchNavigation() {
        // The same header check as in onResume runs here because a fetch can start from a login
        // event before any resume.
        HttpHeaders commonHeaders = PaxOk.getInstance().getCommonHeaders();
        HttpHeaders headers = new HttpHeaders();
        if (!commonHeaders.headersMap.containsKey("car-token")) {
            headers.put("car-token", LoginManager.getToken());
        }
        PaxOk.getInstance().addCommonHeaders(headers);

        // The token is sent both as a header and as a form parameter. cityId becomes an empty
        // string when no city is known.
        PostRequest postRequest = PaxOk.post(ApiUrls.navigationUrl())
                .params("cityId", mCityInfo == null ? "" : mCityInfo.getCityId())
                .params("token", LoginManager.getToken());

        postRequest.execute(new JsonBeanCallback<NavigationResponse>(getContext()) {

            @Override
            public void onBefore(BaseRequest request) {

            }

            @Override
            public void onSuccess(NavigationResponse result, Call call, Response response) {
                handleResponse(result, call, response);
            }

            @Override
            public void onAfter(NavigationResponse result, Exception e) {
                handleResponse(result, e);
            }

            public void handleResponse(NavigationResponse result, Call call, Response response) {
                // A null result skips every step, so the view keeps its tabs and gets no
                // load-complete call.
                if (result != null) {
                    try {
                        mSelected = result.selectedGroup;
                        mPersonSelected = result.personalSelectedGroup;
                        List<NavigationEntity> navigationList = result.navigationList;
                        // An empty or missing business list becomes a single placeholder: group
                        // -100 (BlankFragment) when isBussUsable is true, otherwise group 14
                        // (NormalFragment). The business side therefore always has at least one
                        // tab.
                        if (navigationList == null || navigationList.size() == 0) {
                            if (LoginManager.isBussUsable()) {
                                navigationList = new ArrayList();
                                NavigationEntity entity = new NavigationEntity();
                                entity.setGroupId(-100);
                                navigationList.add(entity);
                            } else {
                                navigationList = new ArrayList();
                                NavigationEntity entity = new NavigationEntity();
                                entity.setGroupId(14);
                                navigationList.add(entity);
                            }
                        }
                        if (!navigationList.isEmpty()) {
                            mView.hideWarningMsg();
                            // Sorting uses NavigationEntity's own ordering. assignGroupSort then
                            // writes each entry's index as its groupSort, so three sorted entries
                            // get 0, 1 and 2.
                            Collections.sort(navigationList);
                            assignGroupSort(navigationList);
                        }
                        String id = CityManager.getInstance().getCityId();
                        // If the current city gives a cityRow of 0, the personal list is forced to
                        // the single -100 placeholder even when the server sent entries.
                        int cityRow = CityQuery.getPersonalYcOpenById(id);
                        List<NavigationEntity> personalNavigationList = result.personalNavigationList;
                        if (cityRow == 0 || personalNavigationList == null || personalNavigationList.size() == 0) {
                            personalNavigationList = new ArrayList<NavigationEntity>();
                            NavigationEntity entity = new NavigationEntity();
                            entity.setGroupId(-100);
                            personalNavigationList.add(entity);
                        }
                        if (!personalNavigationList.isEmpty()) {
                            mView.hideWarningMsg();
                            Collections.sort(personalNavigationList);
                            assignGroupSort(personalNavigationList);
                        }
                        updateNavigationLists(navigationList, personalNavigationList);
                        mView.navigationLoadComplete(mSelected);
                    } catch (Exception ex) {
                        // Because the exception is only printed, a failure anywhere above skips
                        // the remaining steps, including navigationLoadComplete.
                        ex.printStackTrace();
                    }
                }
            }

            public void handleResponse(NavigationResponse result, Exception e) {
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // With nothing shown yet, the view gets the full error state. Otherwise the old
                // tabs stay and only a warning appears.
                if (mNavigationList.isEmpty()) {
                    mView.showNavigationError();
                } else {
                    mView.showWarningMsg(getString(R.string.home_navigation_update_warning));
                }
            }

            private void assignGroupSort(List<NavigationEntity> data) {
                for (int i = 0; i < data.size(); i++) {
                    data.get(i).setGroupSort(i);
                }
            }
        });

    }

    /**
     * Both cached lists are diffed first. Then the list chosen by the "business" flag, read
     * through BankCardChecker, is diffed into mNavigationList. Each of the three diffs fires the
     * removed and unchanged callbacks, so the view can receive several notifications per fetch.
     */
    private void updateNavigationLists(List<NavigationEntity> businessNavigationList, List<NavigationEntity> personNavigationList) {
        mServiceTypeTagHandler.diff(businessNavigationList, mBusinessNavigationList);
        mServiceTypeTagHandler.diff(personNavigationList, mPersonNavigationList);
        BankCardChecker preferenceCache = new BankCardChecker(getContext());
        if (preferenceCache.getBoolean("business")) {
            mServiceTypeTagHandler.diff(businessNavigationList, mNavigationList);
        } else {
            mServiceTypeTagHandler.diff(personNavigationList, mNavigationList);
        }
        mView.updateNavigationChanged(mNavigationList);
    }

    private void notifyNavigationUpdated(List<NavigationEntity> updated) {
        // The city name and id come from CityManager at call time, while mCityInfo is this
        // presenter's copy, which is null after the city was cleared.
        mView.notifyRetainedFragment(mCityInfo, updated, CityManager.getInstance().getCityName(), CityManager.getInstance().getCityId());
    }

    private void notifyNavigationRemoved(List<NavigationEntity> removed) {
        mView.removeFragments(removed);
    }

    private void onNavigationAdded(final List<NavigationEntity> added) {

    }

    @Override
    public Class<? extends BaseFragment> getNavigationClass(int groupId) {
        // Returns null for any group id that initFragmentClasses did not register.
        return mFragmentClasses.get(groupId);
    }

    @Override
    public NavigationEntity getNavigationEntity(int position) {
        // Positions at or past the end return null instead of throwing.
        if (position >= mNavigationList.size()) {
            return null;
        }
        return mNavigationList.get(position);
    }

    public List<NavigationEntity> getNavigationList() {
        // Returns the internal list itself, so any change a caller makes also changes the
        // presenter's state.
        return mNavigationList;
    }

    @Override
    public int getPositionByNavigationId(int navigationId) {
        int position = -1;
        int size = mNavigationList.size();
        // Linear scan that keeps the first match and returns -1 when no entry has the id.
        for (int i = 0; i < size; i++) {
            NavigationEntity entity = mNavigationList.get(i);
            if (navigationId == entity.getNavigationId()) {
                position = i;
                break;
            }
        }
        return position;
    }

    @Override
    public void getReqCount() {
        PaxOk.get(ApiUrls.orderAuditCountUrl()).execute(new JsonBeanCallback<PendingOrderCountResponse>(getContext()) {

            @Override
            public void onSuccess(PendingOrderCountResponse result, Call call, Response response) {
                handleResponse(result, call, response);
            }

            public void handleResponse(PendingOrderCountResponse response, Call call, Response raw) {
                if (response != null) {
                    // Only code 0 updates the count. The cast requires the view to be a
                    // ContainerFragment.
                    if (response.code == 0) {
                        int count = response.data.count;
                        ((ContainerFragment) mView).updateReqNode(count);
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateOrderStatus(OrderStatusEvent event) {
        // Any order status change just asks the view to reload its extra data.
        mView.getExtendData();
    }

    /**
     * Runs whenever a LoginManager object is posted on the bus, and through the same
     * ContainerFragment cast it hides tvRequestNode, the view that updateReqNode feeds.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateLogOut(LoginManager manager) {
        ((ContainerFragment) mView).tvRequestNode.setVisibility(View.GONE);
    }

    @Override
    public void updateNavigate(boolean business) {
        if (business) {
            //企业
            if (TextUtils.isEmpty(CityManager.getInstance().getCityId())) {
                mBusinessNavigationList.clear();
                NavigationEntity entity = new NavigationEntity();
                entity.setGroupId(-100);
                mBusinessNavigationList.add(entity);
            }
            mServiceTypeTagHandler.diff(mBusinessNavigationList, mNavigationList);
        } else {
            //个人
            if (TextUtils.isEmpty(CityManager.getInstance().getCityId())) {
                mPersonNavigationList.clear();
                NavigationEntity entity = new NavigationEntity();
                entity.setGroupId(-100);
                mPersonNavigationList.add(entity);
            }
            mServiceTypeTagHandler.diff(mPersonNavigationList, mNavigationList);
        }
        mView.updateNavigationChanged(mNavigationList);
        // -1 is passed as the selection, whereas fetches pass mSelected. CarTypeChangedEvent then
        // carries the chosen mode to other subscribers.
        mView.navigationLoadComplete(-1);
        CarTypeChangedEvent event = new CarTypeChangedEvent();
        event.setChanged(business);
        EventBus.getDefault().post(event);
    }
}
