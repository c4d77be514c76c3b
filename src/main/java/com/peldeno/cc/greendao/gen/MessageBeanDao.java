/*
 * Maps MessageBean objects to rows of the MESSAGE_BEAN SQLite table for greenDAO's AbstractDao,
 * which calls these methods during inserts, updates, loads and deletes. Properties fixes each
 * field's ordinal and column name, and createTable lays the columns out in that same order.
 * bindValues writes an entity into a statement at parameter ordinal + 1, while readKey and
 * readEntity read it back from cursor column offset + ordinal. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity, and getKey and hasKey report that
 * id. Column order, ordinals, bind indexes and cursor indexes must all change together.
 */
package com.peldeno.cc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peldeno.cc.data.bean.message.MessageBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "MESSAGE_BEAN".
*/
public class MessageBeanDao extends AbstractDao<MessageBean, Long> {

    /**
     * createTable and dropTable write this table name literally in their SQL instead of using this
     * constant, so renaming the table means editing all three.
     */
    public static final String TABLENAME = "MESSAGE_BEAN";

    /**
     * Properties of entity MessageBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the ordinal, which is also the column position in
         * statements and cursors. Here the primary key is ordinal 2, not 0, so the key sits in the
         * third column.
         */
        public final static Property ToId = new Property(0, int.class, "toId", false, "TO_ID");
        public final static Property FromId = new Property(1, int.class, "fromId", false, "FROM_ID");
        public final static Property Id = new Property(2, Long.class, "id", true, "_id");
        public final static Property MsgId = new Property(3, double.class, "msgId", false, "MSG_ID");
        public final static Property SessionId = new Property(4, int.class, "sessionId", false, "SESSION_ID");
        public final static Property SessionType = new Property(5, int.class, "sessionType", false, "SESSION_TYPE");
        public final static Property SessionKey = new Property(6, String.class, "sessionKey", false, "SESSION_KEY");
        public final static Property SessionKeyId = new Property(7, String.class, "sessionKeyId", false, "SESSION_KEY_ID");
        public final static Property MsgTime = new Property(8, long.class, "msgTime", false, "MSG_TIME");
        public final static Property MsgType = new Property(9, int.class, "msgType", false, "MSG_TYPE");
        public final static Property MessageType = new Property(10, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property MsgContent = new Property(11, String.class, "msgContent", false, "MSG_CONTENT");
        /**
         * Raw bytes kept in a BLOB column; they are bound and read as a byte array with no
         * conversion.
         */
        public final static Property SendContent = new Property(12, byte[].class, "sendContent", false, "SEND_CONTENT");
        public final static Property SendStatus = new Property(13, int.class, "sendStatus", false, "SEND_STATUS");
        public final static Property WithdrawStatus = new Property(14, int.class, "withdrawStatus", false, "WITHDRAW_STATUS");
        public final static Property ReadStatus = new Property(15, int.class, "readStatus", false, "READ_STATUS");
        public final static Property DisPlayType = new Property(16, int.class, "disPlayType", false, "DIS_PLAY_TYPE");
        /**
         * SQLite has no boolean type, so this field is stored in an INTEGER column as 1 or 0.
         */
        public final static Property ShowDate = new Property(17, boolean.class, "showDate", false, "SHOW_DATE");
        public final static Property RelMsgId = new Property(18, int.class, "relMsgId", false, "REL_MSG_ID");
        public final static Property RelMessage = new Property(19, String.class, "relMessage", false, "REL_MESSAGE");
    }


