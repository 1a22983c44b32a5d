/*
 * Dialog-style screen showing a cancelled order's booking time and start and end addresses. It
 * closes either when the button is tapped or by itself after eight seconds through a delayed
 * handler message. Closing finishes the screen with a fade and posts the received order bean on
 * the default EventBus. The handler reaches the activity through a weak reference, and onDestroy
 * removes the pending message.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.tripoption;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.CommonDialogActivity;
import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.taxi.allocate.data.TaxiAllocOrderBean;
import cn.fenvatro.yqcx.kkyc.k2.taxi.widget.ShapeButton;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 订单取消弹窗页面
 */
public class TaxiOrderCancelDialogActivity extends CommonDialogActivity {

    //跳转到订单取消弹窗页面
    public static final String KEY_ORDER_CANCEL = "cancel_order"; // 订单

    //弹窗关闭倒计时 8s
    private static final long CLOSE_COUNTDOWN = 8 * 1000;
    //取消按钮：用以关闭弹窗页面
    private ShapeButton mSbtnConfirm;
    //订单时间
    private TextView mTvTime;
    //起点 和 终点
    private TextView mTvStarAddr;
    private TextView mTvEndAddr;
    //订单取消页面的handler
    private Handler mHandler = new CancelOrderHandler(this);
    //消息取消倒计时的 handler.what
    private static final int CANCEL_WHAT = 1;
    //订单消息
    private TaxiAllocOrderBean mOrderBean;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a context that is not an activity; the
     * order bean travels as a Parcelable extra.
     */
    public static void show(Context context, TaxiAllocOrderBean orderBean) {
        Intent intent = new Intent();
        intent.setClassName(context , TaxiOrderCancelDialogActivity.class.getName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        intent.putExtra(KEY_ORDER_CANCEL, orderBean);
        context.startActivity(intent);
    }

    @Override
    protected int getBasicContentLayoutResId() {
        return R.layout.activity_taxi_order_cancel_dialog;
    }

    @Override
    protected void findViews() {
        mTvTime = (TextView) findViewById(R.id.tv_taxi_order_cancel_time);
        mTvStarAddr = (TextView) findViewById(R.id.tv_taxi_order_cancel_start_addr);
        mTvEndAddr = (TextView) findViewById(R.id.tv_taxi_order_cancel_end_addr);
        mSbtnConfirm = (ShapeButton) findViewById(R.id.sbtn_taxi_order_cancel_confirm);
    }

    @Override
    protected void initData() {
        // 弹窗不能通过点击外部消失
        setCanFinishOnTouchOutside(false);

        mOrderBean = getIntent().getParcelableExtra(KEY_ORDER_CANCEL);
        // With no bean the texts keep their layout defaults, but the auto-close timer is still
        // scheduled.
        if(mOrderBean != null){
            mTvTime.setText(String.format(getString(R.string.taxi_order_dialog_booking_time), mOrderBean.bookingDate));
            mTvStarAddr.setText(String.format(getString(R.string.taxi_order_dialog_booking_start_addr), mOrderBean.bookingStartAddr));
            mTvEndAddr.setText(String.format(getString(R.string.taxi_order_dialog_booking_end_addr), mOrderBean.bookingEndAddr));
        }

        // 发送延迟 handler 消息
        mHandler.sendEmptyMessageDelayed(CANCEL_WHAT, CLOSE_COUNTDOWN);
    }

    @Override
    protected void setListener() {
        mSbtnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialogActivity();
            }
        });
    }

    //弹窗关闭时的回调
    private void closeDialogActivity() {
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

        // The post happens after finish is requested, and the bean is null if the extra was
        // absent.
        EventBus.getDefault().post(mOrderBean);
    }

    @Override
    protected void onDestroy() {
        // 移除该页面的 Handler 任务
        mHandler.removeMessages(CANCEL_WHAT);
        // The pending close message is removed before the base teardown, so a destroyed screen is
        // not closed again.
        super.onDestroy();
    }

    //订单取消页面的 handler 内部实现
    private static class CancelOrderHandler extends Handler {
        //弱引用持有 Handler 所在的页面
        private WeakReference<TaxiOrderCancelDialogActivity> mWeakReference;

        public CancelOrderHandler(TaxiOrderCancelDialogActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // If the activity has already been collected, the message is dropped.
            TaxiOrderCancelDialogActivity activity = mWeakReference.get();
            if (activity != null) {
                switch (msg.what) {
                    case CANCEL_WHAT: {
                        activity.closeDialogActivity();
                        break;
                    }

                    default:
                        break;
                }
            }
        }
    }
}
