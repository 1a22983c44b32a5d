/*
 * Lets the user choose drivers from their history list or by licence-plate search, caps new
 * selections at 10, and returns the chosen list to the caller as an activity result. The activity
 * is the view side of a view/presenter pair: it wires the search box, the driver list and the
 * top-bar button to SelectDriverPresenter, which sends the network requests and answers through
 * the SelectDriverView methods. The selection list read from the launch bundle is handed to the
 * presenter as the same object. Checks, searches and deletions from either side therefore change
 * one shared list, and the top-bar confirm button finishes with that list under SELECTED_DRIVERS.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.driver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.c.codes.OrderCodes;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.adapter.SelectDriverAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.driver.data.DriverBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class SelectDriverActivity extends BaseTitleBarActivityWithUIStuff implements BaseQuickAdapter.OnLoadMoreListener, SelectDriverContract.SelectDriverView {

    /**
     * The same key carries the preselected drivers in the launch bundle and the final selection in
     * the result intent.
     */
    public static final String SELECTED_DRIVERS = "drivers";

    private EditText mEditSelect;
    private TextView mSearch;

    private LoadingLayout mLoadingLayout;
    private RecyclerView mRecyclerView;
    private LinearLayout selectDriverSearchBar;
    private ImageView editCancelIv;

    /**
     * Backing list handed to the adapter when it is created; rows are then changed through the
     * adapter's own data methods.
     */
    private List<DriverBean> mDriverLists = new ArrayList<>();
    private SelectDriverPresenter mSelectDriverPresenter;
    private SelectDriverAdapter mSelectDriverAdapter;
    /**
     * Shared with the presenter by reference, so every add or remove here or in the presenter
     * changes the one list returned in setResult.
     */
    private ArrayList<DriverBean> mSelectedDrivers;
    /**
     * Stays -1 until parseBundle reads it; it is used only to build the click codes sent to
     * EventTracker.
     */
    protected int mServiceType = -1;

    private String mGroupId;

    private String mCityId;

    private String mRiderPhone;

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_select_driver;
    }

    /**
     * requestCode lets the caller match the result carrying SELECTED_DRIVERS; drivers may be null,
     * which starts the screen with an empty selection.
     */
    public static void start(Context context, String groupId, String cityId, ArrayList<DriverBean> drivers, int requestCode, int serviceType, String riderPhone) {

        Bundle b = new Bundle();
        // The keys written here are read back under the same names in parseBundle.
        b.putString("groupId", groupId);
        b.putString("cityId", cityId);
        b.putInt("serviceType", serviceType);
        b.putString("riderPhone", riderPhone);
        b.putParcelableArrayList(SELECTED_DRIVERS, drivers);

        ActivityLauncher.launch(context, SelectDriverActivity.class, false, b, requestCode);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if (bundle != null) {

            mGroupId = bundle.getString("groupId");

            mCityId = bundle.getString("cityId");

            mServiceType = bundle.getInt("serviceType");

            mRiderPhone = bundle.getString("riderPhone");

            mSelectedDrivers = bundle.getParcelableArrayList(SELECTED_DRIVERS);
            // A missing list becomes an empty one, so later size, add and remove calls on it do
            // not meet null when the bundle lacks the key.
            if (mSelectedDrivers == null) {
                mSelectedDrivers = new ArrayList<>();
            }

        }
    }

    @Override
    protected void findViews() {
        mEditSelect = findViewById(R.id.edit_select_driver);
        mEditSelect.clearFocus();
        selectDriverSearchBar = findViewById(R.id.select_driver_search_bar);
        mSearch = findViewById(R.id.btn_select_driver_search);
        editCancelIv = findViewById(R.id.edit_cancel_iv);
        mRecyclerView = findViewById(R.id.select_driver_recyclerview);
        mLoadingLayout = findViewById(R.id.loading_frame);
        // The overlay spins before any request is sent; the refresh started in initData later
        // closes it or switches it to the failed state.
        mLoadingLayout.startLoading();

        initElevation();
        initHeader();
        // setListener and the list callbacks use mSelectDriverAdapter, so they depend on this step
        // having created the adapter.
        initRecyclerView();
    }

    private void initElevation() {
        ViewCompat.setElevation(selectDriverSearchBar, getResources().getDimension(R.dimen.elevation));
    }

    private void initHeader() {
        TopBarLeftBackAndRightTextAdapter topBarLeftBackAndRightTextAdapter = new TopBarLeftBackAndRightTextAdapter(this);
        mTopbarView.setAdapter(topBarLeftBackAndRightTextAdapter);
        // The right-hand text acts as the confirm button; its click is handled in setListener.
        topBarLeftBackAndRightTextAdapter.setRightTextStr(getString(R.string.select_driver_app_ok));
        setTitle("");
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mSelectDriverAdapter = new SelectDriverAdapter(this, mDriverLists);
        mSelectDriverAdapter.bindToRecyclerView(mRecyclerView);
        // Shown by the adapter whenever it holds no rows, for example when there is no history and
        // nothing is selected.
        mSelectDriverAdapter.setEmptyView(R.layout.empty_view_select_driver);
    }

    @Override
    protected void initObjects() {
        // Built once from the values parseBundle stored; the selection list passed here is the
        // same object the activity keeps changing.
        if (mSelectDriverPresenter == null) {
            mSelectDriverPresenter = new SelectDriverPresenter(this, mGroupId, mCityId, mSelectedDrivers, mRiderPhone);
        }
    }

    @Override
    protected void setListener() {

        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setResult calls finish, but the click report below still runs because finish
                // does not end this method.
                setResult();

                EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "082"));
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Starting a drag drops focus from the search box and hides the keyboard, so the
                // list gets the whole screen while scrolling.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    mEditSelect.clearFocus();
                    KeyboardUtils.hideKeyboard(SelectDriverActivity.this);
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });


        mSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed text is sent as typed; an empty string makes the presenter show a prompt
                // dialog instead of sending a request.
                String searchNum = mEditSelect.getText().toString().trim();
                mSelectDriverPresenter.searchDriver(searchNum);

                EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "077"));
            }
        });

        // Reaching the list footer calls onLoadMoreRequested, which asks the presenter for the
        // next page.
        mSelectDriverAdapter.setOnLoadMoreListener(this, mRecyclerView);
        mSelectDriverAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The presenter tells delete, blacklist and row-body taps apart by the clicked
                // view's id.
                mSelectDriverPresenter.onItemChildClick(adapter, view, position);

                EventTracker.reportClick(getContext(), OrderCodes.getCodeWithSuffix(mServiceType, "069"));
            }
        });

        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry after a failed first load repeats the refresh from page 0.
                mSelectDriverPresenter.getHistoryDriver(true);
            }
        });

        mEditSelect.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                boolean handled = false;
                // Only the keyboard's search action is consumed; other actions return false and
                // keep their default handling. This path searches without the click report that
                // the button sends.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchNum = mEditSelect.getText().toString().trim();
                    mSelectDriverPresenter.searchDriver(searchNum);
                    handled = true;
                }
                return handled;
            }
        });

        editCancelIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text also fires afterTextChanged, which hides the icon; the direct
                // call hides it as well.
                mEditSelect.setText("");
                editCancelIvDisp(false);
            }
        });

        mEditSelect.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the box holds at least one character.
                if (s == null || s.length() <= 0) {
                    editCancelIvDisp(false);
                } else {
                    editCancelIvDisp(true);
                }
            }
        });

    }

    /**
     * Visibility is set only when it would change, so repeated text edits do not reset it each
     * time.
     */
    private void editCancelIvDisp(boolean isShow) {
        if (isShow) {
            if (editCancelIv.getVisibility() != View.VISIBLE) {
                editCancelIv.setVisibility(View.VISIBLE);
            }
        } else {
            if (editCancelIv.getVisibility() != View.GONE) {
                editCancelIv.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void initData() {
        // The first page is requested in refresh mode, so the presenter drives the loading overlay
        // for it.
        mSelectDriverPresenter.getHistoryDriver(true);
    }

    @Override
    public void showLoading() {
        mLoadingLayout.startLoading();
    }

    @Override
    public void closeLoading() {
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failoading() {
        mLoadingLayout.failedLoading();
    }

    @Override
    public void onLoadMoreRequested() {
        // Asks for the next page; the presenter steps its page back if this load fails, so the
        // same page is asked for again.
        mSelectDriverPresenter.getHistoryDriver(false);
    }

    @Override
    public void showHistoryDriver(List<DriverBean> drivers) {
        // A refresh rebuilds the list: selected drivers first, then history entries not already
        // among them.
        mSelectDriverAdapter.getData().clear();
        mSelectDriverAdapter.addData(mSelectedDrivers);
        // For example, selected [A, B] and history [B, C, C] give rows A, B, C, with sameness
        // decided by DriverBean's equals and hashCode.
        List<DriverBean> newDriver = mSelectDriverPresenter.filterDriverList(drivers, mSelectedDrivers);
        mSelectDriverAdapter.addData(newDriver);
        // With a short first page this turns off load-more, so the footer does not ask for a page
        // that is not there.
        mSelectDriverAdapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    public void showLoadMoreDriver(boolean enableLoadMore, List<DriverBean> drivers) {
        // Only drivers not already selected are appended. enableLoadMore is false when the page
        // held fewer than the presenter's page size of 15.
        List<DriverBean> newDriver = mSelectDriverPresenter.filterDriverList(drivers, mSelectedDrivers);
        mSelectDriverAdapter.addData(newDriver);

        if (enableLoadMore) {
            mSelectDriverAdapter.loadMoreComplete();
        } else {
            mSelectDriverAdapter.loadMoreEnd(false);
        }
    }

    @Override
    public void failLoadMoreDriver() {
        mSelectDriverAdapter.loadMoreFail();
    }

    @Override
    public void failBanDriver(String msg) {
        showToast(msg);
    }

    @Override
    public void successBanDriver(int position, DriverBean bean, int operationType) {
        // The driver leaves the selection as well as the list, so it is not returned in the
        // result.
        if (mSelectedDrivers.contains(bean)) {
            mSelectedDrivers.remove(bean);
        }
        // Removes the row by the position captured when its menu button was tapped.
        mSelectDriverAdapter.remove(position);
        mSelectDriverAdapter.disableLoadMoreIfNotFullPage();

        // A blacklist confirms with a dialog; a plain delete confirms with a toast.
        if (operationType == SelectDriverPresenter.PULL_BLACKLIST_DRIVER) {
            DialogHelper.showSingleButtonDialogResTitle(this, R.string.select_driver_app_tip,
                    getString(R.string.select_driver_pull_black_msg), R.string.select_driver_app_ok, new
                            SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int actionIndex) {
                                    dialog.dismiss();
                                }
                            });
        } else {
            showToast(getString(R.string.select_driver_delete_success));
        }
    }

    @Override
    public void showSearchDriver(DriverBean bean) {
        // filterDriver returns true when the driver is already listed and checked, and then
        // nothing is added. An unchecked copy is removed from the adapter data, so the searched
        // driver moves to the top.
        if (!mSelectDriverPresenter.filterDriver(bean, mSelectDriverAdapter.getData())) {
            // A searched driver is checked only while fewer than 10 are selected; otherwise it is
            // added unchecked with a warning and kept out of the selection list.
            bean.driverTag = mSelectedDrivers.size() < 10;
            if (!bean.driverTag) {
                showToast(getString(R.string.select_driver_max_select));
            }
            if (bean.driverTag) {
                mSelectedDrivers.add(bean);
            }
            mSelectDriverAdapter.addData(0, bean);
            // A full refresh is needed because filterDriver may have removed a row from the same
            // data list without notifying the adapter.
            mSelectDriverAdapter.notifyDataSetChanged();
            mSelectDriverAdapter.disableLoadMoreIfNotFullPage();
        }
    }

    @Override
    public void showSearchDriverFail(String msg) {
        // An empty message shows nothing at all.
        if (!TextUtils.isEmpty(msg)) {
            DialogHelper.showSingleButtonDialogResTitle(this, R.string.select_driver_app_tip,
                    msg, R.string.select_driver_app_ok, new
                            SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int actionIndex) {
                                    dialog.dismiss();
                                }
                            });
        }
    }

    /**
     * Finishes with RESULT_OK and the current selection, which may be empty.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra(SELECTED_DRIVERS, mSelectedDrivers);
        setResult(RESULT_OK, intent);
        finish();
    }
}
