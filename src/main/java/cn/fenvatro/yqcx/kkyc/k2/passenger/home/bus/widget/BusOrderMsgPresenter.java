/*
 * Drives the fee-detail link of a ConsumeView. flashConsumeUrl stores the URL and shows the link
 * only when that URL is non-empty. goConsumePage reports the click, then opens the stored URL in
 * WebViewActivity.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.bus.widget;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import cn.fenvatro.yqcx.kkyc.k2.passenger.events.EventTracker;
import cn.fenvatro.yqcx.kkyc.k2.passenger.webview.WebViewActivity;
import cn.xuhao.android.lib.presenter.AbsPresenter;

public class BusOrderMsgPresenter extends AbsPresenter<BusOrderMsgContract.ConsumeView> {

    private String mUrl;

    public BusOrderMsgPresenter(@NonNull BusOrderMsgContract.ConsumeView view) {
        super(view);
    }

    public void flashConsumeUrl(String url) {
        this.mUrl = url;
        mView.setConsumeVisible(!TextUtils.isEmpty(url));
    }

    public void goConsumePage() {
        EventTracker.reportClick(mView.getContext(), "费用详情");
        WebViewActivity.start(mView.getContext(), mUrl, false);
    }
}
