package com.xuhao.android.imm.sdk;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;

import java.util.List;

/**
 * What ChatService reports to the open chat screen: messages received, acknowledged or read, and
 * the other side's location sharing.
 */
public interface ShareLocationMessageCallback {

    void insertMessage(TalkingMsgData message, boolean sendReceipt);

    void updateMessage(TalkingMsgData message);

    void updateMessage(List<TalkingMsgData> messages);

    void onOtherEnterLocation(TalkingMsgData msgData);

    void onOtherExitLocation(TalkingMsgData msgData);

    /**
     * Outcome of the own request to start sharing.
     */
    void onShareLocationSuccess();

    void onShareLocationFailed();
}
