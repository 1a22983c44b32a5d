/*
 * Opens the event database through the generated DaoMaster helper and, on a schema version
 * upgrade, hands the database to DatabaseMigrator.migrate without passing either version number.
 */
package com.xuhao.android.libevent.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.xuhao.android.libevent.db.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DatabaseMigrator.migrate(db);
    }

}
