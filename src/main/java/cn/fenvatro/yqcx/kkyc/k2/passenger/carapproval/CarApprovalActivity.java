/*
 * Shows a searchable list of pending car-use approvals that the user can refresh, page through,
 * select and approve or refuse in bulk. The base activity's hooks find the views, create the
 * presenter and attach listeners. Resuming, pull-to-refresh, search edits and the reload button
 * all call loadData(true), while reaching the list end calls loadData(false). showData,
 * showMoreData, stopLoadingLayout, failLoadingLayout and setClickAble are this screen's side of
 * the presenter contract. Selection lives in each bean's isCheck flag: isChoiceItem joins the
 * checked IDs into taskIds, handlerOrder hands that string to the presenter, and
 * setClickAble(true) clears it.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.adapter.CarApprovalAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data.CarApprovalBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.presenter.ApprovalContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.presenter.CarApprovalPresenter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.eventdata.StartNewTripEvent;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.DialogUtil;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.InputCharUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.OnSingleClickListener;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.roundview.RoundTextView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.refreshlayout.PtrRefreshChecker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 用车审批界面
 */
public class CarApprovalActivity extends BaseActivityWithUIStuff implements BaseQuickAdapter.OnLoadMoreListener, ApprovalContract.View2, PtrHandler {
    /**
     * Opens this screen with an empty Bundle and passes clearTop on to ActivityLauncher;
     * parseBundle reads nothing from it.
     */
    public static void start(Context context, boolean clearTop) {
        ActivityLauncher.startActivity(context, CarApprovalActivity.class, clearTop, new Bundle());
    }

    private View carApprovalTopLayout;
    private View mBack;
    private PtrClassicFrameLayout mPtrClassicFrameLayout;
    private RecyclerView mRecyclerView;
    private LoadingLayout mLoadingLayout;
    private View mStartNewTrip;
    private CarApprovalAdapter mAdapter;
    /**
     * The one list the adapter is built over. showData refills this same object in place rather
     * than assigning a new list, then notifies the adapter.
     */
    private List<CarApprovalBean> mData;
    private CarApprovalPresenter mPresenter;
    private AppCompatCheckBox checkBoxAll;
    private ImageView deleteImag;
    private EditText searchEdit;
    private ImageView historyImage;
    private RoundTextView refuseBtn;
    private RoundTextView agreeBtn;

