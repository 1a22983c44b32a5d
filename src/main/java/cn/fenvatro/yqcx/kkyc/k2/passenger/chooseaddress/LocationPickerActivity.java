/*
 * Lets the passenger pick an address and returns it to the caller through an activity result. The
 * static start overloads pack launch extras, parseBundle reads them back, and initObjects picks a
 * presenter from the service type; this activity then acts as that presenter's view. initData asks
 * the presenter for data, and the presenter pushes history, query or geocode lists back through
 * the show methods, which also tell it which data mode is on screen. Typing in the search box
 * queues delayed presenter searches, and blanking the box restores the history list. The header's
 * home, company and favorites items either return a saved address through the presenter or open
 * other screens, whose results arrive in onActivityResult under request codes 100, 103 and 104;
 * the presenter ends the flow through setResult(Intent), which finishes with RESULT_OK.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.FavoriteAddressInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.LBSChildBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.SearchEventReporter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.fragment.InterLocPickerPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.commonlocation.FavoriteAddressFragment;
import cn.fenvatro.yqcx.kkyc.k2.passenger.uniqueline.fragment.UniqueLineLocationPickerPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ActivityUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DensityUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.MyGridLayoutManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.SwipeMenuLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.AddressLoadingLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.fenvatro.yqcx.kkyc.k2.taxi.home.TaxiLocationPickerPresenter;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.KeyboardUtils;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.xuhao.android.locationmap.location.sdk.OkLocationInfo;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class LocationPickerActivity extends BaseTitleBarActivityWithUIStuff implements LocationPickerContract.LocationView {

    /**
     * Same text as the literal key the start overloads use for this flag, so either can be used to
     * read the extra.
     */
    public static final String IS_START = "isStart";
    /**
     * Key for the starting coordinate; parseBundle reads with this constant while the start
     * overloads write the equal literal "lat_lng".
     */
    public static final String LAT_LNG = "lat_lng";
    /**
     * Passed to every presenter and used to pick between paired event-code suffixes, for example
     * "099" when true and "098" when false on the city click.
     */
    private boolean mIsStart;
    private String mCityName;
    private String mCityId;
    /**
     * Chooses the presenter in initObjects; values 35 and 36 also switch click reporting to
     * EventTracker's dedicated code helpers.
     */
    private int mServiceType;

    private AddressLoadingLayout mAddressLoadingLayout;
    private LoadingLayout mLoadingLayout;
    private LinearLayout mLlLocationCity;
    private TextView mTvLocationCityName;
    private ImageView mIvLocationCityArrow;
    private RelativeLayout mRlContainerSearch;
    private RecyclerView mRecyclerview;
    private EditText mEditSearchAddressInput;
    private ImageView mIvClear;

    private View mDivider;

    private LinearLayout mCityPickerNoLayout;
    private TextView mTvTitle;

    private MyLocationPickerAdapter mAdapter;
    /**
     * Backing list handed to mAdapter in initRecyclerView; history and geocode results are copied
     * into it in place so notifyDataSetChanged shows them, and blank search text puts it back into
     * the adapter.
     */
    private List<FavoriteAddressInfo> mAddressInfoList = new ArrayList<>();
    /**
     * Only used to build the first child adapter in the row adapter's constructor; later rows get
     * their own child adapters.
     */
    private List<LBSChildBean> mAddressChildList = new ArrayList<>();
    private FavoriteAddressFragment mFragment;

    private LinearLayout mLlSetAddr, mLlSearch;
    private RelativeLayout mHomeItem, mCompanyItem, mCollectionItem;
    private TextView mTvHomeAddress, mTvCompanyAddress, mCollectionNum;
    private View mCollectionLine;
    private View mViewHealder;
    private LocationPickerPresenter mPresenter;
    /**
     * Set only by showHomeAddress when the address has a non-empty name; while non-null, tapping
     * the home item returns it directly instead of opening the chooser.
     */
    private FavoriteAddressInfo mHomeItemAddressInfo;
    private FavoriteAddressInfo mCompanyItemAddressInfo;
    private OkLocationInfo.LngLat mBeginLL;
    /**
     * Reassigned on every row bind, so after binding it refers to the child adapter of the last
     * bound row.
     */
    private LocationChildAdapter mChildAdapter;
    /**
     * Main-looper handler for delayed searches; every non-blank text change queues its own search
     * 500 ms later, so typing "a" then "ab" queues searches for both, and only blank text cancels
     * everything queued.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    String title;
    String hintText;
    /**
     * Starts at -1 but parseBundle overwrites it with 0 when the extra is absent; only the value 1
     * disables the city picker.
     */
    int canSeLectCity=-1;
    /**
     * Puts service type, start flag, city name and coordinate; with no cityId extra, mCityId stays
     * null for the presenter.
     */
    public static void start(Context context, int serviceType, boolean isStart, @NonNull String cityName, OkLocationInfo.LngLat latLng, int requestCode) {
        Bundle b = new Bundle();
        b.putInt("serviceType", serviceType);
        b.putBoolean("isStart", isStart);
        b.putString("cityName", cityName);
        b.putParcelable("lat_lng", latLng);
        ActivityLauncher.startActivity(context, LocationPickerActivity.class, false, b, requestCode);
    }

    /**
     * Also passes a custom title, search hint and the city-selection flag; passing 1 for
     * canSeLectCity makes city taps do nothing.
     */
    public static void start(Context context, int serviceType, boolean isStart, @NonNull String cityName, OkLocationInfo.LngLat latLng, int requestCode, String title, String hintText,  int canSeLectCity) {
        Bundle b = new Bundle();
        b.putInt("serviceType", serviceType);
        b.putBoolean("isStart", isStart);
        b.putString("cityName", cityName);
        b.putParcelable("lat_lng", latLng);
        b.putString("title", title);
        b.putString("hintText", hintText);
        b.putInt("canSeLectCity", canSeLectCity);
        ActivityLauncher.startActivity(context, LocationPickerActivity.class, false, b, requestCode);
    }

    /**
     * Title and hint without the city flag, so canSeLectCity reads as 0 and the city picker stays
     * enabled.
     */
    public static void start(Context context, int serviceType, boolean isStart, @NonNull String cityName, OkLocationInfo.LngLat latLng, int requestCode, String title, String hintText) {
        Bundle b = new Bundle();
        b.putInt("serviceType", serviceType);
        b.putBoolean("isStart", isStart);
        b.putString("cityName", cityName);
        b.putParcelable("lat_lng", latLng);
        b.putString("title", title);
        b.putString("hintText", hintText);
        ActivityLauncher.startActivity(context, LocationPickerActivity.class, false, b, requestCode);
    }

    /**
     * Passes a city id but no coordinate, so mBeginLL is null for presenters that take it.
     */
    public static void start(Context context, String cityId, @NonNull String cityName, int serviceType, boolean isStart, int requestCode) {
        Bundle b = new Bundle();
        b.putInt("serviceType", serviceType);
        b.putBoolean("isStart", isStart);
        b.putString("cityName", cityName);
        b.putString("cityId", cityId);
        ActivityLauncher.startActivity(context, LocationPickerActivity.class, false, b, requestCode);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_location_picker;
    }


    @Override
    protected void parseBundle(Bundle b) {
        // With no bundle every field keeps its default, including canSeLectCity at -1.
        if (b != null) {
            mServiceType = b.getInt("serviceType");
            mIsStart = b.getBoolean("isStart");
            mCityName = b.getString("cityName");
            mCityId = b.getString("cityId");
            mBeginLL = b.getParcelable(LAT_LNG);
            title = b.getString("title");
            hintText = b.getString("hintText");
            // Bundle.getInt yields 0 for a missing key, which replaces the -1 default.
            canSeLectCity = b.getInt("canSeLectCity");
        }
    }

    @Override
    protected void findViews() {
        mLlLocationCity = (LinearLayout) findViewById(R.id.location_pick_ll_location_city);
        mTvLocationCityName = (TextView) findViewById(R.id.location_pick_tv_location_city_name);
        mIvLocationCityArrow = (ImageView) findViewById(R.id.location_pick_iv_city_arrow);
        mRlContainerSearch = (RelativeLayout) findViewById(R.id.location_pick_rl_container_search);
        mEditSearchAddressInput = (EditText) findViewById(R.id.location_pick_edt_search_input);
        mRecyclerview = (RecyclerView) findViewById(R.id.location_pick_recyclerview);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mIvClear = (ImageView) findViewById(R.id.location_picker_iv_clear);
        mDivider = findViewById(R.id.location_picker_line);
        mCityPickerNoLayout = (LinearLayout) findViewById(R.id.ll_location_pick_no);
        mAddressLoadingLayout = (AddressLoadingLayout)findViewById(R.id.loading_frame_address);
        mLlSearch = (LinearLayout) findViewById(R.id.location_pick_ll);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title);

        // The header is inflated without a parent and is not in the activity's view tree, so its
        // children are looked up on mViewHealder rather than through findViewById.
        mViewHealder = LayoutInflater.from(getContext()).inflate(R.layout.item_location_picker_header, null);

        mLlSetAddr = (LinearLayout) mViewHealder.findViewById(R.id.location_pick_set_addr_ll);
        mHomeItem = (RelativeLayout) mViewHealder.findViewById(R.id.location_pick_home_item);
        mTvHomeAddress = (TextView) mViewHealder.findViewById(R.id.location_pick_tv_home_address);
        mCompanyItem = (RelativeLayout) mViewHealder.findViewById(R.id.location_pick_company_item);
        mTvCompanyAddress = (TextView) mViewHealder.findViewById(R.id.location_pick_tv_company_item_address);
        mCollectionLine = mViewHealder.findViewById(R.id.location_pick_collection_line);
        mCollectionItem = (RelativeLayout) mViewHealder.findViewById(R.id.location_pick_collection_item);
        mCollectionNum = (TextView) mViewHealder.findViewById(R.id.location_pick_tv_collection_item_num);

        // Runs last because the adapter setup needs both the RecyclerView and the header view
        // found above.
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerview.setLayoutManager(linearLayoutManager);
        mRecyclerview.setHasFixedSize(true);
        // The adapter shares mAddressInfoList itself rather than a copy of it, which the in-place
        // updates in showHistoryAddress and showQueryGeoResult rely on.
        mAdapter = new MyLocationPickerAdapter(R.layout.item_location_picker, mAddressInfoList);
        mAdapter.addHeaderView(mViewHealder);
        mAdapter.bindToRecyclerView(mRecyclerview);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Hides the keyboard, then hands collect, delete and content clicks (registered in
                // convert) to the presenter with the adapter position.
                KeyboardUtils.hideSoftInput(getContext());
                mPresenter.onItemChildClick(adapter, view, position);
            }
        });
    }

    @Override
    protected void initObjects() {
        // Service types 15 to 18 use the unique-line presenter, 25 to 27 the international one
        // (which takes mCityId instead of the coordinate), 35 and 36 the taxi one, and any other
        // value the normal presenter; for example type 26 gets InterLocPickerPresenter.
        switch (mServiceType) {
            case 15:
            case 16:
            case 17:
            case 18:
                mPresenter = new UniqueLineLocationPickerPresenter(this, mCityName, mServiceType, mBeginLL, mIsStart);
                break;
            case 25:
            case 26:
            case 27:
                mPresenter = new InterLocPickerPresenter(this, mCityName, mCityId, mServiceType, mIsStart);
                break;
            case 35:
            case 36:
                mPresenter = new TaxiLocationPickerPresenter(this, mCityName, mServiceType, mBeginLL, mIsStart);
                break;
            default:
                mPresenter = new NormalLocationPickerPresenter(this, mCityName, mServiceType, mBeginLL, mIsStart);
                break;
        }
        // Created here because setListener installs this fragment's click listener, so initObjects
        // has to run before setListener and initData, which both use mPresenter.
        mFragment = new FavoriteAddressFragment();
    }

    @Override
    protected void initData() {
        // The presenter prepares the view before the collection label is reset and the first fetch
        // starts.
        mPresenter.initView();
        ViewCompat.setElevation(mLlSearch, getResources().getDimension(R.dimen.elevation));
        // Shows a count of 0 until the presenter reports the real number through
        // showCollectionNum.
        showCollectionNum(String.valueOf(0));
        loadData();
    }

    private void loadData() {
        mPresenter.fetchData();
    }


    @Override
    public void showNormalView() {
        TopBarLeftBackAdapter baseSyTopbarAdapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(baseSyTopbarAdapter);
    }

    @Override
    public void showInterView() {
        TopBarLeftBackAdapter baseSyTopbarAdapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(baseSyTopbarAdapter);
        //国际化没有常用地址和设置 区域
        mLlSetAddr.setVisibility(View.GONE);
        // The divider is hidden along with the address area.
        mDivider.setVisibility(View.GONE);
    }

    @Override
    public void showTaxiView() {
        TopBarLeftBackAdapter baseSyTopbarAdapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(baseSyTopbarAdapter);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void setListener() {
        // The reload button on the failure state simply repeats the presenter's fetch.
        mLoadingLayout.getReloadButton().setOnClickListener((v) -> {
            mPresenter.fetchData();
        });

        mLlLocationCity.setOnClickListener((v) -> {
            // Only an explicit 1 blocks the tap; hideCityArrow disables this layout separately.
            if(canSeLectCity!=1){
            // Request code 100 is matched in onActivityResult, which applies the chosen city.
            CityPickerActivity.start(this, mPresenter.getServiceType(), mPresenter.getIsStart(), 100);

            // Taxi types 35 and 36 use EventTracker's own code; other types build a code from the
            // service type plus a suffix chosen by mIsStart.
            if (mServiceType == 35 || mServiceType == 36) {
                EventTracker.reportClick(this, EventTracker.getOrderCode155(mIsStart, mServiceType));
            } else {
                EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, mIsStart ? "099" : "098"));
            }
        }
        });

        mHomeItem.setOnClickListener((v) -> {
            // A saved home address is returned at once; otherwise the chooser opens with request
            // code 103, and its result fills the home item in onActivityResult.
            if (mHomeItemAddressInfo != null) {
                mPresenter.setResult(mHomeItemAddressInfo);
            } else {
                ChooseHomeActivity.start(this, ChooseHomeActivity.HOME, mPresenter.getCityName(), 103);
            }

            if (mServiceType == 35 || mServiceType == 36) {
                EventTracker.reportClick(this, EventTracker.getOrderCode157(mIsStart, mServiceType));
            } else {
                EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, mIsStart ? "090" : "089"));
            }
        });

        mCompanyItem.setOnClickListener((v) -> {
            if (mCompanyItemAddressInfo != null) {
                mPresenter.setResult(mCompanyItemAddressInfo);
            } else {
                // Request code 104 routes the chooser's result to showCompanyAddress in
                // onActivityResult.
                ChooseHomeActivity.start(this, ChooseHomeActivity.COMPANY, mPresenter.getCityName(), 104);
            }
            if (mServiceType == 35 || mServiceType == 36) {
                EventTracker.reportClick(this, EventTracker.getOrderCode156(mIsStart, mServiceType));
            } else {
                EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, mIsStart ? "095" : "094"));
            }
        });

        mCollectionItem.setOnClickListener((v) -> {
            KeyboardUtils.hideSoftInput(LocationPickerActivity.this);
            try {
                // Waits 500 ms after hiding the keyboard before showing the dialog; the alive and
                // isAdded checks keep a finished activity or a second quick tap from showing it.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (ActivityUtils.isActivityAlive(LocationPickerActivity.this) && !mFragment.isAdded()) {
                            mFragment.show(getSupportFragmentManager(), "FavouriteFragment");
                            // Runs the show transaction at once so isAdded is already true if
                            // another delayed show fires.
                            getSupportFragmentManager().executePendingTransactions();
                        }
                    }
                }, 500);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // This item is reported with the suffix code for every service type, taxi included.
            EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, mIsStart ? "081" : "080"));
        });

        mRecyclerview.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag drops focus from the search box, re-centers it and hides the
                // keyboard.
                if (RecyclerView.SCROLL_STATE_DRAGGING == newState) {
                    mEditSearchAddressInput.clearFocus();
                    mRlContainerSearch.setGravity(Gravity.CENTER);
                    KeyboardUtils.hideSoftInput(LocationPickerActivity.this);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        mEditSearchAddressInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touching the box left-aligns it and logs the click; returning false leaves focus
                // and cursor handling to the EditText.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    mRlContainerSearch.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    if ( mServiceType == 35 || mServiceType == 36) {
                        EventTracker.reportClick(getContext(), EventTracker.getOrderCode161(mIsStart, mServiceType));
                    } else {
                        EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, mIsStart ? "079" : "078"));
                    }
                }
                return false;
            }
        });

        mEditSearchAddressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    // The search key only searches non-blank text and passes true, while typing
                    // passes false; every editor action is consumed by returning true.
                    case EditorInfo.IME_ACTION_SEARCH:
                        String keyStr = mEditSearchAddressInput.getText().toString();
                        if (keyStr.trim().length() > 0) {
                            mPresenter.search(keyStr, true);
                            KeyboardUtils.hideSoftInput(LocationPickerActivity.this);
                        }
                        break;
                    default:
                        break;
                }
                return true;
            }
        });
        mRlContainerSearch.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // A touch anywhere on the container focuses the input and raises the keyboard;
                // false lets the touch continue.
                mEditSearchAddressInput.requestFocus();
                KeyboardUtils.showSoftInput(LocationPickerActivity.this);
                return false;
            }
        });

        // RxTextView.textChanges emits the current text when subscribed, so the empty box runs the
        // blank branch once during setup.
        addSubscribe(RxTextView.textChanges(mEditSearchAddressInput).subscribe(new Action1<CharSequence>() {
            @Override
            public void call(CharSequence charSequence) {
                String keyStr = charSequence.toString();
                if (keyStr.trim().length() > 0) {
                    mRlContainerSearch.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    // search shortly after the text changes
                    mHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the text captured at the time of this change, not the box's
                            // text when the delay ends.
                            mPresenter.search(keyStr, false);
                        }
                    }, 500);

                    mIvClear.setVisibility(View.VISIBLE);
                    mIvClear.setEnabled(true);
                } else if (keyStr.trim().length() == 0) {
                    // Blank text tells the presenter, drops every queued delayed search, and puts
                    // the history list back into the adapter in place of any query results.
                    mPresenter.search("", false);
                    mHandler.removeCallbacksAndMessages(null);
                    mRlContainerSearch.setGravity(Gravity.CENTER);
                    mAdapter.setNewData(mAddressInfoList);
                    mIvClear.setVisibility(View.INVISIBLE);
                    mIvClear.setEnabled(false);
                    mCityPickerNoLayout.setVisibility(View.GONE);
                }
            }
        }));
        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting empty text goes through textChanges, so the blank branch above performs
                // the reset.
                mEditSearchAddressInput.setText("");
            }
        });
        mFragment.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                // Only the content area of a favorite row is handled. A favorite with no city name
                // goes to the presenter for reverse geocoding; otherwise the presenter converts it
                // and a non-null result is returned. The dialog closes in both cases.
                FavoriteAddressInfo favoriteAddressInfo = (FavoriteAddressInfo) adapter.getItem(i);
                if (favoriteAddressInfo != null) {
                    switch (view.getId()) {
                        case R.id.favorite_addr_item_content:
                            if (TextUtils.isEmpty(favoriteAddressInfo.cityName)) {
                                mPresenter.startReGeocoder(favoriteAddressInfo);
                            } else {
                                FavoriteAddressInfo info = mPresenter.getFavoriteAddressInfo(favoriteAddressInfo);
                                if (info != null) {
                                    mPresenter.setResult(info);
                                }
                            }
                            mFragment.dismiss();
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void showTittleAndCityName(int resIdTitle, String cityName, int resIdHit) {
        // Blanks the base title so that only mTvTitle shows a title: the caller's text when given,
        // else the presenter's resource.
        setTitle("");
        if(title!=null){
            mTvTitle.setText(title);
        }else {
            mTvTitle.setText(resIdTitle);
        }
        if(hintText!=null){
            mEditSearchAddressInput.setHint(hintText);
        }else {
            mEditSearchAddressInput.setHint(resIdHit);
        }

        mTvLocationCityName.setText(cityName);
    }

    @Override
    public void setResult(Intent intent) {
        // Every result that reaches this method ends the picker with RESULT_OK.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void hideCityArrow() {
        // Disables city taps and hides the arrow, independent of canSeLectCity.
        mLlLocationCity.setEnabled(false);
        mIvLocationCityArrow.setVisibility(View.GONE);
    }

    public void collectAddressSuccess(int pos) {
        if (mAdapter != null) {
            // Only the changed row is redrawn so that its collect state updates.
            mAdapter.notifyItemChanged(pos);
        }
    }

    public void collectAddressFail(@Nullable String msg, int ret) {
        showToast(msg);
    }

    @Override
    public void deleteHistoryAddresSuccess(int pos, String msg) {
        if (mAdapter != null) {
            // Removes the row at the given position from the adapter's current list.
            mAdapter.remove(pos);
        }
        showToast(msg);
    }

    @Override
    public void deleteHistoryAddresFail(String msg) {
        showToast(msg);
    }

    @Override
    public void showCityName(String cityName) {
        mTvLocationCityName.setText(cityName);
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean result) {
        super.onActivityResult(requestCode, resultCode, data, result);
        // Any value from super or the caller is discarded; only handled request codes with
        // RESULT_OK and non-null data return true.
        result = false;
        if (resultCode == RESULT_OK && data != null) {
            FavoriteAddressInfo info;
            switch (requestCode) {
                case 100:
                    CityEntity entity = data.getParcelableExtra("PICK_CITY_RESULT");
                    if (entity != null) {
                        // The city name goes to the presenter first, then the id; a missing entity
                        // still counts as handled.
                        mPresenter.selectCity(entity.getCityName());
                        mPresenter.setCityId(entity.getCityId());
                    }
                    result = true;
                    break;
                case 103:
                case 104:
                    // Home and company results share one extra key; request code 103 updates the
                    // home item and 104 the company item, each only when the presenter returns a
                    // non-null info.
                    FavoriteAddressInfo addressInfo = data.getParcelableExtra("loc_home_company_result");
                    if (requestCode == 103) {
                        info = mPresenter.getFavoriteAddressInfo(addressInfo);
                        if (info != null) {
                            showHomeAddress(info);
                        }
                    } else {
                        info = mPresenter.getFavoriteAddressInfo(addressInfo);
                        if (info != null) {
                            showCompanyAddress(info);
                        }
                    }
                    result = true;
                    break;
                default:
                    break;
            }
        }
        return result;
    }

    /**
     * The city name is not used here. Clearing the text may itself reset the adapter to the
     * history list, and the following clear empties whatever list the adapter holds, in place.
     */
    public void cityChange(String cityName) {
        mEditSearchAddressInput.setText("");
        mAdapter.getData().clear();
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showCollectionNum(String count) {
        // Formats the count into the favorites label, for example "0" at startup.
        mCollectionNum.setText(getString(R.string.chooseaddr_set_collection, count));
    }

    @Override
    public void showAddrLoading() {
        mAddressLoadingLayout.startLoading();
    }

    @Override
    public void closeAddrLoading() {
        mAddressLoadingLayout.stopLoading();
    }

    @Override
    public void showHomeAddress(FavoriteAddressInfo favoriteAddressInfo) {

        // An empty name shows the prompt to set a home address and leaves any previously stored
        // home info as it was, so a later tap can still return that info.
        boolean flag = TextUtils.isEmpty(favoriteAddressInfo.addrName);
        mTvHomeAddress.setText(flag ? getString(R.string.loaction_picker_set_home_addr) : favoriteAddressInfo.addrName.trim());

        if (!flag) {
            mHomeItemAddressInfo = favoriteAddressInfo;
        }
    }

    @Override
    public void showCompanyAddress(FavoriteAddressInfo favoriteAddressInfo) {
        boolean flag = TextUtils.isEmpty(favoriteAddressInfo.addrName);
        // Same rule as the home item: only a named address replaces the stored company info.
        mTvCompanyAddress.setText(flag ? getString(R.string.loaction_picker_set_company_addr) : favoriteAddressInfo.addrName.trim());

        if (!flag) {
            mCompanyItemAddressInfo = favoriteAddressInfo;
        }
    }

    @Override
    public void showMessageDialog(String msg) {
        // A message dialog with one OK action that only dismisses it.
        DialogHelper.showCustomDialog(getContext(), new SYDialog.SYDialogBuilder(getContext()).setMessage(msg).addAction(0, getString(R.string.app_ok), 2, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog sd, int what) {
                sd.dismiss();
            }
        }));
    }

    @Override
    public void clearAddressData() {
        // Emptying the box also resets the list through the text-change handler before the redraw.
        mEditSearchAddressInput.setText("");
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void showHistoryAddress(List<FavoriteAddressInfo> addressList) {
        // Copies into the shared list so the adapter keeps the same list, then marks mode 1 for
        // history.
        mAddressInfoList.clear();
        mAddressInfoList.addAll(addressList);
        mAdapter.notifyDataSetChanged();
        mPresenter.setmDataMode(1);
    }

    @Override
    public void showQueryGeoResult(List<FavoriteAddressInfo> addressList) {
        // Same in-place copy as history, marked as mode 3.
        mAddressInfoList.clear();
        mAddressInfoList.addAll(addressList);
        mAdapter.notifyDataSetChanged();
        mPresenter.setmDataMode(3);
    }

    @Override
    public void showQueryResult(List<FavoriteAddressInfo> addressList) {
        // Swaps the presenter's list into the adapter, leaving mAddressInfoList unchanged so
        // blanking the search restores history; mode 2 is what onDestroy checks.
        mAdapter.setNewData(addressList);
        mPresenter.setmDataMode(2);
    }

    @Override
    public void showLoading() {
        mLoadingLayout.startLoading();
    }

    @Override
    public void stopLoading() {
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failLoading() {
        mLoadingLayout.failedLoading();
    }

    @Override
    public void showSearchNoResult() {
        mCityPickerNoLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideSearchNoResult() {
        mCityPickerNoLayout.setVisibility(View.GONE);
    }


    /**
     * Binds address rows with name, address and clickable collect, delete and content areas, and
     * nests a three-column grid of child addresses in each row.
     */
    private class MyLocationPickerAdapter extends BaseQuickAdapter<FavoriteAddressInfo, BaseViewHolder> {
        private RecyclerView mRvChild;
        private MyGridLayoutManager mManager;

        public MyLocationPickerAdapter(int layoutResId, List<FavoriteAddressInfo> data) {
            super(layoutResId, data);
            // Assigns the outer field, which convert replaces as soon as a row is bound.
            mChildAdapter = new LocationChildAdapter(mAddressChildList);
        }

        @Override
        protected void convert(int position, BaseViewHolder helper, FavoriteAddressInfo item) {
            // The row layout's root view must be a SwipeMenuLayout, or this cast fails.
            SwipeMenuLayout swipeMenuLayout = (SwipeMenuLayout) helper.itemView;
            helper.setText(R.id.location_picker_tv_address_name, item.addrName)
                    .setText(R.id.location_picker_tv_address, item.address)
                    .addOnClickListener(R.id.location_picker_collect)
                    .addOnClickListener(R.id.location_picker_delete)
                    .addOnClickListener(R.id.location_picker_content)
                    .setImageResource(R.id.location_picker_collect, item.isCollect ? R.drawable.address_full_star : R.drawable.address_empty_star)
                    .setVisible(R.id.location_picker_collect, false);
            // Swiping to reveal delete works only for rows marked isShowDelete.
            swipeMenuLayout.setSwipeEnable(item.isShowDelete);
            // typeNum 1 shows the recommend label; any other value hides it.
            if (item.typeNum == 1) {
                helper.setVisible(R.id.location_picker_tv_recommend, true);
            } else {
                helper.setVisible(R.id.location_picker_tv_recommend, false);
            }

            mRvChild = helper.getView(R.id.location_picker_child_address);
            // A new three-column grid manager is built on every bind.
            mManager = new MyGridLayoutManager(LocationPickerActivity.this.getContext(), 3);
            mRvChild.setLayoutManager(mManager);

            // Rows without children get an empty adapter and a hidden grid so that recycled views
            // do not show an earlier row's children.
            if (item.children == null) {
                mChildAdapter = new LocationChildAdapter(new ArrayList<LBSChildBean>());
                helper.setVisible(R.id.location_picker_child_address, false);
            } else {
                mChildAdapter = new LocationChildAdapter(item.children);
                helper.setVisible(R.id.location_picker_child_address, true);
            }
            mRvChild.setAdapter(mChildAdapter);

            mChildAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int i) {
                    // Builds the result from the tapped child, turning lat and lng into strings by
                    // concatenation; addr.location has to be non-null here.
                    FavoriteAddressInfo info = new FavoriteAddressInfo();
                    LBSChildBean addr = (LBSChildBean) adapter.getItem(i);
                    if (addr != null) {
                        info.addrId = addr.addrId;
                        info.address = addr.address;
                        info.addrName = addr.name;
                        info.cityName = addr.city;
                        info.common_addressPointLa = addr.location.lat + "";
                        info.common_addressPointLo = addr.location.lng + "";
                        info.poiId = addr.uid;
                        mPresenter.setResult(info);
                    }
                }
            });
        }
    }

    /**
     * Shows each child's short name and makes that text the click target for the row listener
     * above.
     */
    private class LocationChildAdapter extends BaseQuickAdapter<LBSChildBean, BaseViewHolder> {

        public LocationChildAdapter(List<LBSChildBean> data) {
            super(R.layout.item_location_child, data);
        }

        @Override
        protected void convert(int position, BaseViewHolder helper, LBSChildBean item) {
            helper.setText(R.id.location_child_tv, item.sname);
            helper.addOnClickListener(R.id.location_child_tv);
        }
    }

    /**
     * Returns 0 if the conversion throws, otherwise the converted dp value cast to int.
     */
    public int dip2px(float dpValue) {
        int result = 0;
        try {
            final int scale = (int) DensityUtil.convertDimension(getContext(), TypedValue.COMPLEX_UNIT_DIP, dpValue);
            result = scale;
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    protected void onDestroy() {
        // Reports a search with a count of 0 and the current text when the last shown data was a
        // query result (mode 2) and the list is empty.
        if (mPresenter.getmDataMode() == 2 && mAdapter.getData().isEmpty()) {
            SearchEventReporter.reportSearch(getContext(), 0, mEditSearchAddressInput.getText().toString());
        }
        super.onDestroy();
    }
}
