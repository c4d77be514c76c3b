/*
 * Opens the per-user database and applies schema changes when the stored version is older.
 * onUpgrade picks a path by the old version. Versions 25 to 27 get a full table migration.
 * Versions 28 to 32 fall through the additive steps, each of which adds a column only when
 * isFieldExist finds it missing. updateRepair and updateToVer30 are called separately, after the
 * database is opened in DbManager.init, and add MESSAGE_TYPE columns, clearing the affected tables
 * when a column had to be added.
 */
package com.peldeno.cc.data.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.data.mmkv.TimestampMmkv;
import com.peldeno.cc.greendao.gen.DaoMaster;
import com.peldeno.cc.greendao.gen.ThingDao;
import com.peldeno.cc.imservice.manager.IMLoginManager;

import org.greenrobot.greendao.database.Database;

public class CCDaoMaster extends DaoMaster.OpenHelper {


    private static final String TAG = "CCDaoMaster";

    public CCDaoMaster(Context context, String name) {
        super(context, name);
    }

    public CCDaoMaster(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        // Cases 28 to 32 have no break, so each version runs every later step. For example, old
        // version 29 runs the steps for 31, 32 and 33, and old version 32 runs only the step for
        // 33. Versions not listed are left unchanged.
        switch (oldVersion) {
            case 25:
            case 26:
            case 27:
                Logger.i("CC_Database Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping  all tables");
                /*数据库升级采用灵活的更新方式*/
                updateCCDatabase(db, oldVersion, newVersion);
                break;
            case 28:
            case 29:
            case 30:
                updateToVer31(db);
            case 31:
                updateToVer32(db);
            case 32:
                updateToVer33(db);
            default:
                break;
        }
    }

    private void updateCCDatabase(Database db, int oldVersion, int newVersion) {
        updateCCDatabase(db);
        Logger.i("CC_Database onUpgrade: " + oldVersion + " newVersion = " + newVersion);
    }

