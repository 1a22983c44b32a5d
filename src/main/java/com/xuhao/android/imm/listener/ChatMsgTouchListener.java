/*
 * Touch handler for the message list that, on finger down, dismisses open input UI: the menu if
 * shown, else the soft keyboard if open, and the quick-word panel independently.
 */
package com.xuhao.android.imm.listener;

import android.view.MotionEvent;
import android.view.View;

import com.xuhao.android.imm.contract.ChatContract.ChatView;

/**
 * Desc: 消息列表的点击监听。
 */

public class ChatMsgTouchListener implements View.OnTouchListener {
    private ChatView mView;

    public ChatMsgTouchListener(ChatView chatView) {
        mView = chatView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            // 手指按下（预备点击）
            case MotionEvent.ACTION_DOWN:
                // Menu and keyboard are exclusive branches, so one touch closes at most one of
                // them; the quick-word panel is checked regardless.
                if (mView.isMenuShown()) {
                    mView.hideMenu();
                } else if (mView.isSoftKeyboardOpened()) {
                    mView.toggleSoftInput();
                }
                if (mView.isQuickLayoutShown()) {
                    mView.hideQuickLayout();
                }
                break;
            case MotionEvent.ACTION_UP:
            default:
                break;
        }
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
