/*
 * Maps TalkingMsgData entities to rows of the SQLite table TALKING_MSG_DATA through greenDAO's
 * AbstractDao, keyed by a Long id. Properties gives each of the 29 columns an ordinal from 0 to
 * 28, and that same order runs through the whole class. createTable declares the columns in that
 * order. Both bindValues overloads write field ordinal N to statement parameter N + 1. Both
 * readEntity overloads read field ordinal N from cursor column offset + N. Changing, adding or
 * reordering a column means editing Properties, createTable, both bindValues methods, both
 * readEntity methods and the entity's constructor together.
 */
package com.xuhao.android.im.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xuhao.android.im.sdk.bean.talking.TalkingMsgData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "TALKING_MSG_DATA".
 */
public class TalkingMsgDataDao extends AbstractDao<TalkingMsgData, Long> {

    /**
     * Must equal the quoted table name used in createTable and dropTable, since those methods
     * spell it out rather than using this constant.
     */
    public static final String TABLENAME = "TALKING_MSG_DATA";

    /**
     * Properties of entity TalkingMsgData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the only property flagged as primary key, stored in the "_id" column. Its
         * type is the nullable Long so that an entity not yet inserted can carry a null id, which
         * hasKey reports as false.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property FromTel = new Property(1, String.class, "fromTel", false, "FROM_TEL");
        public final static Property ToTel = new Property(2, String.class, "toTel", false, "TO_TEL");
        public final static Property FromUID = new Property(3, String.class, "fromUID", false, "FROM_UID");
        public final static Property ToUID = new Property(4, String.class, "toUID", false, "TO_UID");
        public final static Property MsgRead = new Property(5, Integer.class, "msgRead", false, "MSG_READ");
        public final static Property Identity = new Property(6, Integer.class, "identity", false, "IDENTITY");
        /**
         * The createTable schema declares this column UNIQUE, so two rows cannot share the same
         * non-null msgId. SQLite still allows several rows whose msgId is NULL.
         */
        public final static Property MsgId = new Property(7, String.class, "msgId", false, "MSG_ID");
        public final static Property SceneType = new Property(8, String.class, "sceneType", false, "SCENE_TYPE");
        public final static Property SceneId = new Property(9, String.class, "sceneId", false, "SCENE_ID");
        /**
         * Uses primitive int.class, unlike the Integer.class nullable properties such as MsgRead.
         * The schema makes this column NOT NULL, bindValues binds it without a null check, and
         * readEntity reads it without an isNull test.
         */
        public final static Property MsgType = new Property(10, int.class, "msgType", false, "MSG_TYPE");
        public final static Property Content = new Property(11, String.class, "content", false, "CONTENT");
        public final static Property TimeStamp = new Property(12, long.class, "timeStamp", false, "TIME_STAMP");
        /**
         * Lon and Lat are primitive doubles stored as REAL NOT NULL, so a location-less message
         * still stores a number in both columns.
         */
        public final static Property Lon = new Property(13, double.class, "lon", false, "LON");
        public final static Property Lat = new Property(14, double.class, "lat", false, "LAT");
        public final static Property SAddress = new Property(15, String.class, "sAddress", false, "S_ADDRESS");
        public final static Property Address = new Property(16, String.class, "address", false, "ADDRESS");
        public final static Property Duration = new Property(17, String.class, "duration", false, "DURATION");
        public final static Property DriverName = new Property(18, String.class, "driverName", false, "DRIVER_NAME");
        public final static Property MsgStatus = new Property(19, int.class, "msgStatus", false, "MSG_STATUS");
        public final static Property LocalPath = new Property(20, String.class, "localPath", false, "LOCAL_PATH");
        public final static Property CmdId = new Property(21, Integer.class, "cmdId", false, "CMD_ID");
        public final static Property Width = new Property(22, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(23, int.class, "height", false, "HEIGHT");
        public final static Property JumpUrl = new Property(24, String.class, "jumpUrl", false, "JUMP_URL");
        public final static Property VirtualPhone = new Property(25, String.class, "virtualPhone", false, "VIRTUAL_PHONE");
        public final static Property ImgTitle = new Property(26, String.class, "imgTitle", false, "IMG_TITLE");
        public final static Property JumpUrlType = new Property(27, String.class, "jumpUrlType", false, "JUMP_URL_TYPE");
        public final static Property ServeType = new Property(28, Integer.class, "serveType", false, "SERVE_TYPE");
    }


