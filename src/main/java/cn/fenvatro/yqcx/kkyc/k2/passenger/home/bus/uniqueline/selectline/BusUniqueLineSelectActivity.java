/*
 * Shows the custom bus lines of one city in a list and returns the line the user taps to the
 * caller. The city id is read in parseBundle, and the presenter fetches the lines in initData. The
 * presenter then drives the list and the loading overlay through the View2 callbacks. A tap
 * finishes the screen with RESULT_OK and the chosen line, and the reload button repeats the same
 * fetch.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.selectline;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.data.BusUniqueLineRespone;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.uniqueline.selectline.adapter.BusUniqueLineAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import java.util.List;

public class BusUniqueLineSelectActivity extends BaseTitleBarActivityWithUIStuff implements BusUniqueLineSelectContract.View2 {

    public static final String SELECT_LINE = "selectLine";
    public static final String CITY_ID = "cityId";
    private RecyclerView mRecyclerView;
    private TopBarLeftBackAdapter mLeftBackAdapter;
    private String mCityId;
    private BusUniqueLineAdapter mAdapter;
    private BusUniqueLineSelectPresenter mPresenter;
    private LoadingLayout mLoadingLayout;
    private FrameLayout mUnquieLineNetRetryLayout;
    private ImageView mIvNoData;
    private TextView mHomeBusSelectUniqueLineTitle;
    private TextView mLoadHint;

    /**
     * Opens the screen for a result; the caller gets the chosen line under SELECT_LINE when
     * requestCode comes back with RESULT_OK.
     */
    public static void start(Context mContext,
                             String cityId, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString(CITY_ID, cityId);
        ActivityLauncher.start(mContext, BusUniqueLineSelectActivity.class, false, bundle, requestCode);
    }


    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_select_unique_line;
    }

    @Override
    protected void findViews() {
        mRecyclerView = findViewById(R.id.home_bus_select_unique_line);
        mLoadingLayout = findViewById(R.id.loading_frame);
        mUnquieLineNetRetryLayout = findViewById(R.id.unquie_line_net_retry_layout);
        mIvNoData = findViewById(R.id.iv_no_data);
        mHomeBusSelectUniqueLineTitle = findViewById(R.id.home_bus_select_unique_line_title);
        mLoadHint = findViewById(R.id.load_hint);
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        // Without a bundle, mCityId stays null and the fetch is sent with a null city id.
        if (savedInstanceState==null){
            return;
        }
        mCityId = savedInstanceState.getString(CITY_ID);
    }

    @Override
    protected void initObjects() {
        mLoadingLayout.setBackgroundColor(getResources().getColor(R.color.vf5f5f5));
        mLeftBackAdapter = new TopBarLeftBackAdapter(this);
        // The presenter and adapter are created here and then used by initData and setListener, so
        // those steps depend on this one having run first.
        mPresenter = new BusUniqueLineSelectPresenter(this);

        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new BusUniqueLineAdapter(this);
        mAdapter.bindToRecyclerView(mRecyclerView);
    }

    @Override
    protected void initData() {
        mTopbarView.setAdapter(mLeftBackAdapter);
        ViewCompat.setElevation(mHomeBusSelectUniqueLineTitle,getResources().getDimension(R.dimen.elevation));
        // The top bar title is cleared; the heading comes from the separate title view that is
        // raised just above.
        this.setTitle("");

        // The first fetch starts here, and its results arrive through the View2 methods below.
        mPresenter.fetchUniqueLineData(mCityId);
    }

    @Override
    protected void setListener() {
        mAdapter.setOnClickUniqueListene(new BusUniqueLineAdapter.OnUniqueLineClickListener() {
            @Override
            public void onUniqueLineClick(BusUniqueLineRespone.DataBean dataBean) {
                // A null line is ignored and the screen stays open; otherwise the line is passed
                // as a Parcelable extra, which is why DataBean implements Parcelable.
                if (dataBean!=null){
                    Intent intent = new Intent();
                    intent.putExtra(SELECT_LINE,dataBean);
                    BusUniqueLineSelectActivity.this.setResult(RESULT_OK,intent);
                    BusUniqueLineSelectActivity.this.finish();
                }
            }
        });

        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry reuses the stored city id, so it repeats the request that failed or came
                // back empty.
                mPresenter.fetchUniqueLineData(mCityId);
            }
        });
    }

    @Override
    public void showUniqueLineData(List<BusUniqueLineRespone.DataBean> dataBeans) {
        mAdapter.setNewData(dataBeans);
    }
    /**
     * When isEnpty is true, the request succeeded but listed no lines, so the reload button is
     * hidden and a no-data hint is shown. When it is false, a load error occurred, and the hint
     * and button text invite a retry. If the loading layout has no reload button, neither text
     * changes.
     */
    public void showNetRetryLayout(boolean isEnpty) {

        Button retryButton = mLoadingLayout.getReloadButton();
        if (retryButton != null) {
            if (!isEnpty) {
                mLoadHint.setText(ResourceUtils.getString(R.string.home_data_load_error_try_again));
                retryButton.setText(ResourceUtils.getString(R.string.home_data_est_error_reloade));
            } else {
                retryButton.setVisibility(View.GONE);
                mLoadHint.setText(ResourceUtils.getString(R.string.home_no_data_hint));
            }
        }
    }


    @Override
    public void startLoadingLayout() {
        // The overlay holding the loading and retry views is visible only while loading or after a
        // failure; closeLoadingLayout hides it again.
        mUnquieLineNetRetryLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.startLoading();
    }

    @Override
    public void closeLoadingLayout() {
        mUnquieLineNetRetryLayout.setVisibility(View.GONE);
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failedLoadingLayout(boolean isEnpty) {
        // The overlay is left visible here so the failure message and retry button stay on screen.
        mLoadingLayout.failedLoading();
        showNetRetryLayout(isEnpty);
    }


}
