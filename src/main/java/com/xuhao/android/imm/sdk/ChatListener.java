/*
 * Callback through which a chat session hands over each received message with its counts, and is
 * told of teardown.
 */
package com.xuhao.android.imm.sdk;

import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;

public interface ChatListener {

    void onReceive(TalkingMsgData msgData, TalkingCountData countData);

    void onDestory();
}
