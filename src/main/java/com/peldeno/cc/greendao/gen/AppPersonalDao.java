/*
 * Maps AppPersonal objects to the eighteen-column APP_PERSONAL SQLite table for greenDAO's
 * AbstractDao. Each column has one index used in Properties, CREATE TABLE, the bind positions
 * (index + 1) and the cursor reads (offset + index). For example, uid is index 2, bind position 3
 * and cursor offset + 2. Eight columns are nullable INTEGERs and nine are TEXT, and each is stored
 * and read back as null when missing. _id is autoincrement and is written into the entity after
 * each insert.
 */
package com.peldeno.cc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peldeno.cc.modules.miniapp.bean.AppPersonal;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

// Written by hand in the form greenDAO 3.3.0 generates (no generator runs under Maven).
/**
 * DAO for table "APP_PERSONAL".
 */
public class AppPersonalDao extends AbstractDao<AppPersonal, Long> {

    public static final String TABLENAME = "APP_PERSONAL";

    /**
     * Properties of entity AppPersonal.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0: the field id maps to the column "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * appId is index 1 and uid is index 2 here. That is the reverse of APP_COMMON, where uid
         * is index 1, so positions must not be copied between the two DAOs.
         */
        public final static Property AppId = new Property(1, String.class, "appId", false, "APP_ID");
        public final static Property Uid = new Property(2, String.class, "uid", false, "UID");
        public final static Property Pid = new Property(3, String.class, "pid", false, "PID");
        public final static Property AppIcon = new Property(4, String.class, "appIcon", false, "APP_ICON");
        public final static Property AppName = new Property(5, String.class, "appName", false, "APP_NAME");
        /**
         * appType, urlType, elementType, recordVersion, isShow, isUpdate, sort and status are the
         * eight Integer columns.
         */
        public final static Property AppType = new Property(6, Integer.class, "appType", false, "APP_TYPE");
        public final static Property AppUrl = new Property(7, String.class, "appUrl", false, "APP_URL");
        public final static Property UrlType = new Property(8, Integer.class, "urlType", false, "URL_TYPE");
        public final static Property AppVersion = new Property(9, String.class, "appVersion", false, "APP_VERSION");
        public final static Property ElementType = new Property(10, Integer.class, "elementType", false, "ELEMENT_TYPE");
        /**
         * recordVersion, isShow and sort are columns that APP_INFO lacks. They sit at indexes 11,
         * 12 and 15.
         */
        public final static Property RecordVersion = new Property(11, Integer.class, "recordVersion", false, "RECORD_VERSION");
        /**
         * isShow is kept as a number, not a boolean.
         */
        public final static Property IsShow = new Property(12, Integer.class, "isShow", false, "IS_SHOW");
        public final static Property IsUpdate = new Property(13, Integer.class, "isUpdate", false, "IS_UPDATE");
        public final static Property UpdateUrl = new Property(14, String.class, "updateUrl", false, "UPDATE_URL");
        /**
         * Integer, unlike AppCommon's int sort, so SORT may hold NULL and reads back as null.
         */
        public final static Property Sort = new Property(15, Integer.class, "sort", false, "SORT");
        /**
         * md5 is plain TEXT, stored as given.
         */
        public final static Property Md5 = new Property(16, String.class, "md5", false, "MD5");
        /**
         * Index 17 is the last column, with bind position 18.
         */
        public final static Property Status = new Property(17, Integer.class, "status", false, "STATUS");
    }


    public AppPersonalDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * A variant that also passes the owning DaoSession to AbstractDao.
     */
    public AppPersonalDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true the statement reads CREATE TABLE IF NOT EXISTS "APP_PERSONAL".
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // No column besides _id carries NOT NULL, so every field may be stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_PERSONAL\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"APP_ID\" TEXT," + // 1: appId
                "\"UID\" TEXT," + // 2: uid
                "\"PID\" TEXT," + // 3: pid
                "\"APP_ICON\" TEXT," + // 4: appIcon
                "\"APP_NAME\" TEXT," + // 5: appName
                "\"APP_TYPE\" INTEGER," + // 6: appType
                "\"APP_URL\" TEXT," + // 7: appUrl
                "\"URL_TYPE\" INTEGER," + // 8: urlType
                "\"APP_VERSION\" TEXT," + // 9: appVersion
                "\"ELEMENT_TYPE\" INTEGER," + // 10: elementType
                "\"RECORD_VERSION\" INTEGER," + // 11: recordVersion
                "\"IS_SHOW\" INTEGER," + // 12: isShow
                "\"IS_UPDATE\" INTEGER," + // 13: isUpdate
                "\"UPDATE_URL\" TEXT," + // 14: updateUrl
                "\"SORT\" INTEGER," + // 15: sort
                "\"MD5\" TEXT," + // 16: md5
                "\"STATUS\" INTEGER);"); // 17: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true, a missing APP_PERSONAL is not an error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_PERSONAL\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppPersonal entity) {
        // Clearing first means any field skipped below is bound as NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so SQLite assigns a new one.
            stmt.bindLong(1, id);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            // uid at index 2 binds at position 3.
            stmt.bindString(3, uid);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(4, pid);
        }
 
        String appIcon = entity.getAppIcon();
        if (appIcon != null) {
            stmt.bindString(5, appIcon);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(6, appName);
        }
 
        Integer appType = entity.getAppType();
        if (appType != null) {
            // appType at index 6 binds at position 7, widened to long.
            stmt.bindLong(7, appType);
        }
 
        String appUrl = entity.getAppUrl();
        if (appUrl != null) {
            stmt.bindString(8, appUrl);
        }
 
        Integer urlType = entity.getUrlType();
        if (urlType != null) {
            stmt.bindLong(9, urlType);
        }
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(10, appVersion);
        }
 
        Integer elementType = entity.getElementType();
        if (elementType != null) {
            stmt.bindLong(11, elementType);
        }
 
        Integer recordVersion = entity.getRecordVersion();
        if (recordVersion != null) {
            // recordVersion at index 11 binds at position 12. A null recordVersion leaves
            // RECORD_VERSION NULL.
            stmt.bindLong(12, recordVersion);
        }
 
        Integer isShow = entity.getIsShow();
        if (isShow != null) {
            // isShow is stored as the entity's int, for example 1 or 0, with no conversion.
            stmt.bindLong(13, isShow);
        }
 
        Integer isUpdate = entity.getIsUpdate();
        if (isUpdate != null) {
            stmt.bindLong(14, isUpdate);
        }
 
        String updateUrl = entity.getUpdateUrl();
        if (updateUrl != null) {
            stmt.bindString(15, updateUrl);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            // sort at index 15 binds at position 16. A null sort stays NULL instead of defaulting
            // to 0.
            stmt.bindLong(16, sort);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(17, md5);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // status, the last column, binds at position 18.
            stmt.bindLong(18, status);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppPersonal entity) {
        // The same bindings for Android's SQLiteStatement. Both overloads must list the same
        // eighteen positions in the same order.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
 
        String uid = entity.getUid();
        if (uid != null) {
            // As in the overload above, uid goes to position 3, not 2.
            stmt.bindString(3, uid);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(4, pid);
        }
 
        String appIcon = entity.getAppIcon();
        if (appIcon != null) {
            stmt.bindString(5, appIcon);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(6, appName);
        }
 
        Integer appType = entity.getAppType();
        if (appType != null) {
            stmt.bindLong(7, appType);
        }
 
        String appUrl = entity.getAppUrl();
        if (appUrl != null) {
            stmt.bindString(8, appUrl);
        }
 
        Integer urlType = entity.getUrlType();
        if (urlType != null) {
            stmt.bindLong(9, urlType);
        }
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(10, appVersion);
        }
 
        Integer elementType = entity.getElementType();
        if (elementType != null) {
            stmt.bindLong(11, elementType);
        }
 
        Integer recordVersion = entity.getRecordVersion();
        if (recordVersion != null) {
            stmt.bindLong(12, recordVersion);
        }
 
        Integer isShow = entity.getIsShow();
        if (isShow != null) {
            stmt.bindLong(13, isShow);
        }
 
        Integer isUpdate = entity.getIsUpdate();
        if (isUpdate != null) {
            stmt.bindLong(14, isUpdate);
        }
 
        String updateUrl = entity.getUpdateUrl();
        if (updateUrl != null) {
            stmt.bindString(15, updateUrl);
        }
 
        Integer sort = entity.getSort();
        if (sort != null) {
            // sort again at position 16, guarded for null.
            stmt.bindLong(16, sort);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(17, md5);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(18, status);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns the _id value at offset + 0, or null when the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AppPersonal readEntity(Cursor cursor, int offset) {
        // Reads offset + 0 through offset + 17 into a new AppPersonal, with constructor arguments
        // in column order. The isNull guards keep NULL integers as null, because getInt would
        // return 0.
        AppPersonal entity = new AppPersonal( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // uid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appIcon
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // appName
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // appType
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // appUrl
            cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8), // urlType
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // appVersion
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // elementType
            cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11), // recordVersion
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12), // isShow
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // isUpdate
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // updateUrl
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // sort
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // md5
            cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17) // status
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppPersonal entity, int offset) {
        // Refills an existing instance field by field, with the same mapping as the constructor
        // form. A NULL column clears the matching field to null.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppIcon(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAppName(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAppType(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setAppUrl(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUrlType(cursor.isNull(offset + 8) ? null : cursor.getInt(offset + 8));
        entity.setAppVersion(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setElementType(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        // recordVersion is read from offset + 11.
        entity.setRecordVersion(cursor.isNull(offset + 11) ? null : cursor.getInt(offset + 11));
        entity.setIsShow(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
        entity.setIsUpdate(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setUpdateUrl(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        // With offset 3, for example, sort is read from cursor column 18.
        entity.setSort(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setMd5(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        // status is the final column, at offset + 17.
        entity.setStatus(cursor.isNull(offset + 17) ? null : cursor.getInt(offset + 17));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AppPersonal entity, long rowId) {
        // Writes the new _id, for example 5, back into the entity after insert and returns it as
        // the key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppPersonal entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppPersonal entity) {
        // entity must not be null. A null id marks it as not yet inserted, so AbstractDao.save
        // inserts it.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true makes AbstractDao write each new rowId back into the entity after insert.
        return true;
    }
    
}
