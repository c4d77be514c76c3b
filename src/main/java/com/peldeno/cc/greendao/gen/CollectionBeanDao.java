/*
 * Stores CollectionBean objects in the COLLECTION_BEAN SQLite table, with the column layout fixed
 * in Properties and in createTable. bindValues writes an entity into positional statement
 * parameters and readEntity rebuilds it from a cursor, both in the same thirteen-column order. The
 * nullable key maps to the SQLite row id and is written back after insert. Most fields are
 * primitives stored in NOT NULL columns and are bound and read without null checks. Only the key,
 * collectionTime and content can be NULL. COLLECTION_ID is unique, so at most one row exists per
 * collection id.
 */
package com.peldeno.cc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peldeno.cc.data.entity.CollectionBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

// Written by hand in the form greenDAO 3.3.0 generates (no generator runs under Maven).
/**
 * DAO for table "COLLECTION_BEAN".
 */
public class CollectionBeanDao extends AbstractDao<CollectionBean, Long> {

    /**
     * greenDAO's DaoConfig looks up this field and the Properties class by reflection, so renaming
     * them breaks the DAO.
     */
    public static final String TABLENAME = "COLLECTION_BEAN";

    /**
     * Properties of entity CollectionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal equals the column position in createTable and the offset in readEntity, and
         * is one less than the parameter index in bindValues.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * int.class marks a primitive field that cannot hold null, matching the NOT NULL column.
         */
        public final static Property CollectionId = new Property(1, int.class, "collectionId", false, "COLLECTION_ID");
        public final static Property SenderId = new Property(2, int.class, "senderId", false, "SENDER_ID");
        public final static Property ReceiverId = new Property(3, int.class, "receiverId", false, "RECEIVER_ID");
        public final static Property SessionType = new Property(4, int.class, "sessionType", false, "SESSION_TYPE");
        public final static Property CollectionTime = new Property(5, String.class, "collectionTime", false, "COLLECTION_TIME");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property MsgType = new Property(7, int.class, "msgType", false, "MSG_TYPE");
        public final static Property MsgId = new Property(8, int.class, "msgId", false, "MSG_ID");
        public final static Property Content = new Property(9, String.class, "content", false, "CONTENT");
        public final static Property ContentType = new Property(10, int.class, "contentType", false, "CONTENT_TYPE");
        public final static Property MessageType = new Property(11, int.class, "messageType", false, "MESSAGE_TYPE");
        /**
         * long.class because this value is stored and read as a 64-bit integer.
         */
        public final static Property ContentCreated = new Property(12, long.class, "contentCreated", false, "CONTENT_CREATED");
    }


    public CollectionBeanDao(DaoConfig config) {
        super(config);
    }
    
    public CollectionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // IF NOT EXISTS turns the statement into a no-op for an existing table; without it SQLite
        // reports an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // COLLECTION_ID is UNIQUE, so inserting a second row with a collectionId already stored
        // fails with a constraint violation. The NOT NULL columns reject NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"COLLECTION_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"COLLECTION_ID\" INTEGER NOT NULL UNIQUE ," + // 1: collectionId
                "\"SENDER_ID\" INTEGER NOT NULL ," + // 2: senderId
                "\"RECEIVER_ID\" INTEGER NOT NULL ," + // 3: receiverId
                "\"SESSION_TYPE\" INTEGER NOT NULL ," + // 4: sessionType
                "\"COLLECTION_TIME\" TEXT," + // 5: collectionTime
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 7: msgType
                "\"MSG_ID\" INTEGER NOT NULL ," + // 8: msgId
                "\"CONTENT\" TEXT," + // 9: content
                "\"CONTENT_TYPE\" INTEGER NOT NULL ," + // 10: contentType
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 11: messageType
                "\"CONTENT_CREATED\" INTEGER NOT NULL );"); // 12: contentCreated
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, dropping a missing table raises an SQLite error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"COLLECTION_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, CollectionBean entity) {
        // Statements can be reused, so clearing resets every parameter to NULL; a null id or
        // string then stays NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL so SQLite assigns a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Primitive int fields cannot be null and are always bound, widened to long.
        stmt.bindLong(2, entity.getCollectionId());
        stmt.bindLong(3, entity.getSenderId());
        stmt.bindLong(4, entity.getReceiverId());
        stmt.bindLong(5, entity.getSessionType());
 
        // collectionTime is one of the two nullable text columns and is bound only when present.
        String collectionTime = entity.getCollectionTime();
        if (collectionTime != null) {
            stmt.bindString(6, collectionTime);
        }
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getMsgType());
        stmt.bindLong(9, entity.getMsgId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
        stmt.bindLong(11, entity.getContentType());
        stmt.bindLong(12, entity.getMessageType());
        // The full long value is bound, so no range is lost for CONTENT_CREATED.
        stmt.bindLong(13, entity.getContentCreated());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, CollectionBean entity) {
        // Same binding as the DatabaseStatement overload, for Android's SQLiteStatement; both must
        // keep the same parameter order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCollectionId());
        stmt.bindLong(3, entity.getSenderId());
        stmt.bindLong(4, entity.getReceiverId());
        stmt.bindLong(5, entity.getSessionType());
 
        String collectionTime = entity.getCollectionTime();
        if (collectionTime != null) {
            stmt.bindString(6, collectionTime);
        }
        stmt.bindLong(7, entity.getStatus());
        stmt.bindLong(8, entity.getMsgType());
        stmt.bindLong(9, entity.getMsgId());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(10, content);
        }
        stmt.bindLong(11, entity.getContentType());
        stmt.bindLong(12, entity.getMessageType());
        stmt.bindLong(13, entity.getContentCreated());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits at offset + 0, the first of this entity's columns.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public CollectionBean readEntity(Cursor cursor, int offset) {
        // Columns are read from offset onward, so with offset 2 the id comes from column 2 and
        // collectionId from column 3. The argument order must match CollectionBean's constructor.
        CollectionBean entity = new CollectionBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // collectionId
            cursor.getInt(offset + 2), // senderId
            cursor.getInt(offset + 3), // receiverId
            cursor.getInt(offset + 4), // sessionType
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // collectionTime
            cursor.getInt(offset + 6), // status
            cursor.getInt(offset + 7), // msgType
            cursor.getInt(offset + 8), // msgId
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // content
            cursor.getInt(offset + 10), // contentType
            cursor.getInt(offset + 11), // messageType
            cursor.getLong(offset + 12) // contentCreated
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, CollectionBean entity, int offset) {
        // Refreshes an existing instance in place, with the same column order as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCollectionId(cursor.getInt(offset + 1));
        entity.setSenderId(cursor.getInt(offset + 2));
        entity.setReceiverId(cursor.getInt(offset + 3));
        entity.setSessionType(cursor.getInt(offset + 4));
        entity.setCollectionTime(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setMsgType(cursor.getInt(offset + 7));
        entity.setMsgId(cursor.getInt(offset + 8));
        entity.setContent(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setContentType(cursor.getInt(offset + 10));
        entity.setMessageType(cursor.getInt(offset + 11));
        entity.setContentCreated(cursor.getLong(offset + 12));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(CollectionBean entity, long rowId) {
        // The new rowid becomes the entity's id, so later updates and deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(CollectionBean entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(CollectionBean entity) {
        // Dereferences the entity, so, unlike getKey, it needs a non-null argument.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Enables update() and in-place refresh for this entity type.
        return true;
    }
    
}
