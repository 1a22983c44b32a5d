/*
 * Presenter for the order-detail settings panel, which loads the car-type groups for a city and
 * service type, fetches fare estimates for them, and turns the chosen group, drivers, carpool mode
 * and pay way into the price the view shows. A car-type request made through
 * fetchCarTypeInfoAndEstimatePrice replaces mCarTypeList and then starts fetchEstimatePrice. A
 * successful estimate goes through flashEstimateCache, which writes fees onto the matching car
 * types and narrows the list to them, and then through computeEstimatePriceAndShow. The pay-way
 * list is rebuilt from the login role and whether the passenger is the user. For service type 34,
 * passenger and luggage pickers follow the chosen seat count. Failed requests register retry
 * runnables in mTroubleshooters: load failures under their method name and estimate failures under
 * "estimate", so each error mask reruns only its own calls.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.orderdetailsetting;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.PassengerConfig;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.PoiInfoBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.SelectDriverActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.feedetail.FeeDetailNormalActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.RunnableRegistry;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.common.submit.bean.OrderBaseBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.CarTypeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimateFeeResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.EstimatedInfoResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.PayWayData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.TripDataStatus;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.PaxSelectorActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.paxselector.data.SelectContact;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.BigDecimalUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideRequestBuilder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.bankcardutil.BankCardChecker;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DateUtils;
import cn.xuhao.android.lib.utils.CoordinateParser;
import cn.xuhao.android.lib.utils.Logger;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.adapter.BaseCall;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsViewPresenter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 下单详情设置P类
 */
