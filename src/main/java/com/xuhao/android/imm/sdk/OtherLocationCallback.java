package com.xuhao.android.imm.sdk;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;

/**
 * What ChatService reports to the location-sharing screen about the other side.
 */
public interface OtherLocationCallback {

    /**
     * Each call carries the message that reported the other side's change.
     */
    void onOtherJoin(TalkingMsgData data);

    void onOtherExit(TalkingMsgData data);

    void onOtherLocationChanged(TalkingMsgData data);
}
