/*
 * Screen where a city is picked from an alphabetical list with a letter side bar, a four-column
 * grid of usual cities and a current-city row. The bundle written by start supplies the service
 * type, start flag and request code. initObjects picks a presenter by service type and creates
 * both adapters. The presenter then fills the screen through the View2 callbacks and finally
 * returns the chosen city through setResult, which closes the activity. setListener and initData
 * both use objects made in initObjects, so they rely on it running first.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.adapter.CityPickerAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.adapter.SortAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.citypicker.data.CityListData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.MyGridLayoutManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.SideBar;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.widget.topbarview.adapter.BaseTopBarCenterTextAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市服务城市选择
 */

public class CityPickerActivity extends BaseTitleBarActivityWithUIStuff implements CityPickerContract.View2 {

    private TextView mTitle;

    private RecyclerView mSortListView;

    private SideBar mSideBar;

    private TextView mToastLog;

    //网格列表
    private RecyclerView mGridViewFromScroll;

    private TextView mTvCityCurrentCity;

    private TextView mTvCityUsuallyTitle;
    //网格列表适配器
    private CityPickerAdapter mUsuallyCityAdapter;

    private SortAdapter mSortAdapter;

    private ArrayList<CityListData> mSourceDateList = new ArrayList<>();

    //常用城市列表
    private ArrayList<CityListData> mUsuallyDateList = new ArrayList<>();

    private CityPickerContract.Presenter mCityPickerPresenter;

    private LoadingLayout mLoadingLayout;

    private LinearLayoutManager mLinearLayoutManager;

    private LinearLayout mLlGps;
    //服务类型
    public static final String SERVICETYPE = "ServiceTYpe";

    public static final String PICK_CITY_RESULT = "PICK_CITY_RESULT";

    //无服务类型城市
    public static final int NO_SERVICETYPE = -1;

    public static final String REQUEST_CODE = "request_code";

    public static final String IS_START = "is_Start";

    //服务类型
    private int mServiceType;

    private int mRequestCode;

    private boolean mIsStart = true;

    private View mVLine;

    public static void start(Context context, int serviceType, boolean isStart, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(SERVICETYPE, serviceType);
        bundle.putBoolean(IS_START, isStart);
        bundle.putInt(REQUEST_CODE, requestCode);

        ActivityLauncher.launch(context, CityPickerActivity.class, false, bundle, requestCode);
    }

    /**
     * Only the request code is sent, so parseBundle reads NO_SERVICETYPE and isStart true, and the
     * default CityPickerPresenter is chosen.
     */
    public static void start(Context context, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putInt(REQUEST_CODE, requestCode);

        ActivityLauncher.launch(context, CityPickerActivity.class, false, bundle, requestCode);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_city_picker_java;
    }

    @Override
    protected void findViews() {
        mTitle = (TextView) findViewById(R.id.common_title);
        //列表
        mSortListView = (RecyclerView) findViewById(R.id.city_picker_lv_country_list);
        //字母
        mSideBar = (SideBar) findViewById(R.id.city_picker_side_bar);
        //byLetter提示
        mToastLog = (TextView) findViewById(R.id.city_picker_tv_city_toastLog);

        //网格列表
        mGridViewFromScroll = (RecyclerView) findViewById(R.id.city_picker_gv_city_usually);

        //当前城市textView
        mTvCityCurrentCity = (TextView) findViewById(R.id.city_picker_tv_current_city);
        //常用城市title
        mTvCityUsuallyTitle = (TextView) findViewById(R.id.city_picker_tv_usually_title);

        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);

        mLlGps = (LinearLayout) findViewById(R.id.city_picker_ll_gps);

