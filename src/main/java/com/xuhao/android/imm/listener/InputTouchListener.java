/*
 * Touch handler on the input box that, when the finger lifts, closes the menu and the quick-word
 * panel, each only if it is shown.
 */
package com.xuhao.android.imm.listener;

import android.view.MotionEvent;
import android.view.View;

import com.xuhao.android.imm.contract.ChatContract.ChatView;

/**
 * Desc: 触摸输入框时收起菜单和快捷语。
 */
public class InputTouchListener implements View.OnTouchListener {

    private ChatView mView;

    public InputTouchListener(ChatView mView) {
        this.mView = mView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mView != null) {
            switch (event.getAction()) {
                // Only ACTION_UP acts; down and every other action fall through to break.
                case MotionEvent.ACTION_UP:
                    if (mView.isMenuShown()) {
                        mView.hideMenu();
                    }
                    if (mView.isQuickLayoutShown()) {
                        mView.hideQuickLayout();
                    }
                    break;
                case MotionEvent.ACTION_DOWN:
                default:
                    break;
            }
        }
        // Returning false keeps the event unconsumed, so the input box still handles the touch
        // itself.
        return false;
    }
}
