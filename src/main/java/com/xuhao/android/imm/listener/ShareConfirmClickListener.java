/*
 * Click handler that hides the location-sharing tips and then opens location on the chat view; a
 * null view makes it a no-op.
 */
package com.xuhao.android.imm.listener;

import android.view.View;

import com.xuhao.android.imm.contract.ChatContract.ChatView;

/**
 * Desc: 确认共享位置，隐藏提示并打开位置。
 */

public class ShareConfirmClickListener implements View.OnClickListener {
    private ChatView mView;

    public ShareConfirmClickListener(ChatView mView) {
        this.mView = mView;
    }

    @Override
    public void onClick(View v) {
        if (mView != null) {
            mView.hideShareTips();
            mView.openLocation();
        }
    }
}
