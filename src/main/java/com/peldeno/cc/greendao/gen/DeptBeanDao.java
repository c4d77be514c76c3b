/*
 * Maps DeptBean objects to rows of the DEPT_BEAN table and back. The column list in Properties,
 * the CREATE TABLE statement, the parameter order in both bindValues overloads and the cursor
 * offsets in both readEntity methods all follow the same order, with id first. A column that is
 * added or moved must therefore change all of them together. The key is the autoincrement _id,
 * which an insert writes back into the entity.
 */
package com.peldeno.cc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peldeno.cc.data.entity.DeptBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

// Written by hand in the form greenDAO 3.3.0 generates (no generator runs under Maven).
/**
 * DAO for table "DEPT_BEAN".
 */
public class DeptBeanDao extends AbstractDao<DeptBean, Long> {

    /**
     * The base configuration looks this constant up to learn the table name, so it must match the
     * name used in createTable and dropTable.
     */
    public static final String TABLENAME = "DEPT_BEAN";

    /**
     * Properties of entity DeptBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is the column's position: a field with ordinal n is bound as parameter n +
         * 1 and read at cursor offset + n. For example, Name has ordinal 3, so it goes to
         * parameter 4 and is read at offset + 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * DEPT_ID is declared UNIQUE below, so a plain insert of a second row with the same deptId
         * fails with a constraint error.
         */
        public final static Property DeptId = new Property(1, int.class, "deptId", false, "DEPT_ID");
        public final static Property ParentId = new Property(2, int.class, "parentId", false, "PARENT_ID");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property Sort = new Property(4, int.class, "sort", false, "SORT");
        public final static Property Type = new Property(5, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(6, int.class, "status", false, "STATUS");
        public final static Property PinyinName = new Property(7, String.class, "pinyinName", false, "PINYIN_NAME");
        public final static Property PinyinFirstChars = new Property(8, String.class, "pinyinFirstChars", false, "PINYIN_FIRST_CHARS");
    }


    /**
     * Used without a session; DaoSession calls the session-taking constructor below.
     */
    public DeptBeanDao(DaoConfig config) {
        super(config);
    }
    
    public DeptBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table already exists, so it
        // can run on every start.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Fields held as Java int become NOT NULL columns, while String fields may be NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"DEPT_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"DEPT_ID\" INTEGER NOT NULL UNIQUE ," + // 1: deptId
                "\"PARENT_ID\" INTEGER NOT NULL ," + // 2: parentId
                "\"NAME\" TEXT," + // 3: name
                "\"SORT\" INTEGER NOT NULL ," + // 4: sort
                "\"TYPE\" INTEGER NOT NULL ," + // 5: type
                "\"STATUS\" INTEGER NOT NULL ," + // 6: status
                "\"PINYIN_NAME\" TEXT," + // 7: pinyinName
                "\"PINYIN_FIRST_CHARS\" TEXT);"); // 8: pinyinFirstChars
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DEPT_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DeptBean entity) {
        // The statement is reused across entities, so old values are cleared first; otherwise a
        // null field, which is skipped below, would keep the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 NULL, so SQLite picks a new rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDeptId());
        stmt.bindLong(3, entity.getParentId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getSort());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getStatus());
 
        String pinyinName = entity.getPinyinName();
        if (pinyinName != null) {
            stmt.bindString(8, pinyinName);
        }
 
        String pinyinFirstChars = entity.getPinyinFirstChars();
        if (pinyinFirstChars != null) {
            stmt.bindString(9, pinyinFirstChars);
        }
    }

    /**
     * Mirrors the DatabaseStatement overload for the platform statement type; both must bind the
     * same indexes.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, DeptBean entity) {
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getDeptId());
        stmt.bindLong(3, entity.getParentId());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getSort());
        stmt.bindLong(6, entity.getType());
        stmt.bindLong(7, entity.getStatus());
 
        String pinyinName = entity.getPinyinName();
        if (pinyinName != null) {
            stmt.bindString(8, pinyinName);
        }
 
        String pinyinFirstChars = entity.getPinyinFirstChars();
        if (pinyinFirstChars != null) {
            stmt.bindString(9, pinyinFirstChars);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The offset is where this entity's columns begin in the cursor. It is 0 unless other
        // columns come first, as in a joined query.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public DeptBean readEntity(Cursor cursor, int offset) {
        // Int columns are read without a null check because the schema makes them NOT NULL.
        DeptBean entity = new DeptBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // deptId
            cursor.getInt(offset + 2), // parentId
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // sort
            cursor.getInt(offset + 5), // type
            cursor.getInt(offset + 6), // status
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // pinyinName
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8) // pinyinFirstChars
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, DeptBean entity, int offset) {
        // Overwrites every field of an existing entity in place, which lets an object that is
        // already held be refreshed from its row.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setDeptId(cursor.getInt(offset + 1));
        entity.setParentId(cursor.getInt(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setSort(cursor.getInt(offset + 4));
        entity.setType(cursor.getInt(offset + 5));
        entity.setStatus(cursor.getInt(offset + 6));
        entity.setPinyinName(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPinyinFirstChars(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(DeptBean entity, long rowId) {
        // Stores the rowid SQLite assigned. For example, after inserting into an empty table the
        // entity's id becomes 1, and hasKey then returns true.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(DeptBean entity) {
        // Returns null for a null entity, whereas hasKey below expects a non-null argument.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(DeptBean entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true lets the base class update and refresh DeptBean rows.
        return true;
    }
    
}
