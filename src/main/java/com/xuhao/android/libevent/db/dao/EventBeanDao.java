/*
 * Maps EventBean objects to rows of the EVENT_BEAN table for greenDAO. createTable and dropTable
 * manage the table. The bindValues pair writes an entity's thirteen fields into an insert or
 * update statement, and readKey and the readEntity methods turn a cursor row back into a key or an
 * object. One column order is the contract shared by all of them: the Properties ordinals, the
 * CREATE TABLE column order, the 1-based bind indexes and the 0-based cursor offsets describe the
 * same sequence, so adding or moving a column means changing every one. After an insert,
 * updateKeyAfterInsert writes the new row id into the entity.
 */
package com.xuhao.android.libevent.db.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.xuhao.android.libevent.bean.EventBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "EVENT_BEAN".
 */
public class EventBeanDao extends AbstractDao<EventBean, Long> {

    /**
     * Name used by the generated SQL; createTable and dropTable spell the same name out in their
     * strings, so a rename has to change those strings as well.
     */
    public static final String TABLENAME = "EVENT_BEAN";

    /**
     * Properties of entity EventBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key column _id, marked by true as the primary key. Each ordinal here is
         * also the cursor offset read in readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property EventTag = new Property(1, String.class, "eventTag", false, "EVENT_TAG");
        public final static Property PageFunnel = new Property(2, String.class, "pageFunnel", false, "PAGE_FUNNEL");
        public final static Property EventCreateMills = new Property(3, Long.class, "eventCreateMills", false, "EVENT_CREATE_MILLS");
        public final static Property TriggerManPhone = new Property(4, String.class, "triggerManPhone", false, "TRIGGER_MAN_PHONE");
        public final static Property EventDurMills = new Property(5, Long.class, "eventDurMills", false, "EVENT_DUR_MILLS");
        public final static Property EventType = new Property(6, String.class, "eventType", false, "EVENT_TYPE");
        public final static Property CityName = new Property(7, String.class, "cityName", false, "CITY_NAME");
        /**
         * Latitude and longitude are primitive doubles in NOT NULL columns and are bound and read
         * without null checks, so a coordinate never set on the entity is stored as 0.0.
         */
        public final static Property Latitude = new Property(8, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(9, double.class, "longitude", false, "LONGITUDE");
        public final static Property Coordinate = new Property(10, String.class, "coordinate", false, "COORDINATE");
        public final static Property UserId = new Property(11, String.class, "userId", false, "USER_ID");
        public final static Property EventJsonData = new Property(12, String.class, "eventJsonData", false, "EVENT_JSON_DATA");
    }


    /**
     * Constructor without a session; DaoSession uses the two-argument form.
     */
    public EventBeanDao(DaoConfig config) {
        super(config);
    }

    public EventBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Because _id is INTEGER PRIMARY KEY AUTOINCREMENT, an insert with no id bound gets a new
        // row id from SQLite that is never reused.
        db.execSQL("CREATE TABLE " + constraint + "\"EVENT_BEAN\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"EVENT_TAG\" TEXT," + // 1: eventTag
                "\"PAGE_FUNNEL\" TEXT," + // 2: pageFunnel
                "\"EVENT_CREATE_MILLS\" INTEGER," + // 3: eventCreateMills
                "\"TRIGGER_MAN_PHONE\" TEXT," + // 4: triggerManPhone
                "\"EVENT_DUR_MILLS\" INTEGER," + // 5: eventDurMills
                "\"EVENT_TYPE\" TEXT," + // 6: eventType
                "\"CITY_NAME\" TEXT," + // 7: cityName
                "\"LATITUDE\" REAL NOT NULL ," + // 8: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 9: longitude
                "\"COORDINATE\" TEXT," + // 10: coordinate
                "\"USER_ID\" TEXT," + // 11: userId
                "\"EVENT_JSON_DATA\" TEXT);"); // 12: eventJsonData
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS keeps a drop of an absent table from throwing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"EVENT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, EventBean entity) {
        // The statement object is reused across entities, so bindings are cleared first. A field
        // skipped below because it is null then goes in as SQL NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, so the insert writes NULL to _id and SQLite
        // assigns the row id.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String eventTag = entity.getEventTag();
        if (eventTag != null) {
            stmt.bindString(2, eventTag);
        }

