/*
 * Drives the bus-order cancellation screen. It fetches cancel reasons from the server, tracks
 * whether the user picked a listed reason or typed their own, and submits the cancellation with
 * the damage data given at construction. getCancelReason feeds reasons to the view.
 * cancelReasonItemClick and onSelectChange toggle mIsEditRespons, which submitOnClick reads to
 * choose between the typed text and the selected entry before it calls cancelOrder. A success or a
 * server message is shown in a dialog whose OK button reports an event and finishes the page.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.data.BusCancelReasonResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.data.BusCancelResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.data.CancelReasonResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.data.BusCancelOrderDamageResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.xuhao.android.lib.utils.NetworkUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class BusCancelReasonPresenter extends CancelReasonPresenter {

    /**
     * Starts false. It is set true by onSelectChange when the user edits and false by
     * cancelReasonItemClick, and submitOnClick reads it to decide whether the typed text or the
     * list selection is submitted.
     */
    private boolean mIsEditRespons;
    /**
     * Supplies the service type, date, group, city, penalty and pay-status parameters sent by
     * cancelOrder. cancelOrder dereferences it without a null check, so it must be non-null
     * whenever a cancellation is submitted.
     */
    private BusCancelOrderDamageResponse.CancelOrderDamageEntity mBusOrderDamage;

    public BusCancelReasonPresenter(@NonNull CancelReasonContract.CancelReasonView cancelReasonView,
        int serviceTypeId, String orderNo, BusCancelOrderDamageResponse.CancelOrderDamageEntity busOrderDamage) {
        super(cancelReasonView, serviceTypeId, orderNo);
        mBusOrderDamage = busOrderDamage;
    }

    @Override
    public void getCancelReason() {
        // Posts the client type, the login token and the app version name to the group
        // cancel-reason endpoint.
        BaseRequest<PostRequest> baseRequest =
            PaxOk.post(ApiUrls.groupCancelReasonUrl()).params("clientType", "ANDROID").params("token", LoginManager.getToken())
                .params("version", PaxApplication.preferences.getVersionName());
        baseRequest.execute(new JsonBeanCallback<BusCancelReasonResponse>(getContext()) {
            @Override
            public void onSuccess(BusCancelReasonResponse response, Call call, Response rawResponse) {
                handleResponse(response, call, rawResponse);
            }

            public void handleResponse(BusCancelReasonResponse response, Call call, Response rawResponse) {
                // A null response, or code 0 with null or empty data, leaves the view unchanged.
                // Only a non-zero code surfaces the server message, as a toast.
                if (response != null) {
                    if (0 == response.code) {
                        if (response.data != null && response.data.size() > 0) showCancelReasons(response.data);
                    } else {
                        showToast(response.msg);
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The progress dialog opened here is closed in handleAfter, which onAfter calls.
                showPDialog();
            }

            @Override
            public void onAfter(BusCancelReasonResponse busCancelReasonResponse, Exception e) {
                handleAfter(busCancelReasonResponse, e);
            }

            public void handleAfter(BusCancelReasonResponse busCancelReasonResponse, Exception e) {
                // Here super is the JsonBeanCallback's onAfter, because handleAfter belongs to the
                // anonymous callback. The dialog closes after it whatever the outcome, including
                // an exception.
                super.onAfter(busCancelReasonResponse, e);
                closePDialog();
            }
        });
    }

    /**
     * Copies only reason and reasonId into the view's CancelReasonResponse shape, keeping the
     * order, so list positions match the server data. Each entry's selected field keeps its
     * default.
     */
    private void showCancelReasons(List<BusCancelReasonResponse.DataEntity> baseCancelReason) {
        CancelReasonResponse cancelReasonResponse = new CancelReasonResponse();
        List<CancelReasonResponse.ListEntity> listEntities = new ArrayList();
        for (int i = 0; i < baseCancelReason.size(); i++) {
            CancelReasonResponse.ListEntity listEntity = new CancelReasonResponse.ListEntity();
            listEntity.reason = baseCancelReason.get(i).reason;
            listEntity.reasonId = baseCancelReason.get(i).reasonId;
            listEntities.add(listEntity);
        }
        cancelReasonResponse.list = listEntities;
        mView.notifyCancelReason(cancelReasonResponse);
    }

    @Override
    public void onResume() {
        // The network check runs after the parent's onResume on every resume, so returning to the
        // screen while offline shows the toast again.
        super.onResume();
        // 网络不可用时提示
        if (!NetworkUtils.isNetworkAvailable(getContext())) showToast(ErrorMessages.getErrorMessage(999));
    }

    @Override
    public void cancelOrder(int reasonType, String reason, int cancelOrderDialogType, final String orderNo) {
        // Sends the fixed type "1" and the damage entity fields along with the chosen reason id
        // and text.
        BaseRequest<? extends BaseRequest> baseRequest =
            PaxOk.post(ApiUrls.settlementCancelOrderUrl()).params("customerId", LoginManager.getCustomerId()).params("orderNo", orderNo)
                .params("reasonId", reasonType).params("reason", reason).params("type", 1 + "")
                .params("serviceTypeId", mBusOrderDamage.serviceTypeId)
                .params("bookingUseDate", mBusOrderDamage.bookingUseDate).params("carGroupId", mBusOrderDamage.groupId)
                .params("cityId", mBusOrderDamage.cityId).params("penaltyAmount", mBusOrderDamage.cancelDamageAmount)
                .params("orderPayStauts", mBusOrderDamage.orderPayStauts);
        baseRequest.execute(new JsonBeanCallback<BusCancelResponse>(getContext()) {
            @Override
            public void onSuccess(final BusCancelResponse busCancelResponse, Call call, Response response) {
                handleResponse(busCancelResponse, call, response);
            }

            public void handleResponse(final BusCancelResponse busCancelResponse, Call call, Response response) {
                // Code 0 shows the success text, and any other code shows the server message. A
                // non-zero code with an empty message shows no dialog, so the page stays open and
                // only the button is re-enabled.
                if (busCancelResponse != null) {
                    if (0 == busCancelResponse.code) {
                        String string = ResourceUtils.getString(R.string.home_cancel_text_success);
                        DialogHelper.showTitleDialogRes(BusCancelReasonPresenter.this.getContext(), R.string.txt_tip, string, R.string.app_ok,
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                    finishCancelFlow(busCancelResponse.code, mServiceType, orderNo);
                                }
                            });
                    } else if (!TextUtils.isEmpty(busCancelResponse.msg)) {
                        String string = busCancelResponse.msg;
                        DialogHelper.showTitleDialogRes(BusCancelReasonPresenter.this.getContext(), R.string.txt_tip, string, R.string.app_ok,
                            new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                    finishCancelFlow(busCancelResponse.code, mServiceType, orderNo);
                                }
                            });
                    }
                }
            }

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                // The submit button stays disabled until handleAfter re-enables it, so the user
                // cannot send a second request while one is in flight.
                mView.changeSubBtnState(false);
            }

            @Override
            public void onAfter(BusCancelResponse busCancelResponse, Exception e) {
                handleAfter(busCancelResponse, e);
            }

            public void handleAfter(BusCancelResponse busCancelResponse, Exception e) {
                super.onAfter(busCancelResponse, e);
                mView.changeSubBtnState(true);
            }
        });
    }

    /**
     * Called only from the dialog OK buttons. It reports an order event, flagged by whether the
     * order number contains "B", and then closes the page.
     */
    private void finishCancelFlow(int resultCode, int serviceTypeId, String orderNo) {
        if (resultCode == 192 || resultCode == 0) {
            EventTracker.reportOrderEventWithFlag(getContext(), serviceTypeId, orderNo.contains("B"), true);
        } else {
            EventTracker.reportOrderEventWithFlag(getContext(), serviceTypeId, orderNo.contains("B"), true);
        }
        mView.finishPage();
    }

    @Override
    public void cancelReasonItemClick(int reasonLength, List<CancelReasonResponse.ListEntity> list,
        BaseQuickAdapter adapter, View view, int position) {
        // Clearing the flag makes the next submit use the list selection instead of any typed
        // text.
        mIsEditRespons = false;
        // 只选中点击的选项
        for (int i = 0; i < list.size(); i++) {
            CancelReasonResponse.ListEntity entity = list.get(i);
            entity.selected = i == position;
        }
        adapter.notifyDataSetChanged();
        // 点击列表编辑框光标消失
        mView.setEtReason("");
        mView.setEtReasonCursorIsVisible(false);
    }

    @Override
    public void submitOnClick(List<CancelReasonResponse.ListEntity> cancelReasonListEntity,
        CancelReasonResponse cancelReasonResponse, String etReasonStr, String currentSelectReasonStr, String orderNo,
        boolean showPenaltyFlag) {
        // // 如果编辑了其他原因则（编辑优先）
        if (mIsEditRespons) {
            // Typed text is sent with reasonId 0. currentSelectReasonStr must be a numeric string,
            // because Integer.parseInt throws otherwise, and it is passed on as the dialog type.
            if (!TextUtils.isEmpty(etReasonStr)) {
                if (!TextUtils.isEmpty(currentSelectReasonStr) && orderNo != null) {
                    cancelOrder(0, etReasonStr, Integer.parseInt(currentSelectReasonStr), orderNo);
                }
            } else {
                showToast(getString(R.string.home_cancel_edit_reason));
            }
        } else {
            CancelReasonResponse.ListEntity currentSelectEntity = null;
            // 拿到选中的原因做下次请求参数使用
            if (cancelReasonResponse != null && cancelReasonResponse.list != null) {
                // The loop runs over the size of cancelReasonResponse.list but reads
                // cancelReasonListEntity, so that list must be at least as long. If several
                // entries are selected, the last one wins.
                for (int i = 0; i < cancelReasonResponse.list.size(); i++) {
                    currentSelectEntity =
                        cancelReasonListEntity.get(i).selected ? cancelReasonListEntity.get(i) : currentSelectEntity;
                }
                // When no entry is selected, the choose-reason toast is shown. A null response or
                // list skips both the request and this toast.
                if (currentSelectEntity != null) {
                    String currentSelectReasonContent = currentSelectEntity.reason;
                    if (!TextUtils.isEmpty(currentSelectReasonStr) && orderNo != null) {
                        cancelOrder(currentSelectEntity.reasonId, currentSelectReasonContent,
                            Integer.parseInt(currentSelectReasonStr), orderNo);
                    }
                } else {
                    showToast(getString(R.string.home_cancel_choose_reason));
                }
            }
        }
    }

    @Override
    public void onTouchReason(View v, MotionEvent event) {
        // Only ACTION_DOWN reveals the cursor, so a move or release alone does not change it.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 按下时显示编辑框光标
            mView.setEtReasonCursorIsVisible(true);
        }
    }

    @Override
    public void onSelectChange(CancelReasonResponse cancelReasonResponse) {
        // 编辑或选择监听器
        mIsEditRespons = true;
        // Every selection is cleared so that an edited reason is never submitted alongside a list
        // choice. The view is refreshed only when the list exists.
        if (cancelReasonResponse != null && cancelReasonResponse.list != null) {
            for (int j = 0, m = cancelReasonResponse.list.size(); j < m; j++) {
                CancelReasonResponse.ListEntity listEntity = cancelReasonResponse.list.get(j);
                if (listEntity != null) {
                    listEntity.selected = false;
                }
            }
            mView.notifyCancelReason();
        }
    }

    @Override
    public void onEditChangeReason(int length) {
        // For example, length 12 shows "12" followed by the limit text from the resources.
        mView.showLimitText(String.format("%s%s", String.valueOf(length), getString(R.string.home_cancel_text_limit)));
    }

    // 通知 我的行程取消订单
    @Override
    public void notifyCancelOrder() {
        // Receivers in the same process get the order number as the "orderNo" extra.
        Intent intent = new Intent();
        intent.putExtra("orderNo", mOrderNo);
        // Service type 10 sends "several_days_child_order_cancle", and every other type sends
        // "normal_order_cancle".
        switch (mServiceType) {
            case 10:
                // 多日用车子订单取消
                intent.setAction("several_days_child_order_cancle");
                break;
            default:
                intent.setAction("normal_order_cancle");
                break;
        }
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
