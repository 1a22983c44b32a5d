/*
 * Upgrades the event table to the schema DaoMaster creates while keeping its rows. Existing tables
 * are first renamed to a _TEMP copy, then the tables are created anew, then each copy's rows are
 * poured back through the shared columns and the copy is dropped. The renaming must come first,
 * because creation skips any table that still exists.
 */
package com.xuhao.android.libevent.db;

import android.database.Cursor;
import android.text.TextUtils;

import com.xuhao.android.libevent.db.dao.DaoMaster;
import com.xuhao.android.libevent.db.dao.EventBeanDao;

import org.greenrobot.greendao.database.Database;

import java.util.ArrayList;
import java.util.List;

/**
 * Moves the event table to the current schema keeping their rows: each table is renamed, created
 * anew, and the columns both versions share are copied back.
 */
class DatabaseMigrator {

    private static final String[] TABLES = {EventBeanDao.TABLENAME};

    static void migrate(Database db) {
        for (String table : TABLES) {
            // An empty column list means the table does not exist yet, so there is nothing to
            // keep.
            if (columns(db, table).isEmpty()) {
                continue;
            }
            db.execSQL("ALTER TABLE \"" + table + "\" RENAME TO \"" + table + "_TEMP\"");
        }
        DaoMaster.createAllTables(db, true);
        for (String table : TABLES) {
            List<String> old = columns(db, table + "_TEMP");
            if (old.isEmpty()) {
                continue;
            }
            List<String> common = new ArrayList<>();
            for (String column : columns(db, table)) {
                // Columns missing from the new schema are left behind, and new columns take their
                // default or null.
                if (old.contains(column)) {
                    common.add("\"" + column + "\"");
                }
            }
            if (!common.isEmpty()) {
                String list = TextUtils.join(",", common);
                db.execSQL("INSERT INTO \"" + table + "\" (" + list + ") SELECT " + list
                        + " FROM \"" + table + "_TEMP\"");
            }
            db.execSQL("DROP TABLE \"" + table + "_TEMP\"");
        }
    }

    private static List<String> columns(Database db, String table) {
        List<String> columns = new ArrayList<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(nameIndex));
            }
        } finally {
            cursor.close();
        }
        return columns;
    }
}
