/*
 * Phone-icon image view that reports taps to a CallPhoneListener, choosing onCallPhone or
 * onCallPhoneDenied from the canCallPhone flag. setCanCallPhone stores the flag and swaps the icon
 * between ic_phone and ic_phone_gray. The two constructors that take attributes set the icon for
 * the default flag, true, and register the click handler; the one-argument constructor only
 * registers the click handler.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.mytrip.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;

public class DriverPhone extends AppCompatImageView implements View.OnClickListener {
    private boolean canCallPhone = true;
    private CallPhoneListener mClickListener;

    public DriverPhone(Context context) {
        super(context);
        initListener();
    }

    public DriverPhone(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    public DriverPhone(Context context, AttributeSet attrs, int defStyleAttr) {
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

    public void setCanCallPhone(boolean canCall) {
        canCallPhone = canCall;
        switchPhoneImg();
    }

    private void switchPhoneImg() {
        if (canCallPhone) {
            setImageResource(R.drawable.ic_phone);
        } else {
            setImageResource(R.drawable.ic_phone_gray);
        }
    }

    public void setCallPhoneClickListener(CallPhoneListener listener) {
        mClickListener = listener;
    }

    /**
     * With no listener set a tap does nothing; the flag's value at tap time, not at listener
     * registration, decides which callback runs.
     */
    @Override
    public void onClick(View v) {
        if (mClickListener != null) {
            if (canCallPhone) {
                mClickListener.onCallPhone();
            } else {
                mClickListener.onCallPhoneDenied();
            }
        }
    }

    public interface CallPhoneListener{
        void onCallPhone();
        void onCallPhoneDenied();
    }
}
