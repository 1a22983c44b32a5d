/*
 * Loads the passenger's pending applications and a page of past applications in two separate
 * requests. Each reply is turned into header and record sections, and the merged list is handed to
 * the view. The callbacks share the two section lists and two completion flags; loadData resets
 * all four before it requests anything. refreshIfBothLoaded decides when enough has arrived to
 * publish, with pending sections placed before history.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.myapply.presenter;

import android.support.annotation.NonNull;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myapply.data.MyApplyHistoryResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.myapply.data.MyApplySection;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyApplyResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.MyTripData;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MyApplyPresenter extends AbsPresenter<MyApplyContract.MyApplyView> {
    /**
     * Completion flags set from each request's callbacks; refreshIfBothLoaded reads them to see
     * which replies have arrived.
     */
    private boolean historyRefresh = false, currentRefresh;
    private List<MyApplySection> currentList = new ArrayList<>();
    private List<MyApplySection> historyList = new ArrayList<>();

    public MyApplyPresenter(@NonNull MyApplyContract.MyApplyView view) {
        super(view);
    }

    /**
     * A currentPage call also fetches pending items and forces history to page 0, so loadData(4,
     * true) asks for history page 0. loadData(4, false) asks only for history page 4, and because
     * currentList was cleared, the view receives that page alone.
     */
    public void loadData(int page, boolean currentPage) {
        currentList.clear();
        historyList.clear();
        currentRefresh = false;
        historyRefresh = false;
        if (currentPage) {
            loadCurrentData(currentPage);
            page = 0;
        }
        loadHistoryData(page, currentPage);
    }

    public void loadCurrentData(final boolean refresh) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        PaxOk.get(ApiUrls.myApplyListUrl())
                .params(params)
                .execute(new JsonBeanCallback<MyApplyResponse>(getContext()) {
                    @Override
                    public void onSuccess(MyApplyResponse myApplyResponse, Call call, Response response) {
                        // A null body or non-zero code still marks the pending side as done and
                        // tries to publish, so history can appear without pending items.
                        if (myApplyResponse != null && myApplyResponse.code == 0) {
                            notifyPendingTripData(myApplyResponse, refresh);
                        } else {
                            currentRefresh = true;
                            refreshIfBothLoaded(refresh);
                        }
                        currentRefresh = true;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        currentRefresh = true;
                        mView.showError();
                    }
                });
    }

    public void loadHistoryData(int page, final boolean refresh) {
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put("pageNum", "" + page);
        params.put("pageSize", "10");

        PaxOk.get(ApiUrls.myHisApplyListUrl())
                .params(params)
                .execute(new JsonBeanCallback<MyApplyHistoryResponse>(getContext()) {
                    @Override
                    public void onSuccess(MyApplyHistoryResponse response, Call call, okhttp3.Response response1) {
                        // A failed code marks history as done without publishing here; a pending
                        // reply that arrives later then publishes with an empty history list.
                        if (response != null && response.code == 0) {
                            notifyHistoryTripData(response, refresh);
                        }
                        historyRefresh = true;
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        historyRefresh = true;
                        mView.showError();
                    }
                });
    }

    protected void notifyHistoryTripData(MyApplyHistoryResponse response, boolean refresh) {
        List<MyApplySection> responseData = new ArrayList<>();
        // The history header is added only on a full refresh that has at least one record, so
        // later pages carry bare record rows.
        if (refresh && !response.data.list.isEmpty()) {
            responseData.add(new MyApplySection(true, PaxApplication.APP.getString(R.string
                    .mytrip_history_trip)));
        }

        for (MyTripData order : response.data.list) {
            // Each history record is tagged with source 3, while pending records get 4.
            order.source = 3;
            responseData.add(new MyApplySection(order));
        }

        // Set before the merge check, because the onSuccess caller sets the flag only after this
        // method returns.
        historyRefresh = true;
        historyList = responseData;
        refreshIfBothLoaded(refresh);
    }

    protected void notifyPendingTripData(MyApplyResponse pendingResponse, boolean refresh) {
        List<MyApplySection> responseData = new ArrayList<>();
        if (!pendingResponse.data.isEmpty()) {
            responseData.add(new MyApplySection(true, PaxApplication.APP.getString(R.string
                    .my_apply_pending)));
        }

        for (MyTripData order : pendingResponse.data) {
            order.source = 4;
            responseData.add(new MyApplySection(order));
        }

        currentRefresh = true;
        currentList = responseData;
        refreshIfBothLoaded(refresh);
    }

    private void refreshIfBothLoaded(boolean refresh) {
        // A full refresh needs both sides done, while a paging call needs history alone. With
        // refresh true, the first reply to land fails the check and only stores its list; the
        // second finds both flags true and publishes pending, then history.
        if ((currentRefresh && historyRefresh) || (!refresh && historyRefresh)) {
            List<MyApplySection> allList = new ArrayList<>();
            allList.addAll(currentList);
            allList.addAll(historyList);
            mView.showDataChange(allList, refresh);

        }
    }
}
