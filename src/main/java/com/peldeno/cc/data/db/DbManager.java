/*
 * Opens and holds the greenDAO sessions for the logged-in user's database and for a separate
 * mini-app database. init builds a per-login database name, opens it, which triggers CCDaoMaster's
 * upgrade logic, runs updateRepair, and then creates the session. The getters call init again when
 * a session is still null, using the saved context and the current login id. Helper classes such
 * as the DAO helpers read these sessions through getCCDaoSession.
 */
package com.peldeno.cc.data.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.common.utils.AppUtils;
import com.peldeno.cc.common.utils.log.Logger;
import com.peldeno.cc.config.Configs;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.SessionBean;
import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.greendao.gen.DaoMaster;
import com.peldeno.cc.greendao.gen.DaoSession;
import com.peldeno.cc.imservice.manager.IMLoginManager;

public class DbManager {

    private final static String TAG = "DbManager";

    /**
     * volatile is needed for the double-checked locking in instance(), so another thread never
     * sees a partly built object.
     */
    private static volatile DbManager dbManager = null;

    // miniAppDaoSession 和 ccDaoSession为全局共用对象
    private static DaoSession ccDaoSession;
    private DaoSession miniAppDaoSession;
    private static CCDaoMaster ccDaoMaster;

    /**
     * Saved so the getters can initialise later without a context being passed in; it stays null
     * until init succeeds once.
     */
    private Context ctx;

    /**
     * Compared with the new login id in init to detect a change of user.
     */
    private int loginUserId = 0;

    private DbManager() {
    }

    public static DbManager instance() {
        if (dbManager == null) {
            synchronized (DbManager.class) {
                if (dbManager == null) {
                    dbManager = new DbManager();
                }
            }
        }
        return dbManager;
    }

    /**
     * 防止多次初始化，增加判断
     *
     * @param context application
     * @param loginId 登录的用户Id
     */
    public synchronized void init(Context context, int loginId) {
        Logger.d("##SS------------context ==  context==" + context + "--------loginId=="+ loginId);
        // A null context or a login id of 0 or less leaves the sessions unchanged, so the getters
        // can still return null afterwards.
        if (context == null || loginId <= 0) {
            Logger.e("Error!!!context == null || loginId <= 0     context==" + context + "--------loginId=="+ loginId);
            return;
        }
        // 非首次初始化就重复执行相同的登录用户  防止多次初始化
        if (ccDaoSession != null && miniAppDaoSession != null &&
                context == ctx && loginUserId == loginId ) {
            return;
        }

        ctx = context;

        this.loginUserId = loginId;

        //cc数据库初始化
        String dbName = Configs.getUserDbName(loginId);
        LogUtils.i(TAG, "初始化用户数据, 用户数据库名称:" + dbName);
        ccDaoMaster = new CCDaoMaster(ctx, AppUtils.getEnvPre() + dbName, null);
        // Opening the writable database runs onCreate or onUpgrade in CCDaoMaster before
        // updateRepair checks the columns.
        SQLiteDatabase ccDB = ccDaoMaster.getWritableDatabase();
        ccDaoMaster.updateRepair();
        DaoMaster ccDaoMaster = new DaoMaster(ccDB);
        ccDaoSession = ccDaoMaster.newSession();

        // 小程序数据库初始化
        DaoMaster miniAppDaoMaster = new DaoMaster(
                new MiniAppDaoMaster(context, AppUtils.getEnvPre() + "appcenter.db", null).getWritableDatabase()
        );

        miniAppDaoSession = miniAppDaoMaster.newSession();
    }

    /**
     * 获取操作全部DaoSession
     * @return DaoSession
     */
    public DaoSession getCCDaoSession() {
        // 防止在没有初始化的情况下调用
        if( null == ccDaoSession ) {
            LogUtils.e(TAG, "ccDaoSession == null 重新初始化 init(ctx, loginUserId)");
            // When ctx was never saved, init rejects the call and this still returns null, which
            // the DAO helpers check for.
            DbManager.instance().init(ctx, IMLoginManager.instance().getLoginId());
        }
        return ccDaoSession;
    }

    /**
     * 获取操作小程序的DaoSession
     * @return DaoSession
     */
    public DaoSession getMiniAppDaoSession() {

        if (miniAppDaoSession == null) {
            DbManager.instance().init(ctx, IMLoginManager.instance().getLoginId());
        }

        return miniAppDaoSession;
    }

    public void clearCCData(){
        // Expects init to have run, since it uses the static open helper. Users, departments,
        // groups and sessions are deleted in one transaction; messages and collections are kept.
        ccDaoMaster.getWritableDatabase().beginTransaction();
        instance().getCCDaoSession().deleteAll(UserBean.class);
        instance().getCCDaoSession().deleteAll(DeptBean.class);
        instance().getCCDaoSession().deleteAll(GroupBean.class);
        instance().getCCDaoSession().deleteAll(SessionBean.class);
        ccDaoMaster.getWritableDatabase().setTransactionSuccessful();
        ccDaoMaster.getWritableDatabase().endTransaction();
    }

}
