/*
 * Maps UserInfo rows to the five-column USER_INFO table through greenDAO's AbstractDao, with Void
 * as the key type, so the table has no key column. bindValues writes the five fields to parameters
 * 1 to 5, and the readEntity methods read them from offset + 0 to offset + 4. All five are
 * nullable, including the Integer isCurrent. The key methods return null or false, so an insert
 * writes nothing back to the entity and no row can be identified through this DAO's key methods.
 */
package com.peldeno.cc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peldeno.cc.modules.miniapp.bean.UserInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

// Written by hand in the form greenDAO 3.3.0 generates (no generator runs under Maven).
/**
 * DAO for table "USER_INFO".
 */
public class UserInfoDao extends AbstractDao<UserInfo, Void> {

    public static final String TABLENAME = "USER_INFO";

    /**
     * Properties of entity UserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * No property has the primary-key flag, which matches the Void key type. UID takes ordinal
         * 0, where other tables put _id.
         */
        public final static Property Uid = new Property(0, String.class, "uid", false, "UID");
        public final static Property Company = new Property(1, String.class, "company", false, "COMPANY");
        public final static Property DepartMent = new Property(2, String.class, "departMent", false, "DEPART_MENT");
        public final static Property Roles = new Property(3, String.class, "roles", false, "ROLES");
        /**
         * Integer.class rather than int, so isCurrent can be null. The column has no NOT NULL, and
         * both binds and reads check for null.
         */
        public final static Property IsCurrent = new Property(4, Integer.class, "isCurrent", false, "IS_CURRENT");
    }


    public UserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public UserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No _id column is declared, so SQLite keeps only its hidden rowid. UID is UNIQUE, so two
        // rows can share a UID only when it is NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_INFO\" (" + //
                "\"UID\" TEXT UNIQUE ," + // 0: uid
                "\"COMPANY\" TEXT," + // 1: company
                "\"DEPART_MENT\" TEXT," + // 2: departMent
                "\"ROLES\" TEXT," + // 3: roles
                "\"IS_CURRENT\" INTEGER);"); // 4: isCurrent
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserInfo entity) {
        // Clearing stops a reused statement from carrying the previous entity's values into any
        // field left null below.
        stmt.clearBindings();
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(1, uid);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(2, company);
        }
 
        String departMent = entity.getDepartMent();
        if (departMent != null) {
            stmt.bindString(3, departMent);
        }
 
        String roles = entity.getRoles();
        if (roles != null) {
            stmt.bindString(4, roles);
        }
 
        Integer isCurrent = entity.getIsCurrent();
        if (isCurrent != null) {
            // isCurrent is unboxed and widened to long, so 1 is bound as 1L. A null leaves
            // parameter 5 as NULL.
            stmt.bindLong(5, isCurrent);
        }
    }

    /**
     * Must bind the same five parameters in the same order as the DatabaseStatement version above.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, UserInfo entity) {
        stmt.clearBindings();
 
        String uid = entity.getUid();
        if (uid != null) {
            stmt.bindString(1, uid);
        }
 
        String company = entity.getCompany();
        if (company != null) {
            stmt.bindString(2, company);
        }
 
        String departMent = entity.getDepartMent();
        if (departMent != null) {
            stmt.bindString(3, departMent);
        }
 
        String roles = entity.getRoles();
        if (roles != null) {
            stmt.bindString(4, roles);
        }
 
        Integer isCurrent = entity.getIsCurrent();
        if (isCurrent != null) {
            stmt.bindLong(5, isCurrent);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // Always null, because there is no key column to read at any offset.
        return null;
    }    

    @Override
    public UserInfo readEntity(Cursor cursor, int offset) {
        // A NULL IS_CURRENT comes back as a null Integer through the isNull check, not as a
        // number. The other four columns are Strings read the same way.
        UserInfo entity = new UserInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // uid
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // company
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // departMent
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // roles
            cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4) // isCurrent
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, UserInfo entity, int offset) {
        entity.setUid(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setCompany(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDepartMent(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setRoles(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setIsCurrent(cursor.isNull(offset + 4) ? null : cursor.getInt(offset + 4));
     }
    
    @Override
    protected final Void updateKeyAfterInsert(UserInfo entity, long rowId) {
        // USER_INFO has no key column; rows are matched by the UNIQUE UID.
        return null;
    }
    
    @Override
    public Void getKey(UserInfo entity) {
        // Every entity gives null, whatever its UID, because the key type is Void.
        return null;
    }

    @Override
    public boolean hasKey(UserInfo entity) {
        // Always false, so no UserInfo counts as already stored by key, even after insert.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
