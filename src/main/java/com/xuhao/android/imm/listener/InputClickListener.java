/*
 * Click handler on the input box that calls shouldShowLastMessage on the chat view; a null view
 * makes it a no-op.
 */
package com.xuhao.android.imm.listener;

import android.view.View;

import com.xuhao.android.imm.contract.ChatContract.ChatView;

/**
 * Desc: 点击输入框时显示最后一条消息。
 */
public class InputClickListener implements View.OnClickListener {
    private ChatView mView;

    public InputClickListener(ChatView mView) {
        this.mView = mView;
    }

    @Override
    public void onClick(View v) {
        if (mView != null) {
            mView.shouldShowLastMessage();
        }
    }
}
