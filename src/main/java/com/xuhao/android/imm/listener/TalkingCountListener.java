/*
 * Callback that receives TalkingCountData once it has been loaded.
 */
package com.xuhao.android.imm.listener;

import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;

/**
 * Desc: 未读消息通知。
 */

public interface TalkingCountListener {
    void onTalkingCountLoaded(TalkingCountData data);
}