        mVLine = findViewById(R.id.city_picker_gps_line);
    }

    @Override
    protected void parseBundle(@Nullable Bundle args) {
        // With no bundle the fields keep their defaults: service type 0, start flag true, request
        // code 0.
        if (args != null) {
            //获取上一个界面的 服务类型
            mServiceType = args.getInt(SERVICETYPE, NO_SERVICETYPE);
            mIsStart = args.getBoolean(IS_START, true);
            mRequestCode = args.getInt(REQUEST_CODE);
        }
    }

    @Override
    protected void initObjects() {
        // Request code 133 gets a centred-text top bar, and initData and onKeyDown treat this code
        // specially as well.
        if (mRequestCode == 133) {
            BaseTopBarCenterTextAdapter topBarCenterTextAdapter = new BaseTopBarCenterTextAdapter(this);
            mTopbarView.setAdapter(topBarCenterTextAdapter);
        } else {
            TopBarLeftBackAdapter leftBackAdapter = new TopBarLeftBackAdapter(this);
            mTopbarView.setAdapter(leftBackAdapter);
        }

        // Codes 25 to 27 go to CityPickerInterPresenter, 46 and 47 to
        // TravelAroundCityPickerPresenter with the start flag, and anything else, -1 included, to
        // CityPickerPresenter.
        switch (mServiceType) {
            //跨城
            case 25:
            case 26:
            case 27:
                mCityPickerPresenter = new CityPickerInterPresenter(this, mServiceType);
                break;
            //周边游
            case 46:
            case 47:
                mCityPickerPresenter = new TravelAroundCityPickerPresenter(this, mServiceType, mIsStart);
                break;
            default:
                mCityPickerPresenter = new CityPickerPresenter(this, mServiceType, mIsStart);
                break;
        }

        // initView runs before the adapters exist, so the presenter can only change the visibility
        // of views found in findViews at this point.
        mCityPickerPresenter.initView();

        initUsualList();

        initCityList();
    }

    private void initCityList() {
        // The adapter wraps mSourceDateList; showCityListData later replaces its contents rather
        // than the adapter.
        mSortAdapter = new SortAdapter(mSourceDateList);

        mLinearLayoutManager = new LinearLayoutManager(this);

        mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mSortListView.setLayoutManager(mLinearLayoutManager);

        mSortListView.setHasFixedSize(true);

        mSortAdapter.bindToRecyclerView(mSortListView);
    }

    /**
     * Puts a fixed 5dp gap on both sides of every grid cell, and the given space below it.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        SpaceItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            Context context = parent.getContext();

            outRect.left = outRect.right = DisplayUtils.dpToPx(context, 5.0F);

            outRect.bottom = space;
        }
    }

    private void initUsualList() {
        mUsuallyCityAdapter = new CityPickerAdapter(mUsuallyDateList);

        // Four cells per row for the usual-city grid.
        MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(this, 4);

        mGridViewFromScroll.addItemDecoration(new SpaceItemDecoration(DisplayUtils.dpToPx(getContext(), 5.0F)));

        mGridViewFromScroll.setLayoutManager(myGridLayoutManager);

        mGridViewFromScroll.setAdapter(mUsuallyCityAdapter);
    }

    @Override
    protected void initData() {
        if (mRequestCode == 133) {
            setTitle(R.string.citypicker_txt_service_city);
            mTitle.setVisibility(View.GONE);
        } else {
            setTitle(" ");
            mTitle.setVisibility(View.VISIBLE);
            mTitle.setText(R.string.citypicker_txt_service_city);
        }

        // When not picking a start city, the usual-city title, grid and separator line are hidden.
        if (!mIsStart) {
            mTvCityUsuallyTitle.setVisibility(View.GONE);
            mGridViewFromScroll.setVisibility(View.GONE);
            mVLine.setVisibility(View.GONE);
        }
        // The side bar writes the touched letter into mToastLog as a hint.
        mSideBar.setTextView(mToastLog);

        // Loading is requested only after the views and adapters are set up, because the presenter
        // answers through them.
        mCityPickerPresenter.fetchData();
    }

    @Override
    protected void setListener() {
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reload shows the loading state again before fetching, so a second failure can
                // show the failed state.
                startLoadingLayout();
                mCityPickerPresenter.fetchData();
            }
        });

        mTvCityCurrentCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCityPickerPresenter.checkLocCityNoSever();
            }
        });

        //城市索引监听
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String letter) {
                try {
                    if (!TextUtils.isEmpty(letter)) {
                        // The first character of the letter finds the first list row in that
                        // section; -1 means no city has that letter and nothing scrolls.
                        int position = mSortAdapter.getPositionForSection(letter.charAt(0));
                        if (position != -1) {
                            mLinearLayoutManager.scrollToPositionWithOffset(position, 0);
                            mSortListView.setLayoutManager(mLinearLayoutManager);
                        }
                    }
                } catch (Exception e) {
                    // Any error while scrolling is only logged, so a bad touch never closes the
                    // screen.
                    e.printStackTrace();
                }
            }
        });

        // 列表选择事件
        mSortAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                CityListData cityListData = (CityListData) adapter.getItem(position);
                // Null items are ignored; any other row goes to the presenter, which builds the
                // result.
                if (cityListData != null) {
                    mCityPickerPresenter.setResult(cityListData);
                }
            }
        });

        //点击切换城市
        mUsuallyCityAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    CityListData cityListData = (CityListData) adapter.getItem(position);
                    if (cityListData != null) {
                        // Items with source 1 are accepted even without a name; other items need a
                        // non-empty name. An exception while reading an item triggers a fresh
                        // fetch instead.
                        if (cityListData.source == 1) {
                            mCityPickerPresenter.setResult(cityListData);
                            return;
                        }
                        if (!TextUtils.isEmpty(cityListData.name)) {
                            mCityPickerPresenter.setResult(cityListData);
                        }
                    }
                } catch (Exception e) {
                    mCityPickerPresenter.fetchData();
                }

            }
        });
    }

    @Override
    public void showUsuallyCity(List<CityListData> cityDataList) {
        mTvCityUsuallyTitle.setVisibility(View.VISIBLE);
        // Clearing first makes each call replace the grid rather than append to it.
        mUsuallyCityAdapter.getData().clear();
        mUsuallyCityAdapter.addData(cityDataList);
        mUsuallyCityAdapter.notifyDataSetChanged();
    }

    @Override
    public void initCityBar(String[] cityLetters) {
        // A null or empty letter array keeps the letters the side bar already has.
        if (cityLetters != null && cityLetters.length > 0) {
            mSideBar.setLetters(cityLetters);
        }
    }

    @Override
    public void showCityListData(List<CityListData> cityLists) {
        mSortAdapter.getData().clear();
        mSortAdapter.addData(cityLists);
        mSortAdapter.notifyDataSetChanged();
    }

    @Override
    public void setResult(Intent intent) {
        // Returns RESULT_OK with the presenter's Intent and closes the screen.
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showNormalView() {
        // Only the usual-city title is hidden; a later showUsuallyCity shows it again.
        mTvCityUsuallyTitle.setVisibility(View.GONE);
    }

    @Override
    public void showInterView() {
        // Cross-city mode hides the location row, the usual grid and its title.
        mLlGps.setVisibility(View.GONE);
        mGridViewFromScroll.setVisibility(View.GONE);
        mTvCityUsuallyTitle.setVisibility(View.GONE);
    }

    @Override
    public void showTravelAroundView() {
        // Unlike showInterView, this keeps the location row visible.
        mGridViewFromScroll.setVisibility(View.GONE);
        mTvCityUsuallyTitle.setVisibility(View.GONE);
    }

    @Override
    public void stopLoadingLayout() {
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failLoadingLayout() {
        mLoadingLayout.failedLoading();
    }

    @Override
    public void startLoadingLayout() {
        mLoadingLayout.startLoading();
    }

    @Override
    public void showCurrentCitySuccessText(String cityName) {
        mTvCityCurrentCity.setText(cityName);
    }

    @Override
    public void showCurrentCityFailText(String result) {
        mTvCityCurrentCity.setText(result);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For request code 133 every key press is consumed, back included, so the key cannot close
        // this screen.
        if (mRequestCode == 133) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
