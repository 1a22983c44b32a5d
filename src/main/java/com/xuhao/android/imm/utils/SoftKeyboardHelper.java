/*
 * Watches the root view's layout passes and reports the soft keyboard opening and closing to
 * registered listeners. On each global layout it measures how much of the root view lies below the
 * visible window frame and compares that with a threshold scaled by density. It notifies only when
 * that amount crosses the threshold, so repeated layouts in one state send nothing.
 */
package com.xuhao.android.imm.utils;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells when the soft keyboard opens or closes, from how much of the root view the window still
 * shows.
 */
public class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardStateListener {
        void onKeyboardOpened(int keyboardHeightInPx);

        void onKeyboardClosed();
    }

    /**
     * Less than this (dp) hidden is taken for the navigation bar, not a keyboard.
     */
    private static final int MIN_KEYBOARD_HEIGHT_DP = 100;

    private final List<SoftKeyboardStateListener> mListeners = new ArrayList<>();

    private final View mRootView;

    private final int mMinKeyboardHeight;

    private boolean mIsSoftKeyboardOpened;

    public SoftKeyboardHelper(Context context, View rootView) {
        mRootView = rootView;
        // With density 3.0, the threshold is 300 px.
        mMinKeyboardHeight = (int) (MIN_KEYBOARD_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
        // Listening starts at construction, and the first report can come on the next layout pass.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        mRootView.getWindowVisibleDisplayFrame(visible);
        // A root height of 2000 with the visible frame ending at 1200 gives 800 hidden, which
        // counts as open at density 3.
        int hidden = mRootView.getRootView().getHeight() - visible.bottom;
        if (!mIsSoftKeyboardOpened && hidden > mMinKeyboardHeight) {
            mIsSoftKeyboardOpened = true;
            // Iterates over a copy so a listener may add or remove listeners during the callback.
            for (SoftKeyboardStateListener listener : new ArrayList<>(mListeners)) {
                listener.onKeyboardOpened(hidden);
            }
        } else if (mIsSoftKeyboardOpened && hidden <= mMinKeyboardHeight) {
            mIsSoftKeyboardOpened = false;
            for (SoftKeyboardStateListener listener : new ArrayList<>(mListeners)) {
                listener.onKeyboardClosed();
            }
        }
    }

    public boolean isSoftKeyboardOpened() {
        return mIsSoftKeyboardOpened;
    }

    public void addSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.add(listener);
    }

    public void removeSoftKeyboardStateListener(SoftKeyboardStateListener listener) {
        mListeners.remove(listener);
    }
}
