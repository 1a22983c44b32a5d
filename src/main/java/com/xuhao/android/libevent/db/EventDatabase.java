/*
 * Keeps one process-wide handle to the "sqyc-event" database. The first getInstance call opens it
 * through MySQLiteOpenHelper and builds a DaoSession, which later callers share through
 * getSession; the context passed on later calls is ignored.
 */
package com.xuhao.android.libevent.db;

import android.content.Context;

import com.xuhao.android.libevent.db.dao.DaoMaster;
import com.xuhao.android.libevent.db.dao.DaoSession;

/**
 * @Description:数据库操作类
 */
public class EventDatabase {

    private static EventDatabase instance;

    private Context mContext;
    private DaoSession session;

    /**
     * 对象初始化
     *
     * @param context
     */
    private EventDatabase(Context context) {
        mContext = context;
        // Opening the database for writing here may run the helper's create or upgrade step, so
        // any schema migration happens inside the first getInstance call.
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(mContext, "sqyc-event", null);
        DaoMaster master = new DaoMaster(helper.getWritableDatabase());
        session = master.newSession();
    }

    /**
     * 获取对应操作对象
     *
     * @param context
     * @return
     */
    public static EventDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase(context);
                }
            }
        }
        return instance;
    }

    public DaoSession getSession() {
        return session;
    }

}
