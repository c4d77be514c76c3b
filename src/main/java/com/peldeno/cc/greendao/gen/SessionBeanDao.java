/*
 * Maps SessionBean objects to rows of the SESSION_BEAN SQLite table for greenDAO's AbstractDao.
 * Properties fixes each field's ordinal and column name, with the primary key _id first, and
 * createTable declares the columns in that order. bindValues writes fields at parameter ordinal +
 * 1, while readKey and readEntity read them from cursor column offset + ordinal.
 * updateKeyAfterInsert stores SQLite's new row id in the entity, which getKey and hasKey then
 * report. A column added or moved must be changed in all of these places at once.
 */
package com.peldeno.cc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peldeno.cc.data.entity.SessionBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "SESSION_BEAN".
*/
public class SessionBeanDao extends AbstractDao<SessionBean, Long> {

    /**
     * createTable and dropTable spell this table name literally, so a rename must touch all three.
     */
    public static final String TABLENAME = "SESSION_BEAN";

    /**
     * Properties of entity SessionBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0: in this table the key is the first column, unlike MESSAGE_BEAN, where it is
         * third.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Unlike MessageBean's int sessionId, this field is a nullable String stored as TEXT.
         */
        public final static Property SessionId = new Property(1, String.class, "sessionId", false, "SESSION_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property SessionKey = new Property(3, String.class, "sessionKey", false, "SESSION_KEY");
        public final static Property LastMessage = new Property(4, String.class, "lastMessage", false, "LAST_MESSAGE");
        public final static Property MessageTime = new Property(5, long.class, "messageTime", false, "MESSAGE_TIME");
        public final static Property LastMsgFromId = new Property(6, String.class, "lastMsgFromId", false, "LAST_MSG_FROM_ID");
        public final static Property LatestMsgId = new Property(7, int.class, "latestMsgId", false, "LATEST_MSG_ID");
        public final static Property LatestMsgType = new Property(8, int.class, "latestMsgType", false, "LATEST_MSG_TYPE");
        public final static Property MessageType = new Property(9, int.class, "messageType", false, "MESSAGE_TYPE");
        public final static Property UnreadMsgCount = new Property(10, int.class, "unreadMsgCount", false, "UNREAD_MSG_COUNT");
        public final static Property SendStatus = new Property(11, int.class, "sendStatus", false, "SEND_STATUS");
        public final static Property RecallStatus = new Property(12, int.class, "recallStatus", false, "RECALL_STATUS");
        public final static Property ModifyTime = new Property(13, long.class, "modifyTime", false, "MODIFY_TIME");
    }


    public SessionBeanDao(DaoConfig config) {
        super(config);
    }
    
