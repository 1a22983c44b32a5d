/*
 * Loads one approval's detail and handles the approve or reject decision made from it. loadDetail
 * fetches by bill number and task id, then either shows the data or marks loading as failed. The
 * audit runs through the base doAudit. Its hooks here re-enable clicks and, on success, also hide
 * the buttons and close the screen.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.presenter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data.ApprovalDetailResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;

import okhttp3.Call;
import okhttp3.Response;

public class ApprovalDetailPresenter extends AbsApprovalPresenter<ApprovalDetailContract.View2> {
    public ApprovalDetailPresenter(@NonNull ApprovalDetailContract.View2 mView) {
        super(mView);
    }

    /**
     * Supplies the view's context, which doAudit and loadDetail pass to their JSON callbacks and
     * toasts.
     */
    @Override
    public Context getContext() {
        return mView.getContext();
    }

    /**
     * After a successful audit the buttons are hidden and clicks are re-enabled. The hosting
     * Activity is finished only when the context is an Activity; any other context leaves the
     * screen open.
     */
    @Override
    protected void auditAfter(boolean is) {
        getView().hideBtnLayout();
        mView.setClickAble(true) ;
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }
    @Override
    protected void auditFaile() {
        mView.setClickAble(true) ;
    }

    //详情 拿基础信息
    public void loadDetail(String billNo ,String taskId) {
        // billNo and taskId are sent with the token, and the result goes straight to the view with
        // nothing kept in the presenter.
        HttpParams params = new HttpParams();
        params.put("token" ,LoginManager.getToken());
        params.put("billNo" ,billNo);
        params.put("taskId" ,taskId);
        PaxOk.get(ApiUrls.applyInfoUrl())
                .params(params)
                .execute(new JsonBeanCallback<ApprovalDetailResponse>(getContext()){
                    @Override
                    public void onSuccess(ApprovalDetailResponse detailResponse, Call call, Response response) {
                        handleDetailSuccess(detailResponse, call, response);
                    }

                    public void handleDetailSuccess(ApprovalDetailResponse t, Call call, Response response) {
                        // The loading layout is stopped before the data is shown; a null body or a
                        // non-zero code fails the layout instead, with no message.
                        if (t != null && t.code == 0) {
                            //数据找展示
                            getView().stopLoadingLayout();
                            getView().showDetailData(t.data);
                        } else {
                            getView().failLoadingLayout();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        getView().failLoadingLayout();
                    }
                });
    }


}
