/*
 * Custom linear layout that inflates the map-centre pin and its bubble, and fills the bubble's
 * time and description texts. It implements the view side of the map pop contract by toggling
 * visibility. Calls come from the presenter. The bubble starts hidden with only the pin visible,
 * and the time label's visibility is set apart from its text.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.mappoplayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fenvatro.yqcx.kkyc.k2.passenger.R;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.data.MapPopData;
import cn.fenvatro.yqcx.kkyc.k2.passenger.home.widget.PinView;
import cn.fenvatro.yqcx.kkyc.k2.passenger.util.ResourceUtils;
import cn.xuhao.android.lib.observer.lifecycle.ILifecycleObserver;

public class MapPopLayout extends LinearLayout implements MapPopContract.ViewContract {
    /**
     * When the message already contains this marker, the time is shown as a bare number so the
     * unit is not repeated.
     */
    public static final String MINUTE_TEXT = "分钟";
    private PinView mPinView;
    private View mMapPop;
    private TextView mMapPopTime;
    private TextView mMapPopDesc;

    public MapPopLayout(Context context) {
        super(context);
        initView(context);
    }

    public MapPopLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MapPopLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public MapPopLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    /**
     * Inflates into this layout itself, so the lookups below find its children. resetUI must run
     * after them because it uses the pin and bubble fields.
     */
    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.map_pop_layout, this);
        mPinView = (PinView) findViewById(R.id.home_normal_pin_label);
        mMapPop = findViewById(R.id.home_map_pop);
        mMapPopTime = (TextView) findViewById(R.id.home_map_pop_time);
        mMapPopDesc = (TextView) findViewById(R.id.home_map_pop_desc);
        resetUI();
        initElevation();
    }

    private void initElevation() {
    }

    /**
     * Lifecycle observers are not kept here: adding does nothing and removal always returns false.
     */
    @Override
    public void addLifecycleObserver(ILifecycleObserver observer) {

    }

    public boolean removeLifecycleObserver(ILifecycleObserver observer) {
        return false;
    }


    public void resetUI() {
        mPinView.setVisibility(View.VISIBLE);
        mMapPop.setVisibility(View.GONE);
    }

    @Override
    public void hidePop() {
        mMapPop.setVisibility(View.GONE);
    }

    @Override
    public void showPop() {
        mMapPop.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPopTime() {
        mMapPopTime.setVisibility(View.VISIBLE);
    }

    @Override
    public void hidePopTime() {
        mMapPopTime.setVisibility(View.GONE);
    }

    @Override
    public void startPinViewHappyJumping() {
        mPinView.startHappyJumping();
    }

    @Override
    public void stopPinViewJumping() {
        mPinView.stopJumping();
    }

    /**
     * Null data hides the bubble. Otherwise the bubble is made visible, then the time and
     * description are filled. A time of zero or less hides the time label, and an empty message
     * hides the bubble again. Example: time 5 with a msg containing the minute text sets the label
     * to "5"; time 5 with any other msg uses the home_minute string formatted with 5.
     */
    @Override
    public void showMapPopData(MapPopData data) {
        if (null == data) {
            mMapPop.setVisibility(View.GONE);
        } else {
            mMapPop.setVisibility(View.VISIBLE);
            if (data.time > 0) {
                if (data.msg != null && data.msg.contains(MINUTE_TEXT)) {
                    mMapPopTime.setText(data.time + "");
                } else {
                    mMapPopTime.setText(ResourceUtils.getString(R.string.home_minute, data.time));
                }
            } else {
                hidePopTime();
            }
            if (!TextUtils.isEmpty(data.msg)) {
                mMapPopDesc.setText(data.msg);
            } else {
                hidePop();
            }
        }
    }
}
