/*
 * Presenter for the cancel-reason screen. It fetches the reason list over HTTP, drives the view's
 * loading, failure and list states, and keeps the single-choice selection in each item's selected
 * flag. It submits the cancellation with either the typed text or the selected reason. Both
 * requests check connectivity first and return after a toast when offline. Reply code 0 means
 * success, 100001 opens the token-invalid dialog, and any other code shows the server's msg.
 * Between onCreate and onDestroy it listens on the default EventBus and closes the page when an
 * order event carries the id given at construction.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.TokenInvalidDialogActivity;
import cn.fenvatro.yqcx.kkyc.k2.taxi.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.taxi.BaseBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TaxiAllocOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.impl.JsonCallback;
import cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption.data.TaxiCancelReasonResponse;
import cn.xuhao.android.lib.utils.NetworkUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TaxiCancelReasonPresenter extends AbsPresenter<TaxiCancelContract.CancelReasonView> {
    /**
     * Used only to match incoming order events in onSocketDisconnect; cancelOrder sends its own
     * argument instead.
     */
    private String mOrderId;

    public TaxiCancelReasonPresenter(@NonNull TaxiCancelContract.CancelReasonView view,String orderId) {
        super(view);
        mOrderId = orderId;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Without this registration onSocketDisconnect receives nothing, and onDestroy must undo
        // it so the bus no longer holds the presenter.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSocketDisconnect(TaxiAllocOrderBean orderBean) {

        // Any TaxiAllocOrderBean posted on the default bus reaches here, including the one the
        // activity posts after a successful cancel. It finishes the page only when the ids match,
        // so events for other orders, or an empty stored id, are ignored.
        if (orderBean != null && !TextUtils.isEmpty(mOrderId) && mOrderId.equals(orderBean.orderId)) {

            mView.finishPage();
        }

    }

    /**
     * 获取到取消原因列表
     */
    public void getCancelReason() {
        // Offline: the failed layout is shown so its reload button can retry, and no request is
        // made.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            mView.failLoadingLayout();
            showToast(getContext().getString(R.string.taxi_no_net_work_error));
            return;
        }
        HttpParams params = new HttpParams();
        // The reason list is requested with no parameters.
        PostRequest<TaxiCancelReasonResponse> post = PaxOk.post(ApiUrls.CANCEL_MESSAGE);
        post.params(params);
        post.execute(new JsonCallback<TaxiCancelReasonResponse>(getContext()) {
            @Override
            public void onSuccess(TaxiCancelReasonResponse taxiCancelReasonResponse, Call call, Response response) {
                handleCancelReasonResult(taxiCancelReasonResponse, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The loading layout appears before the request goes out and is replaced by stop
                // or fail in handleCancelReasonResult.
                mView.startLoadingLayout();
            }

            @Override
            public void onAfter(TaxiCancelReasonResponse taxiCancelReasonResponse, Exception e) {
                handleCancelReasonAfter(taxiCancelReasonResponse, e);
            }

            public void handleCancelReasonAfter(TaxiCancelReasonResponse taxiCancelReasonResponse, Exception e) {
                super.onAfter(taxiCancelReasonResponse, e);
            }

            public void handleCancelReasonResult(TaxiCancelReasonResponse taxiCancelReasonResponse, Call call, Response response) {
                // A null body is treated like a failed load, leaving the reload button available.
                if (taxiCancelReasonResponse == null) {
                    mView.failLoadingLayout();
                } else if (taxiCancelReasonResponse.code == 0) {
                    mView.stopLoadingLayout();
                    List<TaxiCancelReasonResponse.CancelReasonItem> list = taxiCancelReasonResponse.data;
                    // An empty or null list adds no rows, but the reason area is still made
                    // visible below.
                    if (list != null && list.size() > 0) {
                        mView.notifyCancelReason(taxiCancelReasonResponse);
                    }
                    mView.ShowCancelReasonLayout();
                } else if (taxiCancelReasonResponse.code == 100001) {
                    // Code 100001 leads to the token-invalid dialog rather than a toast.
                    TokenInvalidDialogActivity.show(TaxiCancelReasonPresenter.this.getContext());
                } else {
                    mView.failLoadingLayout();
                    TaxiCancelReasonPresenter.this.showToast(taxiCancelReasonResponse.msg);
                }
            }
        });
    }


    /**
     * The id sent is this parameter, the caller's, not the one given to the constructor.
     */
    public void cancelOrder(int reasonId, String reason, String orderId) {
        // Offline: only a toast is shown; onBefore never runs, so the submit button's state is
        // left as it was.
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            showToast(getString(R.string.taxi_no_net_work_error));
            return;
        }
        HttpParams params = new HttpParams();
        // With free text, submitOnClick passes reasonId 0 and the text; with a chosen item, it
        // passes that item's id and reason string.
        params.put("orderId", orderId);
        params.put("reasonId", reasonId);
        params.put("reason", reason);
        PostRequest<BaseBean> post = PaxOk.post(ApiUrls.CANCEL_BIND_ORDER);
        post.params(params);
        post.execute(new JsonCallback<BaseBean>(getContext()) {
            @Override
            public void onSuccess(BaseBean baseBean, Call call, Response response) {
                handleCancelResult(baseBean, call, response);
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The submit button stays disabled while the request is in flight and is
                // re-enabled in handleCancelAfter, which blocks repeated submits.
                mView.changeSubBtnState(false);
            }

            @Override
            public void onAfter(BaseBean baseBean, Exception e) {
                handleCancelAfter(baseBean, e);
            }

            public void handleCancelAfter(BaseBean baseBean, Exception e) {
                super.onAfter(baseBean, e);
                mView.changeSubBtnState(true);
            }

            public void handleCancelResult(BaseBean baseBean, Call call, Response response) {
                // On code 0 the view shows the success dialog; that dialog's button is what closes
                // the screen.
                if (baseBean.code == 0) {
                    mView.showCancelSuccess();
                } else if (baseBean.code == 100001) {
                    TokenInvalidDialogActivity.show(TaxiCancelReasonPresenter.this.getContext());
                } else {
                    TaxiCancelReasonPresenter.this.showToast(baseBean.msg);
                }
            }
        });
    }


    /**
     * Single-choice selection: only the clicked index ends up selected. For example, clicking
     * position 2 in a four-item list leaves only item 2 selected. The adapter is then refreshed,
     * and the free-text box is cleared and hidden through the view's setEtReason.
     */
    public void cancelReasonItemClick(int limitCount, List<TaxiCancelReasonResponse.CancelReasonItem> list, BaseQuickAdapter tempAdapter, View view, int position) {
        if (list == null || list.isEmpty()) {
            return;
        }
        for (int i = 0; i < list.size(); i++) {
            //选中点击的
            list.get(i).selected = i == position;
        }
        tempAdapter.notifyDataSetChanged();
        //选中取消原因后清空输入框
        mView.setEtReason("");
        mView.setEtReasonCursorIsVisible(false);
    }

    public void submitOnClick(List<TaxiCancelReasonResponse.CancelReasonItem> list, TaxiCancelReasonResponse cancelReasonResponse, String etReason, String orderId) {

        // Typed text takes priority over any selected list item.
        if (etReason.length() > 0) {
            if (orderId != null) {
                cancelOrder(0, etReason, orderId);
            }
        } else {
            // After the loop, item is the last selected entry; because selection is single-choice,
            // that is the one chosen.
            TaxiCancelReasonResponse.CancelReasonItem item = null;
            if (cancelReasonResponse != null && cancelReasonResponse.data != null) {
                for (int i = 0; i < cancelReasonResponse.data.size(); i++) {
                    item = list.get(i).selected ? list.get(i) : item;
                }
                if (item != null) {
                    String content = item.reason;
                    if (orderId != null) {
                        cancelOrder(item.reasonId, content, orderId);
                    }
                } else {
                    // The hint depends on whether the free-text area is open: if it is, the user
                    // is asked to type a reason, otherwise to choose one.
                    if (mView.isShowCancelEditText()) {
                        showToast(getString(R.string.taxi_order_cancel_input_cancel_reason));
                    } else {
                        showToast(getString(R.string.taxi_cancel_choose_reason));
                    }
                }

            }
        }
    }

    public void onTouchReason(View v, MotionEvent event) {
        // The cursor is shown only on touch-down and is hidden again when a list reason is
        // clicked.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            mView.setEtReasonCursorIsVisible(true);
        }
    }

    /**
     * Choosing "other reason" clears every list selection, skipping null items, so a list item and
     * free text are never both active; the adapter is then redrawn.
     */
    public void onSelectChange(TaxiCancelReasonResponse cancelReasonResponse) {
        if (cancelReasonResponse != null && cancelReasonResponse.data != null) {
            int size = cancelReasonResponse.data.size();
            for (int i = 0; i < size; i++) {
                TaxiCancelReasonResponse.CancelReasonItem item = cancelReasonResponse.data.get(i);
                if (item != null) {
                    item.selected = false;
                }
            }
            mView.notifyCancelReason();
        }
    }

    public void onEditChangeReason(int length) {
        // The current text length is inserted into the limit string resource and shown beside the
        // input.
        mView.showLimitText(String.format(getString(R.string.taxi_rate_txt_limit), String.valueOf(length)));
    }
}
