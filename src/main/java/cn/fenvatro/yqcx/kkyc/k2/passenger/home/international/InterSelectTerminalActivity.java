/*
 * Shows the arrival airport terminals of one city and returns the tapped entry to the caller.
 * startForResult packs the city and the terminal already chosen into the launch bundle, and
 * parseBundle reads the city id and chosen terminal back. initData sets up the title bar and the
 * list, and initAirPort posts the city id. The response fills the shared mAirPortList that the
 * adapter renders, while LoadingLayout follows the request through its loading, done and failed
 * states. Tapping a row sets RESULT_OK with the row object and its location as extras, then closes
 * the screen.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.international;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.international.data.InterArrAirPortResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 用于选择抵达航站楼，选中后返回结果
 */
public class InterSelectTerminalActivity extends BaseTitleBarActivityWithUIStuff {

    /**
     * Extra keys for the result Intent: the first holds the whole selected DataBean, the second
     * only its location field.
     */
    public static final String INTER_AIRPORT_DETAIL_RESULT = "inter_airport_detail_result";
    public static final String INTER_AIRPORT_LOCATION_RESULT = "inter_airport_location_result";
    private RecyclerView mRvArrAirport;
    private TopBarLeftBackAdapter mTopBarAdapter;
    /**
     * Passed to the adapter as its data, so rows appear by adding to this list and then calling
     * notifyDataSetChanged; nothing here ever clears it.
     */
    private List<InterArrAirPortResponse.DataBean> mAirPortList = new ArrayList<>();
    private MyArrAirPortAdapter mMyArrAirPortAdapter;

    private String mCityId;

    /**
     * Builds the bundle with the keys cityName, cityId and choosePort, which parseBundle reads,
     * and hands requestCode to ActivityLauncher so the caller can match this screen's result.
     */
    public static void startForResult(final Context context, final String cityName,
                                      final String cityId, final String choosePort, final int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("cityName", cityName);
        bundle.putString("cityId", cityId);
        bundle.putString("choosePort", choosePort);
        ActivityLauncher.start(context, InterSelectTerminalActivity.class, false, bundle, requestCode);
    }

    private LoadingLayout mLoadingLayout;
    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_home_inter_select_terminal;
    }

    @Override
    protected void findViews() {
        mRvArrAirport = (RecyclerView) findViewById(R.id.home_inter_select_terminal_rv);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
    }

    /**
     * Name of the terminal the caller already chose; rows whose detail equals it get the highlight
     * color. It starts empty and becomes null if the bundle lacks choosePort, which
     * TextUtils.isEmpty in convert tolerates.
     */
    private String mAirport = "";

    @Override
    protected void parseBundle(@Nullable final Bundle bundle) {
        if (bundle != null) {
            mCityId = bundle.getString("cityId");
            mAirport = bundle.getString("choosePort");
        }
    }

    @Override
    protected void initObjects() {
        mTopBarAdapter = new TopBarLeftBackAdapter(this);
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.home_inter_select_arr_airport));
        mTopbarView.setAdapter(mTopBarAdapter);
        // The request starts before mMyArrAirPortAdapter is assigned below, and addAirPorts uses
        // that adapter, so this relies on the response arriving after initData has returned.
        initAirPort();
        final LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRvArrAirport.setLayoutManager(manager);
        mRvArrAirport.addItemDecoration(new DividerItemDecoration(this, manager.getOrientation()));
        mRvArrAirport.setHasFixedSize(true);

        mMyArrAirPortAdapter = new MyArrAirPortAdapter(R.layout.item_inter_select_arr_airport, mAirPortList);
        mRvArrAirport.setAdapter(mMyArrAirPortAdapter);
        mMyArrAirPortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                InterArrAirPortResponse.DataBean item = (InterArrAirPortResponse.DataBean) adapter.getItem(position);
                // A null item leaves the screen open with no result set.
                if (item != null) {
                    intent.putExtra(INTER_AIRPORT_DETAIL_RESULT, item);
                    intent.putExtra(INTER_AIRPORT_LOCATION_RESULT, item.location);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

    }

    private void initAirPort() {
        // Called once from initData and again from the reload button; each call runs the full
        // onBefore, onSuccess, onAfter cycle below.
        PostRequest request = PaxOk.post(ApiUrls.deliveryAirportsUrl())
                .params("cityId", mCityId)
                .params("airportName", "");
        request.execute(new JsonBeanCallback<InterArrAirPortResponse>(this) {
            @Override
            public void onSuccess(InterArrAirPortResponse interAirPortResponse, Call call, Response httpResponse) {
                addAirPorts(interAirPortResponse, call, httpResponse);
            }

            public void  addAirPorts(InterArrAirPortResponse interAirPortResponse, Call call, Response httpResponse){
                // A null response or null data list leaves the list unchanged. Entries are
                // appended in response order after whatever is already listed, so a second
                // successful request lists them again.
                if (interAirPortResponse != null && interAirPortResponse.data != null) {
                    for (int i =0; i<interAirPortResponse.data.size(); i++){
                        mAirPortList.add(interAirPortResponse.data.get(i));
                    }
                    mMyArrAirPortAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onAfter(InterArrAirPortResponse interAirPortResponse, @Nullable Exception e) {
                updateLoadingState(interAirPortResponse,e);
            }

            public void updateLoadingState(final InterArrAirPortResponse interAirPortResponse, final Exception e){
                // The base onAfter runs first. Loading counts as finished for any non-null
                // response without an exception, so a response with null data stops loading and
                // shows an empty list; an error switches to the failed state with its reload
                // button.
                super.onAfter(interAirPortResponse,e);
                if (interAirPortResponse != null && e == null) {
                    mLoadingLayout.stopLoading();

                } else {
                    mLoadingLayout.failedLoading();
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // Runs after the base onBefore, showing the loading state each time a request
                // begins, reloads included.
                mLoadingLayout.startLoading();
            }
        });
    }

    @Override
    protected void setListener() {
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                initAirPort();
            }
        });

    }

    private class MyArrAirPortAdapter extends BaseQuickAdapter<InterArrAirPortResponse.DataBean, BaseViewHolder> {

        public MyArrAirPortAdapter(int layoutResId, List<InterArrAirPortResponse.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(int position, BaseViewHolder holder, InterArrAirPortResponse.DataBean dataBean) {
            holder.setText(R.id.item_home_inter_arr_airport, dataBean.detail);
            // An exact string match between the row's detail and the chosen terminal name picks
            // the highlight; other rows get no color call here.
            if (!TextUtils.isEmpty(mAirport) && mAirport.equals(dataBean.detail)) {
                holder.setTextColor(R.id.item_home_inter_arr_airport,
                        ContextCompat.getColor(InterSelectTerminalActivity.this.getContext(),
                                R.color.vc8161d));
            }
        }
    }

}