    public MessageBeanDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Passing the session lets the base class reach the DaoSession that owns this DAO.
     */
    public MessageBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can be run repeatedly; with false it fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Primitive fields are NOT NULL, and only the object fields (Long id, the Strings and the
        // byte array) may be NULL. Because _id uses AUTOINCREMENT, a row inserted without a bound
        // id gets a new, increasing rowid. SESSION_KEY_ID UNIQUE makes a second row with the same
        // non-null value fail, while several NULLs are allowed.
        db.execSQL("CREATE TABLE " + constraint + "\"MESSAGE_BEAN\" (" + //
                "\"TO_ID\" INTEGER NOT NULL ," + // 0: toId
                "\"FROM_ID\" INTEGER NOT NULL ," + // 1: fromId
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 2: id
                "\"MSG_ID\" REAL NOT NULL ," + // 3: msgId
                "\"SESSION_ID\" INTEGER NOT NULL ," + // 4: sessionId
                "\"SESSION_TYPE\" INTEGER NOT NULL ," + // 5: sessionType
                "\"SESSION_KEY\" TEXT," + // 6: sessionKey
                "\"SESSION_KEY_ID\" TEXT UNIQUE ," + // 7: sessionKeyId
                "\"MSG_TIME\" INTEGER NOT NULL ," + // 8: msgTime
                "\"MSG_TYPE\" INTEGER NOT NULL ," + // 9: msgType
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 10: messageType
                "\"MSG_CONTENT\" TEXT," + // 11: msgContent
                "\"SEND_CONTENT\" BLOB," + // 12: sendContent
                "\"SEND_STATUS\" INTEGER NOT NULL ," + // 13: sendStatus
                "\"WITHDRAW_STATUS\" INTEGER NOT NULL ," + // 14: withdrawStatus
                "\"READ_STATUS\" INTEGER NOT NULL ," + // 15: readStatus
                "\"DIS_PLAY_TYPE\" INTEGER NOT NULL ," + // 16: disPlayType
                "\"SHOW_DATE\" INTEGER NOT NULL ," + // 17: showDate
                "\"REL_MSG_ID\" INTEGER NOT NULL ," + // 18: relMsgId
                "\"REL_MESSAGE\" TEXT);"); // 19: relMessage
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists the DROP fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"MESSAGE_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills parameters 1 to 20 from the entity, using the property ordinal plus one as the index.
     * For example, sessionKeyId (ordinal 7) goes to parameter 8 and relMessage (ordinal 19) to
     * parameter 20. This overload serves greenDAO's Database wrapper.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, MessageBean entity) {
        // The statement is reused across entities, and a null field skips its bind. Clearing first
        // is what leaves that parameter NULL instead of carrying over the previous entity's value.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getToId());
        stmt.bindLong(2, entity.getFromId());
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns the next AUTOINCREMENT value on insert.
        if (id != null) {
            stmt.bindLong(3, id);
        }
        stmt.bindDouble(4, entity.getMsgId());
        stmt.bindLong(5, entity.getSessionId());
        stmt.bindLong(6, entity.getSessionType());
 
        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(7, sessionKey);
        }
 
        String sessionKeyId = entity.getSessionKeyId();
        if (sessionKeyId != null) {
            stmt.bindString(8, sessionKeyId);
        }
        stmt.bindLong(9, entity.getMsgTime());
        stmt.bindLong(10, entity.getMsgType());
        stmt.bindLong(11, entity.getMessageType());
 
        String msgContent = entity.getMsgContent();
        if (msgContent != null) {
            stmt.bindString(12, msgContent);
        }
 
        byte[] sendContent = entity.getSendContent();
        if (sendContent != null) {
            stmt.bindBlob(13, sendContent);
        }
        stmt.bindLong(14, entity.getSendStatus());
        stmt.bindLong(15, entity.getWithdrawStatus());
        stmt.bindLong(16, entity.getReadStatus());
        stmt.bindLong(17, entity.getDisPlayType());
        // true is written as 1 and false as 0; readEntity turns any nonzero value back into true.
        stmt.bindLong(18, entity.getShowDate() ? 1L: 0L);
        stmt.bindLong(19, entity.getRelMsgId());
 
