/*
 * Maps TalkingCountData to and from TALKING_COUNT_DATA for greenDAO. Column positions are shared
 * by the Properties ordinals, the CREATE TABLE order, the bind indexes (ordinal plus one) and the
 * cursor offsets in readKey and readEntity, so they must change together. The row id is the entity
 * key: null until insert, when updateKeyAfterInsert copies SQLite's row id into the entity.
 */
package com.xuhao.android.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xuhao.android.im.sdk.bean.talking.TalkingCountData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TALKING_COUNT_DATA".
 */
public class TalkingCountDataDao extends AbstractDao<TalkingCountData, Long> {

    public static final String TABLENAME = "TALKING_COUNT_DATA";

    /**
     * Properties of entity TalkingCountData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 give each column's index in a result row; true marks _id as the primary
         * key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SceneId = new Property(1, String.class, "sceneId", false, "SCENE_ID");
        public final static Property Unread = new Property(2, int.class, "unread", false, "UNREAD");
    }


    public TalkingCountDataDao(DaoConfig config) {
        super(config);
    }

    public TalkingCountDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // ifNotExists true adds IF NOT EXISTS, so the call does nothing when the table is already
        // there.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SCENE_ID is unique, so insert-or-replace keeps one count row per scene.
        db.execSQL("CREATE TABLE " + constraint + "\"TALKING_COUNT_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SCENE_ID\" TEXT UNIQUE ," + // 1: sceneId
                "\"UNREAD\" INTEGER NOT NULL );"); // 2: unread
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TALKING_COUNT_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, TalkingCountData entity) {
        // The statement is reused between rows; clearing first stops a null field of this entity
        // from keeping the previous row's value, so it binds as NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so the INTEGER PRIMARY KEY column gets a fresh row id from
        // SQLite.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sceneId = entity.getSceneId();
        if (sceneId != null) {
            stmt.bindString(2, sceneId);
        }
        // unread is a primitive int and always bound, matching the NOT NULL column.
        stmt.bindLong(3, entity.getUnread());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TalkingCountData entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String sceneId = entity.getSceneId();
        if (sceneId != null) {
            stmt.bindString(2, sceneId);
        }
        stmt.bindLong(3, entity.getUnread());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public TalkingCountData readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor, 0 for a plain query; e.g.
        // offset 3 reads id, sceneId and unread from columns 3, 4 and 5.
        TalkingCountData entity = new TalkingCountData(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sceneId
                cursor.getInt(offset + 2) // unread
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, TalkingCountData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSceneId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUnread(cursor.getInt(offset + 2));
    }

    @Override
    protected final Long updateKeyAfterInsert(TalkingCountData entity, long rowId) {
        // rowId is the id SQLite assigned on insert; storing it lets later updates and deletes
        // find this row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(TalkingCountData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TalkingCountData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
