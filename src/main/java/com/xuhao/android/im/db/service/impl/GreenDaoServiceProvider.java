/*
 * Implements the message and count storage on top of greenDAO. The constructor pulls two DAOs from
 * the shared DaoManager session, and every method is one query or write on one of them. Writes and
 * deletes on lists or entities go through the DAO's in-transaction variants. Scene-scoped queries
 * filter on SceneId and order by TimeStamp, so callers get messages oldest-first except where
 * noted.
 */
package com.xuhao.android.im.db.service.impl;

import android.content.Context;

import com.xuhao.android.im.db.DaoManager;
import com.xuhao.android.im.db.dao.TalkingCountDataDao;
import com.xuhao.android.im.db.dao.TalkingMsgDataDao;
import com.xuhao.android.im.db.service.IServiceProvider;
import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.type.Reader;

import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class GreenDaoServiceProvider implements IServiceProvider {

    private Context mContext;
    private TalkingMsgDataDao mDao;
    private TalkingCountDataDao mCountDao;


    public GreenDaoServiceProvider(Context context) {
        // Keeps the application context rather than the caller's, so the provider does not hold on
        // to a shorter-lived context for as long as it stays cached.
        mContext = context.getApplicationContext();
        mDao = DaoManager.getInstance(mContext).getSession().getTalkingMsgDataDao();
        mCountDao = DaoManager.getInstance(mContext).getSession().getTalkingCountDataDao();
    }

    @Override
    public void insertOrUpdate(TalkingMsgData msgData) {
        // Insert-or-replace means a message whose key already exists overwrites the stored row,
        // which is why one call serves both save and update.
        mDao.insertOrReplaceInTx(msgData);
    }

    @Override
    public void insertOrUpdate(List<TalkingMsgData> msgDataList) {
        mDao.insertOrReplaceInTx(msgDataList);
    }

    @Override
    public void delete(TalkingMsgData msgData) {
        mDao.deleteInTx(msgData);
    }

    @Override
    public void deleteAll(String sceneId) {
        QueryBuilder<TalkingMsgData> qb = mDao.queryBuilder();
        qb.where(TalkingMsgDataDao.Properties.SceneId.eq(sceneId));
        // Loads every matching row first and then deletes them in one transaction; an empty match
        // deletes nothing.
        mDao.deleteInTx(qb.list());
    }

    @Override
    public void deleteAll() {
        mDao.deleteAll();
    }

    @Override
    public TalkingMsgData queryByMsgId(String msgId) {
        QueryBuilder<TalkingMsgData> qb = mDao.queryBuilder();
        qb.where(TalkingMsgDataDao.Properties.MsgId.eq(msgId));
        // unique() yields null when no row has this message id.
        return qb.unique();
    }

    @Override
    public List<TalkingMsgData> queryAll(String sceneId) {
        QueryBuilder<TalkingMsgData> qb = mDao.queryBuilder();
        qb.where(TalkingMsgDataDao.Properties.SceneId.eq(sceneId));
        qb.orderAsc(TalkingMsgDataDao.Properties.TimeStamp);
        return qb.list();
    }

    @Override
    public List<TalkingMsgData> queryAll(String sceneId, long lastTimeStamp, int pageSize) {
        QueryBuilder<TalkingMsgData> qb = mDao.queryBuilder();
        qb.where(TalkingMsgDataDao.Properties.SceneId.eq(sceneId));
        // Strictly older than lastTimeStamp, so the boundary message from the previous page is not
        // repeated.
        qb.where(TalkingMsgDataDao.Properties.TimeStamp.lt(lastTimeStamp));
        qb.limit(pageSize);
        // Sorting newest-first before the limit keeps the pageSize rows closest to lastTimeStamp;
        // reversing then returns them oldest-first. Example: stored times 10,20,30,40,50,
        // lastTimeStamp 45, pageSize 2 gives 40,30, reversed to 30,40; passing 30 next gives
        // 10,20.
        qb.orderDesc(TalkingMsgDataDao.Properties.TimeStamp);
        List<TalkingMsgData> result = qb.list();
        Collections.reverse(result);
        return result;
    }

    @Override
    public List<TalkingMsgData> queryLastByUserId(String sceneId, String userId) {
        QueryBuilder<TalkingMsgData> qb = mDao.queryBuilder();
        qb.where(TalkingMsgDataDao.Properties.SceneId.eq(sceneId));
        qb.where(TalkingMsgDataDao.Properties.FromUID.eq(userId));
        qb.orderDesc(TalkingMsgDataDao.Properties.TimeStamp);
        // Newest-first with limit 1 leaves at most one element, the sender's latest message in the
        // scene, or an empty list.
        qb.limit(1);
        return qb.list();
    }

    @Override
    public List<TalkingMsgData> queryAllUnread(String sceneId, long lastTimeStamp) {
        QueryBuilder<TalkingMsgData> qb = mDao.queryBuilder();
        qb.where(TalkingMsgDataDao.Properties.SceneId.eq(sceneId));
        // Anything not marked READ counts, and the inclusive bound (le) keeps a message stamped
        // exactly at lastTimeStamp.
        qb.where(TalkingMsgDataDao.Properties.MsgRead.notEq(Reader.READ));
        qb.where(TalkingMsgDataDao.Properties.TimeStamp.le(lastTimeStamp));
        qb.orderAsc(TalkingMsgDataDao.Properties.TimeStamp);
        return qb.list();
    }

    @Override
    public void insertOrUpdateCount(TalkingCountData talkingCountData) {
        mCountDao.insertOrReplaceInTx(talkingCountData);
    }

    @Override
    public TalkingCountData queryUnreadCount(String sceneId) {
        QueryBuilder<TalkingCountData> qb = mCountDao.queryBuilder();
        qb.where(TalkingCountDataDao.Properties.SceneId.eq(sceneId));
        // One count row per scene is expected here; null when the scene has none.
        return qb.unique();
    }
}