    public SessionBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left alone; with false the CREATE fails if
        // the table exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // SESSION_KEY is UNIQUE, so at most one row may hold a given non-null session key;
        // inserting a second session with an existing key violates the constraint, while NULL keys
        // are not limited. Only _id and the String columns may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"SESSION_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"SESSION_ID\" TEXT," + // 1: sessionId
                "\"TYPE\" INTEGER NOT NULL ," + // 2: type
                "\"SESSION_KEY\" TEXT UNIQUE ," + // 3: sessionKey
                "\"LAST_MESSAGE\" TEXT," + // 4: lastMessage
                "\"MESSAGE_TIME\" INTEGER NOT NULL ," + // 5: messageTime
                "\"LAST_MSG_FROM_ID\" TEXT," + // 6: lastMsgFromId
                "\"LATEST_MSG_ID\" INTEGER NOT NULL ," + // 7: latestMsgId
                "\"LATEST_MSG_TYPE\" INTEGER NOT NULL ," + // 8: latestMsgType
                "\"MESSAGE_TYPE\" INTEGER NOT NULL ," + // 9: messageType
                "\"UNREAD_MSG_COUNT\" INTEGER NOT NULL ," + // 10: unreadMsgCount
                "\"SEND_STATUS\" INTEGER NOT NULL ," + // 11: sendStatus
                "\"RECALL_STATUS\" INTEGER NOT NULL ," + // 12: recallStatus
                "\"MODIFY_TIME\" INTEGER NOT NULL );"); // 13: modifyTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without ifExists the DROP fails when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SESSION_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * The parameter index is the ordinal plus one: id is 1, sessionKey (ordinal 3) is 4 and
     * modifyTime (ordinal 13) is 14. This overload serves greenDAO's Database wrapper.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, SessionBean entity) {
        // The statement is reused, so clearing first makes each skipped null field bind as NULL
        // rather than keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves _id unbound, so SQLite assigns an AUTOINCREMENT value on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(2, sessionId);
        }
        stmt.bindLong(3, entity.getType());
 
        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(4, sessionKey);
        }
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(5, lastMessage);
        }
        stmt.bindLong(6, entity.getMessageTime());
 
        String lastMsgFromId = entity.getLastMsgFromId();
        if (lastMsgFromId != null) {
            stmt.bindString(7, lastMsgFromId);
        }
        // int and long fields are bound unconditionally to match their NOT NULL columns, so a zero
        // is stored as 0, never as NULL.
        stmt.bindLong(8, entity.getLatestMsgId());
        stmt.bindLong(9, entity.getLatestMsgType());
        stmt.bindLong(10, entity.getMessageType());
        stmt.bindLong(11, entity.getUnreadMsgCount());
        stmt.bindLong(12, entity.getSendStatus());
        stmt.bindLong(13, entity.getRecallStatus());
        stmt.bindLong(14, entity.getModifyTime());
    }

    /**
     * Performs the same bindings through Android's SQLiteStatement; keep it identical to the
     * DatabaseStatement overload.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, SessionBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sessionId = entity.getSessionId();
        if (sessionId != null) {
            stmt.bindString(2, sessionId);
        }
        stmt.bindLong(3, entity.getType());
 
        String sessionKey = entity.getSessionKey();
        if (sessionKey != null) {
            stmt.bindString(4, sessionKey);
        }
 
        String lastMessage = entity.getLastMessage();
        if (lastMessage != null) {
            stmt.bindString(5, lastMessage);
        }
        stmt.bindLong(6, entity.getMessageTime());
 
        String lastMsgFromId = entity.getLastMsgFromId();
        if (lastMsgFromId != null) {
            stmt.bindString(7, lastMsgFromId);
        }
        stmt.bindLong(8, entity.getLatestMsgId());
        stmt.bindLong(9, entity.getLatestMsgType());
        stmt.bindLong(10, entity.getMessageType());
        stmt.bindLong(11, entity.getUnreadMsgCount());
        stmt.bindLong(12, entity.getSendStatus());
        stmt.bindLong(13, entity.getRecallStatus());
        stmt.bindLong(14, entity.getModifyTime());
    }

    /**
     * The key is the first column, so it is read at offset + 0; NULL maps to null.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }
    
    /**
     * Builds a new SessionBean from columns offset through offset + 13. Nullable columns become
     * null when NULL, and NOT NULL columns are read directly; with offset 3, for example,
     * modifyTime comes from column 16.
     */
    @Override
    public SessionBean readEntity(Cursor cursor, int offset) {
        SessionBean entity = new SessionBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sessionId
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // sessionKey
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // lastMessage
            cursor.getLong(offset + 5), // messageTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // lastMsgFromId
            cursor.getInt(offset + 7), // latestMsgId
            cursor.getInt(offset + 8), // latestMsgType
            cursor.getInt(offset + 9), // messageType
            cursor.getInt(offset + 10), // unreadMsgCount
            cursor.getInt(offset + 11), // sendStatus
            cursor.getInt(offset + 12), // recallStatus
            cursor.getLong(offset + 13) // modifyTime
        );
        return entity;
    }
     
    /**
     * Refreshes an existing entity through its setters with the same column mapping as the
     * constructor-based readEntity, so the two must change together.
     */
    @Override
    public void readEntity(Cursor cursor, SessionBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSessionId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setSessionKey(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastMessage(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setMessageTime(cursor.getLong(offset + 5));
        entity.setLastMsgFromId(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setLatestMsgId(cursor.getInt(offset + 7));
        entity.setLatestMsgType(cursor.getInt(offset + 8));
        entity.setMessageType(cursor.getInt(offset + 9));
        entity.setUnreadMsgCount(cursor.getInt(offset + 10));
        entity.setSendStatus(cursor.getInt(offset + 11));
        entity.setRecallStatus(cursor.getInt(offset + 12));
        entity.setModifyTime(cursor.getLong(offset + 13));
     }
    
    /**
     * Writes SQLite's new rowid into the entity after an insert and returns it as the key, so the
     * entity can afterwards be updated or deleted by id.
     */
    @Override
    protected final Long updateKeyAfterInsert(SessionBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns null both for a null entity and for one not yet given an id.
     */
    @Override
    public Long getKey(SessionBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * True only when id is non-null; a hand-set id counts even if no matching row exists.
     */
    @Override
    public boolean hasKey(SessionBean entity) {
        return entity.getId() != null;
    }

    /**
     * Always true: SessionBean fields may be changed in place, as updateKeyAfterInsert and the
     * setter-based readEntity do.
     */
    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
