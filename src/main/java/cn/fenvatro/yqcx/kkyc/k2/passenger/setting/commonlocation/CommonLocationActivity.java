/*
 * Shows two address lists on one screen: a fixed pair of slots of type "4" and "5" in mListView,
 * filled by getUsuallyAddress, and the user's collected addresses in mRecyclerView, filled by
 * loadData. Tapping a slot opens ChooseHomeActivity with request code 109, and the top-bar text
 * opens it with 129. onActivityResult then redraws the slots or re-fetches the collected list.
 * Each delete button posts the address id to the same delete endpoint and, on return code "0",
 * removes the row or blanks the slot in place. onResume re-queries the slots every time the screen
 * comes to the front.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.setting.commonlocation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseViewHolder;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.ChooseHomeActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.AddressResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.FavoriteAddressBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.chooseaddress.data.FavoriteAddressInfo;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.setting.adapter.CommonAddressAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 常用地址的Activity
 */

public class CommonLocationActivity extends BaseTitleBarActivityWithUIStuff {

    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    /**
     * Backing list shared with mAdapter; loadData clears and refills it in place, so the adapter
     * keeps the same reference.
     */
    private List<FavoriteAddressInfo> mList = new ArrayList<>();
    private FavoriteAddressAdapter mAdapter;
    private TextView mTitle;
    private LinearLayout mLlTitle;
    private CommonAddressAdapter mCommonAddressAdapter;
    private RecyclerView mListView;
    /**
     * After initData it holds exactly two entries: index 0 for type "4" and index 1 for type "5".
     * Later code only replaces entries with set() or edits them, so the size stays at two.
     */
    private List<FavoriteAddressInfo> mHomeList;
    /**
     * Passed as the address type to ChooseHomeActivity together with request code 129.
     */
    public static final String COLLECTION = "6";//收藏地址类型

    /**
     * relogin goes to ActivityLauncher as its boolean flag; the bundle carries no extras.
     */
    public static void start(Context context, boolean relogin) {
        Bundle bundle = new Bundle();
        ActivityLauncher.launch(context, CommonLocationActivity.class, relogin, bundle);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_common_address;
    }

