/*
 * Builds the set of data access objects that share one database, one per stored entity type. The
 * constructor clones each DAO's configuration from the given map and sets up that clone's identity
 * scope. It then creates the DAO on that clone with this session and registers the DAO under its
 * entity class, so the inherited generic operations can find it by an entity's class. Because the
 * clones belong to this session, clear() empties only this session's caches, and the getters hand
 * back the DAOs made once at construction.
 */
package com.peldeno.cc.greendao.gen;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

import com.peldeno.cc.data.entity.UserBean;
import com.peldeno.cc.data.entity.GroupBean;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.data.entity.SessionBean;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.data.entity.RecentFileBean;
import com.peldeno.cc.data.entity.DownloadPartTask;
import com.peldeno.cc.data.entity.Thing;
import com.peldeno.cc.modules.miniapp.bean.AppInfo;
import com.peldeno.cc.modules.miniapp.bean.AppPersonal;
import com.peldeno.cc.modules.miniapp.bean.AppCommon;
import com.peldeno.cc.modules.miniapp.bean.BannerAd;
import com.peldeno.cc.modules.miniapp.bean.RecordSync;
import com.peldeno.cc.modules.miniapp.bean.UserInfo;

// Written by hand in the form greenDAO 3.3.0 generates (no generator runs under Maven).

