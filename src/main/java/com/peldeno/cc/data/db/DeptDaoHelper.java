/*
 * Provides insert, delete and query operations for department rows through a single helper. It is
 * bound to the DAO of DbManager's current session. instance() rebuilds the helper while that DAO
 * is null, and reset() detaches it. While no DAO is available, the list queries return empty
 * lists, getDept returns null and writes are skipped.
 */
package com.peldeno.cc.data.db;

import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.peldeno.cc.data.entity.DeptBean;
import com.peldeno.cc.greendao.gen.DeptBeanDao;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.DaoException;

public class DeptDaoHelper {
    private static DeptDaoHelper deptDaoHelper = null;

    private DeptBeanDao deptBeanDao;

    public DeptDaoHelper() {
        if (DbManager.instance().getCCDaoSession() != null) {
            deptBeanDao = DbManager.instance().getCCDaoSession().getDeptBeanDao();
        }
    }

    public static DeptDaoHelper instance() {
        // A helper created before the session was ready is replaced instead of being reused.
        if (deptDaoHelper == null || deptDaoHelper.deptBeanDao == null) {
            deptDaoHelper = new DeptDaoHelper();
        }
        return deptDaoHelper;
    }

    /**
     * 批量更新或插入部门
     * @param deptList List
     */
    public void batchInsertOrUpdateDept(List<DeptBean> deptList) {
        if(deptList.isEmpty()) return;
        if (deptBeanDao == null) return;
        deptBeanDao.insertOrReplaceInTx(deptList);
    }

    /**
     * 批量删除部门
     * @param deptList List
     */
    public void batchDeleteDept(List<DeptBean> deptList) {
        if(deptList.isEmpty()) return;
        if (deptBeanDao == null) return;
        try{
            // Deletes by the entities' keys in one transaction. A DaoException is logged and not
            // rethrown.
            deptBeanDao.deleteInTx(deptList);
        } catch (DaoException e) {
            LogUtils.e(DeptDaoHelper.class.getName(), "batchDeleteDept: ", e.getMessage());
        }
    }

    /**
     * 获取所有的部门信息
     *
     * @return List
     */
    public List<DeptBean> getAllDeptList() {
        if (deptBeanDao == null) return new ArrayList<>();
        // Departments are sorted by their Sort value in ascending order.
        return deptBeanDao.queryBuilder().orderAsc(DeptBeanDao.Properties.Sort).list();
    }

    /**
     * 根据父id获取部门列表
     *
     * @return List
     */
    public List<DeptBean> getDeptList(int levelId) {
        if (deptBeanDao == null) return new ArrayList<>();
        // Clears the identity cache first, so the rows come back freshly loaded from the table
        // rather than as cached objects from earlier queries.
        deptBeanDao.detachAll();
        return deptBeanDao.queryBuilder().where(DeptBeanDao.Properties.ParentId.eq(levelId)).orderAsc(DeptBeanDao.Properties.Sort).list();
    }

    /**
     * 根据部门id获取部门信息
     *
     * @return DeptBean
     */
    public DeptBean getDept(int deptId) {
        if (deptBeanDao == null) return null;
        deptBeanDao.detachAll();
        List<DeptBean> deptBeanList = deptBeanDao.queryBuilder().where(DeptBeanDao.Properties.DeptId.eq(deptId)).list();
        // When several rows share the dept id, the first one in query order is returned; with no
        // match the result is null.
        return deptBeanList.size() > 0 ? deptBeanList.get(0) : null;
    }

    public List<DeptBean> queryDeptList(String name) {
        // An empty or null name returns no departments instead of matching every row through "%%".
        if (name == null || name.equals("")) return new ArrayList<>();

        if (deptBeanDao == null) return new ArrayList<>();

        try {
            // A department matches when the text appears anywhere in its name, pinyin initials or
            // full pinyin. For example "yf" would match a department whose pinyin initials contain
            // it. Any query failure returns an empty list.
            return deptBeanDao.queryBuilder().whereOr(DeptBeanDao.Properties.Name.like("%"+name+"%")
                    , DeptBeanDao.Properties.PinyinFirstChars.like("%"+name+"%")
                    , DeptBeanDao.Properties.PinyinName.like("%"+name+"%")).orderAsc(DeptBeanDao.Properties.Sort).list();

        } catch (Exception e) {
            Log.e("queryLocalUserList", "queryLocalUserList: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    public static void reset() {
        if( null != deptDaoHelper ) {
            deptDaoHelper.deptBeanDao = null;
        }
        deptDaoHelper = null;
    }
}
