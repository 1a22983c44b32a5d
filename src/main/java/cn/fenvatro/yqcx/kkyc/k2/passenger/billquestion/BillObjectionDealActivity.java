/*
 * Shows how an order's bill objection is progressing. initData fetches it once with a GET carrying
 * the token, client type, version and order id, and the reload button repeats that request;
 * nothing is fetched again on resume. The callback fills the result rows for a finished objection.
 * For one still being handled, it swaps in the empty-state layout with the objection type.
 * Otherwise it shows the no-objection state.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.billquestion.data.BillObjectionDealBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.GetRequest;

import okhttp3.Call;
import okhttp3.Response;

public class BillObjectionDealActivity extends BaseTitleBarActivityWithUIStuff {


    private LoadingLayout mLoadingLayout;

    private LinearLayout billCheckQuestionInfoTopLayout;
    private TextView billTvQuestionState;
    private TextView billTvQuestionType;
    private View billTvQuestionTypeLayout;
    private TextView billTvQuestionCutMoney;
    private View billTvQuestionCutMoneyLayout;
    private TextView billTxtDealResult;
    private View billTxtDealResultLayout;
    private View billProcessViewLayout;
    private View emptyViewBillProcessLayout;
    private TextView processResultTv;


    private String mOrderId = "";

    /**
     * Stores the order id under "orderId", the key parseBundle reads back into mOrderId for the
     * request.
     */
    public static void start(Context mContext, String orderId) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", orderId);
        ActivityLauncher.startActivity(mContext, BillObjectionDealActivity.class, false, bundle);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_bill_objection_deal;
    }

    @Override
    protected void findViews() {

        billCheckQuestionInfoTopLayout= (LinearLayout) findViewById(R.id.bill_check_question_info_top_layout);
        billTvQuestionState= (TextView) findViewById(R.id.bill_tv_question_state);
        billTvQuestionType= (TextView) findViewById(R.id.bill_tv_question_type);
        billTvQuestionCutMoney= (TextView) findViewById(R.id.bill_tv_question_cut_money);
        billTxtDealResult= (TextView) findViewById(R.id.bill_txt_deal_result);
        billProcessViewLayout=findViewById(R.id.bill_process_view_layout);
        emptyViewBillProcessLayout=findViewById(R.id.empty_view_bill_process_layout);
        // Looked up inside the empty-state layout because that layout reuses the id
        // bill_tv_question_type. Scoping the search to it makes sure the view found is the one
        // inside it, whatever other view shares the id.
        processResultTv= (TextView) emptyViewBillProcessLayout.findViewById(R.id.bill_tv_question_type);

        billTvQuestionTypeLayout=findViewById(R.id.bill_tv_question_type_layout);
        billTvQuestionCutMoneyLayout=findViewById(R.id.bill_tv_question_cut_money_layout);
        billTxtDealResultLayout=findViewById(R.id.bill_txt_deal_result_layout);

        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
        // The spinner covers the screen until the request below stops it or marks it failed.
        mLoadingLayout.startLoading();
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        mOrderId = bundle.getString("orderId");
    }

    @Override
    protected void initObjects() {

    }

    @Override
    protected void initData() {
        setTitle("");
        TopBarLeftBackAdapter adapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(adapter);
        ViewCompat.setElevation(billCheckQuestionInfoTopLayout, getResources().getDimension(R.dimen.elevation));
        // The only automatic fetch; the reload button in setListener is the other caller.
        requestInfo();
    }

    private void requestInfo() {
        GetRequest getRequest = PaxOk.get(ApiUrls.objectionProgressUrl());
        // The user is identified by login token and the order by mOrderId; the client type is
        // fixed at "0".
        getRequest.params("token", LoginManager.getToken(), new boolean[0]);//token
        getRequest.params("clientType", "0", new boolean[0]);//客户端类型
        getRequest.params("version", PaxApplication.preferences.getVersionName(), new boolean[0]);//版本
        getRequest.params("orderId", mOrderId, new boolean[0]);

        getRequest.execute(new JsonBeanCallback<BillObjectionDealBean>(getContext()) {
            @Override
            public void onSuccess(BillObjectionDealBean billObjectionDealBean, Call call, Response response) {

                // Stops the spinner first, so whichever branch below runs shows over loaded
                // content.
                mLoadingLayout.stopLoading();
                // Null data is checked before the code, so a response without data shows the
                // no-objection state even when its code is not 0. Only a non-zero code that comes
                // with data reaches the error toast.
                if (null != billObjectionDealBean && null!=billObjectionDealBean.data) {
                    if (0==billObjectionDealBean.code) {
                        BillObjectionDealBean.DealInfo dealInfo = billObjectionDealBean.data;
                        //答辩完成
                        if (dealInfo.status == 1) {
                            billTvQuestionState.setText(R.string.bill_question_result_over);
                            billTvQuestionType.setText(dealInfo.type+(TextUtils.isEmpty(dealInfo.typeDesc)?"":("\n"+dealInfo.typeDesc)));
                            billTvQuestionCutMoney.setText(getString(R.string.bill_question_result_amount, dealInfo.cutMoney));
                            billTxtDealResult.setText(dealInfo.dealResult);
                            //正在处理中
                        } else if (dealInfo.status == 2) {
                            billTvQuestionState.setText(R.string.bill_question_result_ing);
                            billProcessViewLayout.setVisibility(View.GONE);
                            emptyViewBillProcessLayout.setVisibility(View.VISIBLE);
                            processResultTv.setText(getResources().getString(R.string.bill_txt_bill_process_dealwith_question,dealInfo.type));
                        } else {
                            billTvQuestionState.setText(R.string.bill_question_result_null);
                            billProcessViewLayout.setVisibility(View.GONE);
                        }
                    } else {
                        showToast(ErrorMessages.getErrorMessage(billObjectionDealBean.code));
                    }
                } else {
                    billTvQuestionState.setText(R.string.bill_question_result_null);
                    billProcessViewLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                mLoadingLayout.failedLoading();
            }

            @Override
            public void onAfter(BillObjectionDealBean billObjectionDealBean, Exception e) {
                super.onAfter(billObjectionDealBean, e);
                mLoadingLayout.stopLoading();
            }
        });
    }



    @Override
    protected void setListener() {
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying restarts the spinner and repeats the same request with the same order
                // id.
                mLoadingLayout.startLoading();
                requestInfo();
            }
        });
    }
}
