/*
 * Shows the replace-driver personal center, with rows for trips, coupons and a phone contact for
 * invoices. Each row accepts at most one click per second. A click either opens a page or, for
 * invoices, shows a confirmation dialog that dials a number taken from resources. The activity
 * registers with the event bus in findViews, unregisters in onDestroy, and closes itself when a
 * trip event arrives.
 */
package cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.RpDriverTripActivity;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.mytrip.data.RpDriverTripEventBean;
import cn.fenvatro.yqcx.kkyc.k2.replacedriver.personalcenter.rpcoupon.RpDriverCouponActivity;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.jakewharton.rxbinding.view.RxView;

import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 代驾的个人中心和设置页面
 */
public class RpDriverCenterInfoActivity extends BaseTitleBarActivityWithUIStuff {
    // Topbar的标题
    private TextView tvCommonTitle;
    // 代驾行程
    private LinearLayout settingRdTrip;
    // 代驾优惠券
    private LinearLayout settingRdCoupon;
    // 代驾发票
    private LinearLayout settingRdInvoice;

    /**
     * 启动RpDriverCenterInfoActivity
     */
    public static void start(Context context, boolean isForResult) {
        // parseBundle reads nothing, so an empty bundle is enough; isForResult is passed through
        // unchanged.
        ActivityLauncher.startActivity(context, RpDriverCenterInfoActivity.class, isForResult, new Bundle());
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_replace_driver_setting;
    }

    @Override
    protected void parseBundle(@Nullable Bundle rawBundle) {

    }

    @Override
    protected void findViews() {
        // Paired with the unregister in onDestroy, so the processTripPage subscriber stays active
        // for the whole life of the page.
        EventBus.getDefault().register(this);
        setTitle("");
        tvCommonTitle = (TextView) findViewById(R.id.tv_common_title);
        // 代驾的行程
        settingRdTrip = (LinearLayout) findViewById(R.id.setting_rd_trip);
        // 代驾优惠券
        settingRdCoupon = (LinearLayout) findViewById(R.id.setting_rd_coupon);
        // 代驾的发票
        settingRdInvoice = (LinearLayout) findViewById(R.id.setting_rd_invoice);
    }

    @Override
    protected void initObjects() {
    }

    @Override
    protected void initData() {
        TopBarLeftBackAdapter topBarLeftBackAdapter = new TopBarLeftBackAdapter(this);
        // Gives the top bar a left back action.
        mTopbarView.setAdapter(topBarLeftBackAdapter);
    }

    @Override
    protected void setListener() {
        // throttleFirst keeps only the first click in each one-second window, so a quick double
        // tap opens one page, not two.
        Subscription trip = RxView.clicks(settingRdTrip)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        openTripPage(aVoid);
                    }
                });
        Subscription coupon = RxView.clicks(settingRdCoupon)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        openCouponPage(aVoid);
                    }
                });
        Subscription invoice = RxView.clicks(settingRdInvoice)
                .throttleFirst(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Void>() {
                    @Override
                    public void call(Void aVoid) {
                        openInvoiceCall(aVoid);
                    }
                });

        // The three subscriptions are handed to the base class through addSubscribe instead of
        // being kept in fields.
        addSubscribe(trip);
        addSubscribe(coupon);
        addSubscribe(invoice);
    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy, so no event reaches the subscriber once teardown has
        // begun.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 打开代驾订单历史
     */
    private void openTripPage(Void aVoid) {
        RpDriverTripActivity.start(RpDriverCenterInfoActivity.this, false);
    }

    /**
     * 打开代驾优惠券
     */
    private void openCouponPage(Void aVoid) {
       RpDriverCouponActivity.start(RpDriverCenterInfoActivity.this);
    }

    /**
     * 打开电话页面
     */
    private void openInvoiceCall(Void aVoid) {
        // The invoice row opens no page; it asks for confirmation before dialing.
        callAction();
    }

    private void callAction() {
        // Builds a two-button dialog around the message resource: cancel only dismisses it, while
        // OK dismisses it and then starts the phone call.
        DialogHelper.showCustomDialog(this, new SYDialog.SYDialogBuilder(this)
                .setLayoutType(3)
                .setMessage(getString(R.string.tx_replace_driver_setting_call_tag))
                //实例按钮部分
                .addAction(
                        0,
                        getString(R.string.app_cancel),
                        0,
                        new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int which) {
                                dialog.dismiss();
                            }
                        }
                )
                .addAction(
                        0,
                        getString(R.string.app_ok),
                        2,
                        new SYDialogAction.SYDialogActionListener() {
                            @Override
                            public void onClick(SYDialog dialog, int which) {
                                dialog.dismiss();
                                // The number comes from a string resource, so it can change
                                // without any code change.
                                ActivityLauncher.callPhone(RpDriverCenterInfoActivity.this, ResourceUtils.getString(R.string.tx_replace_driver_setting_tel));
                            }
                        }
                ));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void processTripPage(RpDriverTripEventBean eventBean) {
        // Any non-null trip event closes this page, whatever it contains; delivery happens on the
        // main thread.
        if (eventBean != null) {
            finish();
        }
    }
}
