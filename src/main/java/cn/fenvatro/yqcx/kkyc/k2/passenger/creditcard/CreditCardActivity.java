/*
 * Shows the passenger's bound credit card and lets them open the supported-bank list or unbind the
 * card. findViews starts the loading frame, initData asks CreditCardPresenter for the card, and
 * the presenter answers through the UnbindView callbacks: showCreditInfo fills the labels, and
 * stopLoadingLayout or failLoadingLayout ends the loading state. The reload button repeats the
 * request. The top bar's right button opens a popup with two entries; unbinding goes through a
 * confirmation dialog and, on success, leads to the first add-card step. setListener needs
 * initData to have run first, because the popup's text views are only created in initPopupWindow.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightImageViewAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.contract.UnbindContract;
import cn.fenvatro.yqcx.kkyc.k2.passenger.creditcard.data.CreditCardEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

public class CreditCardActivity extends BaseTitleBarActivityWithUIStuff implements UnbindContract.UnbindView {

    private TextView mCreditName;
    private TextView mCreditType;
    private TextView mCreditCardTitle;
    private TextView mCreditNumber;
    private TextView mBankListView;
    private TextView mUnbundCreditCard;

    /**
     * Root of the inflated popup layout; it holds the bank-list and unbind entries that
     * setListener wires up.
     */
    private LinearLayout mLLPopView;

    // popwindow
    private PopupWindow mPopWinMore;

    // topbar
    private TopBarLeftBackAndRightImageViewAdapter mTopBarAdapter;
    private View mRightView;

    // loadingFrame
    private LoadingLayout mLoadingLayout;

    /**
     * Created in initObjects with this activity as its view; every data request and the unbind
     * call go through it.
     */
    private CreditCardPresenter mCreditCardPresenter;

    /**
     * Launches this screen with an empty bundle and without the new-task flag; parseBundle reads
     * nothing from it.
     */
    public static void start(Context context) {
        ActivityLauncher.start(context, CreditCardActivity.class, false, new Bundle());
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_creditcard;
    }

    /**
     * The loading frame starts here, before initData sends the request, so the card labels stay
     * covered until the presenter calls stopLoadingLayout or failLoadingLayout.
     */
    @Override
    protected void findViews() {

        // loadingFrame
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        // 开启loaading
        mLoadingLayout.startLoading();

        // other views
        mCreditName = (TextView) findViewById(R.id.credit_card_name);
        mCreditType = (TextView) findViewById(R.id.credit_card_type);
        mCreditNumber = (TextView) findViewById(R.id.credit_card_number);
        // The layout's own title view carries the screen name, because initData blanks the base
        // title.
        mCreditCardTitle = (TextView) findViewById(R.id.tv_common_title);

    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {

    }

    @Override
    protected void initObjects() {
        // Must exist before initData runs, since initData calls loadRemoteData on it straight
        // away.
        mCreditCardPresenter = new CreditCardPresenter(this);

        // top bar's adapter
        mTopBarAdapter = new TopBarLeftBackAndRightImageViewAdapter(this);
    }

    /**
     * Blanks the base title and writes the screen name into the layout's title view, then starts
     * the remote load; initPopupWindow runs last so the popup views exist before setListener
     * attaches listeners to them.
     */
    @Override
    protected void initData() {
        // 隐藏标题
        setTitle("");

        // credit card title
        mCreditCardTitle.setText(getString(R.string.credit_txt_creditcard));

        // 获取数据
        mCreditCardPresenter.loadRemoteData();

        // set title's adapter
        mTopbarView.setAdapter(mTopBarAdapter);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        // 设置方向
        llm.setOrientation(LinearLayoutManager.VERTICAL);

        /*
        pop
         */
        initPopupWindow();
    }

    /**
     * Inflates the popup with a null parent and wraps it in a PopupWindow sized to its content in
     * both directions; the window is built once here and reused on every right-button tap.
     */
    private void initPopupWindow() {
        // 获取popview的布局
        mLLPopView = (LinearLayout) getLayoutInflater().inflate(R.layout.pop_credit_card_more, null);

        mBankListView = (TextView) mLLPopView.findViewById(R.id.credit_card_bank_list_pop);
        mUnbundCreditCard = (TextView) mLLPopView.findViewById(R.id.credit_card_bank_unbund_pop);

        // 值popview的宽高
        mPopWinMore = new PopupWindow(mLLPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * The reload button restarts the loading frame before asking again, so a retry after
     * failLoadingLayout shows progress until the next presenter callback.
     */
    @Override
    protected void setListener() {
        // loading 按钮点击
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingLayout.startLoading();
                mCreditCardPresenter.loadRemoteData();
            }
        });

        // top bar 右按钮
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取屏幕尺寸
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                // 设置popwindow的背景
                ColorDrawable dw = new ColorDrawable(0);
                // Color 0 is fully transparent, so only the popup layout's own background is
                // visible.
                mPopWinMore.setBackgroundDrawable(dw);

                // focusable是为了让popview能够get到点击事件
                mPopWinMore.setFocusable(true);

                mPopWinMore.setAnimationStyle(R.style.AnimBottom);
                // 显示popwindow
                mPopWinMore.showAsDropDown(v);
            }
        });

        // 银行列表
        mBankListView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the popup first so it is not left on screen when the user comes back from
                // the web page.
                if (mPopWinMore.isShowing()) {
                    mPopWinMore.dismiss();
                }

                WebViewActivity.start(CreditCardActivity.this,
                        "https://m1.rides.example/touch/apphd/bank",
                        getString(R.string.credit_txt_creditcard_list),
                        false
                );
                EventTracker.reportClick(CreditCardActivity.this, "信用卡支持列表");
            }
        });

        // 解绑信用卡
        mUnbundCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the bank list, the popup is closed before the confirmation dialog opens.
                if (mPopWinMore.isShowing()) {
                    mPopWinMore.dismiss();
                }

                DialogHelper.showCustomDialog(CreditCardActivity.this, new SYDialog.SYDialogBuilder(CreditCardActivity.this)
                        .setTitle(getString(R.string.credit_txt_unbundl_creditcard))
                        .setMessage(getString(R.string.credit_unband_point))
                        .setActionOrientation(1)
                        .addAction(0, getString(R.string.app_cancel), 0, new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int position) {
                                dialog.dismiss();
                            }
                        })
                        .addAction(0, getString(R.string.app_ok), 2, new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int position) {
                                dialog.dismiss();
                                // Only the confirming action reaches the presenter; cancelling
                                // just closes the dialog and sends no request.
                                mCreditCardPresenter.postUnwrapCreditCard();
                            }
                        }));
            }
        });
    }

    /**
     * Called by the presenter with the loaded card; the type label always shows the fixed
     * credit-card string, not a value taken from bean.
     */
    @Override
    public void showCreditInfo(CreditCardEntity bean) {

        // 设置银行卡信息
        mCreditName.setText(bean.bankName);
        mCreditNumber.setText(bean.cardNo);
        mCreditType.setText(getString(R.string.credit_txt_creditcard));

    }

    @Override
    public void stopLoadingLayout() {
        // 停止加载对话框后布局展示
        mLoadingLayout.stopLoading();
    }

    @Override
    public void failLoadingLayout() {
        // 加载失败
        mLoadingLayout.failedLoading();
    }

    @Override
    public void showMyToast(final String msg) {
        showToast(msg);
    }

    /**
     * Shows the message as a toast, then opens the first add-card step with isNewTask set to true.
     */
    @Override
    public void showUnbundSucDialog(final String msg) {
        showToast(msg);

        CreditCardAddStepOneActivity.start(getContext(), true);
    }

    /**
     * The base handler still runs but its return value is dropped; whether the result counts as
     * handled is decided only by the presenter's doActivityResult.
     */
    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data,
            boolean handled) {
        super.onActivityResult(requestCode, resultCode, data, handled);
        return mCreditCardPresenter.doActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
