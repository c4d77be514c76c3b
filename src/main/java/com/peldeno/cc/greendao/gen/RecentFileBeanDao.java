/*
 * Stores RecentFileBean objects in RECENT_FILE_BEAN, a two-column table of an autoincrement key
 * and a long msgTime. bindValues writes msgTime as parameter 2 after the optional key, and
 * readEntity reads it back at offset + 1. An insert writes the new rowid into the entity.
 */
package com.peldeno.cc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peldeno.cc.data.entity.RecentFileBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

// Written by hand in the form greenDAO 3.3.0 generates (no generator runs under Maven).
/**
 * DAO for table "RECENT_FILE_BEAN".
 */
public class RecentFileBeanDao extends AbstractDao<RecentFileBean, Long> {

    /**
     * The configuration reads the table name from this constant; createTable and dropTable repeat
     * it inline.
     */
    public static final String TABLENAME = "RECENT_FILE_BEAN";

    /**
     * Properties of entity RecentFileBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * msgTime is a primitive long, so its column is NOT NULL and the full 64-bit value fits in
         * INTEGER.
         */
        public final static Property MsgTime = new Property(1, long.class, "msgTime", false, "MSG_TIME");
    }


    public RecentFileBeanDao(DaoConfig config) {
        super(config);
    }
    
    public RecentFileBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only two columns exist, so an entity's whole state is its key and msgTime.
        db.execSQL("CREATE TABLE " + constraint + "\"RECENT_FILE_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"MSG_TIME\" INTEGER NOT NULL );"); // 1: msgTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECENT_FILE_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecentFileBean entity) {
        // Clearing prevents a skipped null id from reusing the previous entity's bound key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // msgTime is always bound because a primitive long cannot be null.
        stmt.bindLong(2, entity.getMsgTime());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, RecentFileBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getMsgTime());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns start, which matters when the cursor carries
        // other columns first.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecentFileBean readEntity(Cursor cursor, int offset) {
        // msgTime is read without a null check since the column is NOT NULL.
        RecentFileBean entity = new RecentFileBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1) // msgTime
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecentFileBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setMsgTime(cursor.getLong(offset + 1));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RecentFileBean entity, long rowId) {
        // For example, a first insert into an empty table yields rowId 1, which becomes the
        // entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RecentFileBean entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecentFileBean entity) {
        // Needs a non-null entity; returns false until an id is set or assigned by insert.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
