/*
 * Maps AppInfo objects to the twenty-column APP_INFO SQLite table for greenDAO's AbstractDao,
 * which calls these overrides when inserting, updating, querying and refreshing. Every column
 * keeps one index across Properties, the CREATE TABLE list, the bind positions (index + 1) and the
 * cursor reads (offset + index). For example, appName is index 4, bind position 5 and cursor
 * offset + 4. Every column except _id is nullable and is read back as null when NULL, so no
 * missing value turns into 0. Rows are keyed by the autoincrement _id, which is written back into
 * the entity after each insert.
 */
package com.peldeno.cc.greendao.gen;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.peldeno.cc.modules.miniapp.bean.AppInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

// Written by hand in the form greenDAO 3.3.0 generates (no generator runs under Maven).
/**
 * DAO for table "APP_INFO".
 */
public class AppInfoDao extends AbstractDao<AppInfo, Long> {

    public static final String TABLENAME = "APP_INFO";

    /**
     * Properties of entity AppInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Index 0 and the primary key. The Java field id lives in the column "_id", not "ID".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * Index 1, so appId binds at position 2 and is read at offset + 1.
         */
        public final static Property AppId = new Property(1, String.class, "appId", false, "APP_ID");
        /**
         * pid is index 2, at bind position 3.
         */
        public final static Property Pid = new Property(2, String.class, "pid", false, "PID");
        public final static Property AppIcon = new Property(3, String.class, "appIcon", false, "APP_ICON");
        public final static Property AppName = new Property(4, String.class, "appName", false, "APP_NAME");
        /**
         * Integer rather than int, so a missing appType stays null. The APP_TYPE column is
         * nullable.
         */
        public final static Property AppType = new Property(5, Integer.class, "appType", false, "APP_TYPE");
        public final static Property AppUrl = new Property(6, String.class, "appUrl", false, "APP_URL");
        /**
         * Integer, as are appType, elementType, isUpdate and status. These five are the INTEGER
         * columns, and all the others except id are TEXT.
         */
        public final static Property UrlType = new Property(7, Integer.class, "urlType", false, "URL_TYPE");
        public final static Property AppVersion = new Property(8, String.class, "appVersion", false, "APP_VERSION");
        public final static Property ElementType = new Property(9, Integer.class, "elementType", false, "ELEMENT_TYPE");
        /**
         * isUpdate is kept as a plain number, not a boolean.
         */
        public final static Property IsUpdate = new Property(10, Integer.class, "isUpdate", false, "IS_UPDATE");
        public final static Property UpdateUrl = new Property(11, String.class, "updateUrl", false, "UPDATE_URL");
        /**
         * md5 is stored as the text it is given. This DAO does no hashing or checking.
         */
        public final static Property Md5 = new Property(12, String.class, "md5", false, "MD5");
        public final static Property Status = new Property(13, Integer.class, "status", false, "STATUS");
        public final static Property Description = new Property(14, String.class, "description", false, "DESCRIPTION");
        public final static Property AppAdmin = new Property(15, String.class, "appAdmin", false, "APP_ADMIN");
        public final static Property AppTel = new Property(16, String.class, "appTel", false, "APP_TEL");
        public final static Property DevTeam = new Property(17, String.class, "devTeam", false, "DEV_TEAM");
        /**
         * updateTime is a String, so the value is stored as given, and SQL ordering on it compares
         * text.
         */
        public final static Property UpdateTime = new Property(18, String.class, "updateTime", false, "UPDATE_TIME");
        /**
         * Index 19 is the last column, and its bind position 20 is the highest used here.
         */
        public final static Property Statement = new Property(19, String.class, "statement", false, "STATEMENT");
    }


    public AppInfoDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * A variant that also passes the owning DaoSession to AbstractDao.
     */
    public AppInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With true the statement reads CREATE TABLE IF NOT EXISTS "APP_INFO", so running it on an
        // existing database leaves the table untouched.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // This column order sets the cursor positions that both readEntity methods expect. A new
        // column must be added at the same index in Properties, both bindValues overloads and both
        // readEntity methods.
        db.execSQL("CREATE TABLE " + constraint + "\"APP_INFO\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"APP_ID\" TEXT," + // 1: appId
                "\"PID\" TEXT," + // 2: pid
                "\"APP_ICON\" TEXT," + // 3: appIcon
                "\"APP_NAME\" TEXT," + // 4: appName
                "\"APP_TYPE\" INTEGER," + // 5: appType
                "\"APP_URL\" TEXT," + // 6: appUrl
                "\"URL_TYPE\" INTEGER," + // 7: urlType
                "\"APP_VERSION\" TEXT," + // 8: appVersion
                "\"ELEMENT_TYPE\" INTEGER," + // 9: elementType
                "\"IS_UPDATE\" INTEGER," + // 10: isUpdate
                "\"UPDATE_URL\" TEXT," + // 11: updateUrl
                "\"MD5\" TEXT," + // 12: md5
                "\"STATUS\" INTEGER," + // 13: status
                "\"DESCRIPTION\" TEXT," + // 14: description
                "\"APP_ADMIN\" TEXT," + // 15: appAdmin
                "\"APP_TEL\" TEXT," + // 16: appTel
                "\"DEV_TEAM\" TEXT," + // 17: devTeam
                "\"UPDATE_TIME\" TEXT," + // 18: updateTime
                "\"STATEMENT\" TEXT);"); // 19: statement
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false the DROP fails when APP_INFO is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"APP_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, AppInfo entity) {
        // Clearing all twenty bindings first makes each null field below a NULL parameter instead
        // of a value left from the last bound entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id leaves _id NULL, so the insert gets a new autoincrement id.
            stmt.bindLong(1, id);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            // Bind positions are 1-based, so appId at index 1 goes to position 2.
            stmt.bindString(2, appId);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(3, pid);
        }
 
        String appIcon = entity.getAppIcon();
        if (appIcon != null) {
            stmt.bindString(4, appIcon);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(5, appName);
        }
 
        Integer appType = entity.getAppType();
        if (appType != null) {
            // bindLong widens the Integer, so appType 3 becomes 3L. A null appType leaves APP_TYPE
            // NULL.
            stmt.bindLong(6, appType);
        }
 
        String appUrl = entity.getAppUrl();
        if (appUrl != null) {
            stmt.bindString(7, appUrl);
        }
 
        Integer urlType = entity.getUrlType();
        if (urlType != null) {
            // urlType at index 7 binds at position 8.
            stmt.bindLong(8, urlType);
        }
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(9, appVersion);
        }
 
        Integer elementType = entity.getElementType();
        if (elementType != null) {
            stmt.bindLong(10, elementType);
        }
 
        Integer isUpdate = entity.getIsUpdate();
        if (isUpdate != null) {
            // Whatever int the entity holds, for example 1 or 0, is stored as it is.
            stmt.bindLong(11, isUpdate);
        }
 
        String updateUrl = entity.getUpdateUrl();
        if (updateUrl != null) {
            stmt.bindString(12, updateUrl);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            // md5 at index 12 binds at position 13.
            stmt.bindString(13, md5);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            // status at index 13 binds at position 14.
            stmt.bindLong(14, status);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(15, description);
        }
 
        String appAdmin = entity.getAppAdmin();
        if (appAdmin != null) {
            stmt.bindString(16, appAdmin);
        }
 
        String appTel = entity.getAppTel();
        if (appTel != null) {
            stmt.bindString(17, appTel);
        }
 
        String devTeam = entity.getDevTeam();
        if (devTeam != null) {
            stmt.bindString(18, devTeam);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            // updateTime at index 18 binds at position 19.
            stmt.bindString(19, updateTime);
        }
 
        String statement = entity.getStatement();
        if (statement != null) {
            // statement at index 19 binds at the final position 20. A twenty-first column would
            // need position 21 here and in the SQLiteStatement overload.
            stmt.bindString(20, statement);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, AppInfo entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement. Both must bind
        // identical positions, because either may write the same row.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Same rule as above: a null id leaves position 1 NULL for autoincrement.
            stmt.bindLong(1, id);
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(2, appId);
        }
 
        String pid = entity.getPid();
        if (pid != null) {
            stmt.bindString(3, pid);
        }
 
        String appIcon = entity.getAppIcon();
        if (appIcon != null) {
            stmt.bindString(4, appIcon);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(5, appName);
        }
 
        Integer appType = entity.getAppType();
        if (appType != null) {
            stmt.bindLong(6, appType);
        }
 
        String appUrl = entity.getAppUrl();
        if (appUrl != null) {
            stmt.bindString(7, appUrl);
        }
 
        Integer urlType = entity.getUrlType();
        if (urlType != null) {
            // urlType, like the other Integer fields, is widened to long only when it is not null.
            stmt.bindLong(8, urlType);
        }
 
        String appVersion = entity.getAppVersion();
        if (appVersion != null) {
            stmt.bindString(9, appVersion);
        }
 
        Integer elementType = entity.getElementType();
        if (elementType != null) {
            stmt.bindLong(10, elementType);
        }
 
        Integer isUpdate = entity.getIsUpdate();
        if (isUpdate != null) {
            stmt.bindLong(11, isUpdate);
        }
 
        String updateUrl = entity.getUpdateUrl();
        if (updateUrl != null) {
            stmt.bindString(12, updateUrl);
        }
 
        String md5 = entity.getMd5();
        if (md5 != null) {
            stmt.bindString(13, md5);
        }
 
        Integer status = entity.getStatus();
        if (status != null) {
            stmt.bindLong(14, status);
        }
 
        String description = entity.getDescription();
        if (description != null) {
            stmt.bindString(15, description);
        }
 
        String appAdmin = entity.getAppAdmin();
        if (appAdmin != null) {
            stmt.bindString(16, appAdmin);
        }
 
        String appTel = entity.getAppTel();
        if (appTel != null) {
            stmt.bindString(17, appTel);
        }
 
        String devTeam = entity.getDevTeam();
        if (devTeam != null) {
            stmt.bindString(18, devTeam);
        }
 
        String updateTime = entity.getUpdateTime();
        if (updateTime != null) {
            stmt.bindString(19, updateTime);
        }
 
        String statement = entity.getStatement();
        if (statement != null) {
            // Last binding at position 20, matching the other overload.
            stmt.bindString(20, statement);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key, from the first column of this entity's block at offset + 0. Returns
        // null for a NULL _id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public AppInfo readEntity(Cursor cursor, int offset) {
        // Builds a fresh AppInfo from offset + 0 through offset + 19, in constructor argument
        // order. Each column goes through isNull first, because getInt on NULL would give 0 and
        // lose the difference between missing and zero.
        AppInfo entity = new AppInfo( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // appId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // pid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // appIcon
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appName
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // appType
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // appUrl
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // urlType
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // appVersion
            cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9), // elementType
            cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10), // isUpdate
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // updateUrl
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // md5
            cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13), // status
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // description
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // appAdmin
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // appTel
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // devTeam
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // updateTime
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // statement
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, AppInfo entity, int offset) {
        // Overwrites every field of an existing instance from the row, with the same mapping as
        // the constructor form. A NULL column sets the field to null rather than leaving its old
        // value.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setAppId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setAppIcon(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        // For example, a NULL APP_TYPE sets appType to null, and a stored 2 sets it to 2.
        entity.setAppType(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setAppUrl(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUrlType(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setAppVersion(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setElementType(cursor.isNull(offset + 9) ? null : cursor.getInt(offset + 9));
        entity.setIsUpdate(cursor.isNull(offset + 10) ? null : cursor.getInt(offset + 10));
        entity.setUpdateUrl(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setMd5(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        // status is read at offset + 13, the last INTEGER column.
        entity.setStatus(cursor.isNull(offset + 13) ? null : cursor.getInt(offset + 13));
        entity.setDescription(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setAppAdmin(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setAppTel(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setDevTeam(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setUpdateTime(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        // The last column, at offset + 19. With offset 0 this is cursor column 19.
        entity.setStatement(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
     }
    
    @Override
    protected final Long updateKeyAfterInsert(AppInfo entity, long rowId) {
        // rowId is the _id that SQLite just assigned, for example 42. It is stored in the entity
        // so a later update or delete targets that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(AppInfo entity) {
        // Null-safe: a null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(AppInfo entity) {
        // Requires a non-null entity. An entity whose id is still null counts as not yet inserted,
        // so AbstractDao.save inserts it instead of updating.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true makes AbstractDao pass each new rowId to updateKeyAfterInsert after
        // insert.
        return true;
    }
    
}