    /**
     * 更新 CCDatabase
     *
     * @param db
     */
    @Deprecated
    private void updateCCDatabase(Database db) {
        // Rebuilds the tables through MigrationHelper with ThingDao as the DAO class passed in.
        // The listener supplies greenDAO's generated drop and create calls.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
                /**
                 * 数据库升级后可以重新获取所有好友关系和群组数据
                 */
                IMLoginManager.instance().getBasicData(false);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, ThingDao.class);
    }

    /**
     * 数据库修补，主要将MESSAGE_BEAN表，COLLECTION_BEAN表，SESSION_BEAN表中新增MESSAGE_TYPE字段
     */
    public void updateRepair() {
        SQLiteDatabase database = getWritableDatabase();
        // Reads the version of the already opened database, so this acts only when that version is
        // 28, 29 or 30.
        switch (database.getVersion()) {
            case 28:
            case 29:
            case 30:
                updateToVer30();
                break;
            default:
                return;

        }
    }

    /**
     * 在USER_BEAN表中新增GRADE字段
     *
     * @param db db
     */
    private synchronized void updateToVer31(Database db) {
        if (!isFieldExist(db, "USER_BEAN", "GRADE")) {
            // Any existing user rows get an empty GRADE value by default.
            db.execSQL("alter table USER_BEAN add column GRADE string  default ''");
            /**重置用户数据时间戳*/
            TimestampMmkv.instance().init();
            TimestampMmkv.instance().setStringValue("user-time" + IMLoginManager.instance().getLoginId(), "0");
        }
    }

    /**
     * 新增两个字段REL_MSG_ID,REL_MESSAGE
     *
     * @param db db
     */
    private synchronized void updateToVer32(Database db) {
        if (!isFieldExist(db, "MESSAGE_BEAN", "REL_MSG_ID")) {
            db.execSQL("alter table MESSAGE_BEAN add column REL_MSG_ID integer default 0 ");
        }
        if (!isFieldExist(db, "MESSAGE_BEAN", "REL_MESSAGE")) {
            db.execSQL("alter table MESSAGE_BEAN add column REL_MESSAGE string default ''");
        }
    }

    /**
     * 新增字段CONTENT_CREATED
     *
     * @param db db
     */
    private synchronized void updateToVer33(Database db) {
        if (!isFieldExist(db, "COLLECTION_BEAN", "CONTENT_CREATED")) {
            db.execSQL("alter table COLLECTION_BEAN add column CONTENT_CREATED integer default 0 ");
        }
    }

    /**
     * 判断某张表中是否存在某字段
     *
     * @param tableName  表名
     * @param columnName 字段名
     * @return 是否存在
     */
    public boolean isFieldExist(Database db, String tableName, String columnName) {
        // Reads the CREATE statement of the table from sqlite_master. The table name is formatted
        // into the SQL text rather than bound as a parameter.
        String queryStr = "select sql from sqlite_master where type = 'table' and name = '%s'";
        queryStr = String.format(queryStr, tableName);
        Cursor c = db.rawQuery(queryStr, null);
        String tableCreateSql = null;
        try {
            if (c != null && c.moveToFirst()) {
                tableCreateSql = c.getString(c.getColumnIndex("sql"));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        // Returns false when the table does not exist. Otherwise this is a substring test on the
        // whole CREATE statement, so the name counts if it appears anywhere in that text.
        return tableCreateSql != null && tableCreateSql.contains(columnName);
    }

    /**
     * 判断某张表中是否存在某字段
     *
     * @param tableName  表名
     * @param columnName 字段名
     * @return 是否存在
     */
    public boolean isFieldExist(SQLiteDatabase db, String tableName, String columnName) {
        String queryStr = "select sql from sqlite_master where type = 'table' and name = '%s'";
        queryStr = String.format(queryStr, tableName);
        Cursor c = db.rawQuery(queryStr, null);
        String tableCreateSql = null;
        try {
            if (c != null && c.moveToFirst()) {
                tableCreateSql = c.getString(c.getColumnIndex("sql"));
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return tableCreateSql != null && tableCreateSql.contains(columnName);
    }

    /**
     * 用于解决数据库版本不一致的问题
     */
    public void updateToVer30() {
        SQLiteDatabase sqLiteDatabase = this.getWritableDatabase();
        // Set when any of the three columns had to be added, which decides whether the three
        // tables are cleared below.
        boolean isNeedUpdate = false;
        if (!isFieldExist(this.getWritableDatabase(), "SESSION_BEAN", "MESSAGE_TYPE")) {
            sqLiteDatabase.execSQL("alter table SESSION_BEAN add column MESSAGE_TYPE integer not null default 0");
            isNeedUpdate = true;
        }
        if (!isFieldExist(this.getWritableDatabase(), "MESSAGE_BEAN", "MESSAGE_TYPE")) {
            sqLiteDatabase.execSQL("alter table MESSAGE_BEAN add column MESSAGE_TYPE integer not null default 0");
            isNeedUpdate = true;
        }
        if (!isFieldExist(this.getWritableDatabase(), "COLLECTION_BEAN", "MESSAGE_TYPE")) {
            sqLiteDatabase.execSQL("alter table COLLECTION_BEAN add column MESSAGE_TYPE integer not null default 0");
            isNeedUpdate = true;
        }
        if (isNeedUpdate) {
            // Sessions, messages and collections are deleted only when a column was just added,
            // and basic data is then fetched again. Other tables are left as they are.
            sqLiteDatabase.execSQL("DELETE FROM SESSION_BEAN");
            sqLiteDatabase.execSQL("DELETE FROM MESSAGE_BEAN");
            sqLiteDatabase.execSQL("DELETE FROM COLLECTION_BEAN");
            IMLoginManager.instance().getBasicData(false);
        }
    }
}
