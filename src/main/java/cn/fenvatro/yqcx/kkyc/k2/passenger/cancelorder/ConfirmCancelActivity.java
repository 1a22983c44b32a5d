/*
 * Shows a confirmation step before a cancel: it displays a server-provided message and picture
 * from a ConfirmCancelResp passed in the launch bundle, closes on "no", and on "yes" opens
 * CancelReasonActivity with the order's cancel type, order number and service type. When that
 * screen returns RESULT_OK for request code 117, this activity passes RESULT_OK on and finishes,
 * so its own caller also sees the cancel.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.adpater.topbar.TopBarLeftBackAdapter;
import cn.fenvatro.yqcx.kkyc.k2.passenger.cancelorder.data.ConfirmCancelResp;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.GlideImageLoader;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.glide.ImageOptions;
import cn.xuhao.android.lib.activity.BaseTitleBarActivityWithUIStuff;
import cn.xuhao.android.lib.utils.ActivityLauncher;

import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ConfirmCancelActivity extends BaseTitleBarActivityWithUIStuff {
    public static final String CONFIRM_DATA = "confirmData";
    private TextView mCancelMsg;
    private Button mNoCancel;
    private Button mSureCancel;
    private ImageView mCancelPic;
    private ConfirmCancelResp mCancelResp;
    private boolean isCarpool = false; //是否是拼车订单

    /**
     * Packs the response and carpool flag into the bundle that parseBundle reads back; 117 is the
     * same request code onActivityResult checks.
     */
    public static void start(Context context, ConfirmCancelResp confirmCancelResp, boolean isCarpool) {
        Bundle bundle = new Bundle();
        bundle.putParcelable(CONFIRM_DATA, confirmCancelResp);
        bundle.putBoolean("isCarpool", isCarpool);
        ActivityLauncher.launch(context, ConfirmCancelActivity.class, false, bundle, 117);
    }

    @Override
    protected int getInnerLayoutResId() {
        return R.layout.activity_confirm_cancel;
    }

    @Override
    protected void findViews() {
        mCancelMsg = (TextView) findViewById(R.id.tv_confirm_cancel_msg);
        mCancelPic = (ImageView) findViewById(R.id.imv_confirm_cancel_pic);
        mNoCancel = (Button) findViewById(R.id.btn_confirm_cancel_no);
        mSureCancel = (Button) findViewById(R.id.btn_confirm_cancel);
    }

    @Override
    protected void parseBundle(@Nullable Bundle savedInstanceState) {
        // With no bundle, mCancelResp stays null, so initData shows nothing and the confirm button
        // does nothing.
        if (savedInstanceState == null) {
            return;
        }
        mCancelResp = savedInstanceState.getParcelable(CONFIRM_DATA);
        isCarpool = savedInstanceState.getBoolean("isCarpool");
    }

    @Override
    protected void initObjects() {
        TopBarLeftBackAdapter adapter = new TopBarLeftBackAdapter(this);
        mTopbarView.setAdapter(adapter);
        setTitle(R.string.mytrip_cancel_trip);
        float elevation = getResources().getDimension(R.dimen.elevation);
        ViewCompat.setElevation(mTopbarView, elevation);
    }

    @Override
    protected void initData() {
        if (null == mCancelResp) {
            return;
        }
        String content = mCancelResp.cancelMsg;
        // An empty server message falls back to the default tip text.
        if (TextUtils.isEmpty(content)) {
            content = ResourceUtils.getString(R.string.confirm_cancel_tip_desc);
        }
        String imgUrl = mCancelResp.cancelPicUrl;

        mCancelMsg.setText(content);
        // Memory and disk caching are both off, so the picture is fetched fresh each time; the
        // placeholder also stands in when loading fails.
        ImageOptions options = new ImageOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true)
                .placeholder(R.drawable.ph_pager_tips).error(R.drawable.ph_pager_tips);
        GlideImageLoader.load(this, imgUrl, mCancelPic, options);
    }

    @Override
    protected void setListener() {
        mNoCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mSureCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCancelResp == null) {
                    return;
                }
                String cancelType = mCancelResp.cancelType;
                String orderNo = mCancelResp.orderNo;
                gotoCancelReason(cancelType, orderNo);
            }
        });
    }

    private void gotoCancelReason(final String cancelType, final String orderNo) {
        // Both the cancel type and order number must be non-empty, otherwise the tap is ignored;
        // the order number is passed for both order-id arguments.
        if (TextUtils.isEmpty(cancelType) || TextUtils.isEmpty(orderNo)) {
            return;
        }
        CancelReasonActivity.start(
                ConfirmCancelActivity.this, orderNo,
                orderNo, cancelType, mCancelResp.serviceType, isCarpool, 117);
    }

    @Override
    protected boolean onActivityResult(int requestCode, int resultCode, Intent data, boolean handled) {
        super.onActivityResult(requestCode, resultCode, data, handled);
        // Returning true marks the result as handled; any other request code or result returns
        // false after the base call.
        if (resultCode == RESULT_OK && requestCode == 117) {
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return false;
    }
}
