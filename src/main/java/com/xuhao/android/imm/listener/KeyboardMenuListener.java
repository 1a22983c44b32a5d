/*
 * Drives the chat view from soft keyboard events: opening the keyboard asks the view to show the
 * last message, and closing it either shows the menu for a pending request or hides the menu.
 */
package com.xuhao.android.imm.listener;

import com.xuhao.android.imm.contract.ChatContract;
import com.xuhao.android.imm.utils.SoftKeyboardHelper;

public class KeyboardMenuListener implements SoftKeyboardHelper.SoftKeyboardStateListener {

    private ChatContract.ChatView mView;

    public KeyboardMenuListener(ChatContract.ChatView view) {
        mView = view;
    }

    @Override
    public void onKeyboardOpened(int keyboardHeightInPx) {
        if (mView != null) {
            mView.shouldShowLastMessage();
        }
    }

    @Override
    public void onKeyboardClosed() {
        if (mView != null) {
            // The pending flag is cleared before the menu is shown, so one request shows it only
            // once.
            if (mView.isNeedShowMenu()) {
                mView.setNeedShowMenu(false);
                mView.showMenu();
            } else {
                mView.hideMenu();
            }
        }
    }
}