        String pageFunnel = entity.getPageFunnel();
        if (pageFunnel != null) {
            stmt.bindString(3, pageFunnel);
        }

        Long eventCreateMills = entity.getEventCreateMills();
        if (eventCreateMills != null) {
            stmt.bindLong(4, eventCreateMills);
        }

        String triggerManPhone = entity.getTriggerManPhone();
        if (triggerManPhone != null) {
            stmt.bindString(5, triggerManPhone);
        }

        Long eventDurMills = entity.getEventDurMills();
        if (eventDurMills != null) {
            stmt.bindLong(6, eventDurMills);
        }

        String eventType = entity.getEventType();
        if (eventType != null) {
            stmt.bindString(7, eventType);
        }

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(8, cityName);
        }
        // Parameters are 1-based, one above the property ordinal: latitude, ordinal 8, goes to
        // parameter 9. These two are bound unconditionally because their columns are NOT NULL.
        stmt.bindDouble(9, entity.getLatitude());
        stmt.bindDouble(10, entity.getLongitude());

        String coordinate = entity.getCoordinate();
        if (coordinate != null) {
            stmt.bindString(11, coordinate);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(12, userId);
        }

        String eventJsonData = entity.getEventJsonData();
        if (eventJsonData != null) {
            stmt.bindString(13, eventJsonData);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, EventBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String eventTag = entity.getEventTag();
        if (eventTag != null) {
            stmt.bindString(2, eventTag);
        }

        String pageFunnel = entity.getPageFunnel();
        if (pageFunnel != null) {
            stmt.bindString(3, pageFunnel);
        }

        Long eventCreateMills = entity.getEventCreateMills();
        if (eventCreateMills != null) {
            stmt.bindLong(4, eventCreateMills);
        }

        String triggerManPhone = entity.getTriggerManPhone();
        if (triggerManPhone != null) {
            stmt.bindString(5, triggerManPhone);
        }

        Long eventDurMills = entity.getEventDurMills();
        if (eventDurMills != null) {
            stmt.bindLong(6, eventDurMills);
        }

        String eventType = entity.getEventType();
        if (eventType != null) {
            stmt.bindString(7, eventType);
        }

        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(8, cityName);
        }
        stmt.bindDouble(9, entity.getLatitude());
        stmt.bindDouble(10, entity.getLongitude());

        String coordinate = entity.getCoordinate();
        if (coordinate != null) {
            stmt.bindString(11, coordinate);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(12, userId);
        }

        String eventJsonData = entity.getEventJsonData();
        if (eventJsonData != null) {
            stmt.bindString(13, eventJsonData);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor column that holds this entity's first column, so the key sits at
        // offset + 0. A NULL there returns a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public EventBean readEntity(Cursor cursor, int offset) {
        // Builds a new entity through the all-fields constructor in column order. Nullable columns
        // are checked with isNull so that a NULL becomes a Java null instead of whatever getLong
        // or getString would return for it. Latitude and longitude, declared NOT NULL, are read
        // directly.
        EventBean entity = new EventBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // eventTag
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pageFunnel
                cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // eventCreateMills
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // triggerManPhone
                cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // eventDurMills
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // eventType
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cityName
                cursor.getDouble(offset + 8), // latitude
                cursor.getDouble(offset + 9), // longitude
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // coordinate
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // userId
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12) // eventJsonData
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, EventBean entity, int offset) {
        // Refills an existing entity from the row with the same offsets and null handling as the
        // constructor form; every field is overwritten, the id included.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setEventTag(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPageFunnel(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setEventCreateMills(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setTriggerManPhone(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setEventDurMills(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setEventType(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setCityName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLatitude(cursor.getDouble(offset + 8));
        entity.setLongitude(cursor.getDouble(offset + 9));
        entity.setCoordinate(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUserId(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setEventJsonData(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
    }

    @Override
    protected final Long updateKeyAfterInsert(EventBean entity, long rowId) {
        // Copies the row id SQLite assigned into the entity, so the entity now has a key, and
        // returns that id as the key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(EventBean entity) {
        // A null entity yields a null key instead of throwing.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(EventBean entity) {
        // A null id means the entity has not been stored yet.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
