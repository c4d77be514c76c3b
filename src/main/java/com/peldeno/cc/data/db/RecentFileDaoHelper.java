/*
 * Stores and lists recent-file records through greenDAO's RecentFileBeanDao, held by a singleton
 * that instance() rebuilds while the DAO is missing. Writes go through insertOrReplace, one row or
 * a batch in one transaction, and the read returns every stored record. Each method quietly does
 * nothing or returns an empty list when no database session exists, and reset() drops the helper
 * so the next call binds to the current session.
 */
package com.peldeno.cc.data.db;

import com.peldeno.cc.data.entity.RecentFileBean;
import com.peldeno.cc.greendao.gen.RecentFileBeanDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.Query;

public class RecentFileDaoHelper {

    private static RecentFileDaoHelper recentFileDaoHelper;
    private RecentFileBeanDao recentFileDao;

    public static RecentFileDaoHelper instance() {
        // A helper built before the session existed is replaced on the next call.
        if (null == recentFileDaoHelper|| null==recentFileDaoHelper.recentFileDao) recentFileDaoHelper = new RecentFileDaoHelper();
        return recentFileDaoHelper;
    }

    public RecentFileDaoHelper() {
        // Both the manager and its session are checked, leaving the DAO null if either is missing.
        if (DbManager.instance() == null) return;
        if (DbManager.instance().getCCDaoSession() == null)
            return;
        recentFileDao = DbManager.instance().getCCDaoSession().getRecentFileBeanDao();
    }

    public void insertOrUpdateMessage(RecentFileBean recentFileBean) {
        if (recentFileDao == null) return;
        recentFileDao.insertOrReplace(recentFileBean);
    }

    public void batchInsertOrUpdateSession(List<RecentFileBean> recentFileBeanList) {
        if (null == recentFileDao) return;
        if (recentFileBeanList.isEmpty()) return;
        recentFileDao.insertOrReplaceInTx(recentFileBeanList);
    }

    public List<RecentFileBean> getAllRecentFiles() {
        if (null == recentFileDao) return new ArrayList<>();
        // Rows come back newest first and are then reversed, so the caller gets ascending MsgTime:
        // times 30, 20, 10 are returned as 10, 20, 30.
        Query<RecentFileBean> messageBeanQuery = recentFileDao.queryBuilder()
                .orderDesc(RecentFileBeanDao.Properties.MsgTime).build();
        if (messageBeanQuery.list() == null) return new ArrayList<>();
        List<RecentFileBean> file = messageBeanQuery.list();
        Collections.reverse(file);
        return file;
    }

    public static void reset() {
        // Clearing the DAO on the old instance makes any held reference a no-op.
        if (recentFileDaoHelper != null) {
            recentFileDaoHelper.recentFileDao = null;
        }
        recentFileDaoHelper = null;
    }

}
