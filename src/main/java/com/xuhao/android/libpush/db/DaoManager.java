/*
 * Keeps one process-wide greenDAO session for the "sqyc-push" database, created lazily with
 * double-checked locking in getInstance. The Context from the first call is kept and later ones
 * are ignored.
 */
package com.xuhao.android.libpush.db;

import android.content.Context;

import com.xuhao.android.libpush.db.dao.DaoMaster;
import com.xuhao.android.libpush.db.dao.DaoSession;

public class DaoManager {

    private static         DaoManager Instance;
    private                Context    mContext;
    private        DaoSession mDaoSession;

    private DaoManager(Context context) {
        this.mContext = context;
        //初始化数据库信息
        MySQLiteOpenHelper helper = new MySQLiteOpenHelper(mContext, "sqyc-push", null);
        // Opening the writable database here runs any creation or upgrade on the first getInstance
        // call.
        DaoMaster daoMaster = new DaoMaster(helper.getWritableDatabase());

        mDaoSession = daoMaster.newSession();
    }

    public static DaoManager getInstance(Context context) {
        if (null == Instance) {
            synchronized (DaoManager.class) {
                if (Instance == null) {
                    Instance = new DaoManager(context);
                }
            }
        }
        return Instance;
    }

    public DaoSession getSession() {
        return mDaoSession;
    }

}
