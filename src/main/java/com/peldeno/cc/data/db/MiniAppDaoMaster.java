/*
 * OpenHelper for the mini-app database. On a schema upgrade it logs both versions and hands the
 * work to MigrationHelper. The listener forwards drop and create to the generated DaoMaster, so
 * every table of the schema is rebuilt, while rows are carried over only for the six DAOs passed
 * in.
 */
package com.peldeno.cc.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.greendao.gen.AppCommonDao;
import com.peldeno.cc.greendao.gen.AppInfoDao;
import com.peldeno.cc.greendao.gen.AppPersonalDao;
import com.peldeno.cc.greendao.gen.BannerAdDao;
import com.peldeno.cc.greendao.gen.DaoMaster;
import com.peldeno.cc.greendao.gen.RecordSyncDao;
import com.peldeno.cc.greendao.gen.UserInfoDao;

import org.greenrobot.greendao.database.Database;

/**
 * 小程序数据库（appcenter.db）的 OpenHelper，升级时保留小程序的表数据
 */
public class MiniAppDaoMaster extends DaoMaster.OpenHelper {

    private static final String TAG = "MiniAppDaoMaster";

    public MiniAppDaoMaster(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        LogUtils.i(TAG, "MiniApp_Database Upgrading schema from version " + oldVersion + " to " + newVersion);
        // The classes listed at the end decide which tables keep their rows. A DAO left off this
        // list comes back empty after an upgrade.
        MigrationHelper.migrate(db, new MigrationHelper.ReCreateAllTableListener() {
            @Override
            public void onCreateAllTables(Database db, boolean ifNotExists) {
                DaoMaster.createAllTables(db, ifNotExists);
            }

            @Override
            public void onDropAllTables(Database db, boolean ifExists) {
                DaoMaster.dropAllTables(db, ifExists);
            }
        }, AppInfoDao.class, AppPersonalDao.class, AppCommonDao.class, BannerAdDao.class, RecordSyncDao.class, UserInfoDao.class);
    }
}
