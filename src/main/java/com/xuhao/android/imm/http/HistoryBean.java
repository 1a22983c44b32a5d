/*
 * Chat history reply: the common header fields written out directly, plus the list of talking
 * messages as data.
 */
package com.xuhao.android.imm.http;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;

import java.util.List;

/**
 * Desc: 历史记录返回体。
 */
public class HistoryBean {
    public long time;
    public int code;
    public String msg;
    public String orderStatus;
    public List<TalkingMsgData> data;
}
