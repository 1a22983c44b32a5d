/*
 * Declares the storage operations for chat messages and per-scene unread-count records:
 * insert-or-replace, delete, and queries by message id, by scene (whole or paged by timestamp), by
 * sender within a scene and by unread state. The count record is kept separately from messages and
 * looked up by scene id.
 */
package com.xuhao.android.im.db.service;

import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;

import java.util.List;

public interface IServiceProvider {

    void insertOrUpdate(TalkingMsgData msgData);

    void insertOrUpdate(List<TalkingMsgData> msgDataList);

    void delete(TalkingMsgData msgData);

    void deleteAll(String sceneId);

    void deleteAll();

    TalkingMsgData queryByMsgId(String msgId);

    List<TalkingMsgData> queryAll(String sceneId);

    List<TalkingMsgData> queryAll(String sceneId, long lastTimeStamp, int pageSize);

    List<TalkingMsgData> queryLastByUserId(String sceneId, String userId);

    List<TalkingMsgData> queryAllUnread(String sceneId, long lastTimeStamp);

    void insertOrUpdateCount(TalkingCountData talkingCountData);

    TalkingCountData queryUnreadCount(String sceneId);
}
