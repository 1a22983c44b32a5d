/*
 * Toolbar back handler that records click event 57 for drivers only, then hides the soft keyboard
 * and quick-word panel before finishing the chat view.
 */
package com.xuhao.android.imm.listener;

import android.view.View;

import com.xuhao.android.im.type.Identity;
import com.xuhao.android.imm.contract.ChatContract.ChatView;
import com.xuhao.android.imm.utils.EventTracker;
import com.xuhao.android.imm.utils.UserSettings;

/**
 * Desc: 界面返回点击监听。
 */

public class ToolbarBackClickListener implements View.OnClickListener {
    private ChatView mView;

    public ToolbarBackClickListener(ChatView mView) {
        this.mView = mView;
    }

    @Override
    public void onClick(View v) {
        if (mView != null) {
            // Identity is read from UserSettings on each click; other identities record nothing.
            if (UserSettings.getIdentity() == Identity.DRIVER) {
                EventTracker.clickEvent(UserSettings.getIdentity(), 57);
            }
            // 关闭快捷语
            mView.hideSoftKeyboard();
            mView.hideQuickLayout();
            // Called after hiding the keyboard and panel, so both are closed before the view
            // finishes.
            mView.finish();
        }
    }
}
