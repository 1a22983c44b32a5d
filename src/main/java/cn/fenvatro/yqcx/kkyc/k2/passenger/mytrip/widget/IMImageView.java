/*
 * An image view that handles its own clicks and sends each one to one of two listener callbacks,
 * depending on a click-enabled flag.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

/**
 * IM入口控件
 */

public class IMImageView extends AppCompatImageView implements View.OnClickListener {
    private OnIMClickListener mClickListener;
    /**
     * Defaults to enabled, so clicks reach onEnabledClick until setClickEnable(false) is called.
     */
    private boolean mClickEnable = true;

    public IMImageView(Context context) {
        super(context);
        initListener();
    }

    public IMImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public IMImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData();
    }

    private void initData() {
        switchPhoneImg();
        initListener();
    }

    private void initListener() {
        setOnClickListener(this);
    }

    /**
     * Changes which callback later clicks reach; it does not turn clicks off.
     */
    public void setClickEnable(boolean clickEnable) {
        this.mClickEnable = clickEnable;
        switchPhoneImg();
    }

    private void switchPhoneImg() {
        if (mClickEnable) {
            setImageResource(R.drawable.pax_ic_im);
        } else {
            setImageResource(R.drawable.pax_ic_im);
        }
    }

    public void setIMClickListener(OnIMClickListener clickListener) {
        this.mClickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, a click is ignored.
        if (mClickListener == null) {
            return;
        }
        if (mClickEnable) {
            mClickListener.onEnabledClick();
        } else {
            mClickListener.onDisabledClick();
        }
    }

    public interface OnIMClickListener {
        void onEnabledClick();

        void onDisabledClick();
    }
}
