/*
 * Keeps one process-wide greenDAO session over the database named sqyc-im, opened through the
 * migrating helper.
 */
package com.xuhao.android.im.db;

import android.content.Context;

import com.xuhao.android.im.db.dao.DaoMaster;
import com.xuhao.android.im.db.dao.DaoSession;

public class DaoManager {

    private static DaoManager Instance;
    // 使用的是greenDao生成的
    private DaoSession mDaoSession;
    private Context mContext;

    private DaoManager(Context context) {
        mContext = context;
        // 管理数据库工具
        MySQLiteOpenHelper devOpenHelper = new MySQLiteOpenHelper(mContext, "sqyc-im", null);
        // Opening the writable database here runs the helper's create or upgrade step before the
        // session exists.
        mDaoSession = new DaoMaster(devOpenHelper.getWritableDatabase()).newSession();
    }

    public static DaoManager getInstance(Context context) {
        // Only the context from the first call is used; later calls get the existing instance
        // whatever they pass.
        if (Instance == null) {
            synchronized (DaoManager.class) {
                if (Instance == null) {
                    Instance = new DaoManager(context);
                }
            }
        }
        return Instance;
    }

    public DaoSession getSession(){
        return mDaoSession;
    }

    public void clear() {
        mDaoSession.clear();
    }


}