    /**
     * Reload button inside the loading layout; setListener makes it request the first page again.
     */
    private Button reLoad;
    //要审批的订单id
    private String taskIds = "";

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_car_approval;
    }

    /**
     * startLoadingLayout shows the loading state before any request is made. initRecyclerView
     * needs mRecyclerView, so it runs last; it also creates mAdapter and mStartNewTrip, which
     * setListener dereferences.
     */
    @Override
    protected void findViews() {
        carApprovalTopLayout = findViewById(R.id.cap_approval_top_layout);
        mBack = findViewById(R.id.car_approval_back);
        mPtrClassicFrameLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerview);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        startLoadingLayout();
        ViewCompat.setElevation(carApprovalTopLayout, getResources().getDimension(R.dimen.elevation));
        searchEdit = (EditText) findViewById(R.id.et_approval_search);
        historyImage = (ImageView) findViewById(R.id.car_approval_history);
        checkBoxAll = (AppCompatCheckBox) findViewById(R.id.approval_check_all);
        deleteImag = (ImageView)findViewById(R.id.edit_cancel_iv);
        refuseBtn = (RoundTextView)findViewById(R.id.btn_car_approval_refuse);
        agreeBtn = (RoundTextView) findViewById(R.id.btn_car_approval_agree);
        reLoad = (Button) findViewById(R.id.loading_reload);
        initRecyclerView();
    }

    /**
     * The null check keeps an existing mData list if this runs again. The empty view is inflated
     * without a parent and carries the start-new-trip button, so that button only appears while
     * the adapter has no rows.
     */
    private void initRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setHasFixedSize(true);
        if (mData == null) {
            mData = new ArrayList<>();
        }
        mAdapter = new CarApprovalAdapter(mData);
        mAdapter.bindToRecyclerView(mRecyclerView);
        View emptyView = LayoutInflater.from(getContext()).inflate(R.layout.carapproval_empty_view, null);
        mStartNewTrip = emptyView.findViewById(R.id.car_approval_start_new_trip);
        mAdapter.setEmptyView(emptyView);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    /**
     * Creates the presenter once, with this activity as its view, so later calls keep using the
     * same instance.
     */
    @Override
    protected void initObjects() {
        if (mPresenter == null) {
            mPresenter = new CarApprovalPresenter(this);
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * Requests the first page every time the activity returns to the foreground, including after
     * the detail or history screens opened from here are closed.
     */
    @Override
    protected void onResume() {
        super.onResume();
        loadData(true);
    }

    @Override
    protected void setListener() {
        mPtrClassicFrameLayout.setPtrHandler(this);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Posts a StartNewTripEvent on the default EventBus and closes this screen; whatever
        // starts the trip must be subscribed elsewhere.
        mStartNewTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new StartNewTripEvent());
                CarApprovalActivity.this.finish();
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Looks up the row at the clicked position in the adapter's data and passes its
                // billNo and ID to the detail screen, with the flags true and false.
                ApprovalDetailActivity.start(CarApprovalActivity.this, mAdapter.getData().get(position).billNo, mAdapter.getData().get(position).ID, true, false);
            }
        });
        // Registers this activity for load-more, so scrolling to the end reaches
        // onLoadMoreRequested and asks for the next page.
        mAdapter.setOnLoadMoreListener(this, mRecyclerView);
        historyImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApprovalHistoryActivity.start(CarApprovalActivity.this, false);
            }
        });

        /**
         *  搜索栏输入文本变化
         */
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs on every edit, including the clear done by deleteImag, and reloads the
                // first page with the trimmed text. A query of only spaces hides the clear icon
                // and searches with an empty string. INVISIBLE keeps the icon's space in the
                // layout.
                if(!TextUtils.isEmpty(searchEdit.getText().toString().trim())){
                    deleteImag.setVisibility(View.VISIBLE);
                }else{
                    deleteImag.setVisibility(View.INVISIBLE);
                }
                loadData(true);
            }
        });

        /**
         * 取消搜索文本框内容
         */
        deleteImag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });

        /**
         *  全选按钮
         */
        checkBoxAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the checkbox's new state onto every loaded row, then redraws all rows so
                // each row's check mark matches.
                for (CarApprovalBean carApprovalBean : mAdapter.getData()) {
                    carApprovalBean.isCheck = checkBoxAll.isChecked();
                }
                mAdapter.notifyDataSetChanged();
            }
        });

        /**
         *  根据列表选中状态同步全选按钮
         */
        mAdapter.setOnSelectAllListener(new CarApprovalAdapter.SelectAllListener() {
            @Override
            public void onSelectAllChanged(boolean hasData, boolean isSelect) {
                // When the adapter reports no data, the box is forced off whatever isSelect says;
                // otherwise it mirrors whether every row is selected.
                if(!hasData){
                    checkBoxAll.setChecked(false);
                }else{
                    checkBoxAll.setChecked(isSelect);
                }
            }
        });

        /**
         * 通过
          */
        agreeBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // isChoiceItem also fills taskIds, which handlerOrder reads once the user
                // confirms. With no row checked, it shows a toast and no dialog opens.
                if (isChoiceItem()) {
                    DialogHelper.showTitledDialog(CarApprovalActivity.this, false, true, getString(R.string.carapproval_confirm_title), 3, getString(R.string.carapproval_is_confirm), getString(R.string.carapproval_confirm_pass), getString(R.string.carapproval_confirm_cancel),
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int index) {
                                    dialog.dismiss();
                                    // Approval takes no reason, so null is passed.
                                    handlerOrder(true,null);
                                }
                            }, new SYDialogAction.SYDialogActionListener() {
                        @Override
                        public void onClick(SYDialog dialog, int index) {
                            dialog.dismiss();
                        }
                    });
                }
            }
        });

        /**
         * 拒绝
          */
        refuseBtn.setOnClickListener(new OnSingleClickListener() {
            @Override
            public void onSingleClick(View view) {
                // Refusal first asks for a reason. handlerOrder only runs from the dialog's OK
                // button, once the reason is non-empty.
                if (isChoiceItem()) {
                    createInputReasonDialog(CarApprovalActivity.this).show();
                }
            }
        });

        reLoad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadData(true);
            }
        });
    }

    /**
     * Puts the loading layout into its loading state; findViews calls this before any data
     * arrives.
     */
    public void startLoadingLayout() {

        mLoadingLayout.startLoading();
    }

    /**
     * Besides hiding the loading layout, this ends any pull-to-refresh still in progress.
     */
    @Override
    public void stopLoadingLayout() {
        mLoadingLayout.stopLoading();
        stopWidgetRefresh();
    }

    @Override
    public void failLoadingLayout() {
        mLoadingLayout.failedLoading();
    }

    @Override
    public void showData(List<CarApprovalBean> data) {
        // Replaces the whole list with the new first page. loadMoreComplete resets the load-more
        // footer so the next page can be requested again. The select-all box is unchecked because
        // the old selection no longer applies to the new rows.
        mData.clear();
        mData.addAll(data);
        mAdapter.loadMoreComplete();
        mAdapter.notifyDataSetChanged();
        //设置全选按钮状态为未选中
        checkBoxAll.setChecked(false);
    }

    /**
     * Appends the page to what is shown. When hasMore is false, loadMoreEnd(false) marks the list
     * as finished, so further scrolling asks for nothing more.
     */
    @Override
    public void showMoreData(boolean hasMore, List<CarApprovalBean> data) {
        mAdapter.addData(data);
        if (hasMore) {
            mAdapter.loadMoreComplete();
        } else {
            mAdapter.loadMoreEnd(false);
        }
    }

    @Override
    public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // PtrRefreshChecker decides whether the content can be pulled down to refresh.
        return PtrRefreshChecker.canDoRefresh(frame, content, header);
    }

    @Override
    public void onRefreshBegin(PtrFrameLayout frame) {
        // Pull-to-refresh always reloads from the first page, keeping the current search text.
        loadData(true);
    }

    @Override
    public void onLoadMoreRequested() {
        // Requests the next page with the same search text; showMoreData then appends it.
        loadData(false);
    }

    /**
     * 加载待审批列表数据
      */
    private void loadData(boolean isRefresh) {
       // Both refresh and paging read the search box at call time, so a paged request uses
       // whatever query is typed then.
       mPresenter.loadApprovalData(searchEdit.getText().toString().trim(), isRefresh);
    }

    /**
     * 关闭下拉刷新
     */
    private void stopWidgetRefresh() {
        // refreshComplete runs 500 ms after loading stops, so the refresh header stays visible
        // briefly rather than snapping away.
        mPtrClassicFrameLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                mPtrClassicFrameLayout.refreshComplete();
            }
        }, 500);
    }

    /**
     * 执行拒绝/同意某个订单申请
     *
     * @param isAgree 是否同意订单申请
     */
    private void handlerOrder(boolean isAgree, String reason) {
        // Both action buttons are disabled before the request, so a second tap cannot send the
        // same taskIds again until setClickAble(true) re-enables them.
        setClickAble(false);
        if (isAgree) {
            mPresenter.agreeApprove(taskIds);
        } else {
            mPresenter.refuseApprove(taskIds, reason);
        }
    }

    /**
     * 当前按钮设置是否可点击
     */
    @Override
    public void setClickAble(boolean click) {
        refuseBtn.setClickable(click);
        agreeBtn.setClickable(click);
        // Only re-enabling clears taskIds, so the next approve or refuse must rebuild it through
        // isChoiceItem. Disabling leaves the string as it was.
        if (click) {
            //将已选中的订单重置一下
            taskIds = "";
        }
    }

    /**
     * 输入拒绝审批原因
     */
    private DialogUtil.PassengerDialog createInputReasonDialog(@NonNull final Context context) {
        final DialogUtil.PassengerDialog mDialog = new DialogUtil.PassengerDialog(context, R.style.DialogCommonStyle, Gravity.CENTER);
        mDialog.setContentView(R.layout.dialog_input_refuse_reason);
        final Button okButton = (Button) mDialog.findViewById(R.id.right_bt);
        final Button cancelButton = (Button) mDialog.findViewById(R.id.left_bt);
        final EditText etRefuseReason = (EditText) mDialog.findViewById(R.id.et_refuse_reason);
        // Applies the project's character filter and a 100-character cap on the reason.
        etRefuseReason.setFilters(new InputFilter[]{InputCharUtils.charFilter(),new InputFilter.LengthFilter(100)});
        mDialog.setOkButton(okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A reason that is empty after trimming shows a toast and keeps the dialog open.
                // Otherwise the refusal is sent, the keyboard is hidden and the dialog closes.
                String reason = etRefuseReason.getText().toString().trim();
                if(TextUtils.isEmpty(reason)){
                    ToastUtil.show(CarApprovalActivity.this, getResources().getString(R.string.carapproval_please_input_refuse_reason));
                }else{
                    handlerOrder(false,reason);
                    InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow(etRefuseReason.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    mDialog.dismiss();
                }
            }
        });
        mDialog.setOtherButton(cancelButton);
        //取消拒绝
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(etRefuseReason.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                mDialog.dismiss();
            }
        });
        // Once the dialog is shown, focus moves to the reason field and the soft keyboard is
        // toggled so the user can type at once.
        mDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                etRefuseReason.requestFocus();
                InputMethodManager inputMethodManager = (InputMethodManager) etRefuseReason.getContext().getSystemService(INPUT_METHOD_SERVICE);
                inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });
        // The back key and outside taps cannot close the dialog, so it ends only through its OK or
        // cancel button.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        return mDialog;
    }

    /**
     * 判断是否有选中的订单
     */
    private boolean isChoiceItem() {
        // Rebuilds taskIds from scratch on every call, using only rows currently held by the
        // adapter. For example, checked rows with IDs 12 and 15 give "12,15," with a trailing
        // comma. No checked row leaves it empty, which shows the toast and returns false.
        taskIds = "";
        for (CarApprovalBean carApprovalBean : mAdapter.getData()) {
            if (carApprovalBean.isCheck) {
                taskIds += carApprovalBean.ID + ",";
            }
        }
        if (TextUtils.isEmpty(taskIds)) {
            showToast("至少选中一条审批事务");
            return false;
        }
        return true;
    }
    
}
