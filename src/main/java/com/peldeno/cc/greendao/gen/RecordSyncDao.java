/*
 * Stores RecordSync objects in RECORD_SYNC, whose four columns are the autoincrement _id followed
 * by datatype, uid and syncVesion. None of the data columns is NOT NULL or UNIQUE, and all fields
 * are boxed or String. Each value is bound only when present and read back with a null check, so a
 * null field round-trips as null. The key is filled in from the rowid after insert.
 */
package com.peldeno.cc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peldeno.cc.modules.miniapp.bean.RecordSync;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

// Written by hand in the form greenDAO 3.3.0 generates (no generator runs under Maven).
/**
 * DAO for table "RECORD_SYNC".
 */
public class RecordSyncDao extends AbstractDao<RecordSync, Long> {

    /**
     * The configuration reads the table name from this constant, so it must match the name in
     * createTable and dropTable.
     */
    public static final String TABLENAME = "RECORD_SYNC";

    /**
     * Properties of entity RecordSync.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Datatype and SyncVesion are boxed Integer, so unlike int fields they may be null and
         * their columns carry no NOT NULL.
         */
        public final static Property Datatype = new Property(1, Integer.class, "datatype", false, "DATATYPE");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
        public final static Property SyncVesion = new Property(3, Integer.class, "syncVesion", false, "SYNC_VESION");
    }


    public RecordSyncDao(DaoConfig config) {
        super(config);
    }
    
    public RecordSyncDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // With no UNIQUE constraint, several rows may share the same datatype and uid.
        db.execSQL("CREATE TABLE " + constraint + "\"RECORD_SYNC\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DATATYPE\" INTEGER," + // 1: datatype
                "\"UID\" TEXT," + // 2: uid
                "\"SYNC_VESION\" INTEGER);"); // 3: syncVesion
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"RECORD_SYNC\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, RecordSync entity) {
        // Clearing matters here more than elsewhere, since every field can be null and skipped;
        // without it, a skipped field would keep the previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer datatype = entity.getDatatype();
        if (datatype != null) {
            // The Integer is unboxed and widened to long for binding; this runs only after the
            // null check above.
            stmt.bindLong(2, datatype);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        // syncVesion goes to parameter 4, matching ordinal 3.
        Integer syncVesion = entity.getSyncVesion();
        if (syncVesion != null) {
            stmt.bindLong(4, syncVesion);
        }
    }

    /**
     * Same binding for the platform statement type; keep it identical to the overload above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, RecordSync entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Integer datatype = entity.getDatatype();
        if (datatype != null) {
            stmt.bindLong(2, datatype);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(3, uid);
        }
 
        Integer syncVesion = entity.getSyncVesion();
        if (syncVesion != null) {
            stmt.bindLong(4, syncVesion);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column is NULL, otherwise the long at the entity's offset.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public RecordSync readEntity(Cursor cursor, int offset) {
        // Every column is null-checked before reading, so a NULL datatype or syncVesion comes back
        // as null rather than a number.
        RecordSync entity = new RecordSync( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1), // datatype
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3) // syncVesion
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, RecordSync entity, int offset) {
        // Updates an existing entity in place from the same offsets, used to refresh an object
        // that is already held.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDatatype(cursor.isNull(offset + 1) ? null : cursor.getInt(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSyncVesion(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(RecordSync entity, long rowId) {
        // Copies the assigned rowid into the entity, so hasKey returns true afterwards.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(RecordSync entity) {
        // A null entity gives a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(RecordSync entity) {
        // Dereferences the entity, so it must be non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh of RecordSync rows.
        return true;
    }
    
}
