/*
 * Searches the enterprise contact book by keyword and returns the chosen contact to the caller.
 * When the screen starts it asks for the soft keyboard on the search box. The IME search action
 * runs searchContact, which rejects an empty key, hides the keyboard and calls loadData. loadData
 * fetches matches into mContactDatas, the list the ContactAdapter was built on, and drives the
 * LoadingLayout the same way the contact list fragment does. Tapping a result sets RESULT_OK with
 * the item under "RESULT" and finishes, and ContactBookActivity passes that on as its own result.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact.adapter.ContactAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact.data.ContactItem;
import cn.fenvatro.yqcx.kkyc.k2.passenger.enterprisecontact.data.ContactResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.data.UserBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.GetRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ContactBookSearchActivity extends BaseTitleBarActivityWithUIStuff {
    private EditText mSearchBox;
    private RecyclerView mListView;
    private LoadingLayout mLoadingLayout;

    private ContactAdapter mAdapter;
    private TopBarLeftBackAndRightTextAdapter mtopBarAdapter;

    /**
     * Shared with mAdapter; clicks read items from this list by adapter position.
     */
    private List<ContactItem> mContactDatas = new ArrayList<>();

    /**
     * An empty or null key only shows a centred toast and sends no request.
     */
    private void searchContact(String key){
        if (TextUtils.isEmpty(key)) {
            ToastUtil.showCenter(this,"请输入关键词");
        } else {
            hideSystemKeyBoard(this);
            //搜索 列表变动
            loadData(key);

        }
    }

    /**
     * Hides the IME using the window token of the activity's content view, and does so only while
     * the input method manager reports itself active.
     */
    private void hideSystemKeyBoard(Activity context){
        View view = context.findViewById(android.R.id.content);
        IBinder windowToken = view.getWindowToken();
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im.isActive()) {
            im.hideSoftInputFromWindow(windowToken, InputMethodManager.HIDE_NOT_ALWAYS);
            im.showSoftInput(mSearchBox, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * Asks the IME to show for the given view, but only while the input method manager reports
     * itself active.
     */
    private void showSystemKeyBoard(View view){
        View v = findViewById(android.R.id.content);
        v.getWindowToken();
        InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (im.isActive()) {
            im.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_enterprise_contact_book_search;
    }

    @Override
    protected void findViews() {
        mSearchBox = (EditText) findViewById(R.id.choose_address_edt_search_input);
        mListView = (RecyclerView) findViewById(R.id.contact_list_view);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initObjects() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mListView.setLayoutManager(layoutManager);
        // Built the same way as in ContactBookListFragment, with the same empty-view layout.
        mAdapter = new ContactAdapter(mContactDatas, true);
        mAdapter.bindToRecyclerView(mListView);
        mAdapter.setEmptyView(R.layout.fragment_contact_list_empty);
        mtopBarAdapter = new TopBarLeftBackAndRightTextAdapter(this);
        mtopBarAdapter.setRightTextStr(getResources().getString(R.string.btn_cancel));
        mTopbarView.setAdapter(mtopBarAdapter);
    }

    @Override
    protected void initData() {
        setTitle(getResources().getString(R.string.enterprise_contact_title_search_book));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showSystemKeyBoard(mSearchBox);
            }
        });
    }

    @Override
    protected void setListener() {

        // Returns true for every editor action, so the box consumes all of them; only
        // IME_ACTION_SEARCH starts a search.
        mSearchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // search key pressed
                if (EditorInfo.IME_ACTION_SEARCH == actionId) {
                    searchContact(mSearchBox.getText().toString());
                }
                return true;
            }
        });

        // Cancel finishes with RESULT_CANCELED; ContactBookActivity then ignores the result and
        // stays at its current level.
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The picked item comes from mContactDatas at the clicked position and is returned
                // under "RESULT", the key ContactBookListFragment also uses.
                bundle.putParcelable("RESULT", mContactDatas.get(position));
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Sends a GET to the user search endpoint with the current user's token and the keyword as
     * "key". If no user is logged in, nothing is sent and the screen does not change.
     */
    private void loadData(String keyWord){
        UserBean userBean = LoginManager.getCurrentUser();
        if (userBean != null){
            GetRequest getRequest = PaxOk.get(ApiUrls.userSearchUrl())
                    .params("token", userBean.getToken());
            getRequest.params("key", keyWord);
            getRequest.execute(new JsonBeanCallback<ContactResponse<List<ContactItem>>>(getContext()){
                @Override
                public void onBefore(BaseRequest request) {
                    super.onBefore(request);
                    mLoadingLayout.startLoading();
                }

                @Override
                public void onSuccess(ContactResponse<List<ContactItem>> response, Call call, Response httpResponse) {
                    // Old matches are dropped before the response code is checked, so an error
                    // shows an empty list instead of results from the previous keyword.
                    mContactDatas.clear();
                    mAdapter.notifyDataSetChanged();
                    if (response != null) {
                        if (response.getCode() == 0) {
                            List<ContactItem> contactList = response.getData();
                            if (contactList != null && contactList.size() > 0) {
                                // Appends through the adapter; because the list was cleared above,
                                // what is shown is exactly this response's matches.
                                mAdapter.addData(response.getData());
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            // A non-zero code shows the failure view, and onAfter leaves it in
                            // place because it handles only a null response or code 0.
                            mLoadingLayout.failedLoading();
                        }
                    }
                }

                @Override
                public void onAfter(ContactResponse<List<ContactItem>> response, Exception e) {
                    super.onAfter(response, e);
                    // Same rule as the list fragment: a null response fails the load, and code 0
                    // stops the loading view.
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
