/*
 * Click handler for the more button that switches between the menu and the soft keyboard.
 */
package com.xuhao.android.imm.listener;

import android.view.View;

import com.xuhao.android.imm.contract.ChatContract.ChatView;

/**
 * Desc: 点击更多，切换菜单和软键盘。
 */
public class MoreClickListener implements View.OnClickListener {
    private ChatView mView;

    public MoreClickListener(ChatView mView) {
        this.mView = mView;
    }

    @Override
    public void onClick(View v) {
        if (mView != null) {
            // Menu open: hide it and toggle the keyboard. Menu closed with keyboard up: set the
            // need-show-menu flag, then toggle the keyboard. Otherwise show the menu directly and
            // hide the quick-word panel.
            if (mView.isMenuShown()) {
                mView.hideMenu();
                mView.toggleSoftInput();
            } else {
                // The input view is shown before either branch, so the menu or keyboard appears in
                // text-input mode.
                mView.showInputView();
                if (mView.isSoftKeyboardOpened()) {
                    mView.setNeedShowMenu(true);
                    mView.toggleSoftInput();
                } else {
                    mView.showMenu();
                    mView.hideQuickLayout();
                }
            }
        }
    }
}
