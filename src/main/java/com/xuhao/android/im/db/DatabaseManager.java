/*
 * Exposes message and unread-count storage as a singleton facade over a storage provider. The
 * provider is built by the factory with the greenDAO policy during init. Every method forwards to
 * it, logs any exception and returns null for failed queries, so callers never see storage errors.
 */
package com.xuhao.android.im.db;

import android.content.Context;

import com.xuhao.android.im.db.service.IServiceProvider;
import com.xuhao.android.im.db.service.ServiceProviderFactory;
import com.xuhao.android.im.log.Logger;
import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;
import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;
import com.xuhao.android.im.type.ServicePolicy;

import java.util.List;

public class DatabaseManager {

    private IServiceProvider mService;

    private Context mContext;

    /**
     * The instance comes only from the holder class, so there is one per process.
     */
    private DatabaseManager() { }

    public static final DatabaseManager getInstance() {
        return DatabaseManagerHolder.INSTANCE;
    }

    /**
     * Must run before any other method; until then mService is null and each call throws a
     * NullPointerException inside its try block, which is only logged, so queries return null.
     */
    public void init(Context context) {
        // Keeping the application context avoids holding on to an activity or service passed in.
        mContext = context.getApplicationContext();
        // The factory result is cast, so it must implement IServiceProvider or init throws
        // ClassCastException.
        mService = (IServiceProvider) ServiceProviderFactory.factory(mContext, ServicePolicy.GREEN_DAO);
    }

    /**
     * Writes return nothing and swallow failures, so a caller cannot tell whether the row was
     * saved.
     */
    public void insertOrUpdateMessage(TalkingMsgData msg) {
        try {
            mService.insertOrUpdate(msg);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public void insertOrUpdateMessages(List<TalkingMsgData> msgList) {
        try {
            mService.insertOrUpdate(msgList);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public void deleteMessage(TalkingMsgData msg) {
        try {
            mService.delete(msg);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public void deleteAllMessage(String userId) {
        try {
            mService.deleteAll(userId);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public void deleteAllMessage() {
        try {
            mService.deleteAll();
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    /**
     * A null result may mean either no such message or a logged failure.
     */
    public TalkingMsgData queryMessage(String msgId) {
        TalkingMsgData msg = null;
        try {
            msg = mService.queryByMsgId(msgId);
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        return msg;
    }

    public List<TalkingMsgData> queryAllMsg(String userId) {
        List<TalkingMsgData> listAll = null;
        try {
            listAll = mService.queryAll(userId);
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        return listAll;
    }

    /**
     * startElseId and limitCount are passed through unchanged; their meaning is set by the
     * provider.
     */
    public List<TalkingMsgData> queryAllMsg(String userId, long startElseId, int limitCount) {
        List<TalkingMsgData> listAll = null;
        try {
            listAll = mService.queryAll(userId, startElseId, limitCount);
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        return listAll;
    }

    public List<TalkingMsgData> queryLastMsgByUserId(String myId, String receiver) {
        List<TalkingMsgData> listAll = null;
        try {
            listAll = mService.queryLastByUserId(myId, receiver);
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        return listAll;
    }

    /**
     * On failure this returns null rather than an empty list, so callers must check for null
     * before iterating.
     */
    public List<TalkingMsgData> queryAllUnreadMsg(String userId, long userType) {
        List<TalkingMsgData> listAll = null;
        try {
            listAll = mService.queryAllUnread(userId, userType);
        } catch (Exception e) {
            Logger.e(e.toString());
        }

        return listAll;
    }

    public void insertOrUpdateCount(TalkingCountData data) {
        try {
            mService.insertOrUpdateCount(data);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
    }

    public TalkingCountData queryUnreadCount(String userId) {
        TalkingCountData data = null;
        try {
            data = mService.queryUnreadCount(userId);
        } catch (Exception e) {
            Logger.e(e.toString());
        }
        return data;
    }

    /**
     * The JVM creates INSTANCE when getInstance first touches this class, which makes creation
     * lazy and thread-safe without locking.
     */
    private static class DatabaseManagerHolder {
        private static final DatabaseManager INSTANCE = new DatabaseManager();
    }
}
