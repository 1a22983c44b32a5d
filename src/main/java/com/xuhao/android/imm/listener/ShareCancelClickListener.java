/*
 * Click handler that hides the location-sharing tips on the chat view; a null view makes it a
 * no-op.
 */
package com.xuhao.android.imm.listener;

import android.view.View;

import com.xuhao.android.imm.contract.ChatContract.ChatView;

/**
 * Desc: 取消共享位置，隐藏提示。
 */

public class ShareCancelClickListener implements View.OnClickListener {

    private ChatView mView;

    public ShareCancelClickListener(ChatView mView) {
        this.mView = mView;
    }

    @Override
    public void onClick(View v) {
        if (mView != null) {
            mView.hideShareTips();
        }
    }
}
