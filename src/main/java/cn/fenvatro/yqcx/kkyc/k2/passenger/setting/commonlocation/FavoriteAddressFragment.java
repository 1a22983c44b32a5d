/*
 * Lists the user's collected addresses in a dialog fragment anchored to the bottom, with a close
 * button and a retry button. initRecyclerView binds the adapter to mList, and loadData fills that
 * same list in place from the query endpoint. The loading layout switches between spinner, retry
 * and content depending on the response. A caller can supply a child-click listener before or
 * after the adapter exists; it is stored and attached whenever both are available.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting.commonlocation;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.FavoriteAddressBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.FavoriteAddressInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.adapter.FavoriteAddressAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.fragment.BaseDialogFragment;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;

import com.xuhao.android.locationmap.map.sdk.OkGeoProxy;
import com.xuhao.android.locationmap.map.sdk.interfaces.IOkGeoSearch;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Description:地址收藏列表
 */
public class FavoriteAddressFragment extends BaseDialogFragment {

    private LoadingLayout mLoadingLayout;
    private List<FavoriteAddressInfo> mList = new ArrayList<>();
    private FavoriteAddressAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private ImageView mIvClose;
    private FavoriteAddressInfo mPoi;

    //地理搜索
    private IOkGeoSearch mSearch = null;
    /**
     * Kept so that a listener supplied before the adapter exists can be attached later in
     * setListener.
     */
    private BaseQuickAdapter.OnItemChildClickListener mOnItemChildClickListener = null;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style is set in onCreate because it has to be in place before the dialog is created.
        setStyle(STYLE_NO_TITLE, R.style.DialogFromBottomStyle);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_favorite_address_list;
    }

    @Override
    protected void parseBundle(Bundle bundle) {

    }

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.id_address_list);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mIvClose = (ImageView) findViewById(R.id.favorite_addr_close_iv);
    }

    @Override
    protected void initObjects() {
        setDialogGravity(Gravity.BOTTOM);
        setDialogSizePercent(1.0f);
        setCancelable(true);
        // Runs after findViews, which must already have set mRecyclerView.
        initRecyclerView();
    }

    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new FavoriteAddressAdapter(mList);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setEmptyView(R.layout.empty_view_collection);
    }

    @Override
    protected void initData() {
        mSearch = new OkGeoProxy(getContext());
        loadData();
    }

    @Override
    protected void setListener() {
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload reruns all of initData, which also creates a new OkGeoProxy before
                // loading again.
                initData();
            }
        });
        mIvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Covers a listener that was supplied before the adapter was built.
        if(mOnItemChildClickListener != null){
            mAdapter.setOnItemChildClickListener(mOnItemChildClickListener);
        }
    }

    /**
     * Works in either order: if the adapter already exists it gets the listener now, otherwise
     * setListener attaches the stored one.
     */
    public void setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener itemChildClickListener){
        mOnItemChildClickListener = itemChildClickListener;
        if(mAdapter != null){
            mAdapter.setOnItemChildClickListener(itemChildClickListener);
        }
    }

    /**
     * Same request as the list activity, with the token and type "1". onBefore starts the spinner
     * and onSuccess replaces the rows.
     */
    private void loadData() {
        PostRequest request = PaxOk.post(ApiUrls.queryFrequentlyUsedAddrsUrl())
                .params("token", LoginManager.getToken())
                .params("type","1");

        request.execute(new JsonBeanCallback<FavoriteAddressBean>(getActivity()) {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mLoadingLayout.startLoading();
            }

            @Override
            public void onAfter(FavoriteAddressBean favoriteAddressBean, Exception e) {
                super.onAfter(favoriteAddressBean, e);
                // A null bean, a non-zero code or a missing list puts the layout into its retry
                // state; otherwise the spinner is hidden and the rows show.
                if (favoriteAddressBean == null || favoriteAddressBean.returnCode != 0
                        || favoriteAddressBean.list == null) {
                    mLoadingLayout.failedLoading();
                } else {
                    mLoadingLayout.stopLoading();
                }
            }

            @Override
            public void onSuccess(FavoriteAddressBean response, Call call, Response response2) {
                // A missing list is treated as a load failure and shows the retry state; an empty
                // list clears the rows, so the empty view shows.
                if (response != null && response.returnCode == 0 && response.list != null) {
                    mList.clear();
                    mList.addAll(response.list);
                    mAdapter.notifyDataSetChanged();
                } else {
                    mLoadingLayout.failedLoading();
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();

    }
}
