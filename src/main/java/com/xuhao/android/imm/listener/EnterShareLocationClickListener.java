/*
 * Click handler that asks the chat view to show the location-sharing confirmation; a null view
 * makes the click a no-op.
 */
package com.xuhao.android.imm.listener;

import android.view.View;

import com.xuhao.android.imm.contract.ChatContract.ChatView;

/**
 * Desc: 点击共享位置入口，弹出确认提示。
 */

public class EnterShareLocationClickListener implements View.OnClickListener {
    private ChatView mView;

    public EnterShareLocationClickListener(ChatView mView) {
        this.mView = mView;
    }

    @Override
    public void onClick(View v) {
        if (mView != null) {
            mView.showShareTipsConfirm();
        }
    }
}
