/*
 * Shows the passenger's orders for electronic itineraries as a selectable list and emails the ones
 * picked to an address typed by the user. Lifecycle hooks wire the views, build the adapter and
 * make the first request through ItenararyPresenter. The presenter answers through the
 * ItenararyView callbacks below, which replace or extend the list and drive the loading layout,
 * refresh header and notices. mSelectedData (the month filter) and mSelectedList (the chosen
 * orders) are shared by pull-to-refresh, load-more, the month dialog and the submit button. Every
 * full reload clears the selection and disables submit.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.contract.ItenararyContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.adapter.ItenararyAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.ItenararyResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget.FilterDatePickerDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.PtrRefreshChecker;
import in.srain.cube.views.ptr.PtrHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.util.ScreenUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.util.SpaceItemDecoration;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.fenvatro.yqcx.kkyc.k2.taxi.impl.SimpleTextWatcher;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Serves as the presenter's view, the adapter's load-more listener and the pull-to-refresh
 * handler, so all three kinds of callback land in this one activity.
 */
public class ItenararyActivity extends BaseTitleBarActivityWithUIStuff implements
        BaseQuickAdapter.OnLoadMoreListener, ItenararyContract.ItenararyView,
        PtrHandler {

    /**
     * Pattern.matches needs the whole address to match: a local part of word characters and the
     * listed symbols, possibly split by single dots, then '@', then one or more dot-terminated
     * labels and a final label whose first and last characters are word characters.
     */
    public static final String REGEX_EMAIL = "[\\w!#$%&'*+/=?^_`{|}~-]+(?:\\.[\\w!#$%&'*+/=?^_`{|}~-]+)*@(?:[\\w](?:[\\w-]*[\\w])?\\.)+[\\w](?:[\\w-]*[\\w])?";

    private RecyclerView mRecyclerView;
    private ItenararyAdapter mAdapter;
    private PtrClassicFrameLayout mPtrFrameLayout;
    /**
     * Backs the adapter. Item clicks index into it by adapter position, so it must stay in step
     * with what the RecyclerView shows.
     */
    private List<ItenararyResponse.OrderItem> mShowOrderList = new ArrayList<>();
    /**
     * Orders chosen for emailing, at most 50. Each entry is also flagged isSelected in
     * mShowOrderList, and the two are kept in step by the item click listener.
     */
    private List<ItenararyResponse.OrderItem> mSelectedList = new ArrayList<>();
    private Button mBtnSubmit;
    private EditText mEtEmail;
    private LoadingLayout mLoadingLayout;
    private ItenararyPresenter mPresenter;

    private LinearLayout mItenararyTitleLL;
    private TextView mChooseTimeTextView;
    private FilterDatePickerDialog mFilterDateDialog;
    private LinearLayout mFilterTime;
    private TextView mTvLoadAll;

    /**
     * Month filter sent as dateMonth on every list request. It stays empty until a month is picked
     * in the filter dialog.
     */
    private String mSelectedData = "";

    private CardView mLLSelectedPoint;

    public static void start(Context context) {
        ActivityLauncher.startActivity(context, ItenararyActivity.class, false, new Bundle());
    }


    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_itenarary;
    }

    @Override
    protected void findViews() {
        mPtrFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_itenarary);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view_itenarary);
        mEtEmail = (EditText) findViewById(R.id.et_itenarary_email);
        mBtnSubmit = (Button) findViewById(R.id.btn_itenarary_commit);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mItenararyTitleLL = (LinearLayout) findViewById(R.id.layout_itenarary_title_ll);
        mChooseTimeTextView = (TextView) findViewById(R.id.tv_itenarary_time);
        mFilterTime = (LinearLayout) findViewById(R.id.layout_itenarary_top);
        mTvLoadAll = (TextView) findViewById(R.id.tv_load_all);
        mLLSelectedPoint = (CardView) findViewById(R.id.ll_select_point);
        // The loading layout covers the screen until the first response, when the presenter stops
        // it or switches it to the failed state.
        mLoadingLayout.startLoading();
        // Retrying repeats the first-page request for the current month, which also resets the
        // presenter's page counter.
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingLayout.startLoading();
                mPresenter.getElectroinTrip(false, mSelectedData, true);
            }
        });

    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void initObjects() {
        TopBarLeftBackAndRightTextAdapter adapter = new TopBarLeftBackAndRightTextAdapter(this);
        mTopbarView.setAdapter(adapter);
        setTitle(" ");

        mPresenter = new ItenararyPresenter(this);
        initRecyclerView();
        ViewCompat.setElevation(mItenararyTitleLL, getResources().getDimension(R.dimen.elevation));
    }

    private void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtil.dp2px(8)));
        mAdapter = new ItenararyAdapter(mShowOrderList);
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Keeps the load-more footer from appearing while the first page does not fill the screen.
        // It is called again after each full reload.
        mAdapter.disableLoadMoreIfNotFullPage();
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.mytrip_empty_view, null);
        // The shared empty view carries a start-new-trip button that this screen hides.
        emptyView.findViewById(R.id.mytrip_start_new_trip).setVisibility(View.GONE);
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    protected void initData() {
        mPresenter.getElectroinTrip(false, mSelectedData, true);
    }

    @Override
    protected void setListener() {
        mPtrFrameLayout.setPtrHandler(this);
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        // Submit is enabled only when the email field is non-empty and at least one order is
        // selected. The item click listener applies the same rule from the other side.
        mEtEmail.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                if (!TextUtils.isEmpty(s) && mSelectedList.size() > 0) {
                    mBtnSubmit.setEnabled(true);
                } else {
                    mBtnSubmit.setEnabled(false);
                }
            }
        });
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: an empty address gives a toast, a malformed one gives a
                // modal dialog, and only a valid one sends the request with the current selection.
                String email = mEtEmail.getText().toString().trim();
                if (TextUtils.isEmpty(email)) {
                    showToast(R.string.mytrip_no_input_email);
                } else if (!checkLegalEmail(email)) {
                    DialogHelper.showCustomDialog(ItenararyActivity.this, new SYDialog.SYDialogBuilder(ItenararyActivity.this)
                            .setCancelable(false)
                            .setTitle(getString(R.string.txt_tip))
                            .setMessage(getString(R.string.mytrip_email_legal_failed))
                            .setLayoutType(1)
                            .addAction(0, getString(R.string.app_ok),
                                    0, new SYDialogAction.SYDialogActionListener() {
                                        @Override
                                        public void onClick(SYDialog dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }));
                } else {
                    mPresenter.pointElectroin(email, mSelectedList);
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clicking toggles the item. Deselecting clears the flag and drops the matching
                // entry from mSelectedList by order number.
                if (mShowOrderList.get(position).isSelected) {
                    mShowOrderList.get(position).isSelected = false;
                    removeUnSelected(mShowOrderList.get(position));
                } else {
                    mSelectedList.add(mShowOrderList.get(position));
                    // The item is added first and then checked. If this makes 51 entries,
                    // remove(50) takes back the entry just added, so the cap is 50 and the item's
                    // flag stays unset.
                    if (mSelectedList.size() > 50) {
                        showToast(R.string.electrion_trip_most);
                        mSelectedList.remove(50);
                    } else {
                        mShowOrderList.get(position).isSelected = true;
                    }
                }
                if (mSelectedList.size() > 0 && !TextUtils.isEmpty(mEtEmail.getText())) {
                    mBtnSubmit.setEnabled(true);
                } else {
                    mBtnSubmit.setEnabled(false);
                }
                // Redraws every row so that the selection marks follow the isSelected flags.
                mAdapter.notifyDataSetChanged();
            }
        });
        mFilterTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFilterTimeDialog();
            }
        });
    }

    /**
     * Matches on orderNo rather than object identity, so an entry is found even when the clicked
     * item is a different instance with the same order number.
     */
    private void removeUnSelected(ItenararyResponse.OrderItem item) {
        for (int i = 0; i < mSelectedList.size(); i++) {
            if (mSelectedList.get(i).orderNo.equals(item.orderNo)) {
                mSelectedList.remove(i);
            }
        }
    }

    @Override
    public void stopWidgetRefresh() {
        // refreshComplete is posted 500 ms later, so the refresh header stays visible for that
        // long after each response.
        mPtrFrameLayout.postDelayed(new Runnable() {
            public void run() {
                mPtrFrameLayout.refreshComplete();
            }
        }, 500);
    }

    @Override
    public void showLoadAll() {
        mTvLoadAll.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoadAll() {
        mTvLoadAll.setVisibility(View.GONE);
    }

    @Override
    public void hideSelectedLL() {
        mLLSelectedPoint.setVisibility(View.GONE);
    }

    @Override
    public void showSelectedLL() {
        mLLSelectedPoint.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                     View header) {
        return PtrRefreshChecker.canDoRefresh(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // A refresh reloads page 0, so the old selection is dropped and submit is disabled before
        // the request goes out.
        mSelectedList.clear();
        mBtnSubmit.setEnabled(false);
        mPresenter.getElectroinTrip(false, mSelectedData, true);
    }

    @Override
    public void onLoadMoreRequested() {
        // isFirst is false, so the presenter moves to the next page and the results are appended
        // through notifyElectrionData.
        mPresenter.getElectroinTrip(false, mSelectedData, false);
    }

    private void showFilterTimeDialog() {
        // The dialog and its listener are created on first use and reused afterwards, so later
        // openings show the same dialog instance.
        if (mFilterDateDialog == null) {
            mFilterDateDialog = new FilterDatePickerDialog();
            mFilterDateDialog.setOnSelectedListener(new FilterDatePickerDialog.OnDateSelectedListener() {
                @Override
                public void onDateSelected(Date date, Date selectedDate) {
                    SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
                    // Sent to the server as a four-digit year, a hyphen and a two-digit month. The
                    // label uses the same year and month with Chinese year and month characters.
                    mSelectedData = timeFormat.format(selectedDate);
                    mChooseTimeTextView.setText(new SimpleDateFormat("yyyy年MM月", Locale.getDefault()).format(selectedDate));
                    mSelectedList.clear();
                    mBtnSubmit.setEnabled(false);
                    // isChooseTime is true, so even a missing order list from the server replaces
                    // the shown list with an empty one.
                    mPresenter.getElectroinTrip(true, mSelectedData, true);
                }
            });
        }
        mFilterDateDialog.show(getSupportFragmentManager(), "FilterDialog");
    }

    private boolean checkLegalEmail(String address) {
        String regExp = REGEX_EMAIL;
        return Pattern.matches(regExp, address);
    }

    /****拿到订单成功回来的数据****/
    @Override
    public void getTripList(List<ItenararyResponse.OrderItem> list) {
        // Replaces the whole list. The footer check runs afterwards so that it measures the new
        // content.
        mAdapter.getData().clear();
        mAdapter.addData(list);
        mAdapter.notifyDataSetChanged();
        mAdapter.disableLoadMoreIfNotFullPage();
    }

    @Override
    public void notifyElectrionData(boolean isOver, List<ItenararyResponse.OrderItem> list) {
        // Appends the page. When isOver is true (a full page) the footer is reset for another
        // load-more. When it is false, loading ends with the footer still shown.
        mAdapter.addData(list);
        if (isOver) {
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd(false);
        }
    }

    @Override
    public void loadMoreFail() {
        mAdapter.loadMoreFail();
    }

    @Override
    public void showPointDialog(final boolean finishAfter, String msg) {
        DialogHelper.showCustomDialog(getContext(), new SYDialog.SYDialogBuilder(getContext())
                .setMessage(msg)
                .addAction(0, getString(R.string.app_know), 0, new SYDialogAction.SYDialogActionListener() {
                    @Override
                    public void onClick(SYDialog dialog, int which) {
                        dialog.dismiss();
                        if (finishAfter) {
                            finish();
                        }
                    }
                }));
    }

    @Override
    public void stopLoadingLayout() {
        mLoadingLayout.stopLoading();
    }

    @Override
    public void faildLoadingLayout() {
        mLoadingLayout.failedLoading();

    }
}
