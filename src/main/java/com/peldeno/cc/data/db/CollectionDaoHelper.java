/*
 * Provides insert, delete and query operations for saved collection items through a single helper.
 * The helper takes its DAO from DbManager's current session, and instance() rebuilds it whenever
 * that DAO is missing. Each operation returns early, or returns an empty list or null, while no
 * DAO is available. reset() detaches the DAO so that the next instance() call binds to whatever
 * session is current then.
 */
package com.peldeno.cc.data.db;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.data.entity.CollectionBean;
import com.peldeno.cc.greendao.gen.CollectionBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.DeleteQuery;

/**
 * 收藏操作 增删改查
 */
public class CollectionDaoHelper {
    private static CollectionDaoHelper collectionDaoHelper = null;

    private CollectionBeanDao collectionBeanDao;

    public CollectionDaoHelper() {
        if (DbManager.instance().getCCDaoSession() != null) {
            collectionBeanDao = DbManager.instance().getCCDaoSession().getCollectionBeanDao();
        }
    }

    public static CollectionDaoHelper instance() {
        // A helper built before the database session existed holds a null DAO; it is replaced on
        // the next call instead of being kept.
        if (collectionDaoHelper == null || collectionDaoHelper.collectionBeanDao == null) {
            //防止没有初始化完成就获取实例
            collectionDaoHelper = new CollectionDaoHelper();
        }
        return collectionDaoHelper;
    }

    public void insertOrUpdateCollection(CollectionBean thing) {
        if( null == thing ) return;
        if (collectionBeanDao == null) return;
        // insertOrReplace replaces any row that has the same primary key.
        collectionBeanDao.insertOrReplace(thing);
    }

    public void batchInsertOrUpdateCollection(List<CollectionBean> things) {
        if(things.isEmpty()) return;
        if(collectionBeanDao == null) return;
        // All items are written in one transaction.
        collectionBeanDao.insertOrReplaceInTx(things);
    }

    public void deleteCollection(long collectionId) {
        if(collectionBeanDao == null) return;
        try{
            DeleteQuery<CollectionBean> bq = collectionBeanDao.queryBuilder().where(CollectionBeanDao.Properties.CollectionId.eq(collectionId)).buildDelete();
            // Deletes by collection id in the database without removing entities from greenDAO's
            // identity cache, so cached objects can still be returned by later lookups.
            bq.executeDeleteWithoutDetachingEntities();
        }catch (DaoException e) {
            LogUtils.e(CollectionDaoHelper.class.getName(), "deleteCollection: ", e.getMessage());
        }
    }

    /**
     * 获取所有收藏
     * @return List
     */
    public List<CollectionBean> getAllCollectionList() {
        if (collectionBeanDao == null) return new ArrayList<>();
        // Returns the rows in the DAO's default order, with no filter.
        return collectionBeanDao.loadAll();
    }

    /**
     * 获取所有收藏
     * @param contentType 收藏类型
     * @return List
     */
    public List<CollectionBean> getAllCollectionListWhereType(int contentType) {
        if (collectionBeanDao == null) return new ArrayList<>();
        // Results are sorted by collection time with the newest first.
        return collectionBeanDao.queryBuilder()
                .where(CollectionBeanDao.Properties.ContentType.eq(contentType))
                .orderDesc(CollectionBeanDao.Properties.CollectionTime)
                .list();
    }

    public CollectionBean getCollectionBean(int collectionId) {
        if (collectionBeanDao == null) return null;
        // greenDAO's unique() returns null when no row matches and throws when more than one row
        // matches.
        return collectionBeanDao.queryBuilder()
                .where(CollectionBeanDao.Properties.CollectionId.eq(collectionId))
                .unique();
    }

    public static void reset() {
        if( null != collectionDaoHelper ) {
            // The DAO field is also cleared on the old instance, so code still holding that
            // instance gets the early returns instead of using a closed session.
            collectionDaoHelper.collectionBeanDao = null;
        }
        collectionDaoHelper = null;
    }
}