    /**
     * Builds the DAO from a DaoConfig alone, without a DaoSession.
     */
    public TalkingMsgDataDao(DaoConfig config) {
        super(config);
    }

    /**
     * Same as the single-argument constructor, but also passes a DaoSession through to
     * AbstractDao.
     */
    public TalkingMsgDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists = true produces CREATE TABLE IF NOT EXISTS "TALKING_MSG_DATA"
        // (...), which does nothing when the table already exists. With false, creating an
        // existing table makes execSQL fail.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must match the Properties ordinals. "_id INTEGER PRIMARY KEY" makes
        // _id SQLite's rowid alias, so a row inserted with a NULL id gets a generated value, which
        // updateKeyAfterInsert then copies back into the entity.
        db.execSQL("CREATE TABLE " + constraint + "\"TALKING_MSG_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"FROM_TEL\" TEXT," + // 1: fromTel
                "\"TO_TEL\" TEXT," + // 2: toTel
                "\"FROM_UID\" TEXT," + // 3: fromUID
                "\"TO_UID\" TEXT," + // 4: toUID
                "\"MSG_READ\" INTEGER," + // 5: msgRead
                "\"IDENTITY\" INTEGER," + // 6: identity
                "\"MSG_ID\" TEXT UNIQUE ," + // 7: msgId
                "\"SCENE_TYPE\" TEXT," + // 8: sceneType
                "\"SCENE_ID\" TEXT," + // 9: sceneId
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 10: msgType
                "\"CONTENT\" TEXT," + // 11: content
                "\"TIME_STAMP\" INTEGER NOT NULL ," + // 12: timeStamp
                "\"LON\" REAL NOT NULL ," + // 13: lon
                "\"LAT\" REAL NOT NULL ," + // 14: lat
                "\"S_ADDRESS\" TEXT," + // 15: sAddress
                "\"ADDRESS\" TEXT," + // 16: address
                "\"DURATION\" TEXT," + // 17: duration
                "\"DRIVER_NAME\" TEXT," + // 18: driverName
                "\"MSG_STATUS\" INTEGER NOT NULL ," + // 19: msgStatus
                "\"LOCAL_PATH\" TEXT," + // 20: localPath
                "\"CMD_ID\" INTEGER," + // 21: cmdId
                "\"WIDTH\" INTEGER NOT NULL ," + // 22: width
                "\"HEIGHT\" INTEGER NOT NULL ," + // 23: height
                "\"JUMP_URL\" TEXT," + // 24: jumpUrl
                "\"VIRTUAL_PHONE\" TEXT," + // 25: virtualPhone
                "\"IMG_TITLE\" TEXT," + // 26: imgTitle
                "\"JUMP_URL_TYPE\" TEXT," + // 27: jumpUrlType
                "\"SERVE_TYPE\" INTEGER);"); // 28: serveType
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists = false yields DROP TABLE "TALKING_MSG_DATA", which fails if the
        // table is absent. With true, a missing table is silently skipped.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TALKING_MSG_DATA\"";
        db.execSQL(sql);
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, TalkingMsgData entity) {
        // Nullable fields are skipped when null instead of being bound, so clearing first is what
        // turns them into SQL NULL. Without it, a statement reused for a second entity would keep
        // the previous entity's value at every position this entity leaves unbound.
        stmt.clearBindings();

        // Parameter positions are 1-based, so each field binds at its Properties ordinal plus one.
        // Here id, ordinal 0, goes to position 1.
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 as NULL, so SQLite assigns the next rowid on insert.
            stmt.bindLong(1, id);
        }

        String fromTel = entity.getFromTel();
        if (fromTel != null) {
            stmt.bindString(2, fromTel);
        }

        String toTel = entity.getToTel();
        if (toTel != null) {
            stmt.bindString(3, toTel);
        }

        String fromUID = entity.getFromUID();
        if (fromUID != null) {
            stmt.bindString(4, fromUID);
        }

        String toUID = entity.getToUID();
        if (toUID != null) {
            stmt.bindString(5, toUID);
        }

        Integer msgRead = entity.getMsgRead();
        if (msgRead != null) {
            // The Integer is unboxed and widened to long for bindLong. SQLite stores it as an
            // INTEGER.
            stmt.bindLong(6, msgRead);
        }

        Integer identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindLong(7, identity);
        }

        String msgId = entity.getMsgId();
        if (msgId != null) {
            // A null msgId becomes NULL, which the column's UNIQUE constraint permits any number
            // of times.
            stmt.bindString(8, msgId);
        }

        String sceneType = entity.getSceneType();
        if (sceneType != null) {
            stmt.bindString(9, sceneType);
        }

        String sceneId = entity.getSceneId();
        if (sceneId != null) {
            stmt.bindString(10, sceneId);
        }
        // Primitive getters cannot return null, so NOT NULL columns such as msgType are bound
        // unconditionally.
        stmt.bindLong(11, entity.getMsgType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(12, content);
        }
        stmt.bindLong(13, entity.getTimeStamp());
        // Lon goes to position 14 and lat to 15, matching ordinals 13 and 14.
        stmt.bindDouble(14, entity.getLon());
        stmt.bindDouble(15, entity.getLat());

        String sAddress = entity.getSAddress();
        if (sAddress != null) {
            stmt.bindString(16, sAddress);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(17, address);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(18, duration);
        }

        String driverName = entity.getDriverName();
        if (driverName != null) {
            stmt.bindString(19, driverName);
        }
        stmt.bindLong(20, entity.getMsgStatus());

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(21, localPath);
        }

        Integer cmdId = entity.getCmdId();
        if (cmdId != null) {
            stmt.bindLong(22, cmdId);
        }
        stmt.bindLong(23, entity.getWidth());
        stmt.bindLong(24, entity.getHeight());

        String jumpUrl = entity.getJumpUrl();
        if (jumpUrl != null) {
            stmt.bindString(25, jumpUrl);
        }

        String virtualPhone = entity.getVirtualPhone();
        if (virtualPhone != null) {
            stmt.bindString(26, virtualPhone);
        }

        String imgTitle = entity.getImgTitle();
        if (imgTitle != null) {
            stmt.bindString(27, imgTitle);
        }

        String jumpUrlType = entity.getJumpUrlType();
        if (jumpUrlType != null) {
            stmt.bindString(28, jumpUrlType);
        }

        Integer serveType = entity.getServeType();
        if (serveType != null) {
            // serveType, ordinal 28, takes the last position, 29. That is also the parameter count
            // the statement must have.
            stmt.bindLong(29, serveType);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, TalkingMsgData entity) {
        // Same binding logic as the DatabaseStatement overload, applied to a plain Android
        // SQLiteStatement. Both must keep identical positions, or rows would be written
        // differently depending on which statement type is in use.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String fromTel = entity.getFromTel();
        if (fromTel != null) {
            stmt.bindString(2, fromTel);
        }

        String toTel = entity.getToTel();
        if (toTel != null) {
            stmt.bindString(3, toTel);
        }

        String fromUID = entity.getFromUID();
        if (fromUID != null) {
            stmt.bindString(4, fromUID);
        }

        String toUID = entity.getToUID();
        if (toUID != null) {
            stmt.bindString(5, toUID);
        }

        Integer msgRead = entity.getMsgRead();
        if (msgRead != null) {
            stmt.bindLong(6, msgRead);
        }

        Integer identity = entity.getIdentity();
        if (identity != null) {
            stmt.bindLong(7, identity);
        }

        String msgId = entity.getMsgId();
        if (msgId != null) {
            stmt.bindString(8, msgId);
        }

        String sceneType = entity.getSceneType();
        if (sceneType != null) {
            stmt.bindString(9, sceneType);
        }

        String sceneId = entity.getSceneId();
        if (sceneId != null) {
            stmt.bindString(10, sceneId);
        }
        stmt.bindLong(11, entity.getMsgType());

        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(12, content);
        }
        stmt.bindLong(13, entity.getTimeStamp());
        stmt.bindDouble(14, entity.getLon());
        stmt.bindDouble(15, entity.getLat());

        String sAddress = entity.getSAddress();
        if (sAddress != null) {
            stmt.bindString(16, sAddress);
        }

        String address = entity.getAddress();
        if (address != null) {
            stmt.bindString(17, address);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(18, duration);
        }

        String driverName = entity.getDriverName();
        if (driverName != null) {
            stmt.bindString(19, driverName);
        }
        stmt.bindLong(20, entity.getMsgStatus());

        String localPath = entity.getLocalPath();
        if (localPath != null) {
            stmt.bindString(21, localPath);
        }

        Integer cmdId = entity.getCmdId();
        if (cmdId != null) {
            stmt.bindLong(22, cmdId);
        }
        stmt.bindLong(23, entity.getWidth());
        stmt.bindLong(24, entity.getHeight());

        String jumpUrl = entity.getJumpUrl();
        if (jumpUrl != null) {
            stmt.bindString(25, jumpUrl);
        }

        String virtualPhone = entity.getVirtualPhone();
        if (virtualPhone != null) {
            stmt.bindString(26, virtualPhone);
        }

        String imgTitle = entity.getImgTitle();
        if (imgTitle != null) {
            stmt.bindString(27, imgTitle);
        }

        String jumpUrlType = entity.getJumpUrlType();
        if (jumpUrlType != null) {
            stmt.bindString(28, jumpUrlType);
        }

        Integer serveType = entity.getServeType();
        if (serveType != null) {
            stmt.bindLong(29, serveType);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column where this entity's columns begin; it is nonzero when the
        // cursor also carries other columns first. For example, with offset 3 the key is read from
        // column 3, and a NULL there yields a null key instead of 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * @inheritdoc
     */
    @Override
    public TalkingMsgData readEntity(Cursor cursor, int offset) {
        // Calls the entity's all-arguments constructor in Properties ordinal order, so its
        // parameter order must match exactly. Nullable columns pass through an isNull test to
        // produce Java null. The NOT NULL primitive columns (msgType, timeStamp, lon, lat,
        // msgStatus, width, height) are read directly.
        TalkingMsgData entity = new TalkingMsgData(
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // fromTel
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // toTel
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // fromUID
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // toUID
                cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // msgRead
                cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // identity
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // msgId
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // sceneType
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // sceneId
                cursor.getInt(offset + 10), // msgType
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // content
                cursor.getLong(offset + 12), // timeStamp
                cursor.getDouble(offset + 13), // lon
                cursor.getDouble(offset + 14), // lat
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // sAddress
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // address
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // duration
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // driverName
                cursor.getInt(offset + 19), // msgStatus
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // localPath
                cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // cmdId
                cursor.getInt(offset + 22), // width
                cursor.getInt(offset + 23), // height
                cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // jumpUrl
                cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // virtualPhone
                cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // imgTitle
                cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // jumpUrlType
                cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28) // serveType
        );
        // A fresh object is returned for each call, so the caller owns it.
        return entity;
    }

    /**
     * @inheritdoc
     */
    @Override
    public void readEntity(Cursor cursor, TalkingMsgData entity, int offset) {
        // Overwrites every field of an existing entity from the current cursor row, using the same
        // column order as the constructor-based overload. A NULL column sets the matching field to
        // null instead of leaving its old value in place.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setFromTel(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setToTel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setFromUID(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setToUID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMsgRead(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setIdentity(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setMsgId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setSceneType(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setSceneId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        // Read without isNull because the schema declares MSG_TYPE NOT NULL.
        entity.setMsgType(cursor.getInt(offset + 10));
        entity.setContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setTimeStamp(cursor.getLong(offset + 12));
        entity.setLon(cursor.getDouble(offset + 13));
        entity.setLat(cursor.getDouble(offset + 14));
        entity.setSAddress(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAddress(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDuration(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setDriverName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setMsgStatus(cursor.getInt(offset + 19));
        entity.setLocalPath(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setCmdId(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setWidth(cursor.getInt(offset + 22));
        entity.setHeight(cursor.getInt(offset + 23));
        entity.setJumpUrl(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setVirtualPhone(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setImgTitle(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setJumpUrlType(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setServeType(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
    }

    /**
     * @inheritdoc
     */
    @Override
    protected final Long updateKeyAfterInsert(TalkingMsgData entity, long rowId) {
        // rowId is the value SQLite assigned to the _id rowid alias. For example, an insert
        // returning 42 leaves entity.getId() equal to 42, and 42 is also returned as the key.
        entity.setId(rowId);
        return rowId;
    }

    /**
     * @inheritdoc
     */
    @Override
    public Long getKey(TalkingMsgData entity) {
        // A null entity yields a null key instead of a dereference.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(TalkingMsgData entity) {
        // An entity is treated as having a key only when its id is non-null. A freshly built,
        // never-inserted message reports false.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that rows of this table may be updated in place, not
        // only inserted and deleted.
        return true;
    }

}
