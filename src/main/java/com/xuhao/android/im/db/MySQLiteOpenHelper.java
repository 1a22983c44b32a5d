/*
 * Opens the greenDAO database and, when the schema version changes, passes the message and count
 * DAO classes to MigrationHelper so their tables are migrated.
 */
package com.xuhao.android.im.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.xuhao.android.im.db.dao.DaoMaster;
import com.xuhao.android.im.db.dao.TalkingCountDataDao;
import com.xuhao.android.im.db.dao.TalkingMsgDataDao;

import org.greenrobot.greendao.database.Database;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Both version numbers are ignored; every upgrade runs the same migration over the two
        // listed tables.
        MigrationHelper.migrate(db, TalkingMsgDataDao.class,
                TalkingCountDataDao.class);
    }
}
