/*
 * Maps BannerAd objects to rows of the BANNER_AD SQLite table and back, for greenDAO's generic
 * AbstractDao to drive. Properties fixes each field's column position and name. createTable and
 * dropTable issue the DDL. bindValues writes an entity into statement parameters 1 to 9, which is
 * column position plus one, and readEntity reads the same columns from a cursor starting at a
 * given offset. The SQLite row id is the Long key and is copied back into the entity after insert.
 * Every column except the key may hold NULL, so each field is bound or read only when it is
 * non-null.
 */
package com.peldeno.cc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peldeno.cc.modules.miniapp.bean.BannerAd;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

// Written by hand in the form greenDAO 3.3.0 generates (no generator runs under Maven).
/**
 * DAO for table "BANNER_AD".
 */
public class BannerAdDao extends AbstractDao<BannerAd, Long> {

    /**
     * greenDAO's DaoConfig reads this field and the Properties class by reflection, so these names
     * must stay as they are.
     */
    public static final String TABLENAME = "BANNER_AD";

    /**
     * Properties of entity BannerAd.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 must match the first column in createTable, parameter 1 in bindValues and
         * offset + 0 in readEntity; the true flag marks this as the primary key stored in "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(2, String.class, "content", false, "CONTENT");
        public final static Property PicName = new Property(3, String.class, "picName", false, "PIC_NAME");
        public final static Property PicUrl = new Property(4, String.class, "picUrl", false, "PIC_URL");
        /**
         * Boxed Integer rather than int so that a NULL column can come back as null instead of a
         * number.
         */
        public final static Property IsForward = new Property(5, Integer.class, "isForward", false, "IS_FORWARD");
        public final static Property ForwardUrl = new Property(6, String.class, "forwardUrl", false, "FORWARD_URL");
        public final static Property UpdateTime = new Property(7, String.class, "updateTime", false, "UPDATE_TIME");
        public final static Property Status = new Property(8, Integer.class, "status", false, "STATUS");
    }


    public BannerAdDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * This constructor ties the DAO to a DaoSession, so it shares that session's identity scope
     * and other DAOs.
     */
    public BannerAdDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With IF NOT EXISTS the statement does nothing when the table is already there; without
        // it SQLite raises an error for an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only "_id" carries a constraint, so every other column accepts NULL. AUTOINCREMENT keeps
        // SQLite from reusing ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"BANNER_AD\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"CONTENT\" TEXT," + // 2: content
                "\"PIC_NAME\" TEXT," + // 3: picName
                "\"PIC_URL\" TEXT," + // 4: picUrl
                "\"IS_FORWARD\" INTEGER," + // 5: isForward
                "\"FORWARD_URL\" TEXT," + // 6: forwardUrl
                "\"UPDATE_TIME\" TEXT," + // 7: updateTime
                "\"STATUS\" INTEGER);"); // 8: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Without IF EXISTS, SQLite raises an error when the table is missing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"BANNER_AD\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, BannerAd entity) {
        // Statements can be reused across entities, so clearing first turns every parameter back
        // to NULL; otherwise a null field would keep the value bound for the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, and SQLite then assigns a fresh rowid to the
        // INTEGER PRIMARY KEY, for example 1 for the first row.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String picName = entity.getPicName();
        if (picName != null) {
            stmt.bindString(4, picName);
        }
 
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(5, picUrl);
        }
 
        Integer isForward = entity.getIsForward();
        if (isForward != null) {
            // The Integer is unboxed and widened to long because SQLite statements bind integers
            // only as long.
            stmt.bindLong(6, isForward);
        }
 
        String forwardUrl = entity.getForwardUrl();
        if (forwardUrl != null) {
            stmt.bindString(7, forwardUrl);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(8, updateTime);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(9, status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, BannerAd entity) {
        // Same binding as the DatabaseStatement overload, for Android's own SQLiteStatement; both
        // overloads must keep the same parameter order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(3, content);
        }
 
        String picName = entity.getPicName();
        if (picName != null) {
            stmt.bindString(4, picName);
        }
 
        String picUrl = entity.getPicUrl();
        if (picUrl != null) {
            stmt.bindString(5, picUrl);
        }
 
        Integer isForward = entity.getIsForward();
        if (isForward != null) {
            stmt.bindLong(6, isForward);
        }
 
        String forwardUrl = entity.getForwardUrl();
        if (forwardUrl != null) {
            stmt.bindString(7, forwardUrl);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(8, updateTime);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(9, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, read at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public BannerAd readEntity(Cursor cursor, int offset) {
        // The offset lets the entity start at any cursor column: with offset 3, id is read from
        // column 3 and title from column 4. The argument order must match BannerAd's constructor.
        BannerAd entity = new BannerAd( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // content
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // picName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // picUrl
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // isForward
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // forwardUrl
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // updateTime
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, BannerAd entity, int offset) {
        // Overwrites an existing instance in place instead of allocating one, so code that holds
        // the object sees the refreshed values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setContent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPicName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPicUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setIsForward(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setForwardUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUpdateTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setStatus(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(BannerAd entity, long rowId) {
        // The rowid SQLite returned becomes the entity's id, so a later update or delete of the
        // same object finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(BannerAd entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(BannerAd entity) {
        // Unlike getKey, this dereferences the entity, so a null entity throws
        // NullPointerException.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update() and the in-place readEntity refresh for this entity type.
        return true;
    }
    
}
