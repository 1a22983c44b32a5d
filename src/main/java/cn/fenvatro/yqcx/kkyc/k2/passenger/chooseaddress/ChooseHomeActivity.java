/*
 * Lets the user search for a place and choose it as the home, work or saved-collection address,
 * then returns the choice to the caller as an activity result. A caller launches the screen with
 * one of the start() methods, whose bundle carries the type code, the city name and an optional
 * address id. Typed text goes to ChooseHomePresenter.queryPosition, and the presenter answers
 * through the ChooseHomeView callbacks (notifyAdapter, the no-result panel and the loading hooks).
 * Tapping a result row or one of its child sub-places calls the presenter's addHome; sure() and
 * notifyCollectionList() set the result and close the screen. The city label opens a city picker,
 * and its result moves the presenter to the new city.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.FavorAddressBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.FavoriteAddressInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.LBSChildBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.CityPickerActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.SearchEventReporter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.MyGridLayoutManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.AddressLoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.KeyboardUtils;

import com.jakewharton.rxbinding.widget.RxTextView;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ChooseHomeActivity extends BaseTitleBarActivityWithUIStuff implements View.OnClickListener, ChooseAddressContract.ChooseHomeView {

    /**
     * Type codes passed as the "type" extra: "5" is work and "4" is home; initData also treats "6"
     * as a saved collection address.
     */
    public static final String COMPANY = "5";
    public static final String HOME = "4";
    /**
     * Keys of the result intent's extras written by sure(): the picked FavoriteAddressInfo and the
     * type code it was picked for.
     */
    public static final String LOC_HOME_COMPANY_POI_RESULT = "loc_home_company_result";                     // 设置家、公司地址列表页地址搜索完成返回码
    public static final String LOC_HOME_COMPANY_TYPE_RESULT = "loc_home_company_type_result";               // 设置家、公司类型返回码

    private LinearLayout mLlCityName;
    private RecyclerView mSearchListView;
    private LinearLayout mLlNoResult;
    private RelativeLayout mSearchContainer;
    private EditText mSearchEdit;
    private TextView mCityNameTv;
    /**
     * Last address handed to sure(); it is only stored when the result is set.
     */
    private FavoriteAddressInfo mPicked;

    /**
     * Both fields start as "" so initData's switch and the presenter calls have a value when the
     * bundle is absent.
     */
    private String mType = "";
    private String mAddrId = "";

    private PoiSearchAdapter mSearchAdapter;
    private AddressLoadingLayout mAddressLoadingLayout;
    private LinearLayout mLlSearch;
    private TextView mTvTitle;
    private ImageView mIvClear;
    private List<FavoriteAddressInfo> mSearchList = new ArrayList<>();

    private String mCurrentCityName = "";    // 传入的城市名，如空，则获取定位城市
    private List<LBSChildBean> mAddressChildList = new ArrayList<>();
    private LocationChildAdapter mChildAdapter;
    private ChooseHomePresenter mChooseHomePresenter;

    /**
     * Launches without an address id, so parseBundle's getInt falls back to 0 and mAddrId becomes
     * "0".
     */
    public static void start(Context context, String type, String cityName, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putString("cityName", cityName);
        ActivityLauncher.startActivity(context, ChooseHomeActivity.class, false, bundle, requestCode);
    }

    /**
     * Same as the other start() but also stores addrId as an int; parseBundle turns it into a
     * string, for example 12 becomes "12".
     */
    public static void start(Context context, String type, String cityName, int addrId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        bundle.putInt("addrId",addrId);
        bundle.putString("cityName", cityName);
        ActivityLauncher.startActivity(context, ChooseHomeActivity.class, false, bundle, requestCode);
    }

    @Override
    protected void findViews() {
        mSearchListView = (RecyclerView) findViewById(R.id.choose_address_lv_search_result);
        mSearchEdit = (EditText) findViewById(R.id.choose_address_edt_search_input);
        mCityNameTv = (TextView) findViewById(R.id.choose_address_tv_location_city_name);
        mSearchContainer = (RelativeLayout) findViewById(R.id.choose_address_rl_container_search);
        mLlCityName = (LinearLayout) findViewById(R.id.choose_address_ll_location_city);
        mLlNoResult = (LinearLayout) findViewById(R.id.ll_location_pick_no);
        mAddressLoadingLayout = (AddressLoadingLayout) findViewById(R.id.loading_frame_address);
        mLlSearch = (LinearLayout) findViewById(R.id.choose_address_ll);
        mTvTitle = (TextView) findViewById(R.id.tv_common_title);
        mIvClear = (ImageView) findViewById(R.id.choose_address_iv_clear);
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mType = savedInstanceState.getString("type");
            // Bundle.getInt returns 0 for a missing key, so a launch without addrId yields "0",
            // the value initData compares against.
            mAddrId = String.valueOf(savedInstanceState.getInt("addrId"));
            mCurrentCityName = savedInstanceState.getString("cityName");
        }
    }

    @Override
    protected void initObjects() {
        // The presenter receives the city name as parsed, before initData falls back to the stored
        // preference city, and it receives the type code it will use for queries.
        mChooseHomePresenter = new ChooseHomePresenter(this, mCurrentCityName, mType);
        // The adapter is built around mSearchList, the same list the empty-text branch in
        // setListener puts back into the adapter.
        mSearchAdapter = new PoiSearchAdapter(mSearchList, false);
        mSearchEdit.requestFocus();
    }

    @Override
    protected void initData() {
        setTitle("");
        ViewCompat.setElevation(mLlSearch, getResources().getDimension(R.dimen.elevation));
        TopBarLeftBackAndRightTextAdapter topBarLeftBackAndRightTextAdapter = new TopBarLeftBackAndRightTextAdapter(this);
        mTopbarView.setAdapter(topBarLeftBackAndRightTextAdapter);

        // An empty or missing city name from the caller falls back to the city saved in
        // preferences.
        if (TextUtils.isEmpty(mCurrentCityName)) {
            mCurrentCityName = PaxApplication.preferences.getCityName();
        }
        mCityNameTv.setText(mCurrentCityName);

        // The title depends only on mType: both branches of each address-id check set the same
        // string, and unknown codes leave the title unchanged.
        switch (mType) {
            case HOME:
                if (!"0".equals(mAddrId)) {
                    mTvTitle.setText(R.string.chooseaddr_set_home_addr);
                } else {
                    mTvTitle.setText(R.string.chooseaddr_set_home_addr);
                }
                break;
            case COMPANY:
                if (!"0".equals(mAddrId)) {
                    mTvTitle.setText(R.string.chooseaddr_set_home_work);
                } else {
                    mTvTitle.setText(R.string.chooseaddr_set_home_work);
                }
                break;
            case "6":
                mTvTitle.setText(R.string.chooseaddr_add_collection_addr);
                break;
            default:
                break;
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mSearchListView.setLayoutManager(layoutManager);
        // setHasFixedSize lets the list skip relayout of its own bounds when the adapter's data
        // changes.
        mSearchListView.setHasFixedSize(true);
        // Binding attaches the adapter to the list so setNewData calls from the presenter's
        // callbacks redraw it.
        mSearchAdapter.bindToRecyclerView(mSearchListView);
    }

    @Override
    protected void setListener() {
        mCityNameTv.setOnClickListener(this);
        mLlCityName.setOnClickListener(this);

        // Every text change, including the clear button setting "", reaches this subscriber;
        // addSubscribe is given the subscription.
        addSubscribe(RxTextView.textChanges(mSearchEdit).subscribe(new Action1() {
            @Override
            public void call(Object o) {
                onSearchTextChanged((CharSequence) o);
            }

            public void onSearchTextChanged(CharSequence charSequence) {
                // Non-empty text, for example "park", left-aligns the search box, runs a live
                // query with the flag false and shows the clear button.
                if (charSequence.toString().length() > 0) {
                    mSearchContainer.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    mChooseHomePresenter.queryPosition(charSequence.toString(), false);
                    mIvClear.setVisibility(View.VISIBLE);
                    mIvClear.setEnabled(true);
                } else if (charSequence.toString().length() == 0) {
                    mChooseHomePresenter.queryPosition("", false);
                    mSearchAdapter.setNewData(mSearchList);
                    mLlNoResult.setVisibility(View.GONE);
                    mIvClear.setVisibility(View.INVISIBLE);
                    mIvClear.setEnabled(false);
                }
            }
        }));

        mIvClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting the text to "" goes through the text-change subscriber above, which
                // resets the list and hides this button.
                mSearchEdit.setText("");
            }
        });

        mSearchAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem can return null, so the null check guards against a position that no
                // longer matches the data.
                FavoriteAddressInfo item = (FavoriteAddressInfo) adapter.getItem(position);
                if (null != item) {
                    switch (view.getId()) {
                        // Only taps on the row's main content area set the address; the other
                        // registered child view falls to default and does nothing here.
                        case R.id.location_picker_content_common:
                            mChooseHomePresenter.addHome(item, mType, mAddrId,position);
                            EventTracker.reportClick(getContext(), "01-03-021");
                            // Records a search that produced a chosen result, with the chosen
                            // place's name; onDestroy records the opposite case with 0.
                            SearchEventReporter.reportSearch(getContext(), 1 , item.addrName);
                            break;
                        default:
                            break;
                    }
                }
            }
        });

        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int keyCode, KeyEvent keyEvent) {
                // Only the keyboard's search action runs a query, here with the flag true;
                // whitespace-only text such as "   " is ignored.
                switch (keyCode) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        String search = mSearchEdit.getText().toString();
                        if (search.trim().length() > 0) {
                            mChooseHomePresenter.queryPosition(search, true);
                            KeyboardUtils.hideSoftInput(ChooseHomeActivity.this);
                            mSearchEdit.setCursorVisible(false);
                        }
                        break;
                    default:
                        break;
                }
                // Returning true marks every editor action as handled, including ones the switch
                // ignores.
                return true;
            }
        });

        mSearchEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Focus, cursor and soft keyboard are restored on touch because a submitted search
                // hides the keyboard and cursor.
                mSearchEdit.requestFocus();
                mSearchEdit.setCursorVisible(true);
                KeyboardUtils.showSoftInput(ChooseHomeActivity.this);
                // Returning false lets the EditText still process the touch, such as placing the
                // cursor.
                return false;
            }
        });
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_home_picker;
    }

    @Override
    public void sure(FavoriteAddressInfo addressInfo) {
        this.mPicked = addressInfo;
        if (null != mPicked) {
            setResult(RESULT_OK, new Intent()
                    .putExtra(LOC_HOME_COMPANY_POI_RESULT, mPicked)
                    .putExtra(LOC_HOME_COMPANY_TYPE_RESULT, mType));
            mChooseHomePresenter.searchPassBack();
            finish();
        }
    }

    @Override
    public void notifyCollectionList() {
        // Collection entries return RESULT_OK with no data, so the caller gets only the success
        // code.
        setResult(RESULT_OK);
        mChooseHomePresenter.searchPassBack();
        finish();
    }

    @Override
    public void showToastMsg(String msg) {
        showToast(msg);
    }

    @Override
    public void notifyAdapter(List<FavoriteAddressInfo> poiList) {
        mSearchAdapter.setNewData(poiList);
    }

    @Override
    public void hideSearchNoResult() {
        mLlNoResult.setVisibility(View.GONE);
    }

    @Override
    public void showSearchNoResult() {
        mLlNoResult.setVisibility(View.VISIBLE);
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_address_ll_location_city:
            case R.id.choose_address_tv_location_city_name:
                // Request code 100 is the one onActivityResult matches to read the picked city.
                CityPickerActivity.start(this, -1, true, 100);
                break;
            default:
                break;
        }
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean handled) {
        // The base class handles the result first; this method returns true only for a successful
        // city pick so callers can tell it was consumed.
        super.onActivityResult(requestCode, resultCode, data, handled);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 100:
                    // 选择城市
                    CityEntity selectCityEntity = data.getParcelableExtra("PICK_CITY_RESULT");
                    mCityNameTv.setText(selectCityEntity.getCityName());
                    mCurrentCityName = selectCityEntity.getCityName();
                    // 切换城市更改选点
                    mChooseHomePresenter.onCityChange(mCurrentCityName);
                    return true;
                default:
                    break;
            }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // 退出页面时，如果无搜索结果且输入框不为空，则发送一个search统计事件
        String searchText = mSearchEdit.getText().toString();
        // A search counts as unanswered only when the adapter holds no rows and the box still has
        // text; it is then reported with 0.
        if (mSearchAdapter.getData().isEmpty() && !TextUtils.isEmpty(searchText)) {
            SearchEventReporter.reportSearch(getContext(), 0, searchText);
        }
        super.onDestroy();
    }

    /**
     * Renders each search result as a row with a name, an optional detail line, an optional
     * recommend tag and a three-column grid of child sub-places.
     */
    public class PoiSearchAdapter extends BaseQuickAdapter<FavoriteAddressInfo, BaseViewHolder> {

        private MyGridLayoutManager mManager;
        private RecyclerView mRvChild;
        private FavorAddressBean bean;

        public PoiSearchAdapter(@Nullable List<FavoriteAddressInfo> data, boolean hasHistory) {
            super(R.layout.location_picker_search_history_item_new, data);
            // The hasHistory argument is not read; the constructor only seeds the outer
            // mChildAdapter with the shared empty child list.
            mChildAdapter = new LocationChildAdapter(mAddressChildList);
        }

        @Override
        protected void convert(int position, BaseViewHolder helper, FavoriteAddressInfo item) {
            // When a login token is present the selected-address icon is hidden for every row.
            if (!TextUtils.isEmpty(LoginManager.getToken())) {
                helper.setVisible(R.id.iv_location_address_selected, false);
            }
            helper.setText(R.id.tv_location_search_address, item.addrName);
            helper.setText(R.id.tv_location_search_snippet_address, item.address);
            // The detail line is hidden when the text just set from item.address is empty, so rows
            // without a street show only the name.
            if ("".equals(((TextView) helper.getView(R.id.tv_location_search_snippet_address)).getText().toString())) {
                helper.setVisible(R.id.tv_location_search_snippet_address, false);
            } else {
                helper.setVisible(R.id.tv_location_search_snippet_address, true);
            }
            // Both views are registered for child clicks, but the outer listener acts only on the
            // content area.
            helper.addOnClickListener(R.id.location_picker_content_common);
            helper.addOnClickListener(R.id.ll_location_address_selected);
            // typeNum 1 shows the recommend tag; any other value hides it.
            if (item.typeNum == 1) {
                helper.setVisible(R.id.location_picker_tv_recommend_common, true);
            } else {
                helper.setVisible(R.id.location_picker_tv_recommend_common, false);
            }

            mRvChild = (RecyclerView) helper.getView(R.id.location_picker_child_address_common);
            // Each bind creates a new three-column layout manager and child adapter, and both
            // replace the shared fields, which therefore always hold the most recently bound row's
            // objects.
            mManager = new MyGridLayoutManager(ChooseHomeActivity.this.getContext(), 3);
            mRvChild.setLayoutManager(mManager);

            // A row with no children gets an empty child adapter and a hidden grid, so a recycled
            // view never shows another row's sub-places.
            if (item.children == null) {
                mChildAdapter = new LocationChildAdapter(new ArrayList<LBSChildBean>());
                helper.setVisible(R.id.location_picker_child_address_common, false);
            } else {
                mChildAdapter = new LocationChildAdapter(item.children);
                helper.setVisible(R.id.location_picker_child_address_common, true);
            }
            mRvChild.setAdapter(mChildAdapter);
            mChildAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // A tapped sub-place is copied into a new FavoriteAddressInfo so it can go
                    // through the same addHome path as a main row.
                    FavoriteAddressInfo mData = new FavoriteAddressInfo();
                    LBSChildBean child = (LBSChildBean) adapter.getItem(position);
                    if (null != child) {
                        mData.addrId = child.addrId;
                        mData.address = child.address;
                        mData.addrName = child.name;
                        mData.cityName = child.city;
                        // Coordinates are stored as strings by concatenating with "", for example
                        // a latitude of 39.9 becomes "39.9".
                        mData.common_addressPointLa = child.location.lat + "";
                        mData.common_addressPointLo = child.location.lng + "";
                        mData.poiId = child.uid;
                        // position here is the sub-place's index within this row's child list, not
                        // the row's index in the result list.
                        mChooseHomePresenter.addHome(mData, mType, mAddrId, position); // 选择设置家
                    }
                }
            });
        }

        public void setBean(FavorAddressBean bean) {
            this.bean = bean;
        }

        public FavorAddressBean getBean() {
            return bean;
        }
    }

    /**
     * Binds one child sub-place per grid cell, showing its sname and registering its text view for
     * the click handled in PoiSearchAdapter.convert.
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
}
