/*
 * Pages through the audit history list. loadHistoryData sends the filter values, the token and a
 * page number kept in pageNum. dispatchData then passes the page to showData on refresh, or to
 * showMoreData with a has-more flag. pageNum starts at 1, so a first call without refresh asks for
 * page 2.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.presenter;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data.CarApprovalBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.carapproval.data.CarApprovalResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

//审批历史
public class ApprovalHistoryPresenter extends AbsPresenter<ApprovalHistoryContract.View2> {
    /**
     * Page size sent as limit, and also the threshold dispatchData uses to report more pages.
     */
    private int mLimit = 20;
    private int pageNum = 1;

    public ApprovalHistoryPresenter(@NonNull ApprovalHistoryContract.View2 mView) {
        super(mView);
    }

    public void loadHistoryData(String applyUserName, String auditStartDate, String auditEndDate, String bookingStartDate, String bookingEndDate, String sort, final boolean isRefresh) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        // Refresh resets pageNum to 1 and sends 1; otherwise the counter is pre-incremented, so
        // the two loads after a refresh send 2 and 3.
        params.put("pageNum", isRefresh ? (pageNum = 1) : ++pageNum);
        params.put("limit", mLimit);
        params.put("auditStartDate", auditStartDate);
        params.put("auditEndDate", auditEndDate);
        params.put("bookingStartDate", bookingStartDate);
        params.put("bookingEndDate", bookingEndDate);
        params.put("sort", sort);
        params.put("applyUserName", applyUserName);
        PaxOk.get(ApiUrls.auditHistoryListUrl())
                .params(params)
                .execute(new JsonBeanCallback<CarApprovalResponse>(getContext()) {
                    @Override
                    public void onSuccess(CarApprovalResponse approvalResponse, Call call, Response response) {
                        handleHistorySuccess(approvalResponse, call, response);
                    }

                    public void handleHistorySuccess(CarApprovalResponse t, Call call, Response response) {
                        // The loading layout stops on any code-0 reply, even when data is null and
                        // dispatchData shows nothing.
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
     * A full page means more may follow: with mLimit 20, a page of 20 calls showMoreData(true,
     * ...) and a page of 7 calls showMoreData(false, ...). A refresh calls showData with no
     * has-more flag, and a null list changes nothing.
     */
    private void dispatchData(List<CarApprovalBean> list, boolean isRefresh) {
        if (list != null) {
            if (isRefresh) {
                getView().showData(list);
            } else {
                if (list.size() >= mLimit) {
                    getView().showMoreData(true, list);
                } else {
                    getView().showMoreData(false, list);
                }
            }
        }
    }

}