    @Override
    protected void findViews() {
        mListView = (RecyclerView) findViewById(R.id.common_lv_address);
        mRecyclerView = (RecyclerView) findViewById(R.id.common_lv_address_collection);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mTitle = (TextView) findViewById(R.id.tv_common_title);
        mLlTitle = (LinearLayout) findViewById(R.id.common_ll_address);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void initObjects() {
        initRecyclerView();
    }

    @Override
    protected void initData() {
        // The base title is blanked because the heading text is shown by mTitle inside the layout.
        setTitle("");
        mTitle.setText(getString(R.string.setting_usual_addr));
        ViewCompat.setElevation(mLlTitle, getResources().getDimension(R.dimen.elevation));
        TopBarLeftBackAndRightTextAdapter adapter = new TopBarLeftBackAndRightTextAdapter(this);
        adapter.setRightTextStr(getString(R.string.setting_add_collection));
        mTopbarView.setAdapter(adapter);

        mHomeList = new ArrayList<>();
        // i takes the values 4 and 5, giving placeholders of type "4" at index 0 and "5" at index
        // 1 with no address. These rows show as empty until getUsuallyAddress replaces them.
        for (int i = 4; i < 6; i++) {
            FavoriteAddressInfo info = new FavoriteAddressInfo();
            info.type = i + "";
            mHomeList.add(info);
        }
        mCommonAddressAdapter = new CommonAddressAdapter(mHomeList);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        mListView.setHasFixedSize(true);
        mCommonAddressAdapter.bindToRecyclerView(mListView);

        // Pressing reload re-queries favorites and the home and company slots without rebuilding
        // mHomeList or the CommonAddressAdapter.
        loadData();
    }

    /**
     * Called from initObjects, so findViews must already have set mRecyclerView. The empty view
     * shows whenever mList is empty.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        mAdapter = new FavoriteAddressAdapter(mList);
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setEmptyView(R.layout.empty_view_collection);
    }

    /**
     * Uses mCommonAddressAdapter, which initData creates, and mAdapter from initObjects, so both
     * must exist before this runs.
     */
    @Override
    protected void setListener() {
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.reportClick(getContext(),"01-03-276");
                ChooseHomeActivity.start(CommonLocationActivity.this, COLLECTION, PaxApplication.preferences.getCityName(),129);
            }
        });
        mCommonAddressAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FavoriteAddressInfo info = (FavoriteAddressInfo) adapter.getItem(position);
                if (info == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.ll_common_addr_item_delete:
                        deleteCommonAddress(info);
                        break;
                    case R.id.rl_common_addr_item:
                        onEvent(info.type);
                        // An empty address means the slot is still a placeholder or was deleted,
                        // so the chooser opens in the current city with no id. Otherwise it opens
                        // on the saved city and addrId so that entry can be edited.
                        if (TextUtils.isEmpty(info.address)) {
                            ChooseHomeActivity.start(CommonLocationActivity.this, info.type, PaxApplication.preferences.getCityName(), 109);
                        } else {
                            ChooseHomeActivity.start(CommonLocationActivity.this, info.type, info.cityName, info.addrId, 109);
                        }
                        break;
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FavoriteAddressInfo info = (FavoriteAddressInfo) adapter.getItem(position);
                if (info == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.favorite_addr_item_delete:
                        // The clicked position is captured here and reused in the callback to
                        // remove the row, instead of reloading the list.
                        deleteCollectAddress(info, position);
                        break;
                }
            }
        });
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData();
                getUsuallyAddress();
            }
        });

    }

    private void onEvent(String type) {
        // Only types "5" and "4" report a click; any other type reports nothing.
        if ("5".equals(type)) {
            //常用地址单位上报
            EventTracker.reportClick(getContext(),"01-03-278");
        } else if ("4".equals(type)) {
            //常用地址家庭上报
            EventTracker.reportClick(getContext(),"01-03-277");
        }
    }

    /**
     * Posts the token and addrId to the delete endpoint. The same endpoint is used by
     * deleteCommonAddress; the two differ only in how the screen is updated on success.
     */
    private void deleteCollectAddress(final FavoriteAddressInfo info, final int position) {
        PostRequest request = PaxOk.post(ApiUrls.deleteFrequentlyUsedAddrsUrl())
                .params("token", LoginManager.getToken())
                .params("addrId", info.addrId);

        request.execute(new JsonBeanCallback<AddressResponse>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onAfter(AddressResponse addressResponse, Exception e) {
                super.onAfter(addressResponse, e);
                closePDialog();
            }

            @Override
            public void onSuccess(AddressResponse response, Call call, Response response2) {
                // The server message is shown whether the delete succeeded or failed. A null
                // response shows no toast and changes nothing.
                if (response != null) {
                    if ("0".equals(response.returnCode)) {
                        if (mAdapter != null) {
                            EventTracker.reportClick(CommonLocationActivity.this.getContext(),"01-03-279");
                            mAdapter.remove(position);
                        }
                        showToast(response.msg);
                    } else {
                        showToast(response.msg);
                    }
                }
            }
        });

    }

    /**
     * A home or company slot is cleared in place instead of removed, so mHomeList keeps its two
     * entries and the row still shows as a placeholder.
     */
    private void deleteCommonAddress(final FavoriteAddressInfo info) {
        PostRequest request = PaxOk.post(ApiUrls.deleteFrequentlyUsedAddrsUrl())
                .params("token", LoginManager.getToken())
                .params("addrId", info.addrId);

        request.execute(new JsonBeanCallback<AddressResponse>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onAfter(AddressResponse addressResponse, Exception e) {
                super.onAfter(addressResponse, e);
                closePDialog();
            }

            @Override
            public void onSuccess(AddressResponse response, Call call, Response response2) {
                if (response != null) {
                    if ("0".equals(response.returnCode)) {
                        if (mCommonAddressAdapter != null) {
                            // addrName, address and addrId are reset, so the row's "is it empty"
                            // check in the click handler treats the slot as a placeholder.
                            info.addrName = "";
                            info.address = "";
                            info.addrId = 0;
                            mCommonAddressAdapter.notifyDataSetChanged();
                        }
                        showToast(response.msg);
                    } else {
                        showToast(response.msg);
                    }
                }
            }
        });
    }

    /**
     * Fetches collected addresses with type "1". onBefore shows the loading state, onSuccess
     * refills mList, and onAfter settles the loading layout using the same three checks.
     */
    private void loadData() {
        PostRequest request = PaxOk.post(ApiUrls.queryFrequentlyUsedAddrsUrl())
                .params("token", LoginManager.getToken())
                .params("type", "1");

        request.execute(new JsonBeanCallback<FavoriteAddressBean>(this) {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mLoadingLayout.startLoading();
            }

            @Override
            public void onAfter(FavoriteAddressBean favoriteAddressBean, Exception e) {
                super.onAfter(favoriteAddressBean, e);
                // A null bean means the request or the parsing failed; it, a non-zero code or a
                // missing list leaves the loading layout in the retry state.
                if (favoriteAddressBean == null || favoriteAddressBean.returnCode != 0
                        || favoriteAddressBean.list == null) {
                    mLoadingLayout.failedLoading();
                } else {
                    mLoadingLayout.stopLoading();
                }
            }

            @Override
            public void onSuccess(FavoriteAddressBean response, Call call, Response response2) {
                // An empty list clears the rows, so a user with no favorites sees the empty view.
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
    protected void onResume() {
        super.onResume();
        // Re-queries the home and company slots on every resume, including when the screen returns
        // from another activity.
        getUsuallyAddress();
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean isHide) {
        super.onActivityResult(requestCode, resultCode, data, isHide);
        // Only RESULT_OK results are handled. Request code 109 comes from the slot rows and 129
        // from the top-bar text.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 109://选择家庭/单位地址
                    // Reporting happens only when a chosen address comes back, and types "4" and
                    // "5" report different labels.
                    String type = data.getStringExtra("loc_home_company_type_result");
                    FavoriteAddressInfo  info = (FavoriteAddressInfo) data.getParcelableExtra("loc_home_company_result");
                    if (info != null) {
                        if ("4".equals(type)) {
                            //常用家庭地址上报
                            EventTracker.reportClick(CommonLocationActivity.this,"常用家庭地址");
                        } else if ("5".equals(type)) {
                            //常用单位地址上报
                            EventTracker.reportClick(CommonLocationActivity.this,"常用单位地址");
                        }
                    }
                    // This only redraws the rows; the slot contents come from getUsuallyAddress in
                    // onResume.
                    mCommonAddressAdapter.notifyDataSetChanged();
                    return true;
                case 129://选择收藏地址
                    // A new collected address may have been saved, so the whole list is fetched
                    // again.
                    loadData();
                    return true;
                default:
                    break;
            }

        }
        // Returns true for 109 and 129, and false for any other code or for a result that is not
        // OK.
        return false;
    }


    /**
     * Binds each entry's name and address into adapter_favorite_addr_item. It registers the delete
     * and content views as child-click targets, which the listener set in setListener tells apart
     * by view id.
     */
    class FavoriteAddressAdapter extends BaseQuickAdapter<FavoriteAddressInfo, BaseViewHolder> {

        public FavoriteAddressAdapter(@Nullable List<FavoriteAddressInfo> data) {
            super(R.layout.adapter_favorite_addr_item, data);
        }

        @Override
        protected void convert(int position, BaseViewHolder holder, FavoriteAddressInfo item) {
            holder.setText(R.id.favorite_addr_item_addr_name, item.addrName)
                    .setText(R.id.favorite_addr_item_addr, item.address);
            holder.addOnClickListener(R.id.favorite_addr_item_delete)
                    .addOnClickListener(R.id.favorite_addr_item_content);
        }
    }

    /**
     * 获取常用地址家庭公司信息
     */
    private void getUsuallyAddress() {
        // Uses the V2 query with type "4". Each returned entry of type "4" goes to index 0 and
        // each of type "5" to index 1. Other types are dropped, and a later entry of the same type
        // overwrites an earlier one. Example: a list holding only a type "5" entry replaces index
        // 1 and leaves index 0 as it was.
        PostRequest request = PaxOk.post(ApiUrls.queryFrequentlyUsedAddrsV2Url())
                .params("token", LoginManager.getToken())
                .params("type", "4");
        request.execute(new JsonBeanCallback<FavoriteAddressBean>(this) {
            @Override
            public void onSuccess(FavoriteAddressBean bean, Call call, Response response) {
                if (bean.returnCode == 0) {
                    List<FavoriteAddressInfo> list = bean.list;
                    if (list != null && !list.isEmpty()) {
                        for (FavoriteAddressInfo info : list) {
                            if ("4".equals(info.type)) {
                                mHomeList.set(0, info);
                            } else if ("5".equals(info.type)) {
                                mHomeList.set(1, info);
                            }
                        }
                    }
                    // Redraws even when the list is missing or empty, in which case the slots keep
                    // their previous entries.
                    mCommonAddressAdapter.notifyDataSetChanged();
                }
            }

        });
    }
}
