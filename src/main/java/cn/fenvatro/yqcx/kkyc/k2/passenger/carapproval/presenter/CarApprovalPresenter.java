/*
 * Pages through the pending approval list and handles approve or reject actions on it.
 * loadApprovalData fetches one page filtered by applicant name and tracks the page in pageNum.
 * dispatchData replaces the list on refresh or appends a page with a has-more flag. After a
 * successful audit through the base doAudit, the list reloads from page one and clicks are
 * re-enabled; a failed audit only re-enables clicks.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.presenter;

import android.content.Context;
import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data.CarApprovalBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data.CarApprovalResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class CarApprovalPresenter extends AbsApprovalPresenter<ApprovalContract.View2> {
    /**
     * Page size sent as limit, and also the has-more threshold in dispatchData.
     */
    private int mLimit = 20;
    private int pageNum = 1;

    public CarApprovalPresenter(@NonNull ApprovalContract.View2 mView) {
        super(mView);
    }

    @Override
    public Context getContext() {
        return mView.getContext();
    }

    public void loadApprovalData(String applyUserName, final boolean
            isRefresh) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        // Refresh resets pageNum to 1; other calls pre-increment it, so the page loaded after a
        // refresh is 2.
        params.put("pageNum", isRefresh ? (pageNum = 1) : ++pageNum);
        params.put("limit", mLimit);
        params.put("applyUserName", applyUserName);
        PaxOk.get(ApiUrls.orderAuditQueryUrl())
                .params(params)
                .execute(new JsonBeanCallback<CarApprovalResponse>(getContext()) {
                    @Override
                    public void onSuccess(CarApprovalResponse approvalResponse, Call call, Response response) {
                        handleApprovalSuccess(approvalResponse, call, response);
                    }

                    public void handleApprovalSuccess(CarApprovalResponse t, Call call, Response response) {
                        if (t != null && t.code == 0) {
                            //数据找展示
                            dispatchData(t.data, isRefresh);
                            getView().stopLoadingLayout();
                        } else {
                            getView().failLoadingLayout();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        getView().failLoadingLayout();
                    }
                });
    }


    /**
     * The reload passes an empty applicant name and isRefresh true, so any name filter the screen
     * used is not sent and the list returns to page 1.
     */
    @Override
    protected void auditAfter(boolean isAgree) {
        // 从新刷新列表
        loadApprovalData("" ,true);
        mView.setClickAble(true) ;
    }

    @Override
    protected void auditFaile() {
        mView.setClickAble(true) ;
    }

    private void dispatchData(List<CarApprovalBean> list, boolean isRefresh) {
        if (list != null) {
            if (isRefresh) {
                getView().showData(list);
            } else {
                // With mLimit 20, a page of 20 rows reports more pages and a page of 19 reports
                // none; a null list is ignored.
                if (list.size() >= mLimit) {
                    getView().showMoreData(true, list);
                } else {
                    getView().showMoreData(false, list);
                }
            }
        }
    }

}
