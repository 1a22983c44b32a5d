/*
 * Maps PushInfo objects to the PUSH_INFO table for greenDAO. createTable and dropTable manage the
 * table, the bindValues pair writes an entity into insert or update statements, and readKey and
 * the readEntity methods rebuild keys and objects from cursor rows. All of them rely on one column
 * order, _id first and RECEIVE_MILLS last, matching the Properties ordinals, so a column change
 * must be made in each. updateKeyAfterInsert stores the row id SQLite assigned back into the
 * entity.
 */
package com.xuhao.android.libpush.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xuhao.android.libpush.entity.PushInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "PUSH_INFO".
 */
public class PushInfoDao extends AbstractDao<PushInfo, Long> {

    public static final String TABLENAME = "PUSH_INFO";

    /**
     * Properties of entity PushInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property MessageId = new Property(1, String.class, "messageId", false, "MESSAGE_ID");
        public final static Property Title = new Property(2, String.class, "title", false, "TITLE");
        public final static Property Message = new Property(3, String.class, "message", false, "MESSAGE");
        public final static Property Action = new Property(4, String.class, "action", false, "ACTION");
        public final static Property ExtraMsg = new Property(5, String.class, "extraMsg", false, "EXTRA_MSG");
        /**
         * channel and receiveMills are primitives in NOT NULL columns, so they are always bound
         * and read without null checks; a value never set is 0.
         */
        public final static Property Channel = new Property(6, int.class, "channel", false, "CHANNEL");
        public final static Property ReceiveMills = new Property(7, long.class, "receiveMills", false, "RECEIVE_MILLS");
    }


    public PushInfoDao(DaoConfig config) {
        super(config);
    }

    public PushInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table. The message id is unique, so insertOrReplace of a
     * message received again replaces the stored row.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, calling this on a database that already has the table does
        // nothing instead of throwing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQLite does not count NULLs as duplicates under UNIQUE, so several rows without a
        // message id can coexist.
        db.execSQL("CREATE TABLE " + constraint + "\"PUSH_INFO\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MESSAGE_ID\" TEXT UNIQUE ," + // 1: messageId
                "\"TITLE\" TEXT," + // 2: title
                "\"MESSAGE\" TEXT," + // 3: message
                "\"ACTION\" TEXT," + // 4: action
                "\"EXTRA_MSG\" TEXT," + // 5: extraMsg
                "\"CHANNEL\" INTEGER NOT NULL ," + // 6: channel
                "\"RECEIVE_MILLS\" INTEGER NOT NULL );"); // 7: receiveMills
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS keeps a drop of a missing table from throwing; DevOpenHelper's upgrade passes
        // true.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"PUSH_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, PushInfo entity) {
        // greenDAO reuses statements, so bindings are cleared first. A null field skipped below
        // then goes in as SQL NULL instead of the last entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // With no id bound, SQLite picks the _id on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(5, action);
        }

        String extraMsg = entity.getExtraMsg();
        if (extraMsg != null) {
            stmt.bindString(6, extraMsg);
        }
        // Parameters run one above the property ordinals: channel, ordinal 6, is parameter 7, and
        // receiveMills is 8.
        stmt.bindLong(7, entity.getChannel());
        stmt.bindLong(8, entity.getReceiveMills());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, PushInfo entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String messageId = entity.getMessageId();
        if (messageId != null) {
            stmt.bindString(2, messageId);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(3, title);
        }

        String message = entity.getMessage();
        if (message != null) {
            stmt.bindString(4, message);
        }

        String action = entity.getAction();
        if (action != null) {
            stmt.bindString(5, action);
        }

        String extraMsg = entity.getExtraMsg();
        if (extraMsg != null) {
            stmt.bindString(6, extraMsg);
        }
        stmt.bindLong(7, entity.getChannel());
        stmt.bindLong(8, entity.getReceiveMills());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, at offset; a NULL there gives a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public PushInfo readEntity(Cursor cursor, int offset) {
        // offset + n reads column n of this entity. Text columns are checked with isNull so a NULL
        // becomes a Java null, while CHANNEL and RECEIVE_MILLS, declared NOT NULL, are read
        // directly.
        PushInfo entity = new PushInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // messageId
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // title
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // message
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // action
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // extraMsg
                cursor.getInt(offset + 6), // channel
                cursor.getLong(offset + 7) // receiveMills
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, PushInfo entity, int offset) {
        // Overwrites every field of the given entity, id included, from the same column positions.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMessageId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setTitle(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setMessage(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAction(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setExtraMsg(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChannel(cursor.getInt(offset + 6));
        entity.setReceiveMills(cursor.getLong(offset + 7));
    }

    @Override
    protected final Long updateKeyAfterInsert(PushInfo entity, long rowId) {
        // Writes the row id from the insert into the entity, so a later update or delete of the
        // same object finds its row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(PushInfo entity) {
        // A null entity gives a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(PushInfo entity) {
        // A null id marks an entity not yet inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
