/*
 * Lets a passenger pick a coupon for an order and reports the choice back to the caller that
 * launched it for a result. start() packs the order id and number into the launch bundle, and
 * parseBundle reads them back. initData triggers loadCoupons, which fills mList and rebuilds the
 * list adapter. Tapping an item, or the right top-bar text, sends the choice through orderCoupons,
 * which finishes with RESULT_OK on status 0. A receiver registered in initObjects and unregistered
 * in onDestroy shows a notice dialog when the CLOSE_CHOOSE_CLOSE_PAGE action is broadcast. A
 * static field tracks the latest instance.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.coupon;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.fenvatro.yqcx.kkyc.k2.passenger.PaxApplication;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.recycleradapter.BaseQuickAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAndRightTextAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.api.ApiUrls;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.HttpJsonDataCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.callback.JsonBeanCallback;
import cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.adapter.CouponChooseListAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.coupon.data.CouponBean;
import cn.fenvatro.yqcx.kkyc.k2.passenger.data.HttpJSONData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.login.sdk.LoginManager;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ErrorMessages;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.DialogHelper;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialog;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.dialog.SYDialogAction;
import cn.fenvatro.yqcx.kkyc.k2.passenger.widget.view.LoadingLayout;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;
import cn.xuhao.android.lib.http.PaxOk;
import cn.xuhao.android.lib.http.request.BaseRequest;
import cn.xuhao.android.lib.http.request.PostRequest;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class ChooseCouponActivity extends BaseTitleBarActivityWithUIStuff {

    /**
     * Set to this in findViews and set to null only in start(), which lets start() finish an
     * earlier instance and getChooseCouponActivity() hand it out.
     */
    private static ChooseCouponActivity mChooseCouponActivity;
    /**
     * Action matched by intentFilter; a broadcast with this action reaches myBroadcastReceiver
     * while it is registered.
     */
    public static String CLOSE_CHOOSE_CLOSE_PAGE = "cn.fenvatro.yqcx.kkyc.k2.passenger.activity.closepage";
    private TopBarLeftBackAndRightTextAdapter mLeftBackAndRightTextAdapter;
    private RecyclerView mRvCoupon;
    /**
     * Backs the adapter; item clicks index into it by position, so it must stay the same list the
     * adapter shows.
     */
    private List<CouponBean.ListBean> mList = new ArrayList<>();
    private CouponChooseListAdapter mCouponChooseListAdapter;
    private String mOrderId;
    private LinearLayout couponTopLayout;
    private LoadingLayout mLoadingLayout;
    private String mOrderNo;
    private IntentFilter intentFilter = new IntentFilter(CLOSE_CHOOSE_CLOSE_PAGE);

    /**
     * The keys "orderId" and "orderNo" must match the ones parseBundle reads. The requestCode is
     * passed on so the caller can receive the RESULT_OK set in orderCoupons.
     */
    public static void start(Context context, String mOrderId,String orderNo, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("orderId", mOrderId);
        bundle.putString("orderNo", orderNo);
        // Finishes any instance still recorded from an earlier launch before starting the new one.
        if (mChooseCouponActivity != null) {
            mChooseCouponActivity.finish();
        }
        mChooseCouponActivity = null;
        ActivityLauncher.start(context, ChooseCouponActivity.class, false, bundle, requestCode);
    }

    public static ChooseCouponActivity getChooseCouponActivity() {
        return mChooseCouponActivity;
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_coupon_choose;
    }

    @Override
    protected void findViews() {
        // Records this instance for start() and getChooseCouponActivity().
        mChooseCouponActivity = this;
        mRvCoupon = (RecyclerView) findViewById(R.id.coupon_choose_list);
        couponTopLayout = (LinearLayout) findViewById(R.id.coupon_top_layout);
        mLoadingLayout = (LoadingLayout) findViewById(R.id.loading_frame);
    }

    private void initElevation() {
        ViewCompat.setElevation(couponTopLayout, getResources().getDimension(R.dimen.elevation));
    }

    @Override
    protected void parseBundle(@Nullable Bundle bundle) {
        // With no bundle, mOrderId and mOrderNo stay null and are sent as such in both requests.
        if (bundle != null) {
            mOrderId = bundle.getString("orderId");
            mOrderNo = bundle.getString("orderNo");
        }
    }

    @Override
    protected void initObjects() {
        mLeftBackAndRightTextAdapter = new TopBarLeftBackAndRightTextAdapter(this);
        // Paired with unregisterReceiver in onDestroy; Android throws IllegalArgumentException
        // when unregistering a receiver that is not registered, so the pair must stay balanced.
        registerReceiver(myBroadcastReceiver,intentFilter);
    }

    @Override
    protected void initData() {
        setTitle("");
        initElevation();
        // Its click handler is wired in setListener and sends a fixed choice instead of a list
        // item.
        mLeftBackAndRightTextAdapter.setRightTextStr(getString(R.string.coupon_do_not_use));
        mTopbarView.setAdapter(mLeftBackAndRightTextAdapter);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRvCoupon.setLayoutManager(manager);
        // Also re-run by the loading layout's reload button after a failure.
        loadCoupons();
    }

    @Override
    protected void setListener() {
        mLoadingLayout.getReloadButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCoupons();
            }
        });
        mTopbarView.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends couponsId "-1" and amount "0" through the same request and result path as
                // an item tap.
                orderCoupons("-1", "0");
            }
        });
    }

    public void loadCoupons() {
        PostRequest request = PaxOk.post(ApiUrls.queryCouponsListByOrderUrl())
                .params("token", LoginManager.getToken())
                .params("version", PaxApplication.preferences.getVersionName())
                .params("orderId", mOrderId);

        request.execute(new JsonBeanCallback<CouponBean>(this) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                mLoadingLayout.startLoading();
            }

            // Picks the loading state from the bean alone: failed when the bean or its list is
            // null, otherwise stopped. This also applies when returnCode is not "0", in which case
            // the list is left untouched.
            @Override
            public void onAfter(CouponBean bean, Exception e) {
                super.onAfter(bean, e);
                if (bean == null || bean.list == null) {
                    mLoadingLayout.failedLoading();
                } else {
                    mLoadingLayout.stopLoading();
                }
            }

            @Override
            public void onSuccess(CouponBean bean, Call call, Response response) {
                if (bean != null && bean.list != null) {
                    // returnCode is compared as the string "0". Clearing before addAll makes a
                    // reload replace the earlier items instead of appending to them.
                    if ("0".equals(bean.returnCode)) {
                        mList.clear();
                        mList.addAll(bean.list);
                        // A new adapter is built on each successful load, so the empty view and
                        // the click listener have to be set again every time. The empty view shows
                        // when the list is empty.
                        mCouponChooseListAdapter = new CouponChooseListAdapter(mList);
                        mCouponChooseListAdapter.bindToRecyclerView(mRvCoupon);
                        mCouponChooseListAdapter.setEmptyView(R.layout.empty_view_coupon);
                        initAdapterListener();
                    }
                }
            }
        });
    }

    private void initAdapterListener() {
        mCouponChooseListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Both values are turned into strings by concatenating "", so an amount of 10 is
                // sent as "10".
                orderCoupons(mList.get(position).couponsId + "", mList.get(position).amount + "");
            }
        });
    }

    /**
     * Posts orderNo rather than orderId, together with the chosen couponsId and amount. The
     * progress dialog opened in onBefore is closed in onAfter.
     */
    public void orderCoupons(String couponId, String amount) {
        PostRequest request = PaxOk.post(ApiUrls.changeCouponsUrl())
                .params("token", LoginManager.getToken())
                .params("orderNo", mOrderNo)
                .params("amount", amount)
                .params("couponsId", couponId)
                .params("version", PaxApplication.preferences.getVersionName());
        request.execute(new HttpJsonDataCallback(this) {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                showPDialog();
            }

            @Override
            public void onAfter(HttpJSONData httpJSONData, Exception e) {
                super.onAfter(httpJSONData, e);
                closePDialog();
            }

            @Override
            public void onSuccess(HttpJSONData httpJSONData, Call call, Response response) {
                if (httpJSONData != null) {
                    int status = httpJSONData.getStatus();
                    switch (status) {
                        // Status 0 sets RESULT_OK and finishes, which delivers the result to the
                        // caller's requestCode. Any other status shows the ErrorMessages text, and
                        // a null body only closes the dialog.
                        case 0:
                            setResult(RESULT_OK);
                            finish();
                            break;
                        default:
                            showToast(ErrorMessages.getErrorMessage(status));
                            break;
                    }
                }
            }
        });
    }

    /**
     * Shows a non-cancelable tip dialog with the coupon_order_finish message and a single OK
     * action that only dismisses it; the activity itself stays open.
     */
    private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            DialogHelper.showCustomDialog(ChooseCouponActivity.this,
                    new SYDialog.SYDialogBuilder(ChooseCouponActivity.this)
                            .setCancelable(false)
                            .setTitle(getString(R.string.txt_tip))
                            .setMessage(getString(R.string.coupon_order_finish))
                            .setLayoutType(1)
                            .addAction(0, getString(R.string.app_ok), 0, new SYDialogAction.SYDialogActionListener() {
                                @Override
                                public void onClick(SYDialog dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
            );
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver registered in initObjects.
        unregisterReceiver(myBroadcastReceiver);
    }
}
