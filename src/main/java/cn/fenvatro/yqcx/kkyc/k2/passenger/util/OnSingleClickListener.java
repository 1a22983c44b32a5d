/*
 * Click listener that drops any click arriving within a minimum interval (default 500 ms) of the
 * previous one and forwards the rest to onSingleClick.
 */
package cn.fenvatro.yqcx.kkyc.k2.passenger.util;

import android.os.SystemClock;
import android.view.View;

/**
 * Click 事件监听
 * 防止多次点击
 */
public abstract class OnSingleClickListener implements View.OnClickListener {

    // 两次点击间隔默认须大于500ms
    private long MIN_CLICK_INTERVAL = 500;

    private long mLastClickTime;

    public OnSingleClickListener() {

    }

    public OnSingleClickListener(long minClickInterval) {
        MIN_CLICK_INTERVAL = minClickInterval;
    }

    @Override
    public final void onClick(View v) {

        long currentTime = SystemClock.uptimeMillis();
        long elapsedTime = currentTime - mLastClickTime;
        // Stamped on every click, even dropped ones: clicks at 1000, 1300 and 1600 ms forward only
        // the first, since each gap is 300.
        mLastClickTime = currentTime;

        if (elapsedTime > MIN_CLICK_INTERVAL) {
            onSingleClick(v);
        }

    }

    /**
     * 抽象事件点击
     *
     * @param view 点击事件 View
     */
    public abstract void onSingleClick(View view);

}
