/*
 * Click handler that switches the chat view to text input and then hides the quick-word panel; a
 * null view makes it a no-op.
 */
package com.xuhao.android.imm.listener;

import android.view.View;

import com.xuhao.android.imm.contract.ChatContract.ChatView;

/**
 * Desc: 语音模式切换到输入模式
 */
public class InputModeClickListener implements View.OnClickListener {
    private ChatView mView;
    public InputModeClickListener(ChatView mView) {
        this.mView = mView;
    }

    @Override
    public void onClick(View v) {
        if (mView != null) {
            mView.showInputView();
            mView.hideQuickLayout();
        }
    }
}
