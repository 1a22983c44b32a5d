/*
 * greenDAO open helper whose upgrade hook hands the database to MigrationHelper.migrate, ignoring
 * the old and new version numbers.
 */
package com.xuhao.android.libpush.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.xuhao.android.libpush.db.dao.DaoMaster;

import org.greenrobot.greendao.database.Database;

public class MySQLiteOpenHelper extends DaoMaster.OpenHelper {

    public MySQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database database, int oldVersion, int newVersion) {
        MigrationHelper.migrate(database);
    }
}
