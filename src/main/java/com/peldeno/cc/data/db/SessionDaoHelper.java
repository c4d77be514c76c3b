/*
 * Keeps chat session rows in greenDAO's SessionBeanDao behind a singleton that instance() rebuilds
 * while the DAO is missing. Callers insert or replace single rows or batches, delete by session
 * key, load everything, or fetch the rows of one session key in time order. When no database
 * session exists each method does nothing or returns an empty list. reset() nulls both the cached
 * helper and its DAO so the next instance() binds to the current database session.
 */
package com.peldeno.cc.data.db;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.data.bean.message.MessageBean;
import com.peldeno.cc.data.entity.SessionBean;
import com.peldeno.cc.greendao.gen.SessionBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;
import org.greenrobot.greendao.query.DeleteQuery;
import org.greenrobot.greendao.query.Query;

public class SessionDaoHelper {

    private static SessionDaoHelper sessionDaoHelper;
    private SessionBeanDao sessionBeanDao;

    public static SessionDaoHelper instance() {
        // A helper created before the session existed is replaced on the next call.
        if (null == sessionDaoHelper || null == sessionDaoHelper.sessionBeanDao) sessionDaoHelper = new SessionDaoHelper();
        return sessionDaoHelper;
    }

    /**
     * The DAO stays null without a session, and every method checks for that.
     */
    public SessionDaoHelper() {
        if (DbManager.instance().getCCDaoSession() != null)
            sessionBeanDao = DbManager.instance().getCCDaoSession().getSessionBeanDao();
    }

    public void insertOrUpdateSession(SessionBean sessionBean) {
        if (null == sessionBeanDao) return;
        sessionBeanDao.insertOrReplace(sessionBean);
    }

    public void batchInsertOrUpdateSession(List<SessionBean> sessionBeanList) {
        if (null == sessionBeanDao) return;
        // The list must not be null once a DAO exists; insertOrReplaceInTx writes the whole batch
        // in one transaction.
        if (sessionBeanList.isEmpty()) return;
        sessionBeanDao.insertOrReplaceInTx(sessionBeanList);
    }

    public void deleteSession(String sessionKey) {
        if (sessionBeanDao == null) return;
        try {
            // Every row whose SessionKey equals the argument is deleted, without detaching cached
            // SessionBean objects; a DaoException is logged and swallowed.
            DeleteQuery<SessionBean> bd = sessionBeanDao.queryBuilder()
                    .where(SessionBeanDao.Properties.SessionKey.eq(sessionKey)).buildDelete();
            bd.executeDeleteWithoutDetachingEntities();
        } catch (DaoException e) {
            LogUtils.e(SessionDaoHelper.class.getName(), "deleteSession: ", e.getMessage());
        }
    }

    public List<SessionBean> getAllSessionList() {
        if (null == sessionBeanDao) return new ArrayList<>();
        // Returns every stored session row, or an empty list when there is no DAO.
        List<SessionBean> sessionBeanList = sessionBeanDao.loadAll();
        return sessionBeanList;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public List<MessageBean> getSessionById(String sessionKey) {
        if (null == sessionBeanDao) return new ArrayList<>();
        Query<SessionBean> messageBeanQuery = sessionBeanDao.queryBuilder()
                .where(SessionBeanDao.Properties.SessionKey.eq(sessionKey))
                .orderAsc(SessionBeanDao.Properties.MessageTime)
                .build();
        if (messageBeanQuery.list() == null) return null;
        List<MessageBean> messageBeanList = (List<MessageBean>) (List) messageBeanQuery.list();
        return messageBeanList;
    }

    public static void reset() {
        // Clearing the DAO on the old instance makes any held reference a no-op.
        if (sessionDaoHelper != null) {
            sessionDaoHelper.sessionBeanDao = null;
        }
        sessionDaoHelper = null;
    }
}
