/*
 * Reads mini-app records from a greenDAO session: installed and common apps, app metadata, sync
 * versions, user info and banner ads. Results are filtered by user id and by STATUS 1, which the
 * queries use to select active rows. A null session gives null, an empty list, 0 or no action
 * instead of an exception. getAppsPersonalIncrease first reads the stored sync version through
 * getRecordVersion and then returns only newer rows. The two tree builders follow PID-to-APP_ID
 * parent links recursively and fill a map supplied by the caller, keyed by app name.
 */
package com.peldeno.cc.modules.miniapp.utils;

import android.database.Cursor;
import android.text.TextUtils;

import com.peldeno.cc.data.db.DbManager;
import com.peldeno.cc.greendao.gen.BannerAdDao;
import com.peldeno.cc.greendao.gen.DaoSession;
import com.peldeno.cc.imservice.manager.IMLoginManager;
import com.peldeno.cc.modules.miniapp.bean.AppCommon;
import com.peldeno.cc.modules.miniapp.bean.AppInfo;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;
import com.peldeno.cc.modules.miniapp.bean.BannerAd;
import com.peldeno.cc.modules.miniapp.bean.RecordSync;
import com.peldeno.cc.modules.miniapp.bean.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DBUtil {
    /**
     * A null UID loads every AppCommon row, while a non-null UID restricts the rows to that user.
     * With a null session the initial empty list is returned.
     */
    public static List<AppCommon> getAppsCommon(DaoSession mDaoSession, String UID) {
        List<AppCommon> apps = new ArrayList<>();
        if (UID == null && mDaoSession != null) {
            apps = mDaoSession.loadAll(AppCommon.class);
        }
        if (UID != null && mDaoSession != null) {
            apps = mDaoSession.queryRaw(AppCommon.class, " where UID = ?", UID);
        }
        return apps;
    }


    /**
     * Only the first matching row is returned, so duplicate rows for the same user and app are
     * ignored; null means no session or no match.
     */
    public static AppCommon getAppCommon(DaoSession mDaoSession, String UID, String APP_ID) {
        if (mDaoSession==null){
            return null;
        }
        List<AppCommon> apps = mDaoSession.queryRaw(AppCommon.class, " where UID = ? and APP_ID =  ?",
                UID, APP_ID);
        if (apps != null && apps.size() > 0) {
            return apps.get(0);
        }
        return null;
    }

    /**
     * An empty or null UID skips the query and returns an empty list; the status is bound as the
     * string "1".
     */
    public static List<AppPersonal> getAppsPersonal(DaoSession mDaoSession, String UID) {
        List<AppPersonal> apps = new ArrayList<>();
        if (!TextUtils.isEmpty(UID) && mDaoSession != null) {
            apps = mDaoSession.queryRaw(AppPersonal.class, " where UID = ? and STATUS = ?", UID, "1");
        }
        return apps;
    }

    /**
     * A null session returns null here, whereas getType3AppPersonList returns an empty list; an
     * empty UID returns an empty list.
     */
    public static List<AppPersonal> getSubAppsStatus1(DaoSession mDaoSession, String PID, String UID) {
        if (mDaoSession==null){
            return null;
        }
        List<AppPersonal> apps = new ArrayList<>();
        if (!TextUtils.isEmpty(UID) && mDaoSession != null) {
            apps = mDaoSession.queryRaw(AppPersonal.class, " where PID = ? and UID = ? and STATUS = ?", PID,UID,"1");
        }
        return apps;
    }

    /**
     * The element type 3 and status 1 filters are written into the SQL, so only PID and UID are
     * bound.
     */
    public static List<AppPersonal> getType3AppPersonList(DaoSession mDaoSession, String PID, String UID){
        if (mDaoSession==null){
            return new ArrayList<>();
        }
        List<AppPersonal> type3AppPersonList =
                mDaoSession.queryRaw(AppPersonal.class, " where PID = ? and UID = ? and ELEMENT_TYPE = 3 and STATUS = 1", PID,UID);
        return type3AppPersonList;
    }

    /**
     * Takes the session and the logged-in user id from the singletons; the id is turned into a
     * string by concatenating it with "". Any exception is printed and gives null.
     */
    public static AppPersonal getAppPersonal(String APP_ID) {
        try {
            DaoSession mDaoSession = DbManager.instance().getMiniAppDaoSession();
            String UID = "" + IMLoginManager.instance().getLoginId();
            return getAppPersonal(mDaoSession, UID, APP_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Inactive rows are excluded, so an app whose status is not 1 reads as not installed (null).
     */
    public static AppPersonal getAppPersonal(DaoSession mDaoSession, String UID, String APP_ID) {
        if (mDaoSession==null){
            return null;
        }
        List<AppPersonal> apps = mDaoSession.queryRaw(AppPersonal.class, " where UID = ? and APP_ID =  ? and STATUS = ?",
                UID, APP_ID,"1");
        if (apps != null && apps.size() > 0) {
            return apps.get(0);
        }
        return null;
    }

    /**
     * Incremental fetch: reads the stored sync version for data type 2 and this user, then returns
     * the active rows above it. For example, a stored version of 5 returns rows with
     * RECORD_VERSION 6 or higher. A null UID returns null, but a null session returns an empty
     * list.
     */
    public static List<AppPersonal> getAppsPersonalIncrease(DaoSession mDaoSession, String UID) {
        if (mDaoSession==null){
            return new ArrayList<>();
        }
        List<AppPersonal> apps = null;
        if (UID != null) {
            int version = getRecordVersion(mDaoSession, 2, UID);
            apps = mDaoSession.queryRaw(AppPersonal.class, "where UID = ?" + " and RECORD_VERSION > ?"  + " and STATUS = 1", UID, "" + version);
        }
        return apps;
    }

    /**
     * Returns every active AppInfo row, whichever user is logged in.
     */
    public static List<AppInfo> getAppsInfo(DaoSession mDaoSession) {
        if (mDaoSession==null){
            return new ArrayList<>();
        }
        List<AppInfo> apps = mDaoSession.queryRaw(AppInfo.class, "where STATUS = ?", "1");
        return apps;
    }

    /**
     * Returns the sync version of the first matching RecordSync row, matching on the user as well
     * when UID is non-null. It returns 0 when there is no row, so a user who has never synced gets
     * every row with a version above 0 in getAppsPersonalIncrease.
     */
    public static int getRecordVersion(DaoSession mDaoSession, int DATATYPE, String UID) {
        if (mDaoSession==null){
            return 0;
        }
        List<RecordSync> apps = null;
        if (UID == null) {
            apps = mDaoSession.queryRaw(RecordSync.class, " where DATATYPE = ?", DATATYPE + "");
        } else {
            apps = mDaoSession.queryRaw(RecordSync.class, " where DATATYPE = ? and UID = ?", DATATYPE + "", UID);
        }
        if (apps == null || apps.size() == 0)
            return 0;
        return apps.get(0).getSyncVesion();
    }

    /**
     * USER_ID is matched against the UID column; the first match is returned, or null.
     */
    public static UserInfo getUserInfo(DaoSession mDaoSession, String USER_ID) {
        if (mDaoSession != null) {
            List<UserInfo> apps = mDaoSession.queryRaw(UserInfo.class, " where UID = ?", USER_ID);
            if (apps != null && apps.size() > 0) {
                return apps.get(0);
            }
        }
        return null;
    }

    /**
     * Returns at most five active banners, newest UPDATE_TIME first. The columns are named through
     * the generated Dao properties, so each value is read by column name rather than by position.
     */
    public static List<BannerAd> getBannerAds(DaoSession mDaoSession) {
        if (mDaoSession==null){
            return new ArrayList<>();
        }
        String sql = "SELECT BANNER_AD."+BannerAdDao.Properties.Id.columnName +
                ",BANNER_AD."+BannerAdDao.Properties.Title.columnName +
                ",BANNER_AD."+BannerAdDao.Properties.PicName.columnName +
                ",BANNER_AD."+BannerAdDao.Properties.PicUrl.columnName +
                ",BANNER_AD."+BannerAdDao.Properties.IsForward.columnName +
                ",BANNER_AD."+BannerAdDao.Properties.ForwardUrl.columnName +
                ",BANNER_AD."+BannerAdDao.Properties.UpdateTime.columnName +
                ",BANNER_AD."+BannerAdDao.Properties.Status.columnName +
                " FROM BANNER_AD WHERE STATUS = 1 ORDER BY BANNER_AD."+BannerAdDao.Properties.UpdateTime.columnName+ " " +
                "DESC LIMIT 5";
        List<BannerAd> bannerAds = new ArrayList<>();
        Cursor cursor = null;
        try {
            // The query has no bound arguments; the finally block closes the cursor even if
            // reading a row throws.
            cursor = mDaoSession.getDatabase().rawQuery(sql,null);
            // Calling moveToNext before the do-while means an empty result skips the loop and
            // leaves the list empty.
            if(cursor.moveToNext()){
                do{
                    Long _id = cursor.getLong(cursor.getColumnIndex(BannerAdDao.Properties.Id.columnName));
                    String TITLE = cursor.getString(cursor.getColumnIndex(BannerAdDao.Properties.Title.columnName));
                    String PIC_NAME = cursor.getString(cursor.getColumnIndex(BannerAdDao.Properties.PicName.columnName));
                    String PIC_URL = cursor.getString(cursor.getColumnIndex(BannerAdDao.Properties.PicUrl.columnName));
                    Integer IS_FORWARD = cursor.getInt(cursor.getColumnIndex(BannerAdDao.Properties.IsForward.columnName));
                    String FORWARD_URL = cursor.getString(cursor.getColumnIndex(BannerAdDao.Properties.ForwardUrl.columnName));
                    String UPDATE_TIME = cursor.getString(cursor.getColumnIndex(BannerAdDao.Properties.UpdateTime.columnName));
                    Integer STATUS = cursor.getInt(cursor.getColumnIndex(BannerAdDao.Properties.Status.columnName));
                    // The third constructor argument is null because the SELECT above does not
                    // fetch a column for it.
                    BannerAd ad = new BannerAd(_id,TITLE,null,PIC_NAME,PIC_URL,IS_FORWARD,FORWARD_URL,
                            UPDATE_TIME,STATUS);
                    bannerAds.add(ad);
                }while(cursor.moveToNext());
            }
        }finally {
            if(cursor!=null){
                cursor.close();
            }
        }

        return bannerAds;
    }

    /**
     * 获取一条bannerAd记录
     * @param mDaoSession
     * @param _id
     * @return
     */
    public static BannerAd getBannerAd(DaoSession mDaoSession, int _id){
        // A null session returns null; the id is bound as a string, and only the first match is
        // returned.
        if (mDaoSession==null){
            return null;
        }
        String sql = " where _id = ?";
        List<BannerAd> bannerAds = mDaoSession.queryRaw(BannerAd.class,sql,_id+"");
        if (bannerAds!=null&&bannerAds.size()>0){
            return bannerAds.get(0);
        }
        return null;
    }

    /**
     * Loads the user's active children of PID, ordered by SORT. While depth remains, it recurses
     * into each child's APP_ID and stores that child's subtree in hsp under the child's name. With
     * deep 1, deeptemp is 0 and only the direct children are returned. With deep 2, each child's
     * children also go into the map. A deep of 0 or less never reaches 0, so the recursion
     * continues until it hits empty levels. Children that share a name overwrite each other's map
     * entry.
     */
    public static List<AppPersonal> getAppPersonalTree(DaoSession mDaoSession, String PID, int deep, WeakHashMap<String, List<AppPersonal>> hsp, String UID) {
        if (mDaoSession==null){
            return new ArrayList<>();
        }
        int deeptemp = deep - 1;
        List<AppPersonal> app_control = mDaoSession.queryRaw(AppPersonal.class, " where PID = ? and STATUS = ? and UID = ? order by SORT",
                PID, "1", UID);
        // The recursion stops at a level with no children or once the remaining depth reaches
        // zero.
        if (!app_control.isEmpty() && deeptemp != 0) {
            for (int i = 0; i < app_control.size(); i++) {
                List<AppPersonal> app_control_sub = getAppPersonalTree(mDaoSession, app_control.get(i).getAppId(),
                        deeptemp, hsp, UID);
                String catagoryName = app_control.get(i).getAppName();
                hsp.put(catagoryName, app_control_sub);
            }
            return app_control;
        }
        return app_control;
    }

    /**
     * Depth-first walk from PID. Type-2 children are stored under the current dash-joined name, a
     * node with neither type gets an empty list, and type-1 children are descended into. For
     * example, starting from "" with a child "Tools" gives "Tools", and its child "Calc" gives
     * "Tools-Calc". A null session leaves the map untouched.
     */
    public static void getAppPersonlTree2(DaoSession mDaoSession, String PID, String appName, Map hsp, String UID){
        if (mDaoSession==null){
            return;
        }
        List<AppPersonal> list1 = mDaoSession.queryRaw(AppPersonal.class,
                "where PID = ? and UID = ? and STATUS = 1 and ELEMENT_TYPE = 1 order by SORT", PID,UID);
        List<AppPersonal> list2 = mDaoSession.queryRaw(AppPersonal.class,
                "where PID = ? and UID = ? and STATUS = 1 and ELEMENT_TYPE = 2  order by SORT", PID,UID);
        if (list2.size()!=0){
            hsp.put(appName,list2);
        }
        // This case only fires when both lists are empty, so it never overwrites an entry just
        // stored from list2.
        if (list1.size()==0&&list2.size()==0){
            hsp.put(appName,new ArrayList<>());
            return;
        }
        if (list1.size()!=0){//说明有类型 1 元素，要递归 加_子元素_类型1_on_pid
            for (AppPersonal app : list1) {
                String appNameNext = "";
                // An empty name at the top level keeps the path from starting with a dash.
                if (!TextUtils.isEmpty(appName)){
                appNameNext = appName + "-" + app.getAppName();
                }else {
                appNameNext = app.getAppName();
                }
                String pidNext = app.getAppId();
                getAppPersonlTree2(mDaoSession,pidNext,appNameNext,hsp,UID);
            }
        }
    }
}
