/*
 * Placeholder holder for message types with no dedicated layout. It binds nothing and ignores
 * transfer and read status, so the row keeps whatever its inflated view already shows.
 */
package com.xuhao.android.imm.adapter.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.imm.adapter.BaseMessageAdapter;
import com.xuhao.android.imm.contract.ChatContract;

public class UnsupportedHolder extends BaseMessageAdapter.BaseMessageHolder {

    public UnsupportedHolder(View view, ChatContract.ChatActions listener) {
        super(view, listener);

    }

    /**
     * Left empty, so no message content is ever written to the view.
     */
    @Override
    public void onMessage(TalkingMsgData message, boolean isSend, boolean showTimestamp) {
    }


    @Override
    protected void setMessageStatus(ProgressBar transferProgress, ImageView transferFailed, TextView readStatus, int msgStatus, int msgRead) {
    }
}