/**
 * {@inheritDoc}
 * 
 * @see org.greenrobot.greendao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Per-session copies of each DAO's configuration, kept as fields so clear() can reach the
     * identity scope held inside each one.
     */
    private final DaoConfig userBeanDaoConfig;
    private final DaoConfig groupBeanDaoConfig;
    private final DaoConfig deptBeanDaoConfig;
    private final DaoConfig sessionBeanDaoConfig;
    private final DaoConfig messageBeanDaoConfig;
    private final DaoConfig collectionBeanDaoConfig;
    private final DaoConfig recentFileBeanDaoConfig;
    private final DaoConfig downloadPartTaskDaoConfig;
    private final DaoConfig thingDaoConfig;
    private final DaoConfig appInfoDaoConfig;
    private final DaoConfig appPersonalDaoConfig;
    private final DaoConfig appCommonDaoConfig;
    private final DaoConfig bannerAdDaoConfig;
    private final DaoConfig recordSyncDaoConfig;
    private final DaoConfig userInfoDaoConfig;

    /**
     * Each DAO is created once in the constructor and lives as long as this session, so every
     * getter returns the same instance.
     */
    private final UserBeanDao userBeanDao;
    private final GroupBeanDao groupBeanDao;
    private final DeptBeanDao deptBeanDao;
    private final SessionBeanDao sessionBeanDao;
    private final MessageBeanDao messageBeanDao;
    private final CollectionBeanDao collectionBeanDao;
    private final RecentFileBeanDao recentFileBeanDao;
    private final DownloadPartTaskDao downloadPartTaskDao;
    private final ThingDao thingDao;
    private final AppInfoDao appInfoDao;
    private final AppPersonalDao appPersonalDao;
    private final AppCommonDao appCommonDao;
    private final BannerAdDao bannerAdDao;
    private final RecordSyncDao recordSyncDao;
    private final UserInfoDao userInfoDao;

    /**
     * The map must hold an entry for every one of the fifteen DAO classes used below; a missing
     * entry makes get return null and the clone call throw a NullPointerException. Configurations
     * are prepared first and DAOs are built from them next. Registration comes last because
     * registerDao needs the finished DAO.
     */
    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        // Stores the database in the base session, which uses it for its own operations such as
        // running transactions.
        super(db);

        // Cloning leaves the template in the map untouched, so several sessions built from the
        // same map each get their own identity scope. Initialising it with the given type decides
        // whether entities loaded here are cached: IdentityScopeType.Session makes two loads of
        // the same key return the same object, while None keeps no cache.
        userBeanDaoConfig = daoConfigMap.get(UserBeanDao.class).clone();
        userBeanDaoConfig.initIdentityScope(type);

        groupBeanDaoConfig = daoConfigMap.get(GroupBeanDao.class).clone();
        groupBeanDaoConfig.initIdentityScope(type);

        deptBeanDaoConfig = daoConfigMap.get(DeptBeanDao.class).clone();
        deptBeanDaoConfig.initIdentityScope(type);

        sessionBeanDaoConfig = daoConfigMap.get(SessionBeanDao.class).clone();
        sessionBeanDaoConfig.initIdentityScope(type);

        messageBeanDaoConfig = daoConfigMap.get(MessageBeanDao.class).clone();
        messageBeanDaoConfig.initIdentityScope(type);

        collectionBeanDaoConfig = daoConfigMap.get(CollectionBeanDao.class).clone();
        collectionBeanDaoConfig.initIdentityScope(type);

        recentFileBeanDaoConfig = daoConfigMap.get(RecentFileBeanDao.class).clone();
        recentFileBeanDaoConfig.initIdentityScope(type);

        downloadPartTaskDaoConfig = daoConfigMap.get(DownloadPartTaskDao.class).clone();
        downloadPartTaskDaoConfig.initIdentityScope(type);

        thingDaoConfig = daoConfigMap.get(ThingDao.class).clone();
        thingDaoConfig.initIdentityScope(type);

        appInfoDaoConfig = daoConfigMap.get(AppInfoDao.class).clone();
        appInfoDaoConfig.initIdentityScope(type);

        appPersonalDaoConfig = daoConfigMap.get(AppPersonalDao.class).clone();
        appPersonalDaoConfig.initIdentityScope(type);

        appCommonDaoConfig = daoConfigMap.get(AppCommonDao.class).clone();
        appCommonDaoConfig.initIdentityScope(type);

        bannerAdDaoConfig = daoConfigMap.get(BannerAdDao.class).clone();
        bannerAdDaoConfig.initIdentityScope(type);

        recordSyncDaoConfig = daoConfigMap.get(RecordSyncDao.class).clone();
        recordSyncDaoConfig.initIdentityScope(type);

        // The same clone-then-initialise pair repeats for each entity. Adding an entity means
        // adding its config field, this pair, its DAO construction, its registration and its
        // clearIdentityScope call in clear().
        userInfoDaoConfig = daoConfigMap.get(UserInfoDao.class).clone();
        userInfoDaoConfig.initIdentityScope(type);

        // Each DAO receives this session as well as its configuration, so a DAO can reach the
        // session it belongs to.
        userBeanDao = new UserBeanDao(userBeanDaoConfig, this);
        groupBeanDao = new GroupBeanDao(groupBeanDaoConfig, this);
        deptBeanDao = new DeptBeanDao(deptBeanDaoConfig, this);
        sessionBeanDao = new SessionBeanDao(sessionBeanDaoConfig, this);
        messageBeanDao = new MessageBeanDao(messageBeanDaoConfig, this);
        collectionBeanDao = new CollectionBeanDao(collectionBeanDaoConfig, this);
        recentFileBeanDao = new RecentFileBeanDao(recentFileBeanDaoConfig, this);
        downloadPartTaskDao = new DownloadPartTaskDao(downloadPartTaskDaoConfig, this);
        thingDao = new ThingDao(thingDaoConfig, this);
        appInfoDao = new AppInfoDao(appInfoDaoConfig, this);
        appPersonalDao = new AppPersonalDao(appPersonalDaoConfig, this);
        appCommonDao = new AppCommonDao(appCommonDaoConfig, this);
        bannerAdDao = new BannerAdDao(bannerAdDaoConfig, this);
        recordSyncDao = new RecordSyncDao(recordSyncDaoConfig, this);
        userInfoDao = new UserInfoDao(userInfoDaoConfig, this);

        // Maps each entity class to its DAO. The base session's generic methods look the DAO up by
        // the entity's class, so they fail for an entity type that is missing here.
        registerDao(UserBean.class, userBeanDao);
        registerDao(GroupBean.class, groupBeanDao);
        registerDao(DeptBean.class, deptBeanDao);
        registerDao(SessionBean.class, sessionBeanDao);
        registerDao(MessageBean.class, messageBeanDao);
        registerDao(CollectionBean.class, collectionBeanDao);
        registerDao(RecentFileBean.class, recentFileBeanDao);
        registerDao(DownloadPartTask.class, downloadPartTaskDao);
        registerDao(Thing.class, thingDao);
        registerDao(AppInfo.class, appInfoDao);
        registerDao(AppPersonal.class, appPersonalDao);
        registerDao(AppCommon.class, appCommonDao);
        registerDao(BannerAd.class, bannerAdDao);
        registerDao(RecordSync.class, recordSyncDao);
        registerDao(UserInfo.class, userInfoDao);
    }

    /**
     * Empties the identity scope of each configuration held by this session, so later loads read
     * fresh objects from the database instead of returning cached ones; objects callers already
     * hold are not changed.
     */
    public void clear() {
        userBeanDaoConfig.clearIdentityScope();
        groupBeanDaoConfig.clearIdentityScope();
        deptBeanDaoConfig.clearIdentityScope();
        sessionBeanDaoConfig.clearIdentityScope();
        messageBeanDaoConfig.clearIdentityScope();
        collectionBeanDaoConfig.clearIdentityScope();
        recentFileBeanDaoConfig.clearIdentityScope();
        downloadPartTaskDaoConfig.clearIdentityScope();
        thingDaoConfig.clearIdentityScope();
        appInfoDaoConfig.clearIdentityScope();
        appPersonalDaoConfig.clearIdentityScope();
        appCommonDaoConfig.clearIdentityScope();
        bannerAdDaoConfig.clearIdentityScope();
        recordSyncDaoConfig.clearIdentityScope();
        userInfoDaoConfig.clearIdentityScope();
    }

    /**
     * Returns the instance built in the constructor, which uses this session's identity scope for
     * UserBean.
     */
    public UserBeanDao getUserBeanDao() {
        return userBeanDao;
    }

    public GroupBeanDao getGroupBeanDao() {
        return groupBeanDao;
    }

    public DeptBeanDao getDeptBeanDao() {
        return deptBeanDao;
    }

    public SessionBeanDao getSessionBeanDao() {
        return sessionBeanDao;
    }

    public MessageBeanDao getMessageBeanDao() {
        return messageBeanDao;
    }

    public CollectionBeanDao getCollectionBeanDao() {
        return collectionBeanDao;
    }

    public RecentFileBeanDao getRecentFileBeanDao() {
        return recentFileBeanDao;
    }

    public DownloadPartTaskDao getDownloadPartTaskDao() {
        return downloadPartTaskDao;
    }

    public ThingDao getThingDao() {
        return thingDao;
    }

    public AppInfoDao getAppInfoDao() {
        return appInfoDao;
    }

    public AppPersonalDao getAppPersonalDao() {
        return appPersonalDao;
    }

    public AppCommonDao getAppCommonDao() {
        return appCommonDao;
    }

    public BannerAdDao getBannerAdDao() {
        return bannerAdDao;
    }

    public RecordSyncDao getRecordSyncDao() {
        return recordSyncDao;
    }

    /**
     * Like the other getters, this only returns the field and creates nothing.
     */
    public UserInfoDao getUserInfoDao() {
        return userInfoDao;
    }

}
