/*
 * Opens the greenDAO database and handles schema upgrades by wiping it. When the version rises,
 * every table is dropped and created again, and IMLoginManager is then asked for the basic data
 * again. No stored rows survive an upgrade.
 */
package com.peldeno.cc.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.peldeno.cc.greendao.gen.DaoMaster;
import com.peldeno.cc.imservice.manager.IMLoginManager;

import org.greenrobot.greendao.database.Database;

/**
 * DevOpenHelper 用于管理数据库的创建与升级
 */

public class CCDevOpenHelper extends DaoMaster.DevOpenHelper{

    public CCDevOpenHelper(Context context, String name) {
        super(context, name);
    }

    public CCDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     升级数据库时（数据结构的更新），该方法会被调用。
     @param db：数据库、
     @param oldVersion：表示现在数据库版本、
     @param newVersion：表示升级时数据库版本
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
        //删除所有表
        DaoMaster.dropAllTables(db, true);
        //创建表
        onCreate(db);
        //表已清空，重新拉取基础数据
        IMLoginManager.instance().getBasicData(false);
    }

}
