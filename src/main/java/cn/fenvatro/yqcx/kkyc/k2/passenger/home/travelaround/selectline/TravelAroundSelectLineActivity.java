/*
 * Shows the travel-around lines for one city in a vertical list and returns the line the user
 * taps. start puts the city id into the launch bundle and parseBundle reads it back. initObjects
 * creates the presenter and adapter, initData sends the line request and setListener wires the tap
 * and reload handlers, so initObjects has to run before the last two. The presenter answers
 * through the view contract: updateLineHistoryUI fills the list and the loading methods switch the
 * overlay. A tapped line goes back to the caller as a Parcelable extra under SELECT_LINE with
 * RESULT_OK.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.selectline;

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
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.data.TravelAroundLineRespone;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.selectline.TravelAroundSelectLineContract.TravelAroundSelectLineViewContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.travelaround.selectline.adapter.TravelAroundSelectLineAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import java.util.List;

/**
 * Description:线路选择页面
 */
public class TravelAroundSelectLineActivity extends BaseTitleBarActivityWithUIStuff implements TravelAroundSelectLineViewContract {
    /**
     * Key shared by start's extras and parseBundle; the presenter sends the value as its own
     * "cityId" request parameter.
     */
    public static final String CITY_ID = "cityId";
    /**
     * Result-Intent key under which the chosen DataBean is returned.
     */
    public static final String SELECT_LINE = "selectLine";
    private TextView mTitle;


    //顶部左边
    private TopBarLeftBackAdapter mLeftBackAdapter;

    private LoadingLayout mLoadingLayout;  //loading页面
    private FrameLayout mUnquieLineNetRetryLayout;  //网络错误绑定显示的layout

    //presenter
    private TravelAroundSelectLinePresenter mPresenter;

    //列表
    private RecyclerView mRecyclerView;
    //适配器
    private TravelAroundSelectLineAdapter mAdapter;

    //重新加载的提示文字
    private TextView mLoadHint;
    //中部出错显示的图片
    private ImageView mIvNoData;

    //城市id
    private String mCityId;


    /**
     * 开启这个页面
     *
     * @param context     context
     * @param pRequestCode pRequestCode
     * @param cityId       cityId
     */
    public static void start(Context context, String cityId, int pRequestCode) {
        Bundle extras = new Bundle();
        extras.putString(CITY_ID, cityId);
        // The request code is handed on so the caller can match the returned line to this launch.
        ActivityLauncher.start(context, TravelAroundSelectLineActivity.class, false, extras, pRequestCode);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_select_unique_line;
    }

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.home_bus_select_unique_line);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mUnquieLineNetRetryLayout = (FrameLayout) findViewById(R.id.unquie_line_net_retry_layout);
        mIvNoData = (ImageView) findViewById(R.id.iv_no_data);
        mTitle = (TextView) findViewById(R.id.home_bus_select_unique_line_title);


        mLoadHint = (TextView) findViewById(R.id.load_hint);
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        // mCityId is only set from a non-null bundle; otherwise it stays null and is passed to the
        // presenter as null.
        if (savedInstanceState != null) {
            mCityId = savedInstanceState.getString(CITY_ID);
        }
    }

    @Override
    protected void initObjects() {
        mLoadingLayout.setBackgroundColor(getResources().getColor(R.color.vf5f5f5));
        //左边
        mLeftBackAdapter = new TopBarLeftBackAdapter(this);
        //presenter
        mPresenter = new TravelAroundSelectLinePresenter(this);

        //线路布局管理者
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);

        //线路适配器
        mAdapter = new TravelAroundSelectLineAdapter(TravelAroundSelectLineActivity.this);
        //绑定
        mAdapter.bindToRecyclerView(mRecyclerView);
    }


    @Override
    protected void initData() {
        mTopbarView.setAdapter(mLeftBackAdapter);
        ViewCompat.setElevation(mTitle, getResources().getDimension(R.dimen.elevation));//阴影

        // Clears the title bar text; the page heading is shown by the separate mTitle view.
        setTitle("");

        //请求线路数据
        mPresenter.requestTravelAroundLines(mCityId);
    }


    @Override
    protected void setListener() {

        mAdapter.setOnClickUniqueListene(new TravelAroundSelectLineAdapter.OnClickUniqueListener() {
            @Override
            public void onLineClick(TravelAroundLineRespone.DataBean lineBean) {
                // A null bean is ignored, which leaves the page open with no result set.
                if (lineBean != null) {
                    Intent data = new Intent();
                    data.putExtra(SELECT_LINE, lineBean);
                    setResult(RESULT_OK, data);
                    finish();
                }

            }
        });

        //重新加载按钮点击
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            // Retry repeats the same city request, and the presenter's onBefore shows the loading
            // overlay again.
            @Override
            public void onClick(View v) {
                //请求线路数据
                mPresenter.requestTravelAroundLines(mCityId);
            }
        });

    }

    @Override
    public void updateLineHistoryUI(List<TravelAroundLineRespone.DataBean> lineBeanList) {
        // Replaces the list contents with the new lines; the presenter calls this only with a
        // non-empty list.
        mAdapter.setNewData(lineBeanList);
    }

    /**
     * 展示网络异常布局
     *
     * @param isNoData 是否显示无数据
     */
    public void showNetRetryLayout(boolean isNoData) {
        // When the reload button is absent, nothing changes. For a load error the hint and button
        // text ask the user to retry. For an empty result the button is hidden and a no-data hint
        // is shown, and nothing here makes the button visible again.
        Button retryButton = mLoadingLayout.getReloadButton();
        if (retryButton != null) {
            if (!isNoData) {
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
        // The retry container is shown as soon as loading starts and is hidden only by
        // closeLoadingLayout, so after a failure it stays visible to show the error state.
        mUnquieLineNetRetryLayout.setVisibility(View.VISIBLE);
        mLoadingLayout.startLoading();
    }

    @Override
    public void closeLoadingLayout() {
        mUnquieLineNetRetryLayout.setVisibility(View.GONE);
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failedLoadingLayout(boolean isNoData) {
        // The overlay is switched to its failure state before the hint and button texts are set
        // for the kind of error.
        mLoadingLayout.failedLoading();
        showNetRetryLayout(isNoData);
    }

}
