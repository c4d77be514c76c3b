/*
 * Ties the fifteen DAO classes of schema version 33 to one database. createAllTables,
 * dropAllTables and the constructor's registrations each list the same fifteen classes in the same
 * order, and a DAO has to appear in all three to work. The constructor wraps or takes a Database,
 * and registerDaoClass builds a DaoConfig per DAO in daoConfigMap. newSession then hands that
 * database and map to each DaoSession it creates. OpenHelper creates every table when a database
 * file is first made. DevOpenHelper handles a version change by dropping and recreating all
 * tables, which discards every stored row.
 */
package com.peldeno.cc.greendao.gen;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.util.Log;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;


// Written by hand in the form greenDAO 3.3.0 generates (no generator runs under Maven).
/**
 * Master of DAO (schema version 33): knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This number is passed to the open helper; when a database on disk has a lower version, its
     * onUpgrade runs, for example onUpgrade(db, 32, 33).
     */
    public static final int SCHEMA_VERSION = 33;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(Database db, boolean ifNotExists) {
        // With ifNotExists false, any table that already exists makes its CREATE fail and stops
        // the remaining tables from being created.
        UserBeanDao.createTable(db, ifNotExists);
        GroupBeanDao.createTable(db, ifNotExists);
        DeptBeanDao.createTable(db, ifNotExists);
        SessionBeanDao.createTable(db, ifNotExists);
        MessageBeanDao.createTable(db, ifNotExists);
        CollectionBeanDao.createTable(db, ifNotExists);
        RecentFileBeanDao.createTable(db, ifNotExists);
        DownloadPartTaskDao.createTable(db, ifNotExists);
        ThingDao.createTable(db, ifNotExists);
        AppInfoDao.createTable(db, ifNotExists);
        AppPersonalDao.createTable(db, ifNotExists);
        AppCommonDao.createTable(db, ifNotExists);
        BannerAdDao.createTable(db, ifNotExists);
        RecordSyncDao.createTable(db, ifNotExists);
        UserInfoDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(Database db, boolean ifExists) {
        // Passing true lets this run on a database where some of these tables were never created.
        UserBeanDao.dropTable(db, ifExists);
        GroupBeanDao.dropTable(db, ifExists);
        DeptBeanDao.dropTable(db, ifExists);
        SessionBeanDao.dropTable(db, ifExists);
        MessageBeanDao.dropTable(db, ifExists);
        CollectionBeanDao.dropTable(db, ifExists);
        RecentFileBeanDao.dropTable(db, ifExists);
        DownloadPartTaskDao.dropTable(db, ifExists);
        ThingDao.dropTable(db, ifExists);
        AppInfoDao.dropTable(db, ifExists);
        AppPersonalDao.dropTable(db, ifExists);
        AppCommonDao.dropTable(db, ifExists);
        BannerAdDao.dropTable(db, ifExists);
        RecordSyncDao.dropTable(db, ifExists);
        UserInfoDao.dropTable(db, ifExists);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps Android's SQLiteDatabase in greenDAO's Database interface so the constructor below
        // does the work.
        this(new StandardDatabase(db));
    }

    public DaoMaster(Database db) {
        // The superclass keeps the database and version. Each registerDaoClass adds one DaoConfig
        // to daoConfigMap, and a DAO left out here is not available from sessions.
        super(db, SCHEMA_VERSION);
        registerDaoClass(UserBeanDao.class);
        registerDaoClass(GroupBeanDao.class);
        registerDaoClass(DeptBeanDao.class);
        registerDaoClass(SessionBeanDao.class);
        registerDaoClass(MessageBeanDao.class);
        registerDaoClass(CollectionBeanDao.class);
        registerDaoClass(RecentFileBeanDao.class);
        registerDaoClass(DownloadPartTaskDao.class);
        registerDaoClass(ThingDao.class);
        registerDaoClass(AppInfoDao.class);
        registerDaoClass(AppPersonalDao.class);
        registerDaoClass(AppCommonDao.class);
        registerDaoClass(BannerAdDao.class);
        registerDaoClass(RecordSyncDao.class);
        registerDaoClass(UserInfoDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches entities by key, so within one session loading the same row twice
        // gives the same object; each call starts with an empty cache.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick another scope, such as IdentityScopeType.None, which turns that
        // caching off.
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * Calls {@link #createAllTables(Database, boolean)} in {@link #onCreate(Database)}.
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            // Passing SCHEMA_VERSION lets the helper compare it with the version stored in the
            // database file.
            super(context, name, SCHEMA_VERSION);
        }

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // onCreate runs only for a database with no version yet, so false is used: no table
            // should already exist.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every table and all its data is dropped; true tolerates tables that the older schema
            // did not have.
            dropAllTables(db, true);
            // Recreates the empty tables in the current schema's layout.
            onCreate(db);
        }
    }

}
