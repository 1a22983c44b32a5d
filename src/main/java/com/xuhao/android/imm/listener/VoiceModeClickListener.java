/*
 * Click handler that switches the chat view to voice input and then hides the quick-word panel; a
 * null view makes it a no-op.
 */
package com.xuhao.android.imm.listener;

import android.view.View;

import com.xuhao.android.imm.contract.ChatContract.ChatView;

/**
 * Desc: 输入模式到语音模式
 */
public class VoiceModeClickListener implements View.OnClickListener {
    private ChatView mView;

    public VoiceModeClickListener(ChatView mView) {
        this.mView = mView;
    }

    @Override
    public void onClick(View v) {
        if (mView != null) {
            mView.showVoiceView();
            mView.hideQuickLayout();
        }
    }
}
