package cn.fenvatro.yqcx.kkyc.k2.taxi.utils;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

/*
 * 使键盘与内容相邻
 */
class SoftInputAdjuster$1
        implements ViewTreeObserver.OnGlobalLayoutListener {

    final SoftInputAdjuster this$0;

    SoftInputAdjuster$1(SoftInputAdjuster softinputadjuster) {
        this$0 = softinputadjuster;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect;
        int screenHeight;
        int deltaHeight;
        rect = new Rect();
        this$0.rootView.getWindowVisibleDisplayFrame(rect);
        screenHeight = this$0.rootView.getContext().getResources().getDisplayMetrics().heightPixels;
        // This is the gap between the bottom of the screen and the bottom of the visible frame,
        // e.g. 2160 - 1400 = 760 px taken by the keyboard.
        deltaHeight = screenHeight - rect.bottom;
        if (deltaHeight != 0) {
            // Padding is only set when it changes, because setPadding requests a new layout that
            // fires this listener again. Left, top and right padding are always reset to 0.
            if (this$0.contentView.getPaddingBottom() != deltaHeight)
                this$0.contentView.setPadding(0, 0, 0, deltaHeight);
            return;
        }
        if (this$0.contentView.getPaddingBottom() != 0)
            this$0.contentView.setPadding(0, 0, 0, 0);
    }
}
