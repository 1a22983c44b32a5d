/*
 * Click handler that asks the chat view to show its location dialog; a null view makes the click a
 * no-op.
 */
package com.xuhao.android.imm.listener;

import android.view.View;

import com.xuhao.android.imm.contract.ChatContract.ChatView;

/**
 * Desc: 弹出共享位置或是位置点的内容提示
 */
public class LocationClickListener implements View.OnClickListener {
    private ChatView mView;

    public LocationClickListener(ChatView mView) {
        this.mView = mView;
    }

    @Override
    public void onClick(View v) {
        if (mView != null) {
            mView.showLocationDialog();
        }
    }
}
