/*
 * Shows one level of the enterprise contact tree and lets the user open a sub-level or pick an
 * entry. getInstance stores the parent id in the arguments, and initData calls loadData, which
 * fetches that level from the server and refills mContactDatas, the list the ContactAdapter was
 * built on. The request callbacks move the LoadingLayout between loading, stopped and failed
 * states, and its reload button repeats the same request. A click goes back to the hosting
 * ContactBookActivity, either to push a child fragment or to set the result and close the screen.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact.adapter.ContactAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact.data.ContactItem;
import cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact.data.ContactList;
import cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact.data.ContactResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.fragment.BaseFragment;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ContactBookListFragment extends BaseFragment {
    private static final String ARGUMENTS_PARENT_ID = "ARGUMENTS_PARENT_ID";
    private static final String ARGUMENTS_PARENT_TYPE = "ARGUMENTS_PARENT_TYPE";
    RecyclerView mContactListView;
    private LoadingLayout mLoadingLayout;

    private ContactAdapter mAdapter;

    /**
     * Backing list shared with mAdapter; loadData clears and refills this same instance, so it
     * must not be replaced with a new list.
     */
    List<ContactItem> mContactDatas = new ArrayList<>();

    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_enterprise_contact_book_list;
    }

    @Override
    protected void parseBundle(Bundle bundle) {
    }

    @Override
    protected void findViews() {
        mContactListView = (RecyclerView) findViewById(R.id.contact_list_view);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
    }

    @Override
    protected void initObjects() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mContactListView.setLayoutManager(layoutManager);
        mContactListView.addItemDecoration(new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL));
        // Built on mContactDatas itself, so the notifyDataSetChanged calls in loadData show
        // changes made directly to that list.
        mAdapter = new ContactAdapter(mContactDatas, true);
        mAdapter.bindToRecyclerView(mContactListView);
        mAdapter.setEmptyView(R.layout.fragment_contact_list_empty);
    }

    @Override
    protected void initData() {
        loadData();
    }

    @Override
    protected void setListener() {
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reload shows the loading view first; onBefore in loadData then starts it again
                // when the request goes out.
                mLoadingLayout.startLoading();
                loadData();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ContactItem resultItem = mAdapter.getItem(position);
                // Items of type 0 open a new level keyed by the item's ID, and the cast requires
                // the host to be ContactBookActivity. Any other type is returned to the caller
                // under the "RESULT" key, the same key the search screen uses.
                if (resultItem.getItemType() == 0) {
                    ((ContactBookActivity) getActivity()).gotoNextFragment(resultItem.getID());
                } else{
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("RESULT", resultItem);
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    getActivity().setResult(Activity.RESULT_OK, intent);
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * parentType is stored in the arguments, but loadData reads only the parent id.
     */
    public static ContactBookListFragment getInstance(Long parentId, String parentType){
        ContactBookListFragment fragment = new ContactBookListFragment();
        Bundle bundle = new Bundle();
        // A Bundle long cannot hold null, so null is stored as -1, which loadData reads as "no
        // department".
        bundle.putLong(ARGUMENTS_PARENT_ID, parentId == null ? -1 : parentId);
        bundle.putString(ARGUMENTS_PARENT_TYPE, parentType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Sends a GET to the user-and-department endpoint with the current user's token. It adds
     * departmentId unless the level is the root: getInstance(null, "") sends only the token, while
     * getInstance(42L, "") also sends departmentId=42. If no user is logged in, no request is made
     * and the loading view keeps its current state.
     */
    private void loadData(){
        Long departmentId = getArguments().getLong(ARGUMENTS_PARENT_ID);
        UserBean userBean = LoginManager.getCurrentUser();
        if (userBean != null){
            GetRequest getRequest = PaxOk.get(ApiUrls.userAndDepartmentUrl())
                    .params("token", userBean.getToken());
            if (departmentId != -1){
                getRequest.params("departmentId", departmentId.longValue());
            }
            getRequest.execute(new JsonBeanCallback<ContactResponse<ContactList>>(getContext()){
                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    mLoadingLayout.startLoading();
                }

                @Override
                public void onSuccess(ContactResponse<ContactList> response, Call call, Response httpResponse) {
                    // The list is cleared before the response code is checked, and the adapter is
                    // told at once, so a failed response leaves an empty list.
                    mContactDatas.clear();
                    mAdapter.notifyDataSetChanged();
                    if (response != null) {
                        if (response.getCode() == 0) {
                            ContactList contactList = response.getData();
                            if (contactList != null) {
                                // Departments are added before employees, so they always come
                                // first within a level.
                                if (contactList.departments != null && contactList.departments.size() > 0){
                                    mContactDatas.addAll(contactList.departments);
                                }
                                if (contactList.employees != null && contactList.employees.size() > 0){
                                    mContactDatas.addAll(contactList.employees);
                                }
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A non-zero code shows the failure view, and onAfter leaves it in
                            // place because it acts only on a null response or code 0.
                            mLoadingLayout.failedLoading();
                        }
                    }
                }

                @Override
                public void onAfter(ContactResponse<ContactList> response, Exception e) {
                    super.onAfter(response, e);
                    // A null response shows the failure view; code 0 hides the loading view.
                    if (response == null) {
                        mLoadingLayout.failedLoading();
                    } else if (response.getCode() == 0) {
                        mLoadingLayout.stopLoading();
                    }
                }
            });
        }
    }
}
