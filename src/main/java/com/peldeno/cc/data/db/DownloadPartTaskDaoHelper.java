/*
 * Wraps the greenDAO DAO for DownloadPartTask rows, which cache attachment downloads that have not
 * finished. It offers insert-or-replace, lookup by viewPath and delete-all. The lazily created
 * shared instance takes its DAO from DbManager's session when it is constructed, so that session
 * must be ready before the first instance() call.
 */
package com.peldeno.cc.data.db;

import com.peldeno.cc.data.entity.DownloadPartTask;
import com.peldeno.cc.greendao.gen.DownloadPartTaskDao;

import org.greenrobot.greendao.query.Query;

/**
 *
 * 下载附件，未下载完成的缓存task 的增删改查方法
 */

public class DownloadPartTaskDaoHelper {

    private static DownloadPartTaskDaoHelper downloadPartTaskDaoHelper;

    private DownloadPartTaskDao downloadPartTaskBeanDao;

    public static DownloadPartTaskDaoHelper instance(){
        if(downloadPartTaskDaoHelper==null){
            downloadPartTaskDaoHelper=new DownloadPartTaskDaoHelper();
        }
        return downloadPartTaskDaoHelper;
    }

    public DownloadPartTaskDaoHelper(){

        this.downloadPartTaskBeanDao= DbManager.instance().getCCDaoSession().getDownloadPartTaskDao();
    }
    /**
     * 插入或更新一个DownloadPartTask
     */
    public void insertOrUpdateDownloadPartTask(DownloadPartTask downloadPartTaskBean) {
        // insertOrReplace overwrites any row with the same key, so saving an existing task updates
        // it.
        this.downloadPartTaskBeanDao.insertOrReplace(downloadPartTaskBean);
    }

    /**
     *  通过viewPath查询DownloadPartTask
     */
    public DownloadPartTask getDownloadPartByViewPath(String viewPath) {

        // unique() gives null when no row matches and throws if several rows share this viewPath.
        // When there is a match, the second unique() call below runs the query again.
        Query<DownloadPartTask> query = downloadPartTaskBeanDao.queryBuilder()
                .where(DownloadPartTaskDao.Properties.ViewPath.eq(viewPath)).build();
        if(query.unique()==null){
            return null;
        }

        return query.unique();
    }

    /**
     * 清除所有DownloadPartTask
     */
    public void clearDownloadPartTask() {
        // Deletes every row of this table.
        downloadPartTaskBeanDao.deleteAll();
    }

}
