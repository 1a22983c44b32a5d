/*
 * Drives the cancel-reason screen: it loads the list of cancel reasons, tracks whether the user
 * picked a listed reason or typed one, and sends the cancel request to an endpoint chosen by
 * service type and carpool flag. The view shows reasons through notifyCancelReason, and the
 * presenter keeps mIsEditRespons in step with the list's selected flags so submitOnClick knows
 * which source to read. Each cancel request disables the submit button in onBefore and turns it
 * back on in onAfter. Successful cancels go through finishCancelFlow, which reports an order event
 * and closes the page. Service type 40 uses its own reason and cancel endpoints; types 15 to 18
 * change both the URL and the order-number key of the normal cancel.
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
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.data.CancelBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.data.CancelReasonResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.data.RpDriverCancelReasonResponse;
import cn.xuhao.android.lib.utils.NetworkUtils;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.model.HttpParams;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.presenter.AbsPresenter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONObject;

public class CancelReasonPresenter extends AbsPresenter<CancelReasonContract.CancelReasonView> {

    /**
     * Service type fixed at construction; it selects the reason endpoint, the cancel endpoint and
     * parameter key, and the broadcast action, and it is passed to event reporting.
     */
    protected int mServiceType;
    /**
     * Order number from the constructor; cancelBookingOrder sends it as bookingId and
     * notifyCancelOrder puts it in the broadcast.
     */
    protected String mOrderNo = "";

    /**
     * true when the user typed a reason instead of picking one from the list
     */
    private boolean mIsEditRespons;

    /**
     * @param view        activity view
     * @param serviceType serviceType
     * @param orderNo     orderId
     */
    public CancelReasonPresenter(@NonNull CancelReasonContract.CancelReasonView view, int serviceType, String orderNo) {
        super(view);
        this.mServiceType = serviceType;
        this.mOrderNo = orderNo;
    }

    /**
     * get cancel reason action
     */
    public void getCancelReason() {
        // Service type 40 reads its reasons from a separate endpoint whose response is converted
        // to CancelReasonResponse; every other type uses the common reason list.
        if (mServiceType == 40) {
            fetchDriverCancelReasons();
        } else {
            fetchCancelReasons();
        }
    }

    /**
     * @description: fetch driver cancel reasons
     */
    private void fetchDriverCancelReasons() {
        HttpParams httpParams = new HttpParams();
        // No parameters are sent; the progress dialog is shown in onBefore and closed in onAfter.
        PaxOk.post(ApiUrls.edaiCancelReasonListUrl()).params(httpParams).execute(new JsonBeanCallback<RpDriverCancelReasonResponse>(mView.getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                CancelReasonPresenter.this.showPDialog();
            }

            @Override
            public void onSuccess(RpDriverCancelReasonResponse response, Call call, Response httpResponse) {
                // A null body or null data shows error message 1; an empty reason list returns
                // without notifying the view, so the list stays as it was.
                if (response == null || response.data == null) {
                    CancelReasonPresenter.this.showToast(ErrorMessages.getErrorMessage(1));
                    return;
                }
                List<RpDriverCancelReasonResponse.CancelReason> reasons = response.data.cancelReason;
                if (reasons == null || reasons.size() <= 0) {
                    return;
                }
                CancelReasonResponse reasonResponse = new CancelReasonResponse();
                List<CancelReasonResponse.ListEntity> listEntities = new ArrayList<CancelReasonResponse.ListEntity>();
                // Converts each driver reason into a ListEntity so the view receives the same type
                // as from the common endpoint; entries with empty text are skipped, so two reasons
                // of which one has blank text yield a list of one.
                for (RpDriverCancelReasonResponse.CancelReason reason : reasons) {
                    CancelReasonResponse.ListEntity entity = new CancelReasonResponse.ListEntity();
                    if (!TextUtils.isEmpty(reason.reasonText)) {
                        entity.reason = reason.reasonText;
                        entity.reasonId = reason.reasonId;
                        listEntities.add(entity);
                    }
                }
                reasonResponse.list = listEntities;
                mView.notifyCancelReason(reasonResponse);
            }

            @Override
            public void onAfter(RpDriverCancelReasonResponse response, Exception e) {
                super.onAfter(response, e);
                CancelReasonPresenter.this.closePDialog();
            }

        });
    }

    /**
     * @description: fetch cancel reasons
     */
    private void fetchCancelReasons() {
        // Only the login token is sent; the progress dialog wraps the request the same way as for
        // the driver reasons.
        PaxOk.post(ApiUrls.cancelReasonListUrl()).params("token", LoginManager.getToken()).execute(new JsonBeanCallback<CancelReasonResponse>(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                CancelReasonPresenter.this.showPDialog();
            }

            @Override
            public void onSuccess(CancelReasonResponse cancelReasonResponse, Call call, Response httpResponse) {
                // A null response returns silently, with no toast.
                if (cancelReasonResponse == null) {
                    return;
                }
                // returnCode is compared as the string "0"; a success with an empty or null list
                // leaves the view untouched, while any other code shows error message 999.
                if ("0".equals(cancelReasonResponse.returnCode)) {
                    if (cancelReasonResponse.list == null || cancelReasonResponse.list.size() <= 0) {
                        return;
                    }
                    mView.notifyCancelReason(cancelReasonResponse);
                } else {
                    CancelReasonPresenter.this.showToast(ErrorMessages.getErrorMessage(999));
                }
            }

            @Override
            public void onAfter(CancelReasonResponse cancelReasonResponse, Exception e) {
                super.onAfter(cancelReasonResponse, e);
                CancelReasonPresenter.this.closePDialog();
            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Shows error message 999 on every resume while no network is available; the screen stays
        // open.
        if (!NetworkUtils.isNetworkAvailable(getContext())) {
            showToast(ErrorMessages.getErrorMessage(999));
        }
    }

    /**
     * @param reasonId   reasonId
     * @param reason     reason
     * @param cancelType cancelType
     * @param orderNo    order no
     */
    public void cancelOrder(int reasonId, String reason, int cancelType, String orderNo) {
        // Same routing as getCancelReason: service type 40 cancels through the booking endpoint,
        // which takes no cancelType, and everything else goes through cancelOrderNormal.
        if (mServiceType == 40) {
            cancelBookingOrder(reasonId, reason, orderNo);
        } else {
            cancelOrderNormal(reasonId, reason, cancelType, orderNo);
        }
    }

    /**
     * 行程取消
     *
     * @param reasonId 原因ID
     * @param reason   原因
     * @param orderNo  订单ID
     */
    private void cancelOrderNormal(int reasonId, String reason, int cancelType, final String orderNo) {
        // The order number goes under the key from getOrderNoKey and to the URL from getCancelUrl;
        // both switch on the same service types, so a type added to one must be added to the
        // other.
        HttpParams params = new HttpParams();
        params.put("token", LoginManager.getToken());
        params.put(getOrderNoKey(), orderNo);
        params.put("reasonId", reasonId);
        params.put("reason", reason);
        params.put("cancelType", cancelType);
        String url = getCancelUrl();
        PaxOk.post(url).params(params).execute(new HttpJsonDataCallback(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                // Disabling the submit button while the request runs keeps a second cancel from
                // being sent; onAfter turns it back on.
                super.onBefore(request);
                mView.changeSubBtnState(false);
            }

            @Override
            public void onSuccess(HttpJSONData data, Call call, Response response) {
                if (data == null) {
                    return;
                }
                final int status = data.getStatus();
                // Status 0 finishes at once; 1 shows a network toast and keeps the page; 113 shows
                // a dialog that only dismisses; 167 and 192 show a dialog and finish only when the
                // user accepts; any other status shows its mapped error message.
                switch (status) {
                    case 0:

                        CancelReasonPresenter.this.showToast(CancelReasonPresenter.this.getString(R.string.home_cancel_text_success));
                        finishCancelFlow(status, mServiceType, orderNo);
                        break;
                    case 1:
                        CancelReasonPresenter.this.showToast(CancelReasonPresenter.this.getString(R.string.network_connect_exception));
                        break;
                    case 113:
                        // The page stays open after this dialog is dismissed.
                        DialogHelper.showTitleDialogRes(CancelReasonPresenter.this.getContext(), R.string.home_txt_tip,
                                CancelReasonPresenter.this.getString(R.string.home_cancel_can_not_cancel),
                                R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog sYDialog, int id) {
                                        sYDialog.dismiss();
                                    }
                                });
                        break;
                    case 167:
                        DialogHelper.showTitleDialogRes(CancelReasonPresenter.this.getContext(), R.string.home_txt_tip,
                                CancelReasonPresenter.this.getString(R.string.home_cancel_back_credit_card),
                                R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog sYDialog, int id) {
                                        sYDialog.dismiss();
                                        // finishCancelFlow runs from the dialog click rather than
                                        // straight after the response, so the page closes only
                                        // once the user accepts.
                                        finishCancelFlow(status, mServiceType, orderNo);
                                    }
                                });
                        break;
                    case 192:
                        DialogHelper.showTitleDialogRes(CancelReasonPresenter.this.getContext(), R.string.home_txt_tip,
                                CancelReasonPresenter.this.getString(R.string.home_cancel_order_driver),
                                R.string.home_app_accept, new SYDialogAction.SYDialogActionListener() {
                                    @Override
                                    public void onClick(SYDialog sYDialog, int id) {
                                        sYDialog.dismiss();
                                        finishCancelFlow(status, mServiceType, orderNo);
                                    }
                                });
                        break;

                    default:
                        CancelReasonPresenter.this.showToast(ErrorMessages.getErrorMessage(status));
                        break;
                }
            }

            @Override
            public void onAfter(HttpJSONData data, Exception e) {
                super.onAfter(data, e);
                mView.changeSubBtnState(true);
            }

        });
    }

    /**
     * 取消代驾订单
     *
     * @param reasonCode   原因ID
     * @param reasonDetail 原因
     * @param orderNo      订单ID
     */
    private void cancelBookingOrder(int reasonCode, String reasonDetail, final String orderNo) {
        HttpParams httpParams = new HttpParams();
        // The token comes from PaxApplication.preferences rather than LoginManager, and the order
        // is sent as bookingId taken from mOrderNo.
        httpParams.put("token", PaxApplication.preferences.getToken());
        httpParams.put("bookingId", mOrderNo);
        httpParams.put("reasonCode", reasonCode);
        httpParams.put("reasonDetail", reasonDetail);
        PaxOk.post(ApiUrls.edaijiaOrderCancelUrl()).params(httpParams).execute(new HttpJsonDataCallback(getContext()) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.changeSubBtnState(false);
            }

            @Override
            public void onSuccess(HttpJSONData httpJSONData, Call call, Response response) {
                // A null body or null result object returns without a toast.
                if (httpJSONData == null || httpJSONData.getResult() == null) {
                    return;
                }
                JSONObject jsonObject = httpJSONData.getResult();
                // optInt yields 0 when "code" is absent, so a result without a code is handled as
                // success.
                int code = jsonObject.optInt("code");
                String message = jsonObject.optString("message");
                if (code == 0) {
                    CancelReasonPresenter.this.showToast(CancelReasonPresenter.this.getString(R.string.home_cancel_text_success));
                    finishCancelFlow(code, mServiceType, orderNo);
                } else {
                    // Prefers the server's message; an empty one falls back to the mapped error
                    // for the code.
                    if (!TextUtils.isEmpty(message)) {
                        CancelReasonPresenter.this.showToast(message);
                    } else {
                        CancelReasonPresenter.this.showToast(ErrorMessages.getErrorMessage(code));
                    }
                }
            }

            @Override
            public void onAfter(HttpJSONData httpJSONData, Exception e) {
                super.onAfter(httpJSONData, e);
                mView.changeSubBtnState(true);
            }
        });
    }


    /**
     * @param reasonId   原因ID
     * @param reason     原因
     * @param cancelType 取消类型
     * @param orderNo    订单ID
     * @description: 取消订单网络请求 以及 逻辑处理
     */
    public void cancelOrderCarpool(int reasonId, final String reason, int cancelType, final String orderNo) {
        // The request carries fixed cancelStatus and type values along with the token, order
        // number and reason.
        PaxOk.post(ApiUrls.carpoolingCancelOrderUrl()).params("token", LoginManager.getToken()).params("orderNo", orderNo)
                .params("reasonId", reasonId).params("reason", reason)
                .params("cancelType", 850).params("cancelStatus", 11)
                .params("type", 1).execute(new JsonBeanCallback<CancelBean>(getContext()) {

            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mView.changeSubBtnState(false);
            }

            @Override
            public void onSuccess(CancelBean cancelBean, Call call, Response httpResponse) {
                if (cancelBean == null) {
                    return;
                }
                // Code 0 means the request was accepted; whether the cancel itself went through is
                // read from data.state.
                final int code = cancelBean.code;
                switch (code) {
                    case 0: {
                        if (cancelBean.data == null) {
                            return;
                        }
                        // Both branches show returnMsg, but only state 0 goes on to
                        // finishCancelFlow; a non-zero state keeps the page open.
                        int state = cancelBean.data.state;
                        if (state != 0) {
                            CancelReasonPresenter.this.showToast(cancelBean.data.returnMsg);
                        } else {
                            CancelReasonPresenter.this.showToast(cancelBean.data.returnMsg);
                            // code is 0 at this point, so finishCancelFlow takes its first branch.
                            finishCancelFlow(code, mServiceType, orderNo);
                        }
                        break;
                    }
                    case 1:
                        CancelReasonPresenter.this.showToast(CancelReasonPresenter.this.getString(R.string.network_connect_exception));
                        break;

                    // Codes other than 0 and 1 show the same network toast as 1.
                    default:
                        CancelReasonPresenter.this.showToast(CancelReasonPresenter.this.getString(R.string.network_connect_exception));
                        break;
                }
            }

            @Override
            public void onAfter(CancelBean cancelBean, Exception e) {
                super.onAfter(cancelBean, e);
                mView.changeSubBtnState(true);
            }

        });
    }

    /**
     * finish cancel flow
     *
     * @param status      result code of the cancel request
     * @param serviceType service type of the order
     * @param orderNo     order no
     */
    private void finishCancelFlow(int status, int serviceType, String orderNo) {
        // Status 0 or 192 reports with the flag only when the order number contains "C"; any other
        // status, such as 167, reports with the flag. Example: status 0 with order number "B123"
        // calls reportOrderEvent(..., true), while status 167 with the same number calls
        // reportOrderEventWithFlag(..., true, true).
        if (status == 192 || status == 0) {
            if (orderNo.contains("C")) {
                EventTracker.reportOrderEventWithFlag(getContext(), serviceType, orderNo.contains("B"), true);
            } else {
                EventTracker.reportOrderEvent(getContext(), serviceType, orderNo.contains("B"));
            }
        } else {
            EventTracker.reportOrderEventWithFlag(getContext(), serviceType, orderNo.contains("B"), true);
        }

        // The page closes after reporting, whatever the status.
        mView.finishPage();
    }

    /**
     * cancel reason list item click
     *
     * @param position position in the list
     */
    public void cancelReasonItemClick(int reasonLength, List<CancelReasonResponse.ListEntity> list, BaseQuickAdapter adapter, View view, int position) {
        // Picking a listed reason enables submit and clears mIsEditRespons, so submitOnClick reads
        // the selection instead of the typed text.
        mView.changeSubBtnState(true);
        mIsEditRespons = false;
        // Single selection: only the entry at position ends up selected, so tapping index 2 in a
        // list of four clears indices 0, 1 and 3.
        for (int i = 0; i < list.size(); i++) {
            list.get(i).selected = (i == position);
        }
        adapter.notifyDataSetChanged();
        // Clearing the text field and hiding its cursor keeps the typed and listed reasons from
        // both showing as active.
        mView.setEtReason("");
        mView.setEtReasonCursorIsVisible(false);
    }


    /**
     * submit button click
     *
     * @param mCancelReasons  list responses
     * @param cancelReason    reponse
     * @param reasonStr       etReason content
     * @param orderType       orderType
     * @param mOrderId        orderId
     * @param isCarpoolOrder carpoolOrder
     */
    public void submitOnClick(List<CancelReasonResponse.ListEntity> mCancelReasons, CancelReasonResponse cancelReason, String reasonStr, String orderType, String mOrderId, boolean isCarpoolOrder) {
        // Typed path: non-empty text is sent with reasonId 0; empty text shows the edit-reason
        // toast and sends nothing.
        if (mIsEditRespons) {
            if (!TextUtils.isEmpty(reasonStr)) {
                // An empty orderType or null order id returns without feedback; orderType must
                // parse as an integer, since Integer.parseInt throws on anything else.
                if (TextUtils.isEmpty(orderType) ||
                        mOrderId == null) {
                    return;
                }
                if (isCarpoolOrder) {
                    cancelOrderCarpool(0, reasonStr, Integer.parseInt(orderType), mOrderId);
                } else {
                    cancelOrder(0, reasonStr, Integer.parseInt(orderType), mOrderId);
                }
            } else {
                showToast(getString(R.string.home_cancel_edit_reason));
                return;
            }
        } else {
            // Listed path: the loop keeps the last selected entry, which under single selection is
            // the only one; no selection shows the choose-reason toast.
            if (cancelReason == null || cancelReason.list == null) {
                return;
            }
            CancelReasonResponse.ListEntity cancelReasonEntity = null;
            for (int i = 0; i < cancelReason.list.size(); i++) {
                if (mCancelReasons.get(i).selected) {
                    cancelReasonEntity = mCancelReasons.get(i);
                }
            }
            if (cancelReasonEntity != null) {

                String reasonContent = cancelReasonEntity.reason;
                int id = cancelReasonEntity.reasonId;
                if (TextUtils.isEmpty(orderType) ||
                        mOrderId == null) {
                    return;
                }
                // Example: an entry with reasonId 5 and orderType "2" on a non-carpool order calls
                // cancelOrder(5, reason, 2, orderId).
                if (isCarpoolOrder) {
                    cancelOrderCarpool(id, reasonContent, Integer.parseInt(orderType), mOrderId);
                } else {
                    cancelOrder(id, reasonContent, Integer.parseInt(orderType), mOrderId);
                }

            } else {
                showToast(getString(R.string.home_cancel_choose_reason));
                return;
            }
        }
    }

    /**
     * cancel reason onTouch
     */
    public void onTouchReason(View view, MotionEvent motionEvent) {
        // Only ACTION_DOWN shows the cursor, so one touch sequence triggers it once.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            mView.setEtReasonCursorIsVisible(true);
        }
    }


    /**
     * reason choice change callback
     *
     * @param mCancelReason current cancel reasons
     */
    public void onSelectChange(CancelReasonResponse mCancelReason) {
        // Switching to typed input sets mIsEditRespons even when the list is null, so a later
        // submit reads the text field.
        mIsEditRespons = true;
        if (mCancelReason != null && mCancelReason.list != null) {
            int length = mCancelReason.list.size();
            // Null entries are skipped; the view is refreshed only when a list exists.
            for (int i = 0; i < length; i++) {
                CancelReasonResponse.ListEntity entity = mCancelReason.list.get(i);
                if (entity != null) {
                    entity.selected = false;
                }
            }
            mView.notifyCancelReason();
        }
    }

    /**
     * reason choice limit
     */
    public void onEditChangeReason(int length) {
        // show the typed length together with the limit hint
        mView.showLimitText(String.format("%s%s", String.valueOf(length), getString(R.string.home_cancel_text_limit)));
    }

    /**
     * notify index  to refresh the cancelorder
     */
    public void notifyCancelOrder(){
        Intent intent = new Intent();
        // The broadcast carries mOrderNo, the number given at construction.
        intent.putExtra("orderNo", mOrderNo);
        // Service type 10 sends "several_days_child_order_cancle"; all other types send
        // "normal_order_cancle". LocalBroadcastManager delivers only inside this app's process.
        switch (mServiceType) {
            case 10:
                intent.setAction("several_days_child_order_cancle");
                break;
            default:
                intent.setAction("normal_order_cancle");
                break;
        }
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private String getCancelUrl() {
        String cancelUrl;
        // Types 15 to 18 use szhkCancelOrderUrl; all others use cancelCharteredOrderUrl.
        switch (mServiceType) {
            case 15:
            case 16:
            case 17:
            case 18:
                cancelUrl = ApiUrls.szhkCancelOrderUrl();
                break;
            default:
                cancelUrl = ApiUrls.cancelCharteredOrderUrl();
                break;
        }

        return cancelUrl;
    }

    private String getOrderNoKey() {
        // Defaults to "charteredNo"; types 15 to 18 use "orderNo", matching the URL choice in
        // getCancelUrl.
        String cancelOrderKey = "charteredNo";
        switch (mServiceType) {
            case 15:
            case 16:
            case 17:
            case 18:
                cancelOrderKey = "orderNo";
                break;
            default:
                break;
        }

        return cancelOrderKey;
    }
}