public class OrderDetailSettingPresenter<T extends OrderDetailSettingContract.View2>
        extends AbsViewPresenter<T>
        implements OrderDetailSettingContract.Presenter {

    /**
     * Given by the constructor and only handed back by getFragmentManager; nothing here calls into
     * it.
     */
    protected FragmentManager mFragmentManager = null;
    /**
     * Changed only by notifyCityInfoHasChanged, which ignores empty ids; while it is empty, both
     * car-type fetches and the estimate fetch return before sending anything.
     */
    protected String mCityId;
    /**
     * Currently chosen car-type group, marked with tagSelect = true. Other groups are matched to
     * it by groupId, and it is handed to the order builder, driver picker and fee detail page.
     */
    protected CarTypeResponse.CarType mCarType;
    /**
     * Null counts as ordering for oneself in isOrderOthers, riderPhone and flashPayType.
     */
    protected SelectContact mSelectContact;
    /**
     * Chosen pay way. While it is null, getPayTypeId falls back to stored flags, and a successful
     * estimate shows the estimate error mask instead of a price.
     */
    protected PayWayData mPayType;
    /**
     * Created once and only cleared and refilled afterwards, so the same list object reaches the
     * view, SelectDriverActivity and the order builder.
     */
    protected ArrayList<DriverBean> mSelectedDrivers = new ArrayList<>();
    /**
     * Rebuilt by flashPayType only while isPassengerModeHasChanged is true; otherwise the earlier
     * entries and their choose flags are kept.
     */
    protected List<PayWayData> mPayWayDatas = new ArrayList<>();
    /**
     * Replaced on each successful car-type response and then cut down by refreshCarTypeSelection
     * to the groups that an estimate covers.
     */
    protected List<CarTypeResponse.CarType> mCarTypeList;
    protected List<CarTypeResponse.CarType> mNewCarTypeList; //每批不同车型套餐，取交集
    /**
     * Emptied by resetEstimatePrice before every estimate request, so between requests it can be
     * empty while the view still holds an old price.
     */
    protected List<List<EstimatedInfoResponse>> mEstimateList; //接口返回的预估金额
    /**
     * Last successful estimate response. It is null after resetEstimatePrice, and the price and
     * detail methods skip their work while it is null.
     */
    protected EstimateFeeResponse mEstimateFee;
    /**
     * -1 means not yet known; fetches and the passenger, driver and fee-detail screens do nothing
     * until notifyServiceModeChanged sets a real value.
     */
    protected int mServiceType = -1;
    /**
     * Holds retry runnables keyed by name. The "estimate" key is run by fixEstErrorRunnable and
     * skipped by fixLoadDataErrorRunnable.
     */
    protected RunnableRegistry mTroubleshooters;
    /**
     * Read and written only through isShowCarImage and setShowCarImage here.
     */
    protected boolean isShowCarImage = false;
    /**
     * True when the chosen car type has isPing "1". Together with mCarpoolNum == 2 it switches
     * every fee lookup to the amount2/couponsId2 fields, and it also decides whether the price is
     * shown with decimals.
     */
    protected boolean isCarpool = false;
    /**
     * Filled once by addPassageAndLuggageList with "1" to "n" and handed to the passenger-count
     * picker.
     */
    private List<String> mPassageNumberList = new ArrayList<>();//乘车人数列表
    /**
     * Refilled with "1" to the limit each time updateLuggageTopLimit changes mLuggageTopLimit.
     */
    private List<String> mLuggageNumberList = new ArrayList<>();
    /**
     * In-flight car-type request; both car-type fetch overloads cancel it before starting a new
     * one.
     */
    private BaseCall carTypeCall;
    private PoiInfoBean mBookingStartAddr;//上车点
    private PoiInfoBean mBookingEndAddr;//下车点
    /**
     * Seat count of the last bus car type with a nonzero seatNum. It is 0 until updateLuggageData
     * sets it, and passagerNumChange uses it as the seat side of the luggage limit.
     */
    private int mBusSelectCatType; //巴士所选车型座位数
    /**
     * Starts at 0 as an int field and is set only by the six-argument car-type fetch. It is sent
     * with the requests only when the service type is 1 and both addresses are set.
     */
    private int mBooingEndCityId;//下车点城市id
    /**
     * Sent as "type" with the car-type and estimate requests; a value of 2 also makes getPayFlag
     * return 2.
     */
    protected int orderType = 1; //用车类型
    /**
     * Set by onCreate, by passenger changes between self and others, by resetPassengerChanged and
     * by a loaded pay description. flashPayType rebuilds the pay list only while it is true.
     */
    protected boolean isPassengerModeHasChanged = true; //乘车人是否改变
    /**
     * Cancelled when a newer estimate starts and set back to null in onAfter, so at most one
     * estimate request is tracked.
     */
    protected BaseCall mLastEstimateCall = null;
    /**
     * Starts at 0, so the first updateLuggageTopLimit call with a positive limit always builds the
     * luggage list.
     */
    private int mLuggageTopLimit;
    private String mSelectedPassageNum;
    private String mSelectedLuggageNum;

    /**
     * Passed unchanged to both number pickers; nothing here assigns it after the initializer.
     */
    private int mSelectStatus = 1;
    /**
     * Carpool seat choice from notifySelectCarTypeChanged. Only the value 2, together with
     * isCarpool, picks the amount2/couponAmount2/couponsId2 fields; the six-argument car-type
     * fetch resets it to 1.
     */
    private int mCarpoolNum = 1;
    /**
     * Callback through which selectorTime hands the time-picking action to whoever registered with
     * setOnClickSeletorTimeListener.
     */
    public interface SelectorTimeListener {
        void selectorTime();
    }

    public SelectorTimeListener mSelectorTimeDialog;

    /**
     * Creates the lists that flashEstimateCache and refreshCarTypeSelection fill in place, so
     * those methods can clear and refill them without null checks.
     */
    public OrderDetailSettingPresenter(@NonNull T view, FragmentManager fragmentManager) {
        super(view);
        mFragmentManager = fragmentManager;
        mCarTypeList = new ArrayList<>();
        mNewCarTypeList = new ArrayList<>();
        mEstimateList = new ArrayList<>();
        mTroubleshooters = new RunnableRegistry();
    }

    /**
     * Marks the pay list for rebuilding on the next flashPayType and pushes the current passenger
     * to the view, which is null on a first start.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Logger.w("Presenter", "OrderPresenter");
        isPassengerModeHasChanged = true;
        mView.fillPassengerData(mSelectContact);
    }

    /**
     * Chooses row visibility by role. Normal users see the selection row only for service types 2
     * and 37 and never see pay type. Other users get the pay row and selection row, with the
     * divider only for 2 and 37. isSpecialServiceType then hides all three for the listed doorman
     * service types.
     */
    protected void showPayTypeLayout() {
        if (isNormalUser()) { //普通用户
            if (2 == mServiceType || 37 == mServiceType) {
                mView.setSelecteLayoutVisible(true);
            } else {
                mView.setSelecteLayoutVisible(false);
            }
            mView.setPayTypeVisible(false); //支付费用一直不显示
        } else {//非普通用户
            if (2 == mServiceType || 37 == mServiceType) {
                mView.setLineVisible(true);
            } else {
                mView.setLineVisible(false);
            }
            mView.setPayTypeVisible(true);
            mView.setSelecteLayoutVisible(true);
            if (isSpecialServiceType(mServiceType)) { //特殊服务
                mView.setLineVisible(false);
                mView.setPayTypeVisible(false);
                mView.setSelecteLayoutVisible(false);
            }
        }
    }

    /**
     * 代驾用户在部分服务类型下隐藏指定司机
     */
    protected void DoomUserShowDriverLayout() {
        // This method only ever hides the driver row for service types 1, 2, 3 and 5; it never
        // makes it visible again, so visibility set by other paths stays as it was for other
        // types.
        if (LoginManager.isDoorman()) {
            switch (this.mServiceType) {
                case 1:
                case 2:
                case 3:
                case 5:
                    mView.setDriverVisible(false);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * True only for a doorman user who is neither on a bus trip nor biz-authed and whose service
     * type is one of the listed cases. For example, a doorman with type 7 gets true, but the same
     * user once biz-authed gets false.
     */
    private boolean isSpecialServiceType(int serviceType) {
        if (isBusType() || LoginManager.isBizAuthed()) {//巴士 企业用户和申请的企业用户
            return false;
        }
        if (LoginManager.isDoorman()) { //代驾用户
            switch (serviceType) {
                case 6:
                case 7:
                case 10:
                case 15:
                case 16:
                case 17:
                case 18:
                    return true;
            }
        }
        return false;
    }

    /**
     * A user counts as normal only when none of bus trip, biz-authed or doorman applies;
     * showPayTypeLayout uses this to pick its branch.
     */
    public boolean isNormalUser() {
        return !isBusType() //非巴士
                && !LoginManager.isBizAuthed() //非企业用户和申请的企业用户
                && !LoginManager.isDoorman();//非代驾用户
    }

    /**
     * The bus check depends only on mServiceType, so it changes as soon as
     * notifyServiceModeChanged stores a new type.
     */
    public boolean isBusType() {
        return TripDataStatus.isBusTrip(mServiceType);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Pushes the cached pay ways, drivers, car types, passenger and price to the view without any
     * request. Pay data is pushed only when both a choice and a non-empty list exist, and the
     * price only when an estimate is cached.
     */
    public void loadDataForShow() {
        if (mPayType != null && mPayWayDatas != null && !mPayWayDatas.isEmpty()) {
            mView.fillPayTypeData(mPayWayDatas, mPayType);
            mView.showPayTypeHasChanged(mPayType);
        }
        if (mSelectedDrivers != null) {
            mView.fillSelectDriverData(mSelectedDrivers);
        }
        if (mCarTypeList != null && !mCarTypeList.isEmpty()) {
            mView.fillCarTypeListData(mCarTypeList, mCarType);
        }
        mView.fillPassengerData(mSelectContact);
        if (mEstimateFee != null) {
            computeEstimatePriceAndShow(mEstimateFee);
        }
    }

    @Override
    public void notifyServiceModeChanged(int newServiceMode) {
        // Repeating the current mode does nothing, so the layout is recomputed only on a real
        // change.
        if (this.mServiceType != newServiceMode) {
            this.mServiceType = newServiceMode;
            showOrderDetailLayout();
        }
    }

    /**
     * Bus trips show the bus pay and passenger block, and the passenger and luggage counters only
     * for type 34. Other trips go through the role-based pay rows and the doorman driver rule.
     */
    public void showOrderDetailLayout() {
        if (isBusType()) { //是巴士服务
            mView.setBusPayAndPassagerVisible(true);
            mView.isShowPassageAndLuggageNumLayout(mServiceType == 34);
        } else { //非巴士服务
            showPayTypeLayout();
            DoomUserShowDriverLayout();
        }
    }

    /*比如16个乘车人,则1,2,3,4,5,6,7....*/
    public void addPassageAndLuggageList(int topCount) {
        // The list is filled only while it is empty, so a later call with a different count is
        // ignored. For example, calling with 16 and then with 20 leaves entries "1" to "16".
        if (mPassageNumberList.size() <= 0) {
            for (int i = 1; i <= topCount; i++) {
                mPassageNumberList.add(i + "");
            }
        }
    }

    public void toSelectPassagerNumber() {
        // Hands the picker the current choice so it can preselect it; a null choice is passed
        // through as is.
        mView.showPassageNumberPickDialog(mPassageNumberList, mSelectedPassageNum, mSelectStatus, ResourceUtils.getString(R.string.home_passenger_number));
    }

    public void toSelectLuggageNumber() {
        mView.showLuggageNumberPickDialog(mLuggageNumberList, mSelectedLuggageNum, mSelectStatus, ResourceUtils.getString(R.string.home_inter_luggage_number));
    }

    /**
     * Stores and shows the count. When the chosen car type has seats, 18 or fewer passengers ask
     * the view for the 18 car type and more ask for 49; "20" gives 49. The luggage limit is then
     * recomputed from the last bus seat count and the new passenger count. mCarType must be set
     * before this is called.
     */
    public void passagerNumChange(String number) {
        this.mSelectedPassageNum = number;
        mView.showPassagerNum(mSelectedPassageNum);
        if (mCarType.seatNum != 0) {
            if (CoordinateParser.convert2Int(mSelectedPassageNum) <= 18) {//不超过18人
                mView.busDeafultSelectCarType(18);

            } else {//超过18人
                mView.busDeafultSelectCarType(49);
            }
        }
        updateLuggageTopLimit(mBusSelectCatType, CoordinateParser.convert2Int(number));
    }

    public void luggageNumChange(String number) {
        // Only stored and shown here; the count is checked against the limit again when
        // updateLuggageTopLimit runs.
        this.mSelectedLuggageNum = number;
        mView.showLuggageNum(mSelectedLuggageNum);
    }

    /**
     * The limit is the larger of seats and passengers, and the luggage list is rebuilt only when
     * the limit changes. For example, with the old limit 18, seats 7, passengers 5 and "12"
     * selected, the new limit is 7, the selection is cut to "7" and the list becomes "1" to "7". A
     * larger new limit never changes the current selection.
     */
    public void updateLuggageTopLimit(int seatLimit, int passagerNum) {
        int maxLuggage = Math.max(seatLimit, passagerNum);//与当前已经选好座位取最大值
        int currentLuggage = CoordinateParser.convert2Int(mSelectedLuggageNum);//当前已选的行李数
        if (mLuggageTopLimit != maxLuggage) {
            if ((mLuggageTopLimit > maxLuggage) && currentLuggage > maxLuggage) {//上限变小时截断已选行李数
                mSelectedLuggageNum = String.valueOf(maxLuggage);
                mView.showLuggageNum(String.valueOf(maxLuggage));
            }
            mLuggageTopLimit = maxLuggage;
            if (mLuggageNumberList != null && mLuggageNumberList.size() > 0) {
                mLuggageNumberList.clear();
            }
            // Rebuilds the options as "1" up to the limit inclusive; a limit of 0 leaves the list
            // empty.
            for (int i = 1; i < mLuggageTopLimit + 1; i++) {
                mLuggageNumberList.add(i + "");
            }
        }
    }

    @Override
    public void notifyDiscountMsg(String discountMsg) {
        // Passes the message straight to the view without checking it.
        mView.fillEstFeeAd(discountMsg);
    }

    @Override
    public void notifySelectDriverHasChanged(List<DriverBean> selectedDrivers) {
        mSelectedDrivers.clear();
        if (selectedDrivers != null) {
            mSelectedDrivers.addAll(selectedDrivers);
        }
        mView.fillSelectDriverData(mSelectedDrivers);
        computeEstimatePriceAndShow(mEstimateFee);
    }

    public void notifySelectCarTypeChanged(CarTypeResponse.CarType carType, int carpool, boolean isClick) {
        // Carpool state is taken from the new type before the change check, so a later price
        // computation uses it even when the type itself is unchanged.
        this.mCarpoolNum = carpool;
        this.isCarpool = "1".equals(carType.isPing);
        adjustBusCapacity(carType);
        // Work is done only when the type differs by equals or a click forces it. In that case
        // every other type is unmarked, the new one is marked, the price is recomputed, and the
        // driver choice is cleared, which recomputes the price a second time.
        if (!carType.equals(mCarType) || isClick) { //修改了数据或强制刷新时才处理
            Iterator it = mCarTypeList.iterator();
            while (it.hasNext()) {
                ((CarTypeResponse.CarType) it.next()).tagSelect = false;
            }
            mCarType = carType;
            mCarType.tagSelect = true;
            computeEstimatePriceAndShow(mEstimateFee);
            notifySelectDriverHasChanged(null);
        }
    }

    /**
     * Only for service type 34: when the chosen type has fewer seats than the selected passenger
     * count, the view is asked for the 18 or 49 seat type by the same rule as passagerNumChange,
     * and the luggage limit then follows the type's seats.
     */
    private void adjustBusCapacity(CarTypeResponse.CarType carType) {
        if (mServiceType == 34) {//只有巴士才自适应
            if (carType.seatNum < CoordinateParser.convert2Int(mSelectedPassageNum)) {
                if (CoordinateParser.convert2Int(mSelectedPassageNum) <= 18) {
                    //不超过18人
                    mView.busDeafultSelectCarType(18);
                } else {
                    //超过18人
                    mView.busDeafultSelectCarType(49);
                }
            }
            updateLuggageData(carType);
        }
    }

    /**
     * A seatNum of 0 is ignored, so mBusSelectCatType and the luggage limit keep their last
     * values.
     */
    protected void updateLuggageData(CarTypeResponse.CarType carType) {
        if (mServiceType == 34) {//只有巴士才自适应
            if (carType.seatNum != 0) {
                mBusSelectCatType = carType.seatNum;
                updateLuggageTopLimit(carType.seatNum, CoordinateParser.convert2Int(mSelectedPassageNum));
            }
        }
    }

    public void notifySelectCarTypeChanged(String groupId) {
        // An empty id or the group that is already selected returns at once, so the estimate and
        // drivers are left alone.
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        if (mCarType != null && groupId.equals(mCarType.groupId)) { //只有在修改了数据的情况下才处理
            return;
        }
        if (mCarTypeList != null) {
            // Every type is unmarked and only the one with the matching groupId becomes current.
            // For that match, the cached estimate is applied again, the price recomputed and the
            // drivers cleared.
            for (int i = 0; i < mCarTypeList.size(); i++) {
                CarTypeResponse.CarType carType = mCarTypeList.get(i);
                carType.tagSelect = false;
                if (groupId.equals(carType.groupId)) {
                    mCarType = carType;
                    mCarType.tagSelect = true;
                    flashEstimateCache(mEstimateFee);
                    computeEstimatePriceAndShow(mEstimateFee);
                    notifySelectDriverHasChanged(null);
                }
            }
        }
    }

    @Override
    public void notifyCityInfoHasChanged(String cityId) {
        if (!TextUtils.isEmpty(cityId)) {
            this.mCityId = cityId;
        }
    }

    /**
     * Both an empty car-type list and a null estimate return before anything is stored, so the
     * cache is updated only when there is something to match against.
     */
    protected void flashEstimateCache(EstimateFeeResponse estimateFee) {
        if (mCarTypeList == null || mCarTypeList.isEmpty()) {
            return;
        }
        if (estimateFee == null) {
            return;
        }
        mEstimateFee = estimateFee;
        mEstimateList.clear();
        mEstimateList.addAll(estimateFee.estimated);

        // With the "isBack" flag set, entry 1 of each group is read, so every group must hold at
        // least two entries; otherwise entry 0 is used.
        int i;    //返程时取每组的第二条预估
        BankCardChecker preferenceCache = new BankCardChecker(getContext());
        if (preferenceCache.getBoolean("isBack")) {
            i = 1;
        } else {
            i = 0;
        }
        // For each estimate group, each car type with the same groupId gets that entry's fee,
        // coupon id, base-out fields and rule id, and is collected into mNewCarTypeList. For
        // example, types A, B and C with estimate groups for A and C collect A and C.
        for (List<EstimatedInfoResponse> groupEstimates : estimateFee.estimated) {
            Iterator it = mCarTypeList.iterator();
            while (it.hasNext()) {
                CarTypeResponse.CarType carTypeItem = (CarTypeResponse.CarType) it.next();
                if (TextUtils.equals(carTypeItem.groupId, groupEstimates.get(i).groupId)) {
                    // When two carpool seats are chosen, the second-price fields
                    // amount2/couponsId2 are copied; otherwise the single-ride amount/couponsId.
                    if (isCarpool && mCarpoolNum == 2) {
                        carTypeItem.fee = groupEstimates.get(i).amount2;//拼车
                        carTypeItem.couponsId = groupEstimates.get(i).couponsId2;//拼车
                    } else {
                        carTypeItem.fee = groupEstimates.get(i).amount; //非拼车
                        carTypeItem.couponsId = groupEstimates.get(i).couponsId; //非拼车
                    }
                    carTypeItem.baseOutDesc = groupEstimates.get(i).baseOutDesc; //差额描述
                    carTypeItem.isBaseOut = groupEstimates.get(i).isBaseOut; //是否差额
                    carTypeItem.ruleId = groupEstimates.get(i).ruleId; //规则类型
                    mNewCarTypeList.add(carTypeItem);
                }
            }
        }
        // Narrows the list to the types just collected and fixes the selection if the current one
        // was dropped.
        refreshCarTypeSelection();
    }

    private void refreshCarTypeSelection() {
        // Bus trips keep their full type list; when nothing matched, the list is left as loaded.
        if (isBusType()) {
            return;
        }
        if (mNewCarTypeList == null || mNewCarTypeList.size() <= 0) {
            return;
        }
        // Keeps only the types that received an estimate and empties the collector for the next
        // estimate. In the A, B, C example the list becomes A and C.
        mCarTypeList.retainAll(mNewCarTypeList);
        mNewCarTypeList.clear();
        boolean found = false;
        for (CarTypeResponse.CarType carType : mCarTypeList) {
            if (mCarType != null && TextUtils.equals(carType.groupId, mCarType.groupId)) {
                found = true;
                break;
            }
        }
        // If the current group did not survive, the first remaining type becomes current. For
        // example, with B selected and only A and C left, A is marked and shown as chosen.
        if (!found) {
            mCarType = mCarTypeList.get(0);
            mCarType.tagSelect = true;
        }
        mView.fillCarTypeListData(mCarTypeList, mCarType);
    }

    protected void flashPayType() {
        // The list is rebuilt only after a self/other switch or a forced refresh. A doorman always
        // gets "booking man" and "passenger" ways. Other users get "me" for themselves, while
        // someone ordering for another person gets "me" if biz-authed and "booking man" if not.
        if (isPassengerModeHasChanged) {
            mPayWayDatas.clear();
            if (mSelectContact == null || mSelectContact.isMe) {
                if (LoginManager.isDoorman()) {
                    mPayWayDatas.add(new PayWayData(PayWayData.ACCOUNT, getString(R.string.home_pay_by_booking_man)));
                    mPayWayDatas.add(new PayWayData(PayWayData.PASSENGER, getString(R.string.home_pay_by_passenger)));
                } else {
                    mPayWayDatas.add(new PayWayData(PayWayData.ACCOUNT, getString(R.string.home_pay_by_me)));
                }
            } else {
                if (LoginManager.isBizAuthed() || LoginManager.isDoorman()) {
                    if (LoginManager.isDoorman()) { //代驾
                        mPayWayDatas.add(new PayWayData(PayWayData.ACCOUNT, getString(R.string.home_pay_by_booking_man)));
                        mPayWayDatas.add(new PayWayData(PayWayData.PASSENGER, getString(R.string.home_pay_by_passenger)));
                    } else {
                        mPayWayDatas.add(new PayWayData(PayWayData.ACCOUNT, getString(R.string.home_pay_by_me)));
                    }
                } else {
                    mPayWayDatas.add(new PayWayData(PayWayData.ACCOUNT, getString(R.string.home_pay_by_booking_man)));
                }
            }
            if (LoginManager.isBizAuthed() && LoginManager.isBussUsable()) { //开通了企业用户再显示企业支付 并且是可用的
                // The company way is inserted first, so index 0 refers to it whenever it exists.
                // For example, a biz-authed, usable, non-doorman user ordering for themself gets
                // [company, me].
                mPayWayDatas.add(0, new PayWayData(PayWayData.BIZ, getString(R.string.home_pay_by_company)));
            }
            // A default is picked only after a rebuild, so a user's earlier choice survives calls
            // that do not rebuild.
            flashPayTypeSelect();
        }
        // The view is updated only when a pay type is chosen, whether or not the list was rebuilt.
        if (mPayType != null) {
            mView.fillPayTypeData(mPayWayDatas, mPayType);
            mView.showPayTypeHasChanged(mPayType);
        }
    }

    protected void flashPayTypeSelect() {
        // Non-doorman users always get the first entry, which is the company way when it was
        // inserted. Doorman users are matched by id: company when biz-authed and usable, passenger
        // otherwise. If the id is not in the list, the earlier choice stays.
        if (!LoginManager.isDoorman()) { //不是代驾
            if (LoginManager.isBizAuthed() && !LoginManager.isBussUsable()) { //开通了企业用户并且没有开通企业支付
                selectPayType(0);
            } else {
                selectPayType(0);
            }
        } else {
            if (LoginManager.isBizAuthed()) { //开通了企业用户
                if (!LoginManager.isBussUsable()) { //企业支付不可用时选择乘车人支付
                    selectPayType(new PayWayData(PayWayData.PASSENGER, getString(R.string.home_pay_by_passenger)));
                } else {
                    selectPayType(new PayWayData(PayWayData.BIZ, getString(R.string.home_pay_by_company)));
                }
            } else {
                selectPayType(new PayWayData(PayWayData.PASSENGER, getString(R.string.home_pay_by_passenger)));
            }
        }
    }

    protected void selectPayType(int index) {
        // An index past the end, or an empty list, leaves both the flags and mPayType as they
        // were. Otherwise exactly the entry at the index is marked chosen and all others are
        // unmarked.
        if (mPayWayDatas != null && !mPayWayDatas.isEmpty() && index < mPayWayDatas.size()) {
            for (int i = 0; i < mPayWayDatas.size(); i++) {
                PayWayData payWay = mPayWayDatas.get(i);
                if (i == index) {
                    payWay.choose = true;
                    this.mPayType = payWay;
                } else {
                    payWay.choose = false;
                }
            }
        }
    }

    protected void selectPayType(PayWayData bean) {
        // Picks the first entry whose id equals the given bean's id and selects it by index. The
        // bean itself is not stored, and a missing id changes nothing.
        if (mPayWayDatas == null || mPayWayDatas.isEmpty()) {
            return;
        }
        for (int i = 0; i < mPayWayDatas.size(); i++) {
            PayWayData payWayDataBean = mPayWayDatas.get(i);
            int id = payWayDataBean.id;
            if (id == bean.id) {
                selectPayType(i);
                return;
            }
        }
    }

    /**
     * 得到支付id
     * 企业支付时为2, 否则为1
     */
    public int getPayTypeId() {
        // Starts from 2 and lowers it to 1. With no chosen way, 2 is kept only if the user is
        // biz-authed, business is usable and the stored "business" flag is true; a chosen way
        // gives 2 only when its id is the company id.
        int payTypeId = 2;
        if (mPayType == null) {
            /*未开通企业用户、企业支付不可用或未选择企业支付时传1*/
            if (!LoginManager.isBizAuthed() || !LoginManager.isBussUsable()
                    || !new BankCardChecker(getContext()).getBoolean("business")) {
                payTypeId = 1;
            }
        } else if (mPayType.id != PayWayData.BIZ) {
            payTypeId = 1;
        }
        return payTypeId;
    }

    public void setPayTypeId(int payTypeId) {
        // The pay type id as getPayTypeId gives it (2 company, 1 own) as a pay way (-1 company, 0
        // own); only the id is stored, with an empty label not meant for display.
        mPayType = new PayWayData(payTypeId == 2 ? PayWayData.BIZ : PayWayData.ACCOUNT, "");
    }

    public void setOrderType(int type) {
        // Used as "type" in later requests and by getPayFlag; it does not trigger a refetch.
        this.orderType = type;
    }

    protected void computeEstimatePriceAndShow(@Nullable EstimateFeeResponse estimateFee) {
        // A null estimate leaves the shown price as it is.
        if (estimateFee != null) {
            String discount = PaxApplication.preferences.getDiscountMessage();
            String discountRate = PaxApplication.preferences.getDiscountRate();
            boolean isDiscountSwitch = PaxApplication.preferences.isDiscountSwitch();
            double estimatedFeeCarpool = getPriceByCarTypeAndDriverCarpool(estimateFee);
            if (isDiscountSwitch) {
                if (!TextUtils.isEmpty(discountRate)) {
                    // The saving is the rate as a percentage of the fee, truncated to an int. For
                    // example, rate "10" and fee 85.5 give (int)(8.55) = "8". A fee of 0 shows no
                    // ad text, and with the switch off the text is always empty.
                    String num = String.valueOf((int) (CoordinateParser.parseDouble(discountRate) * estimatedFeeCarpool / 100));
                    discount = estimatedFeeCarpool == 0 ? "" : ResourceUtils.getString(R.string.home_est_ad, discount, num);
                }
            } else {
                discount = "";
            }
            // Carpool prices keep decimals from the double's text ("85.5"), while others are
            // truncated ("85" for 85.9).
            String estimatedPrice = isCarpool ? "" + estimatedFeeCarpool : "" + (int) estimatedFeeCarpool;
            EstimatedInfoResponse estimatedInfo = getEstimatedInfoByCarType(estimateFee);
            String couponAmount = "0";
            if (estimatedInfo != null) {
                // The coupon amount follows the same seat rule as the fee, and an empty value is
                // shown as "0".
                if (isCarpool && mCarpoolNum == 2) {
                    couponAmount = TextUtils.isEmpty(estimatedInfo.couponAmount2) ? "0" : estimatedInfo.couponAmount2;
                } else {
                    couponAmount = TextUtils.isEmpty(estimatedInfo.couponAmount) ? "0" : estimatedInfo.couponAmount;
                }
            }
            if (isCarpool) {
                mView.setEstimateNameTv(getString(R.string.home_estimate_price_once_time));
            } else {
                mView.setEstimateNameTv(getString(R.string.home_estimate_price_label));
            }
            mView.showEstimateInfo(estimatedPrice, couponAmount, discount);
        }
    }

    /**
     * Truncating integer version of the price rule. diff = amount - extraFree - couponAmount. With
     * a driver, a positive diff gives amount - coupon + driver fee; otherwise extraFree + driver
     * fee. For example, amount 100, extraFree 30, coupon 20 and driver fee 10 give diff 50 and
     * price 90; with coupon 80, diff is -10 and the price is 40. Fees are written onto the list
     * first.
     */
    protected int getPriceByCarTypeAndDriver(EstimateFeeResponse estimateFee) {
        if (mCarTypeList == null || mCarTypeList.isEmpty()) {
            return 0;
        }
        int estimatedFee = 0;
        fillCarEstimateInfo(estimateFee);
        EstimatedInfoResponse info = getEstimatedInfoByCarType(estimateFee);
        if (info != null) {
            double diff = ((CoordinateParser.parseDouble(info.amount) - CoordinateParser.parseDouble(info.extraFree))
                    - CoordinateParser.parseDouble(info.couponAmount));
            if (!mSelectedDrivers.isEmpty()) {
                /*差价为正，金额算法为返回字段amount减去coupon_amount加上designated_driver_fee*/
                if (diff > 0) {
                    double amount = (CoordinateParser.parseDouble(info.amount) - CoordinateParser.parseDouble(info.couponAmount));
                    estimatedFee = (int) (amount + CoordinateParser.parseDouble(info.designatedDriverFee));
                } else {//差价不为正，金额算法为extra_free加上designated_driver_fee
                    double extraFee = CoordinateParser.parseDouble(info.extraFree);
                    estimatedFee = (int) (extraFee + CoordinateParser.parseDouble(info.designatedDriverFee));
                }
            } else {
                if (diff > 0) {
                    /*这个判断是判断是不是拼车，如果是拼车则计算拼车时的价格*/
                    if (isCarpool && mCarpoolNum == 2) {
                        estimatedFee = (int) (CoordinateParser.parseDouble(info.amount2) - CoordinateParser.parseDouble(info.couponAmount));
                    } else {
                        estimatedFee = (int) (CoordinateParser.parseDouble(info.amount) - CoordinateParser.parseDouble(info.couponAmount));
                    }
                } else {
                    estimatedFee = (int) CoordinateParser.parseDouble(info.extraFree);
                }
            }
        }
        return estimatedFee;
    }

    /**
     * 按当前选择的套餐和司机计算预估价，使用BigDecimal计算以避免精度丢失
     *
     * @param estimateFee EstimateFeeResponse
     * @return double
     */
    protected double getPriceByCarTypeAndDriverCarpool(EstimateFeeResponse estimateFee) {
        // Same branches as the int version, but summed with BigDecimal and returned as a double
        // without truncation. With two carpool seats and no driver, it uses amount2 -
        // couponAmount2; for example, "45.5" and "5" give 40.5. Returns 0 when there is no type
        // list or no matching estimate.
        if (mCarTypeList == null || mCarTypeList.isEmpty()) {
            return 0;
        }
        double estimatedFeeCarpool = 0;
        fillCarEstimateInfo(estimateFee);
        EstimatedInfoResponse info = getEstimatedInfoByCarType(estimateFee);
        if (info != null) {
            double diff = BigDecimalUtil.toBigDecimal(info.amount)
                    .subtract(BigDecimalUtil.toBigDecimal(info.extraFree))
                    .subtract(BigDecimalUtil.toBigDecimal(info.couponAmount)).doubleValue();
            if (!mSelectedDrivers.isEmpty()) {
                if (diff > 0) {
                    estimatedFeeCarpool = BigDecimalUtil.toBigDecimal(info.amount)
                            .subtract(BigDecimalUtil.toBigDecimal(info.couponAmount))
                            .add(BigDecimalUtil.toBigDecimal(info.designatedDriverFee))
                            .doubleValue();
                } else {
                    estimatedFeeCarpool = BigDecimalUtil.toBigDecimal(info.extraFree)
                            .add(BigDecimalUtil.toBigDecimal(info.designatedDriverFee))
                            .doubleValue();
                }
            } else {
                if (diff > 0) { //未指定司机的情况下
                    if (isCarpool && mCarpoolNum == 2) {//如果拼车
                        estimatedFeeCarpool = BigDecimalUtil
                                .toBigDecimal(info.amount2)
                                .subtract(BigDecimalUtil.toBigDecimal(info.couponAmount2))
                                .doubleValue();
                    } else {
                        estimatedFeeCarpool = BigDecimalUtil
                                .toBigDecimal(info.amount)
                                .subtract(BigDecimalUtil.toBigDecimal(info.couponAmount))
                                .doubleValue();
                    }
                } else {
                    estimatedFeeCarpool = CoordinateParser.parseDouble(info.extraFree);
                }
            }
        }
        return estimatedFeeCarpool;
    }

    protected void fillCarEstimateInfo(EstimateFeeResponse estimateFee) {
        // Writes only fee and couponsId, following the current carpool seat choice, so a carpool
        // toggle updates the shown fees without re-filtering the list. estimateFee must not be
        // null, because its estimated list is iterated at once.
        int i = 0;    //返程时取每组的第二条预估
        BankCardChecker preferenceCache = new BankCardChecker(getContext());
        if (preferenceCache.getBoolean("isBack")) {
            i = 1;
        }
        for (List<EstimatedInfoResponse> groupEstimates : estimateFee.estimated) {
            Iterator it = mCarTypeList.iterator();
            while (it.hasNext()) {
                CarTypeResponse.CarType carTypeItem = (CarTypeResponse.CarType) it.next();
                if (TextUtils.equals(carTypeItem.groupId, groupEstimates.get(i).groupId)) {
                    if (isCarpool && mCarpoolNum == 2) {
                        carTypeItem.fee = groupEstimates.get(i).amount2;//拼车
                        carTypeItem.couponsId = groupEstimates.get(i).couponsId2;//拼车
                    } else {
                        carTypeItem.fee = groupEstimates.get(i).amount; //非拼车
                        carTypeItem.couponsId = groupEstimates.get(i).couponsId; //非拼车
                    }
                }
            }
        }
    }

    protected EstimatedInfoResponse getEstimatedInfoByCarType(EstimateFeeResponse estimateFee) {
        // Returns the entry for the current group from the same entry index as flashEstimateCache,
        // or null when no type is chosen or no group matches. estimateFee must not be null.
        if (mCarType != null) {
            int i = 0;    //返程时取每组的第二条预估
            BankCardChecker preferenceCache = new BankCardChecker(getContext());
            if (preferenceCache.getBoolean("isBack")) {
                i = 1;
            }
            for (List<EstimatedInfoResponse> groupEstimates : estimateFee.estimated) {
                if (TextUtils.equals(mCarType.groupId, groupEstimates.get(i).groupId)) {
                    return groupEstimates.get(i);
                }
            }
        }
        return null;
    }

    protected EstimatedInfoResponse getEstimatedInfoByCarType(EstimateFeeResponse estimateFee, String groupId) {
        // Matches by the given groupId instead of the current type's, but still returns null while
        // no type is chosen.
        if (mCarType != null) {
            int i = 0;    //返程时取每组的第二条预估
            BankCardChecker preferenceCache = new BankCardChecker(getContext());
            if (preferenceCache.getBoolean("isBack")) {
                i = 1;
            }
            for (List<EstimatedInfoResponse> groupEstimates : estimateFee.estimated) {
                if (TextUtils.equals(groupId, groupEstimates.get(i).groupId)) {
                    return groupEstimates.get(i);
                }
            }
        }
        return null;
    }

    @Override
    public void resetEstimatePrice() {
        mEstimateFee = null;
        mEstimateList.clear();
        mTroubleshooters.clear("estimate");
        mView.hideEstimateErrorLayout();
    }

    @Override
    public void resetEstimatePriceAndClearShow() {
        // Besides resetting, shows zero price and zero coupon with the stored discount message.
        resetEstimatePrice();
        mView.clearEstimateInfo("0", "0", new PassengerConfig(getContext()).getDiscountMessage());
    }

    public void fetchCarTypeInfoAndEstimatePrice(final OkLocationInfo.LngLat startLocation,
                                                 final OkLocationInfo.LngLat endLocation,
                                                 final Date bookingDate,
                                                 String lineId) {
        // Keeps lineId for later estimates; the three-argument overloads do not reset it, so it
        // carries over until another lineId overload replaces it.
        this.lineId = lineId;
        fetchCarTypeInfoAndEstimatePrice(startLocation, endLocation, bookingDate);
    }

    /**
     * Sent only for service types 46 and 47 and copied onto each successful estimate response.
     */
    private String lineId;

    @Override
    public void fetchCarTypeInfoAndEstimatePrice(final OkLocationInfo.LngLat startLocation,
                                                 final OkLocationInfo.LngLat endLocation,
                                                 final Date bookingDate) {
        // Without a city, a service type or a login there is nothing to ask for, so the call only
        // logs and returns.
        if (TextUtils.isEmpty(mCityId) || mServiceType == -1 || !LoginManager.isLoggedIn()) {
            Logger.d("Why", "\tmCityId= \t" + mCityId + "\t mServiceType= \t" + mServiceType + "\tmPayType=\t" + mPayType);
            return;
        }
        // Cancels the earlier car-type request before starting another.
        if (carTypeCall != null) {
            carTypeCall.cancel();
            carTypeCall = null;
        }
        /*判断起点终点是否为空 为空则创建为空的字符串*/
        String startLat = "", startLgt = "", endLat = "", endLgt = "";
        if (startLocation != null) {
            startLat = String.valueOf(startLocation.mLatitude);
            startLgt = String.valueOf(startLocation.mLongitude);
        }
        if (endLocation != null) {
            endLat = String.valueOf(endLocation.mLatitude);
            endLgt = String.valueOf(endLocation.mLongitude);
        }

        // Epoch seconds as text; a null date means now.
        String mBookingDateString = getBookingDate(bookingDate);
        HttpParams params = new HttpParams();
        params.put("cityId", mCityId);
        params.put("serviceTypeId", mServiceType);
        params.put("token", LoginManager.getToken());
        params.put("type", orderType);

        /*服务类型为6或7时charteredStatus为1，否则为0*/
        if (7 == mServiceType
                || 6 == mServiceType) {
            params.put("charteredStatus", "1");
        } else {
            params.put("charteredStatus", "0");
        }

        /*服务类型为1且上下车信息完整时传入相关其他参数*/
        if (1 == mServiceType && mBooingEndCityId != -1 && mBookingStartAddr != null && mBookingEndAddr != null) {
            params.put("booingEndCityId", mBooingEndCityId);
            params.put("bookingStartAddr", mBookingStartAddr.name);
            params.put("bookingEndAddr", mBookingEndAddr.name);
            params.put("bookingDate", mBookingDateString);
            params.put("common_bookingStartPointLo", startLgt);
            params.put("common_bookingStartPointLa", startLat);
            params.put("common_bookingEndPointLo", endLgt);
            params.put("common_bookingEndPointLa", endLat);
        }

        // The result is handled in the callback on success or error; this method returns as soon
        // as the request is started.
        carTypeCall = PaxOk.post(ApiUrls.charteredGroupUrl()).params(params).execute(new JsonBeanCallback<CarTypeResponse>(getContext()) {
            @Override
            public void onSuccess(CarTypeResponse response, Call call, Response responseFromServer) {
                handleCarTypeResponse(response, call, responseFromServer);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Hides an earlier load error before the new attempt begins.
                mView.hideLoadDataErrorLayout();
            }

            private void handleCarTypeResponse(CarTypeResponse response, Call call, Response responseFromServer) {
                // A null response, a nonzero code, or a missing or empty group list shows the
                // car-type error and registers a retry that reruns this same three-argument fetch
                // with the same arguments.
                if (response == null || response.returnCode != 0 || response.charteredgroup == null || response.charteredgroup.size() == 0) {
                    mView.showLoadCarTypeError();
                    showLoadDataErrorMask("fetchCarTypeInfoAndEstimatePrice", new Runnable() {
                        @Override
                        public void run() {
                            fetchCarTypeInfoAndEstimatePrice(startLocation, endLocation, bookingDate);
                        }
                    });
                } else {
                    /*缓存车型套餐*/
                    mCarTypeList.clear();
                    // The list is replaced with the new groups. The entry with defaultSelection
                    // "1" becomes current, and the last one wins if several have it; with none,
                    // the earlier mCarType stays. Both images of each type are preloaded into the
                    // disk cache.
                    mCarTypeList.addAll(response.charteredgroup);
                    GlideRequestBuilder glideRequest = GlideHelper.with(getContext().getApplicationContext());
                    for (CarTypeResponse.CarType item : mCarTypeList) {
                        if ("1".equals(item.defaultSelection)) {
                            mCarType = item;
                            mCarType.tagSelect = true;
                        }
                        glideRequest.load(item.selectedImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                        glideRequest.load(item.imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                    }
                    // Drivers belong to a group, so they are cleared before the new list is shown,
                    // and the estimate request follows.
                    notifySelectDriverHasChanged(null);
                    mView.fillCarTypeListData(response.charteredgroup, mCarType);
                    /****更新车型之后调用预估接口***/
                    fetchEstimatePrice(startLocation, endLocation, bookingDate);
                    mView.showLoadCarTypeSuccess(mCarType);
                }
            }

            @Override
            public void onError(Call call, Response responseFromServer, Exception e) {
                // Network errors register the same retry as a bad response, under the same key.
                showLoadDataErrorMask("fetchCarTypeInfoAndEstimatePrice", new Runnable() {
                    @Override
                    public void run() {
                        fetchCarTypeInfoAndEstimatePrice(startLocation, endLocation, bookingDate);
                    }
                });
            }
        });
    }

    public void fetchCarTypeInfoAndEstimatePrice(final OkLocationInfo.LngLat startLocation,
                                                 final OkLocationInfo.LngLat endLocation,
                                                 final Date bookingDate,
                                                 final int endCityId,
                                                 final PoiInfoBean startAddr,
                                                 final PoiInfoBean endAddr) {
        // Carpool is switched off before the guard, so even a rejected call leaves isCarpool
        // false.
        isCarpool = false;
        if (TextUtils.isEmpty(mCityId) || mServiceType == -1 || !LoginManager.isLoggedIn()) {
            Logger.d("Why-----", "\tmCityId= \t" + mCityId + "\t mServiceType= \t" + mServiceType);
            return;
        }
        if (carTypeCall != null) {
            carTypeCall.cancel();
            carTypeCall = null;
        }
        /*保存下车城市及上下车点*/
        mBooingEndCityId = endCityId;
        mBookingStartAddr = startAddr;
        mBookingEndAddr = endAddr;
        // The end city and both addresses are kept for later calls; both car-type overloads and
        // fetchEstimatePrice send them while the service type is 1. The carpool seat count goes
        // back to 1.
        mCarpoolNum = 1;
        /*判断起点终点是否为空 为空则创建为空的字符串*/
        String startLat = "", startLgt = "", endLat = "", endLgt = "";
        if (startLocation != null) {
            startLat = String.valueOf(startLocation.mLatitude);
            startLgt = String.valueOf(startLocation.mLongitude);
        }
        if (endLocation != null) {
            endLat = String.valueOf(endLocation.mLatitude);
            endLgt = String.valueOf(endLocation.mLongitude);
        }

        String mBookingDateString = getBookingDate(bookingDate);
        HttpParams params = new HttpParams();
        params.put("cityId", mCityId);
        params.put("serviceTypeId", mServiceType);
        params.put("token", LoginManager.getToken());
        // This overload always sends "0", with no service-type check.
        params.put("charteredStatus", "0");
        params.put("type", orderType);

        /*服务类型为1且上下车信息完整时传入相关其他参数*/
        if (1 == mServiceType && mBooingEndCityId != -1 && mBookingStartAddr != null && mBookingEndAddr != null) {
            params.put("booingEndCityId", mBooingEndCityId);
            params.put("bookingStartAddr", mBookingStartAddr.name);
            params.put("bookingEndAddr", mBookingEndAddr.name);
            params.put("bookingDate", mBookingDateString);
            params.put("common_bookingStartPointLo", startLgt);
            params.put("common_bookingStartPointLa", startLat);
            params.put("common_bookingEndPointLo", endLgt);
            params.put("common_bookingEndPointLa", endLat);
        }

        carTypeCall = PaxOk.post(ApiUrls.charteredGroupUrl()).params(params).execute(new JsonBeanCallback<CarTypeResponse>(getContext()) {
            @Override
            public void onSuccess(CarTypeResponse response, Call call, Response responseFromServer) {
                handleCarTypeResponse(response, call, responseFromServer);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.hideLoadDataErrorLayout();
            }

            private void handleCarTypeResponse(CarTypeResponse response, Call call, Response responseFromServer) {
                if (response == null || response.returnCode != 0 || response.charteredgroup == null || response.charteredgroup.size() == 0) {
                    mView.showLoadCarTypeError();
                    showLoadDataErrorMask("fetchCarTypeInfoAndEstimatePrice", new Runnable() {
                        @Override
                        public void run() {
                            // The retry repeats the full six-argument call, so the stored
                            // addresses and end city are set again too.
                            fetchCarTypeInfoAndEstimatePrice(startLocation, endLocation, bookingDate, endCityId, startAddr, endAddr);
                        }
                    });
                } else {
                    /*缓存车型套餐*/
                    mCarTypeList.clear();
                    mCarTypeList.addAll(response.charteredgroup);
                    GlideRequestBuilder glideRequest = GlideHelper.with(getContext().getApplicationContext());
                    for (CarTypeResponse.CarType item : mCarTypeList) {
                        if ("1".equals(item.defaultSelection)) {
                            mCarType = item;
                            mCarType.tagSelect = true;
                        }
                        glideRequest.load(item.selectedImgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                        glideRequest.load(item.imgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).preload();
                    }
                    notifySelectDriverHasChanged(null);
                    mView.fillCarTypeListData(response.charteredgroup, mCarType);
                    /****更新车型之后调用预估接口***/
                    fetchEstimatePrice(startLocation, endLocation, bookingDate);
                    mView.showLoadCarTypeSuccess(mCarType);
                }
            }

            @Override
            public void onError(Call call, Response responseFromServer, Exception e) {
                showLoadDataErrorMask("fetchCarTypeInfoAndEstimatePrice", new Runnable() {
                    @Override
                    public void run() {
                        // Network errors retry the same way as a bad response.
                        fetchCarTypeInfoAndEstimatePrice(startLocation, endLocation, bookingDate, endCityId, startAddr, endAddr);
                    }
                });
            }
        });
    }

    @Override
    public void fetchCarTypeInfo() {
        // With no locations or date, no coordinates are sent and the date is now. The chained
        // estimate request then returns early because its locations are null.
        fetchCarTypeInfoAndEstimatePrice(null, null, null);
    }

    public void notifyPassengerChanged(SelectContact contact) {
        // A null contact is ignored. The mode flag is true only for the first contact or a switch
        // between self and others. For example, going from one other person to another keeps the
        // current pay list and choice.
        if (contact != null) {
            /*乘车人是否在本人与他人之间切换*/
            isPassengerModeHasChanged = (mSelectContact == null || mSelectContact.isMe != contact.isMe);
            mSelectContact = contact;
            flashPayType();
            mView.fillPassengerData(mSelectContact);
        }
    }

    @Override
    public void resetPassengerChanged() {
        // Does nothing when already ordering for oneself. Otherwise it returns to self and forces
        // the pay list to rebuild.
        if (mSelectContact == null || mSelectContact.isMe) {
            return;
        }
        isPassengerModeHasChanged = true;
        mSelectContact = null;
        flashPayType();
        mView.fillPassengerData(mSelectContact);
    }

    public void notifyBizStatusChanged() {
        // A changed business status reaches the pay list only through the description request,
        // whose success forces a rebuild.
        fetchPayTypeDescribe();
    }

    public void notifyPayTypeChanged(PayWayData payWayData) {
        // The view gets the passed bean even when its id is not in the list and no choice was
        // made.
        selectPayType(payWayData);
        mView.fillPayTypeData(mPayWayDatas, payWayData);
        mView.showPayTypeHasChanged(payWayData);
    }

    public void fetchEstimatePrice(final OkLocationInfo.LngLat startLocation,
                                   final OkLocationInfo.LngLat endLocation,
                                   final Date bookingDate,
                                   String lineId) {
        // Stores lineId for this and later estimates, then runs the normal estimate.
        this.lineId = lineId;
        fetchEstimatePrice(startLocation, endLocation, bookingDate);
    }

    @Override
    public void fetchEstimatePrice(final OkLocationInfo.LngLat startLocation,
                                   final OkLocationInfo.LngLat endLocation,
                                   final Date bookingDate) {
        // Both locations are required, because their coordinates are always sent.
        if (startLocation == null || endLocation == null) {
            return;
        }
        if (TextUtils.isEmpty(mCityId) || mServiceType == -1) {
            return;
        }
        // Cancels the earlier estimate before starting another.
        if (mLastEstimateCall != null) {
            mLastEstimateCall.cancel();
            mLastEstimateCall = null;
        }
        String startLat = String.valueOf(startLocation.mLatitude);
        String startLgt = String.valueOf(startLocation.mLongitude);
        String endLat = String.valueOf(endLocation.mLatitude);
        String endLgt = String.valueOf(endLocation.mLongitude);
        String mBookingDateString = getBookingDate(bookingDate);
        HttpParams params = new HttpParams();

        // Only the end city and address names go here; the coordinates and date are sent for every
        // service type below.
        if (1 == mServiceType && mBooingEndCityId != -1 && mBookingStartAddr != null && mBookingEndAddr != null) {
            params.put("booingEndCityId", mBooingEndCityId);
            params.put("bookingStartAddr", mBookingStartAddr.name);
            params.put("bookingEndAddr", mBookingEndAddr.name);
        }

        params.put("token", LoginManager.getToken());
        params.put("serviceType", String.valueOf(mServiceType));
        params.put("cityId", mCityId);
        // 2 when orderType is 2, 1 for doorman users, otherwise 0.
        params.put("payFlag", getPayFlag());
        params.put("type", orderType); //用车类型

        // The phone sent is the user's own when ordering for oneself, else the chosen contact's.
        params.put("riderPhone", riderPhone());
        params.put("bookingDate", mBookingDateString);
        params.put("common_bookingStartPointLo", startLgt);
        params.put("common_bookingStartPointLa", startLat);
        params.put("common_bookingEndPointLo", endLgt);
        params.put("common_bookingEndPointLa", endLat);

        final String url;
        // All three branches use the same URL; only types 46 and 47 add lineId.
        if (1 == mServiceType) {
            url = ApiUrls.carpoolingFareEstimateUrl();
        } else if (46 == mServiceType || 47 == mServiceType) {
            /*服务类型46、47时填充lineId*/
            if (46 == mServiceType || 47 == mServiceType) {
                params.put("lineId", lineId);
            }
            url = ApiUrls.carpoolingFareEstimateUrl();
        } else {
            url = ApiUrls.carpoolingFareEstimateUrl();
        }

        mLastEstimateCall = PaxOk.post(url).params(params).execute(new JsonBeanCallback<EstimateFeeResponse>(getContext()) {
            @Override
            public void onSuccess(EstimateFeeResponse response, Call call, Response responseFromServer) {
                onSuccessResponse(response, call, responseFromServer);
            }

            @Override
            public void onBefore(BaseRequest request) {
                // Marks the estimate as loading and drops the old one before the response arrives.
                super.onBefore(request);
                mView.estimateInProgress(true);
                resetEstimatePrice();
            }

            @Override
            public void onAfter(EstimateFeeResponse response, Exception e) {
                onAfterResponse(response, e);
            }

            // Runs after both success and error, so the loading state and the tracked call are
            // always cleared.
            private void onAfterResponse(EstimateFeeResponse response, Exception e) {
                super.onAfter(response, e);
                mView.estimateInProgress(false);
                mLastEstimateCall = null;
            }

            private void onSuccessResponse(EstimateFeeResponse response, Call call, Response responseFromServer) {
                // A null response, a nonzero code or a missing/empty estimate list shows the
                // estimate error, with a retry under "estimate" that repeats this call.
                if (response == null || response.returnCode != 0 || response.estimated == null || response.estimated.size() == 0) {
                    mView.showEstimateError();
                    showEstErrorMast(new Runnable() {
                        @Override
                        public void run() {
                            fetchEstimatePrice(startLocation, endLocation, bookingDate);
                        }
                    });
                } else {
                    // The response is stamped with the current lineId and cached. If no pay way is
                    // chosen yet, the estimate error mask is shown, and its retry loads the pay
                    // description, which rebuilds and selects a pay way.
                    response.lineId = lineId;
                    EstimateFeeResponse estimateFeeCache = response;
                    flashEstimateCache(estimateFeeCache);
                    if (mPayType == null) {
                        showEstErrorMast(new Runnable() {
                            @Override
                            public void run() {
                                fetchPayTypeDescribe();
                            }
                        });
                    } else {
                        computeEstimatePriceAndShow(estimateFeeCache);
                    }
                }
            }

            @Override
            public void onError(Call call, Response responseFromServer, Exception e) {
                // Network errors register the same "estimate" retry as a bad response.
                mView.showEstimateError();
                showEstErrorMast(new Runnable() {
                    @Override
                    public void run() {
                        fetchEstimatePrice(startLocation, endLocation, bookingDate);
                    }
                });
            }
        });
    }

    protected String riderPhone() {
        // "0" means ordering for oneself, which sends the login phone. Otherwise the contact's
        // phone is sent, and the result is an empty string only when neither branch sets it.
        String ret = "";
        if ("0".equals(isOrderOthers())) {
            ret = LoginManager.getPhone();
        } else if (mSelectContact != null) {
            ret = mSelectContact.phone;
        }
        return ret;
    }

    protected String isOrderOthers() {
        // "1" only when a contact is chosen and is not the user; no contact counts as self.
        if (mSelectContact != null) {
            return mSelectContact.isMe ? "0" : "1";
        }
        return "0";
    }

    protected String getBookingDate(Date bookingDate) {
        // The default time zone is switched to Shanghai and restored afterwards. Epoch
        // milliseconds do not depend on the zone, so the result is the same either way; for
        // example, 90,500 ms gives "90".
        String timeZoneId = TimeZone.getDefault().getID();
        DateUtils.setShanghaiTimeZone();
        String mBookingDateString;
        if (bookingDate == null) {
            // A null date uses the current instant.
            Calendar c = Calendar.getInstance(Locale.CHINA);
            mBookingDateString = "" + c.getTimeInMillis() / 1000;
        } else {
            mBookingDateString = "" + bookingDate.getTime() / 1000;
        }
        // Restores the zone that was saved before the switch, so the default zone is unchanged
        // after the call.
        DateUtils.setTimeZone(timeZoneId);
        return mBookingDateString;
    }

    @Override
    public void fetchPayTypeDescribe() {
        // Sends only the token. On success the "msg" text is stored in preferences and the pay
        // list is rebuilt; errors or a bad status register a retry under "fetchPayTypeDescribe".
        PaxOk.post(ApiUrls.placeAnOrderPayTipsUrl()).params("token", LoginManager.getToken()).execute(new HttpJsonDataCallback(getContext()) {
            @Override
            public void onSuccess(HttpJSONData jsonData, Call call, Response responseFromServer) {
                handleResult(jsonData, call, responseFromServer);
            }

            @Override
            public void onError(Call call, Response responseFromServer, Exception e) {
                showLoadDataErrorMask("fetchPayTypeDescribe", new Runnable() {
                    @Override
                    public void run() {
                        fetchPayTypeDescribe();
                    }
                });
            }

            private void handleResult(HttpJSONData result, Call call, Response responseFromServer) {
                if (result == null || result.getStatus() != 0 || result.getResult() == null) {
                    showLoadDataErrorMask("fetchPayTypeDescribe", new Runnable() {
                        @Override
                        public void run() {
                            fetchPayTypeDescribe();
                        }
                    });
                } else {
                    String describe = result.getResult().optString("msg");
                    // Forcing the mode flag makes flashPayType rebuild the list and pick a default
                    // even if the passenger did not change.
                    PaxApplication.preferences.setPayTypeDescribe(describe);
                    isPassengerModeHasChanged = true;
                    flashPayType();
                }
            }
        });
    }

    public void toPassengerActivity(int code) {
        // Opens the passenger picker with the current contact; it does nothing until the service
        // type is known.
        if (mServiceType == -1) {
            return;
        }
        PaxSelectorActivity.start(getContext(), mServiceType, mSelectContact, code);
    }

    /**
     * 跳转到选择司机的页面
     */
    public void toSelectDriverActivity(int code) {
        // Requires a service type, a city and a chosen car type, because the picker is scoped to
        // the current group and city. The phone is the contact's, or the user's own when no
        // contact is chosen.
        if (mServiceType == -1 || TextUtils.isEmpty(mCityId) || mSelectedDrivers == null || mCarType == null) {
            return;
        }
        String phone = mSelectContact == null ? LoginManager.getPhone() : mSelectContact.phone;
        SelectDriverActivity.start(getContext(), mCarType.groupId, mCityId, mSelectedDrivers, code, mServiceType, phone);
    }

    public void toEstimateDetailActivity() {
        // Requires a cached estimate. The fee page is told whether any driver is chosen and gets
        // the carpool seat count, which together decide the price branch.
        if (mServiceType == -1 || TextUtils.isEmpty(mCityId) || mEstimateFee == null || mCarTypeList == null) {
            return;
        }
        FeeDetailNormalActivity.start(getContext(), !mSelectedDrivers.isEmpty(),
                mServiceType, mCityId, mCarType, mEstimateFee, mCarpoolNum);
    }

    public FragmentManager getFragmentManager() {
        return mFragmentManager;
    }

    @Override
    public <T extends OrderBaseBean.Builder> void fillOrderBean(T builder) {
        // payFlag is set only when a pay way is chosen. The other fields are passed as currently
        // held, including nulls and the live driver list.
        if (mPayType != null) {
            builder.payFlag(mPayType.id);
        }

        builder.carType(mCarType)
                .estimateFee(mEstimateFee)
                .selectContact(mSelectContact)
                .selectDriverList(mSelectedDrivers)
                .passagerNum(mSelectedPassageNum)
                .luggageNum(mSelectedLuggageNum);
    }

    public void fixLoadDataErrorRunnable() {
        // Reruns every registered load retry except the estimate one, which has its own mask.
        mView.hideLoadDataErrorLayout();
        mTroubleshooters.runAllExcept("estimate");
    }

    public void fixEstErrorRunnable() {
        // Reruns and removes only the estimate retry.
        mView.hideEstimateErrorLayout();
        mTroubleshooters.runAndRemove("estimate");
    }

    protected void showLoadDataErrorMask(String methodName, Runnable runnable) {
        // Retries are keyed by method name, which lets fixLoadDataErrorRunnable run them
        // separately from the estimate retry.
        mTroubleshooters.register(methodName, runnable);
        mView.showLoadDataErrorLayout();
    }

    protected void showEstErrorMast(Runnable runnable) {
        // Every estimate failure uses the single "estimate" key.
        mTroubleshooters.register("estimate", runnable);
        mView.showEstimateErrorLayout();
    }

    protected boolean isShowCarImage() {
        return isShowCarImage;
    }

    protected void setShowCarImage(boolean showCarImage) {
        isShowCarImage = showCarImage;
    }

    /**
     * Returns the live selected object, so changes to it show up in the list that this presenter
     * holds.
     */
    public CarTypeResponse.CarType getCarType() {
        return mCarType;
    }

    public void setOnClickSeletorTimeListener(SelectorTimeListener listener) {
        this.mSelectorTimeDialog = listener;
    }

    public void selectorTime() {
        // Does nothing when no listener is set.
        if (mSelectorTimeDialog != null) {
            mSelectorTimeDialog.selectorTime();
        }
    }
    /**
     * orderType为2时返回2，代驾用户返回1，其余返回0
     *
     * @return int
     */
    protected int getPayFlag(){
       // For example, orderType 2 gives 2 whatever the role; orderType 1 gives 1 for a doorman
       // user and 0 otherwise.
       return 2 == orderType ? 2
                : LoginManager.isDoorman() ? 1 : 0;  //1代驾 0普通
    }
}