        String relMessage = entity.getRelMessage();
        if (relMessage != null) {
            stmt.bindString(20, relMessage);
        }
    }

    /**
     * Performs the same bindings through Android's SQLiteStatement directly; any change to one
     * bindValues overload must be mirrored in the other.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, MessageBean entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getToId());
        stmt.bindLong(2, entity.getFromId());
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(3, id);
        }
        stmt.bindDouble(4, entity.getMsgId());
        stmt.bindLong(5, entity.getSessionId());
        stmt.bindLong(6, entity.getSessionType());
 
        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(7, sessionKey);
        }
 
        String sessionKeyId = entity.getSessionKeyId();
        if (sessionKeyId != null) {
            stmt.bindString(8, sessionKeyId);
        }
        stmt.bindLong(9, entity.getMsgTime());
        stmt.bindLong(10, entity.getMsgType());
        stmt.bindLong(11, entity.getMessageType());
 
        String msgContent = entity.getMsgContent();
        if (msgContent != null) {
            stmt.bindString(12, msgContent);
        }
 
        byte[] sendContent = entity.getSendContent();
        if (sendContent != null) {
            stmt.bindBlob(13, sendContent);
        }
        stmt.bindLong(14, entity.getSendStatus());
        stmt.bindLong(15, entity.getWithdrawStatus());
        stmt.bindLong(16, entity.getReadStatus());
        stmt.bindLong(17, entity.getDisPlayType());
        stmt.bindLong(18, entity.getShowDate() ? 1L: 0L);
        stmt.bindLong(19, entity.getRelMsgId());
 
        String relMessage = entity.getRelMessage();
        if (relMessage != null) {
            stmt.bindString(20, relMessage);
        }
    }

    /**
     * Reads only the primary key, at column offset + 2 because _id is the third column; a NULL key
     * comes back as null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
    }
    
    /**
     * Builds a new MessageBean from cursor columns offset through offset + 19, where offset is the
     * position of this table's first column in the cursor; with offset 5, for example, the id
     * comes from column 7. NOT NULL columns are read without an isNull check, and nullable ones
     * turn NULL into null.
     */
    @Override
    public MessageBean readEntity(Cursor cursor, int offset) {
        MessageBean entity = new MessageBean( //
            cursor.getInt(offset + 0), // toId
            cursor.getInt(offset + 1), // fromId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // id
            cursor.getDouble(offset + 3), // msgId
            cursor.getInt(offset + 4), // sessionId
            cursor.getInt(offset + 5), // sessionType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // sessionKey
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // sessionKeyId
            cursor.getLong(offset + 8), // msgTime
            cursor.getInt(offset + 9), // msgType
            cursor.getInt(offset + 10), // messageType
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // msgContent
            cursor.isNull(offset + 12) ? null : cursor.getBlob(offset + 12), // sendContent
            cursor.getInt(offset + 13), // sendStatus
            cursor.getInt(offset + 14), // withdrawStatus
            cursor.getInt(offset + 15), // readStatus
            cursor.getInt(offset + 16), // disPlayType
            cursor.getShort(offset + 17) != 0, // showDate
            cursor.getInt(offset + 18), // relMsgId
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // relMessage
        );
        return entity;
    }
     
    /**
     * Overwrites every field of an existing entity using the same column mapping as the
     * constructor-based readEntity, so the two must be kept in step.
     */
    @Override
    public void readEntity(Cursor cursor, MessageBean entity, int offset) {
        entity.setToId(cursor.getInt(offset + 0));
        entity.setFromId(cursor.getInt(offset + 1));
        entity.setId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setMsgId(cursor.getDouble(offset + 3));
        entity.setSessionId(cursor.getInt(offset + 4));
        entity.setSessionType(cursor.getInt(offset + 5));
        entity.setSessionKey(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setSessionKeyId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setMsgTime(cursor.getLong(offset + 8));
        entity.setMsgType(cursor.getInt(offset + 9));
        entity.setMessageType(cursor.getInt(offset + 10));
        entity.setMsgContent(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setSendContent(cursor.isNull(offset + 12) ? null : cursor.getBlob(offset + 12));
        entity.setSendStatus(cursor.getInt(offset + 13));
        entity.setWithdrawStatus(cursor.getInt(offset + 14));
        entity.setReadStatus(cursor.getInt(offset + 15));
        entity.setDisPlayType(cursor.getInt(offset + 16));
        // Any nonzero stored value maps to true.
        entity.setShowDate(cursor.getShort(offset + 17) != 0);
        entity.setRelMsgId(cursor.getInt(offset + 18));
        entity.setRelMessage(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    /**
     * Called after an insert with SQLite's new rowid. Storing it in the entity lets later update
     * and delete calls address the row, and the returned value becomes the entity's key.
     */
    @Override
    protected final Long updateKeyAfterInsert(MessageBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one whose id has not been set.
     */
    @Override
    public Long getKey(MessageBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True only when id is non-null; an id set by hand counts as a key even if no such row exists.
     */
    @Override
    public boolean hasKey(MessageBean entity) {
        return entity.getId() != null;
    }

    /**
     * Always true: MessageBean fields may be changed in place, as updateKeyAfterInsert and the
     * setter-based readEntity do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
