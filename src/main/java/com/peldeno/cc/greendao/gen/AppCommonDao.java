/*
 * Maps AppCommon objects to rows of the APP_COMMON SQLite table for greenDAO's AbstractDao, which
 * calls these overrides to bind inserts and updates and to read query results. Each column has one
 * index, and that index is shared by Properties, the CREATE TABLE order, the 1-based bind
 * positions (index + 1) and the cursor reads (offset + index). Changing a column means changing
 * all four together. The key is the autoincrement _id, which is written back into the entity after
 * insert.
 */
package com.peldeno.cc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peldeno.cc.modules.miniapp.bean.AppCommon;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

// Written by hand in the form greenDAO 3.3.0 generates (no generator runs under Maven).
/**
 * DAO for table "APP_COMMON".
 */
public class AppCommonDao extends AbstractDao<AppCommon, Long> {

    public static final String TABLENAME = "APP_COMMON";

    /**
     * Properties of entity AppCommon.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 and the primary key. The Java field id is stored in the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Index 1, so uid binds at position 2 and is read at offset + 1.
         */
        public final static Property Uid = new Property(1, String.class, "uid", false, "UID");
        public final static Property AppId = new Property(2, String.class, "appId", false, "APP_ID");
        /**
         * Declared int, so sort is never null, and its column is NOT NULL.
         */
        public final static Property Sort = new Property(3, int.class, "sort", false, "SORT");
    }


    public AppCommonDao(DaoConfig config) {
        super(config);
    }
    
    public AppCommonDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true the statement reads CREATE TABLE IF NOT EXISTS "APP_COMMON", which does
        // nothing when the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"APP_COMMON\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"UID\" TEXT," + // 1: uid
                "\"APP_ID\" TEXT," + // 2: appId
                "\"SORT\" INTEGER NOT NULL );"); // 3: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the statement fails if the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_COMMON\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppCommon entity) {
        // Clearing first makes every position skipped below NULL, so a null field never keeps a
        // value bound for the previous row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves position 1 NULL, so SQLite assigns the next _id on insert.
            // AUTOINCREMENT means ids of deleted rows are not reused.
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(3, appId);
        }
        // Bound with no null check, because getSort returns a primitive int.
        stmt.bindLong(4, entity.getSort());
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppCommon entity) {
        // Binds exactly as the DatabaseStatement overload above does. The two must list the same
        // positions.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(2, uid);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(3, appId);
        }
        stmt.bindLong(4, entity.getSort());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row, so _id is read at offset
        // + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AppCommon readEntity(Cursor cursor, int offset) {
        // Builds a new entity from offset + 0 through offset + 3, with constructor arguments in
        // column order. sort uses getInt directly, because its column cannot hold NULL.
        AppCommon entity = new AppCommon( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // uid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // appId
            cursor.getInt(offset + 3) // sort
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppCommon entity, int offset) {
        // Fills an existing instance instead of creating one, with the same column mapping as the
        // method above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAppId(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSort(cursor.getInt(offset + 3));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AppCommon entity, long rowId) {
        // rowId is the _id that SQLite assigned, for example 7. Storing it lets later updates and
        // deletes find this row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppCommon entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppCommon entity) {
        // Unlike getKey, this does not accept null. AbstractDao.save uses it to choose update when
        // the id is set and insert when it is not.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true makes AbstractDao write each new rowId back into the entity through
        // updateKeyAfterInsert.
        return true;
    }
    
}
