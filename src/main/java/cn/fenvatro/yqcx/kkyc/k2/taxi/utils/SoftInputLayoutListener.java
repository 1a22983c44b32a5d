/*
 * Keeps the adjuster's content view above the soft keyboard by padding its bottom with the screen
 * height that lies below the window's visible frame. The padding is cleared when the frame reaches
 * the screen's bottom again. It runs on each global layout of the view tree it is registered with.
 */
package cn.fenvatro.yqcx.kkyc.k2.taxi.utils;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

/*
 * 使键盘与内容相邻
 */
class SoftInputLayoutListener
        implements ViewTreeObserver.OnGlobalLayoutListener {

    final SoftInputAdjuster adjuster;

    SoftInputLayoutListener(SoftInputAdjuster adjuster) {
        this.adjuster = adjuster;
    }

    @Override
    public void onGlobalLayout() {
        Rect rect;
        int screenHeight;
        int deltaHeight;
        rect = new Rect();
        // The visible frame shrinks while the keyboard covers part of the window.
        adjuster.rootView.getWindowVisibleDisplayFrame(rect);
        screenHeight = adjuster.rootView.getContext().getResources().getDisplayMetrics().heightPixels;
        // This is the gap between the bottom of the screen and the bottom of the visible frame,
        // e.g. 2160 - 1400 = 760 px taken by the keyboard.
        deltaHeight = screenHeight - rect.bottom;
        if (deltaHeight != 0) {
            // Padding is only set when it changes, because setPadding requests a new layout that
            // fires this listener again. Left, top and right padding are always reset to 0.
            if (adjuster.contentView.getPaddingBottom() != deltaHeight)
                adjuster.contentView.setPadding(0, 0, 0, deltaHeight);
            return;
        }
        if (adjuster.contentView.getPaddingBottom() != 0)
            adjuster.contentView.setPadding(0, 0, 0, 0);
    }
}
