/*
 * Shared base for presenters that approve or reject a request. agreeApprove and refuseApprove both
 * go through doAudit, which posts the task id, the result word, the reason and the login token. It
 * shows a progress dialog before the request and closes it in onAfter. A reply with code 0 gives a
 * confirmation toast and calls auditAfter. A null body, a non-zero code or a transport error each
 * call auditFaile with an error toast, so subclasses put their follow-up in those two hooks.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.presenter;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data.AuditResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.support.ToastUtil;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;
import cn.xuhao.android.lib.presenter.BaseView;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsApprovalPresenter<T extends BaseView> extends AbsPresenter<T> {
    public AbsApprovalPresenter(@NonNull T mView) {
        super(mView);
    }

    public void agreeApprove(String taskId) {
        doAudit(taskId, true, "");
    }

    /**
     * rejectReason is sent as given, while agreeApprove always sends an empty reason.
     */
    public void refuseApprove(String taskId, String rejectReason) {
        doAudit(taskId, false, rejectReason);
    }

    /**
     * Called on every failed audit: non-zero code, null body or transport error.
     */
    protected abstract void auditFaile();

    /**
     * Called only after a reply with code 0; isAgree echoes the decision that was sent.
     */
    protected abstract void auditAfter(boolean isAgree);

    protected void doAudit(final String taskId, final boolean isAgree, final String rejectReason) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("taskId", taskId);
        httpParams.put("auditResult", isAgree ? "approval" : "reject");//"同意接口传参 approval  拒绝接口传参 reject";
        httpParams.put("rejectReason", rejectReason);
        httpParams.put("token", LoginManager.getToken());
        PaxOk.post(ApiUrls.orderAuditUrl())
                .params(httpParams)
                .execute(new JsonBeanCallback<AuditResponse>(getContext()) {

                    @Override
                    public void onSuccess(AuditResponse auditResponse, Call call, Response response) {
                        handleAuditSuccess(auditResponse, call, response);
                    }

                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        // The base onBefore runs first and then the progress dialog opens;
                        // handleAuditAfter closes it when the library calls onAfter.
                        showPDialog();
                    }

                    @Override
                    public void onAfter(AuditResponse t, Exception e) {
                        handleAuditAfter(t, e);
                    }

                    public void handleAuditAfter(AuditResponse t, Exception e) {
                        super.onAfter(t, e);
                        closePDialog();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The base error handling runs before the subclass hook and the generic
                        // error toast.
                        super.onError(call, response, e);
                        auditFaile();
                        ToastUtil.showCenter(AbsApprovalPresenter.this.getContext(), getString(R.string.carapproval_erro_hint));
                    }

                    // There are three outcomes. Code 0 shows the agree or refuse toast and calls
                    // auditAfter. A body with another code calls auditFaile and shows the server's
                    // msg. A null body calls auditFaile and shows the generic error string.
                    public void handleAuditSuccess(AuditResponse t, Call call, Response response) {
                        if (t != null && t.code == 0) {
                            ToastUtil.showCenter(AbsApprovalPresenter.this.getContext(), isAgree ? getString(R.string.carapproval_agree_toast) : getString(R.string.carapproval_refuse_toast));
                            auditAfter(isAgree);
                        } else {
                            if (t != null) {
                                auditFaile();
                                ToastUtil.showCenter(AbsApprovalPresenter.this.getContext(), t.msg);
                            } else {
                                auditFaile();
                                ToastUtil.showCenter(AbsApprovalPresenter.this.getContext(), getString(R.string.carapproval_erro_hint));
                            }
                        }
                    }
                });
    }

}
