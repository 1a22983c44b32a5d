/*
 * Screen for cancelling an order: the passenger picks a reason from a server-provided list or
 * opens an "other" box and types one. The order id comes from the launch bundle and is handed to
 * the presenter in initObjects, so parseBundle has to run before initObjects. The activity
 * implements the view contract, and the presenter calls back into it to switch loading states,
 * fill the list, toggle the submit button and show the success dialog. The same reason list is
 * shared by the adapter and the presenter, which changes its selected flags in place. When the
 * text field is touched, a keyboard check scrolls the form to its bottom.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.ContainsEmojiEditText;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TaxiAllocOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.adapter.TaxiCancelReasonAdapter;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiCancelReasonResponse;
import cn.fenvatro.yqcx.kkyc.k2.taxi.utils.DisplayUtils;
import cn.fenvatro.yqcx.kkyc.k2.taxi.widget.ShapeButton;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TaxiOrderCancelActivity extends BaseTitleBarActivityWithUIStuff implements TaxiCancelContract.CancelReasonView {
    /**
     * Bundle key used by start and read back in parseBundle.
     */
    public static final String ORDER_ID = "orderId";

    private int mServiceType;

    private ScrollView mScllCancelOrder;
    private LinearLayout mCancelReasonEditLayout;
    private ImageView mOtherCancelReasonIcon;
    private LinearLayout mOtherCancelReason;
    private TextView mTvLimit;
    private LinearLayout mRlReason;
    private ShapeButton mBtnSubmit;
    private ContainsEmojiEditText mEtReason;
    private RecyclerView mRecyclerView;
    private TaxiCancelReasonAdapter mTaxiCancelReasonAdapter;
    /**
     * The adapter is given this same list instance, so appending to it and calling
     * notifyDataSetChanged is what updates the rows.
     */
    private List<TaxiCancelReasonResponse.CancelReasonItem> mListReasons = new ArrayList<>();
    private TaxiCancelReasonResponse mTaxiCancelReasonResponse;
    private TopBarLeftBackAndRightTextAdapter mTopBar;
    private LoadingLayout mLoadingLayout;
    private TaxiCancelReasonPresenter mTaxiCancelReasonPresenter;
    /**
     * Stays empty if no bundle arrives; Bundle.getString gives null if the extra is missing.
     */
    private String mOrderId = "";//刪單使用

    public static void start(Context context, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString(ORDER_ID, orderId);
        // Wraps the id in a bundle so parseBundle can read it under ORDER_ID.
        ActivityLauncher.startActivity(context, TaxiOrderCancelActivity.class, false, bundle);
    }


    /**
     * 得到页面的内容布局id
     */
    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_taxi_cancel_reason;
    }

    @Override
    protected void findViews() {
        mRecyclerView = (RecyclerView) findViewById(R.id.home_cancel_rv_reason);
        mEtReason = (ContainsEmojiEditText) findViewById(R.id.home_cancel_edt_reason_input);
        mBtnSubmit = (ShapeButton) findViewById(R.id.sbtn_cancel_tv_reason_submit);
        mRlReason = (LinearLayout) findViewById(R.id.home_cancel_rl_reason_root);
        mTvLimit = (TextView) findViewById(R.id.home_cancel_tv_count);
        mOtherCancelReason = (LinearLayout) findViewById(R.id.ll_other_cancel_reason);
        mOtherCancelReasonIcon = (ImageView) findViewById(R.id.imv_cancel_reason_selected);
        mCancelReasonEditLayout = (LinearLayout) findViewById(R.id.ll_cancel_reason_edit);
        mScllCancelOrder = (ScrollView) findViewById(R.id.scll_cancel_order);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        if (bundle != null) {
            mOrderId = bundle.getString(ORDER_ID);
        }
    }

    @Override
    protected void initObjects() {
        mTopBar = new TopBarLeftBackAndRightTextAdapter(this);
        // Reads mOrderId, which parseBundle must already have filled.
        mTaxiCancelReasonPresenter = new TaxiCancelReasonPresenter(this,mOrderId);
    }

    @Override
    protected void initData() {
        setTitle(getString(R.string.taxi_order_cancel_text_reason));
        mTopbarView.setAdapter(mTopBar);
        initRecyclerView();
        // First load of the reasons; later loads happen only from the reload button.
        mTaxiCancelReasonPresenter.getCancelReason();
    }

    /**
     * 初始化RecyclerView数据
     */
    private void initRecyclerView() {
        mTaxiCancelReasonAdapter = new TaxiCancelReasonAdapter(mListReasons);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(mTaxiCancelReasonAdapter);
        mTaxiCancelReasonAdapter.expandAll();
    }

    @Override
    protected void setListener() {
        // After a failed load the reload button repeats the same request.
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTaxiCancelReasonPresenter.getCancelReason();
            }
        });
        mTaxiCancelReasonAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                int length = mEtReason.getText().length();
                mTaxiCancelReasonPresenter.cancelReasonItemClick(length,mListReasons,adapter,view,position);
            }
        });

        mOtherCancelReason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the free-text area and clears all list selections, making "other" the only
                // active choice.
                setEnableEditOtherReason(true);
                mTaxiCancelReasonPresenter.onSelectChange(mTaxiCancelReasonResponse);
            }
        });

        mEtReason.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Adds a layout listener on each touch; returning false lets the text field handle
                // the touch as usual.
                getKeyboardHeight();
                mTaxiCancelReasonPresenter.onTouchReason(v,event);
                return false;
            }

        });
        mEtReason.setTextChangeListener(new ContainsEmojiEditText.TextChangeListener() {
            @Override
            public void onTextLengthChanged(int length) {
                mTaxiCancelReasonPresenter.onEditChangeReason(length);
            }
        });

        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String etReason = mEtReason.getText().toString();
                // Submits the current text together with the shared list and the last loaded
                // response; before a successful load that response is null, so submitting without
                // text does nothing.
                mTaxiCancelReasonPresenter.submitOnClick(mListReasons,mTaxiCancelReasonResponse,etReason,mOrderId);
            }
        });

    }

    /**
     * 通过window的高度监听 获取键盘是否弹出
     */
    private void getKeyboardHeight(){
        getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                getWindow().getDecorView().getWindowVisibleDisplayFrame(r); //r就是当前的屏幕上的显示框了
                int totalHeight = DisplayUtils.getScreenHeight(TaxiOrderCancelActivity.this);
                // The hidden height is the screen height minus the visible frame. For example, on
                // a 1920-pixel screen with a visible frame 1000 pixels tall, rheight is 920, which
                // is more than 1920/3 = 640, so the keyboard is treated as showing.
                int rheight = totalHeight - (r.bottom - r.top);

                boolean keyboardShowing = rheight > totalHeight / 3;
                if (keyboardShowing) {
                    changeScrollView();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        // The listener removes itself once the keyboard is detected, so each
                        // attachment scrolls at most once; removeGlobalOnLayoutListener is the
                        // older API name for the same call.
                        getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        getWindow().getDecorView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                }
            }
        });
    }

    /**
     * 改变ScrollView的位置
     */
    private void changeScrollView() {
        // The scroll is posted 100 ms later instead of run at once, so it acts on the layout after
        // the keyboard resize.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                mScllCancelOrder.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 100);
    }

    public void startLoadingLayout() {
        mLoadingLayout.startLoading();
    }

    public void stopLoadingLayout() {
        mLoadingLayout.stopLoading();
    }

    public void failLoadingLayout() {
        mLoadingLayout.failedLoading();
    }

    public void notifyCancelReason(TaxiCancelReasonResponse taxiCancelReasonResponse) {
        // Appends the rows and keeps the response, which the presenter's submitOnClick and
        // onSelectChange later read.
        mListReasons.addAll(taxiCancelReasonResponse.data);
        mTaxiCancelReasonAdapter.notifyDataSetChanged();
        mTaxiCancelReasonResponse = taxiCancelReasonResponse;
    }

    public void notifyCancelReason() {
        // Redraws rows after the presenter changes selected flags, without adding data.
        mTaxiCancelReasonAdapter.notifyDataSetChanged();
    }

    public void finishPage() {
        finish();
    }

    public void changeSubBtnState(boolean subBtnState) {
        mBtnSubmit.setEnabled(subBtnState);
    }

    public void setEtReason(String text) {
        mEtReason.setText(text);
        // Setting the text here also collapses the free-text area and deselects "other".
        setEnableEditOtherReason(false);
    }

    public void setEtReasonCursorIsVisible(boolean cursorIsVisible) {
        mEtReason.setCursorVisible(cursorIsVisible);
    }
    public void showLimitText(String limitText) {
        mTvLimit.setText(limitText);
    }


    public void showCancelSuccess() {
        DialogHelper.showTitleDialogRes(getContext(), R.string.home_txt_tip, getString(R.string.taxi_cancel_text_success), R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
            @Override
            public void onClick(SYDialog dialog, int which) {

                TaxiAllocOrderBean orderBean = new TaxiAllocOrderBean();
                orderBean.orderId = mOrderId;
                // The presenter listening on the bus matches this id and closes the page as well;
                // status is set to 505.
                orderBean.status = 505;

                // 发送一条订单取消的通知
                EventBus.getDefault().post(orderBean);
                Logger.d("订单取消", "发通知");
                dialog.dismiss();
                // The page is finished after the dialog closes.
                finishPage();
                Logger.d("订单取消", "弹窗关闭");
            }
        });
    }
    @Override
    protected void onDestroy() {
        Logger.d("订单取消", "取消頁銷毀");
        super.onDestroy();

    }

    @Override
    public boolean isShowCancelEditText() {
        // The presenter uses this to pick which hint toast to show.
        return mCancelReasonEditLayout.getVisibility() == View.VISIBLE;
    }

    public void ShowCancelReasonLayout() {
        // Reveals the reason area, which stays hidden until the first successful load.
        if(mRlReason.getVisibility() != View.VISIBLE){
            mRlReason.setVisibility(View.VISIBLE);
        }
    }

    private void setEnableEditOtherReason(boolean enable) {
        int visibility = enable ? View.VISIBLE : View.GONE;
        // The selected state, check icon and edit area all follow the same flag, so they change
        // together.
        mOtherCancelReason.setSelected(enable);
        mOtherCancelReasonIcon.setVisibility(visibility);
        mCancelReasonEditLayout.setVisibility(visibility);
    }
}
