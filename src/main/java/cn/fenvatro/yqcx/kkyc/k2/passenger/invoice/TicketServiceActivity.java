/*
 * Shows three ticket-service entries and an HTML tip pane. Each entry's root layout becomes a
 * throttled click stream that opens another invoice screen, and two of them also report a click
 * event. initData requests the tip text from the server and, on a usable reply, renders it in the
 * WebView. The view fields are assigned in findViews and read by setListener and showInvoiceTip,
 * so both need findViews to have run first.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.invoice;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.invoice.data.InvoiceTipResponse;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.MoreItemView;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.PostRequest;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class TicketServiceActivity extends BaseTitleBarActivityWithUIStuff {

    private MoreItemView mItemInvoice;
    private MoreItemView mItemItenarary;
    private MoreItemView mItemRecord;
    private WebView webLimitTip;

    /**
     * Opens this screen with an empty Bundle; parseBundle reads nothing, so callers need no
     * extras.
     */
    public static void start(Context context) {
        ActivityLauncher.startActivity(context, TicketServiceActivity.class, false, new Bundle());
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_ticket_service;
    }

    @Override
    protected void findViews() {
        mItemInvoice = findViewById(R.id.miv_ticket_service_invoice);
        mItemItenarary = findViewById(R.id.miv_ticket_service_itenarary);
        mItemRecord = findViewById(R.id.miv_ticket_service_record);
        webLimitTip = findViewById(R.id.invoice_limit_wv);
        // The white background shows behind the WebView both before any tip arrives and when the
        // request yields nothing to display.
        webLimitTip.setBackgroundColor(getResources().getColor(R.color.common_white));
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {

    }

    @Override
    protected void initObjects() {
        TopBarLeftBackAndRightTextAdapter adapter = new TopBarLeftBackAndRightTextAdapter(this);
        mTopbarView.setAdapter(adapter);
        setTitle(" ");
    }

    @Override
    protected void initData() {
        getLimitTip();
    }

    @Override
    protected void setListener() {
        // throttleFirst(1, SECONDS) passes the first click and drops further clicks for one
        // second, so a double tap opens only one screen; the same pattern is used for the other
        // two entries, and addSubscribe hands each subscription to the base class.
        addSubscribe(RxView.clicks(mItemInvoice.getRootLayout()).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                InvoiceActivity.start(TicketServiceActivity.this);
                EventTracker.reportClick(getContext(), "01-01-023");
            }
        }));
        addSubscribe(RxView.clicks(mItemItenarary.getRootLayout()).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                ItenararyActivity.start(TicketServiceActivity.this);
            }
        }));
        addSubscribe(RxView.clicks(mItemRecord.getRootLayout()).throttleFirst(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Void>() {
            @Override
            public void call(Void aVoid) {
                InvoiceListActivity.start(TicketServiceActivity.this);
                EventTracker.reportClick(getContext(), "01-01-016");

            }
        }));
    }

    /**
     * 查询开票提示并显示
     */
    public void getLimitTip() {
        // Sends the login token and clientType "0" as POST parameters; JsonBeanCallback delivers
        // the reply as an InvoiceTipResponse to onSuccess.
        PostRequest request =
                PaxOk.post(ApiUrls.queryTipInvoiceUrl()).
                        params("token", LoginManager.getToken()).
                        params("clientType", "0");
        request.execute(new JsonBeanCallback<InvoiceTipResponse>(getContext()) {
            @Override
            public void onSuccess(InvoiceTipResponse tipResponse, Call call, Response response) {
                handleInvoiceTip(tipResponse, call, response);
            }

            public void handleInvoiceTip(InvoiceTipResponse invoiceTipResponse, Call call, Response response) {
                // A tip is shown only when the body is non-null, returnCode is 0 and msg is
                // non-empty; any other reply leaves the pane unchanged, and no error is shown from
                // here.
                if (invoiceTipResponse != null) {
                    String msg = invoiceTipResponse.msg;
                    int returnCode = invoiceTipResponse.returnCode;
                    if (returnCode == 0 && !TextUtils.isEmpty(msg)) {
                        showInvoiceTip(msg);
                    }
                }
            }
        });
    }

    private void showInvoiceTip(String msg) {
        // msg is rendered as a UTF-8 HTML document rather than as plain text, so markup in the
        // server's tip is honored.
        webLimitTip.loadDataWithBaseURL(null, msg, "text/html","UTF-8",null);
    }

}
