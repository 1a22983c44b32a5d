/*
 * Screen hosting the electronic invoice form at pager index 0 and the paper form at index 1, with
 * swiping turned off so the top bar's right text is the only switch. On load it posts the user's
 * token to the invoice amount endpoint, keeps a loading layout up until the reply, and gives a
 * returned amount to both forms. Results from the content and buyer-info pickers are passed to
 * both forms so they hold the same choices whichever one is visible.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.MyPagerAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceAmountEntity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceBuyerBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myaccount.CustomViewPager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivity;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.http.PaxOk;

import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Response;

public class InvoiceEditInfoActivity extends BaseTitleBarActivity {
    private MyPagerAdapter mPAdapter;
    private CustomViewPager mPager;
    private InvoiceEditElectronicFragment mInvoiceEditElectronicFragment;
    private InvoiceEditPaperFragment mInvoiceEditPaperFragment;
    private TopBarLeftBackAndRightTextAdapter mLeftBackAndRightTextAdapter;
    /**
     * 0 while the electronic page is shown and 1 for the paper page; the right text always names
     * the page the tap would switch to.
     */
    private int mInvoiceType = 0;
    private LoadingLayout mLoadingLayout;


    public static void start(Context context) {
        ActivityLauncher.startActivity(context, InvoiceEditInfoActivity.class, false, new Bundle());
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_invoice_info_edit;
    }

    @Override
    protected void findViews() {
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        mPager = (CustomViewPager) findViewById(R.id.pager_invoice);
        // Loading starts as soon as views are bound; the reload button restarts it and repeats the
        // amount request.
        mLoadingLayout.startLoading();
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoadingLayout.startLoading();
                getLoadRemoteDate();
            }
        });
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void initObjects() {
        setTitle(" ");
        // 设置topBar右侧文字
        mLeftBackAndRightTextAdapter = new TopBarLeftBackAndRightTextAdapter(this);
        mLeftBackAndRightTextAdapter.setRightTextStr(getString(R.string.invoice_paper));
        mTopbarView.setAdapter(mLeftBackAndRightTextAdapter);
        mInvoiceEditElectronicFragment = InvoiceEditElectronicFragment.newInstance();
        mInvoiceEditPaperFragment = InvoiceEditPaperFragment.newInstance();
        initViewPager();
    }


    @Override
    protected void initData() {
        getLoadRemoteDate();
    }

    @Override
    protected void setListener() {
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mInvoiceType == 0) {
                    mLeftBackAndRightTextAdapter.setRightTextStr(getString(R.string.invoice_electric));
                    mInvoiceType = 1;
                    mPager.setCurrentItem(1);
                    EventTracker.reportClick(getContext(), "01-01-011");
                } else if (mInvoiceType == 1) {
                    mLeftBackAndRightTextAdapter.setRightTextStr(getString(R.string.invoice_paper));
                    mInvoiceType = 0;
                    mPager.setCurrentItem(0);
                    EventTracker.reportClick(getContext(), "01-01-005");
                }
            }
        });
    }

    private void initViewPager() {
        ArrayList<Fragment> fragments = new ArrayList<>();
        // Order sets the pager indexes: electronic is 0 and paper is 1, matching the values of
        // mInvoiceType.
        fragments.add(mInvoiceEditElectronicFragment);
        fragments.add(mInvoiceEditPaperFragment);
        mPAdapter = new MyPagerAdapter(getSupportFragmentManager(), fragments);
        mPager.setAdapter(mPAdapter);
        mPager.setPagingEnabled(false);

    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean isSave) {
        super.onActivityResult(requestCode, resultCode, data, isSave);
        boolean handle = true;
        // Codes 110 and 116 match those the electronic fragment uses when it opens the content and
        // buyer pages; data is read only on RESULT_OK.
        if (requestCode == 110 && resultCode == RESULT_OK) {
            String content = data.getStringExtra("intent_invoice_content");
            mInvoiceEditElectronicFragment.setTextContent(content);
            mInvoiceEditPaperFragment.setTextContent(content);
        } else if (requestCode == 116 && resultCode == RESULT_OK) {
            InvoiceBuyerBean list = (InvoiceBuyerBean) data.getSerializableExtra(InvoiceBuyerInfoActivity.INTENT_INVOICE_MORE);
            mInvoiceEditElectronicFragment.setListInfo(list);
            mInvoiceEditPaperFragment.setListInfo(list);
        } else {
            handle = false;
        }
        // False tells the caller that the request code or result was not one handled here.
        return handle;
    }

    public void getLoadRemoteDate() {
        PaxOk.post(ApiUrls.invoiceAmountUrl())
                .params("token", LoginManager.getToken())
                .params("clientType", "0")
        .execute(new JsonBeanCallback<InvoiceAmountEntity>(getContext()) {

            @Override
            public void onAfter(InvoiceAmountEntity t, Exception e) {
                handleRemoteAfter(t, e);
            }

            @Override
            public void onSuccess(InvoiceAmountEntity amountEntity, Call call, Response response) {
                handleRemoteResponse(amountEntity, call, response);
            }


            public void handleRemoteResponse(InvoiceAmountEntity entity, Call call, Response response) {
                // isDestroyed exists only from API 17, so older devices rely on the isFinishing
                // check alone; either way a late reply is dropped.
                if (Build.VERSION.SDK_INT >= 17 && isDestroyed()) return;
                if (isFinishing()) return;
                if (entity != null) {
                    // Only return code "0" with a non-empty amount updates the forms; any other
                    // code, or an empty amount, shows the failed state.
                    if ("0".equals(entity.returnCode)) {
                        mLoadingLayout.stopLoading();
                        if (!TextUtils.isEmpty(entity.amount)) {
                            // setAmount may be called before the fragments are attached; the
                            // electronic one stores the value and shows it in onStart.
                            if (mInvoiceEditElectronicFragment != null && mInvoiceEditPaperFragment != null) {
                                if (!TextUtils.isEmpty(entity.amount)) {
                                    mInvoiceEditElectronicFragment.setAmount(entity.amount);
                                    mInvoiceEditPaperFragment.setAmount(entity.amount);
                                }
                            }
                        } else {
                            mLoadingLayout.failedLoading();
                        }
                    } else {
                        mLoadingLayout.failedLoading();
                    }
                }
            }

            public void handleRemoteAfter(InvoiceAmountEntity t, Exception e) {
                super.onAfter(t, e);
                // A null entity gets no handling in onSuccess, so the failed state is shown here.
                if (t == null) {
                    mLoadingLayout.failedLoading();
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                // Transport or parse errors leave the loading layout in its failed state, from
                // which the reload button can retry.
                mLoadingLayout.failedLoading();
            }
        });
    }

}
